// Stand-in for the platform SDK's app helper: a string resource looked up by name.
package com.nhncorp.hangame.android.util;

import android.content.Context;

public class AppUtil {
	public static String getFormatString(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
