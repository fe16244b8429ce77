// Stand-in for the payment SDK's log helper: Android's log.
package com.ixrorio.hsp.payment.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "Payment";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void error(String message, Throwable e) {
		Log.e(TAG, message, e);
	}
}
