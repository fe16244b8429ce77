// Stand-in for the payment SDK's progress dialog helper.
package com.ixrorio.hsp.payment.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class ActivityUtil {
	public static ProgressDialog showProgressDialog(Activity activity, ProgressDialog dialog, String message) {
		if (dialog == null)
			dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	public static ProgressDialog stopProgressDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		return null;
	}
}
