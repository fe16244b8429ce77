// Stand-in for the payment SDK's billing-failure command: records the order as failed and sends the
// failure with the page's message.
package com.ixrorio.hsp.payment.nhnbilling.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.model.PurchaseData;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.nomad.command.HspCommandHandler;

import java.util.HashMap;

public class ProcessPurchaseFail implements HspCommandHandler {
	@Override
	public boolean process(Context context, WebView webView, ProgressDialog progressDialog, String requestUrl, HashMap<String, Object> moreInfo) {
		Long order = (Long) moreInfo.get("orderSeq");
		if (order != null)
			PaymentDBManager.getInstance().insert(context, new PurchaseData(order, 3));
		PaymentUtil.sendFailResponse(Uri.parse(requestUrl).getQueryParameter("message"), 50004001, (Integer) moreInfo.get("processSequence"));
		return true;
	}
}
