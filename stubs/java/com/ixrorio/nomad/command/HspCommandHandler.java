// Stand-in for the platform SDK's web page command interface: answers one protocol address that a page loads.
package com.ixrorio.nomad.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;

public interface HspCommandHandler {
	boolean process(Context context, WebView webView, ProgressDialog progressDialog, String requestUrl, HashMap<String, Object> moreInfo) throws Exception;
}
