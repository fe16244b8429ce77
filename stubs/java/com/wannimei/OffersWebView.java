// Stand-in for the offer wall's ad view class, which the game subclasses (AAdView) and names to AppConnect:
// it shows the wall as a plain local dialog with the points balance.
package com.wannimei;

import android.app.AlertDialog;
import android.content.Context;

public class OffersWebView {
	void show(Context context, String text) {
		new AlertDialog.Builder(context).setTitle("Offers").setMessage(text)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
