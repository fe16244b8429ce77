// Stand-in for the payment SDK's billing object: a local shop that sells nothing unless setPaid(true),
// its billing server on this machine, and the platform stand-in's login screen and signed-in member.
package com.ixrorio.hsp.payment.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.nomad.command.LoginActivity;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;

import java.util.HashMap;
import java.util.Map;

public class MobileIxrorioPaymentImpl {
	public boolean isInProcess;
	private boolean paid;
	private long lastOrderSeq;

	public static class PaymentServerInfo {
		public String getBillingServerUrl() {
			return "http://localhost";
		}
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void launchLoginActivity(Activity activity, int seq) {
		startLogin(activity, "memberCheckForBilling", MobileIxrorioImpl.LOCAL_USER, 11901);
	}

	// Checks the signed-in player the page names in "hid" as the login screen does, with the same result codes.
	public void launchPasswordCheckActivity(Activity activity, int seq) {
		startLogin(activity, "memberCheckForBilling", activity.getIntent().getStringExtra("hid"), 11902);
	}

	private void startLogin(Activity activity, String command, String userId, int requestCode) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.setData(Uri.parse("nomad://" + command + "?userId=" + Uri.encode(userId)));
		intent.putExtra("gameNo", activity.getIntent().getIntExtra("gameNo", 0));
		activity.startActivityForResult(intent, requestCode);
	}

	// Reserves an order: refused (status 1) while unpaid.
	public Map<String, Object> requestShopServer(String productId, String storeId, String extra, int seq) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (!paid) {
			map.put("status", 1L);
			map.put("msg", "No purchase here.");
			return map;
		}
		map.put("status", 0L);
		map.put("chnl", storeId);
		map.put("rsvSeq", String.valueOf(seq));
		map.put("orderSeq", ++lastOrderSeq);
		return map;
	}

	// The signed-in member's id, or null.
	public String getIxrorioId(Context context, int gameNo) {
		return new SilosConnectorApi(context, gameNo, null).getLoginMemberInfo() == null ? null : MobileIxrorioImpl.LOCAL_USER;
	}

	public PaymentServerInfo getPaymentServerInfo() {
		return new PaymentServerInfo();
	}

	public UINotificationHandler getUiNotificationHandler() {
		return MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler();
	}
}
