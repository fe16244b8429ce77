// Stand-in for the platform SDK's login screen, a web view that billing starts for a result. Its pages
// are not served here: the address it is started with and each protocol address a page loads
// (nomad://<command>?...) run the command of that name.
package com.ixrorio.nomad.command;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

public class LoginActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return run(url);
			}
		});
		setContentView(webView);
		run(getIntent().getDataString());
	}

	private boolean run(String url) {
		String host = Uri.parse(url).getHost();
		HspCommandHandler command = "memberCheckForBilling".equals(host) ? new ProcessMemberCheckForBillingCommand()
				: "completionForIDPLogin".equals(host) ? new ProcessCompletionForIDPLoginCommand()
				: "getUserNo".equals(host) ? new GetUserNoCommand()
				: "getSessionAuthData".equals(host) ? new GetSessionAuthDataCommand() : null;
		if (command == null)
			return false;
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("gameNo", getIntent().getIntExtra("gameNo", 0));
		try {
			return command.process(this, webView, null, url, info);
		} catch (Exception e) {
			setResult(0x10000002);
			finish();
			return true;
		}
	}
}
