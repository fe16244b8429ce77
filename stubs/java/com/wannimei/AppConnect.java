// Stand-in for the offer wall: a local points balance, 0 unless a test sets it with setPoints;
// showOffers opens a local dialog with the balance through the ad view class the game names.
package com.wannimei;

import android.content.Context;

public class AppConnect {
	public static final String CURRENCY = "points";
	private static AppConnect instance;
	private static int points;
	private String adViewClassName;

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null)
			instance = new AppConnect();
		return instance;
	}

	public static AppConnect getInstance(String appId, String channel, Context context) {
		return getInstance(context);
	}

	public static synchronized void setPoints(int balance) {
		points = balance;
	}

	public void setAdViewClassName(String name) {
		adViewClassName = name;
	}

	// The wall is shown by an instance of the ad view class the game named.
	public void showOffers(Context context) {
		OffersWebView view;
		try {
			view = (OffersWebView) Class.forName(adViewClassName).newInstance();
		} catch (Exception e) {
			view = new OffersWebView();
		}
		view.show(context, CURRENCY + ": " + points);
	}

	// Takes amount off the balance and reports what is left.
	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		synchronized (AppConnect.class) {
			if (amount > points) {
				notifier.getUpdatePointsFailed("not enough " + CURRENCY);
				return;
			}
			points -= amount;
		}
		notifier.getUpdatePoints(CURRENCY, points);
	}

	// Releases the instance.
	@Override
	public void finalize() {
		synchronized (AppConnect.class) {
			if (instance == this)
				instance = null;
		}
	}
}
