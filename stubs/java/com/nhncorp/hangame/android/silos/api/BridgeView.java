// Stand-in for the platform SDK's view shown after a device reset: a dialog naming the device now bound.
package com.nhncorp.hangame.android.silos.api;

import android.app.Activity;
import android.app.AlertDialog;

public class BridgeView {
	private final Activity activity;

	public BridgeView(Activity activity) {
		this.activity = activity;
	}

	public void show(String udid) {
		new AlertDialog.Builder(activity).setMessage(udid).setPositiveButton(android.R.string.ok, null).show();
	}
}
