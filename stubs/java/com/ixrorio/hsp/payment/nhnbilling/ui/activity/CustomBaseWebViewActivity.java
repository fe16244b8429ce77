// Stand-in for the payment SDK's web view activity base: a top bar with a close button (tag
// "nomadTopbarClose") and a caption, over a WebView whose page addresses go to processProtocol.
package com.ixrorio.hsp.payment.nhnbilling.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class CustomBaseWebViewActivity extends Activity {
	protected LinearLayout layout;
	protected WebView webView;
	protected ImageButton btnClosed;
	protected ProgressDialog progressDialog;
	protected AlertDialog alertDialog;
	protected boolean isCheckedTimeout;
	protected boolean isBackOperationable = true;
	private TextView caption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		ImageButton close = new ImageButton(this);
		close.setTag("nomadTopbarClose");
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		bar.addView(close);
		caption = new TextView(this);
		bar.addView(caption);
		layout.addView(bar);
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return processProtocol(view, url);
			}
		});
		layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}

	public void setCaption(String text) {
		caption.setText(text);
	}

	public abstract boolean processProtocol(WebView view, String requestUrl);
}
