// Stand-in for the payment SDK's string helper: an address with its query parameters.
package com.ixrorio.hsp.payment.util;

import android.net.Uri;

import java.util.Map;

public class SimpleStringUtil {
	public static String makeRequestURLString(String base, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(base);
		char sep = '?';
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(sep).append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
			sep = '&';
		}
		return sb.toString();
	}
}
