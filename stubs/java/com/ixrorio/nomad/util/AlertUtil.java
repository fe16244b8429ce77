// Stand-in for the platform SDK's alert helper: an AlertDialog with the text.
package com.ixrorio.nomad.util;

import android.app.AlertDialog;
import android.content.Context;

public class AlertUtil {
	public static void openAlert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
