// Stand-in for the payment SDK's billing-success command: records the order as paid.
package com.ixrorio.hsp.payment.nhnbilling.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.WebView;

import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.model.PurchaseData;
import com.ixrorio.hsp.payment.util.LogUtil;
import com.ixrorio.nomad.command.HspCommandHandler;

import java.util.HashMap;

public class ProcessPurchaseSuccess implements HspCommandHandler {
	@Override
	public boolean process(Context context, WebView webView, ProgressDialog progressDialog, String requestUrl, HashMap<String, Object> moreInfo) {
		Long order = (Long) moreInfo.get("orderSeq");
		if (order != null)
			PaymentDBManager.getInstance().insert(context, new PurchaseData(order, 2));
		LogUtil.debug("paid order " + order);
		return true;
	}
}
