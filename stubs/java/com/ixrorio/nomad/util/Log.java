// Stand-in for the platform SDK's log helper: Android's log.
package com.ixrorio.nomad.util;

public class Log {
	public static void d(String tag, String message) {
		android.util.Log.d(tag, message);
	}
}
