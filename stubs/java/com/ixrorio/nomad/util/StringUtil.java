// Stand-in for the platform SDK's string helper: a string resource looked up by name.
package com.ixrorio.nomad.util;

import android.content.Context;

public class StringUtil {
	public static String getFormatString(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
