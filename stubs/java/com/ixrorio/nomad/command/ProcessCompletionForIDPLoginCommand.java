// Stand-in for the platform SDK's completion of an ID-provider login on a device bound to a member:
// asks to reset the device, with ResetDeviceLoginListener on OK; Cancel closes the login screen.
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

public class ProcessCompletionForIDPLoginCommand implements HspCommandHandler {
	@Override
	public boolean process(final Context context, WebView webView, ProgressDialog progressDialog, String requestUrl, HashMap<String, Object> moreInfo) throws Exception {
		Uri uri = Uri.parse(requestUrl);
		SilosConnectorApi api = new SilosConnectorApi(context, (Integer) moreInfo.get("gameNo"), MHGContainer.getInstance().getUdid());
		new AlertDialog.Builder(context).setTitle(AppUtil.getFormatString(context, "nomad_login_alert_alarm")).setCancelable(false)
				.setPositiveButton(AppUtil.getFormatString(context, "nomad_login_alert_ok"), new ResetDeviceLoginListener(context, api,
						uri.getQueryParameter("userId"), uri.getQueryParameter("userPw"), uri.getQueryParameter("authKey")))
				.setNegativeButton(AppUtil.getFormatString(context, "nomad_login_alert_cancel"), (dialog, which) -> ((Activity) context).finish())
				.show();
		return true;
	}
}
