// Stand-in for the payment SDK's answers to the game; the game registers no payment listener, so they are logged.
package com.ixrorio.hsp.payment.util;

import android.util.Log;

public class PaymentUtil {
	private static final String TAG = "PaymentUtil";

	public static void sendFailResponse(String message, int code, int seq) {
		Log.w(TAG, "purchase " + seq + " failed " + code + ": " + message);
	}

	public static void sendCancelResponse(int seq) {
		Log.w(TAG, "purchase " + seq + " cancelled");
	}
}
