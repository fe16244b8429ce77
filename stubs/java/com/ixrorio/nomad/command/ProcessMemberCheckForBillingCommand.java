// Stand-in for the platform SDK's member check before billing: asks to sign this device's member in,
// with BillingCheckListener on OK; Cancel ends the login screen with the "cancel" result.
package com.ixrorio.nomad.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;
import com.nhncorp.hangame.android.util.AppUtil;

import java.util.HashMap;

public class ProcessMemberCheckForBillingCommand implements HspCommandHandler {
	@Override
	public boolean process(final Context context, WebView webView, ProgressDialog progressDialog, String requestUrl, HashMap<String, Object> moreInfo) throws Exception {
		Uri uri = Uri.parse(requestUrl);
		SilosConnectorApi api = new SilosConnectorApi(context, (Integer) moreInfo.get("gameNo"), MHGContainer.getInstance().getUdid());
		moreInfo.put("cpCookieString", new String(api.getSessionAuthData()));
		moreInfo.put("title", String.valueOf(((Activity) context).getTitle()));
		new AlertDialog.Builder(context).setTitle(AppUtil.getFormatString(context, "nomad_login_alert_alarm")).setCancelable(false)
				.setPositiveButton(AppUtil.getFormatString(context, "nomad_login_alert_ok"), new BillingCheckListener(context, api,
						uri.getQueryParameter("userId"), uri.getQueryParameter("userPw"), uri.getQueryParameter("authKey"), moreInfo))
				.setNegativeButton(AppUtil.getFormatString(context, "nomad_login_alert_cancel"), (dialog, which) -> {
					((Activity) context).setResult(0x10000003);
					((Activity) context).finish();
				}).show();
		return true;
	}
}
