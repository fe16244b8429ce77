// Stand-in for the offer wall's points listener interface, implemented by the game.
package com.wannimei;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int points);
	void getUpdatePointsFailed(String error);
}
