// Stand-in for the payment SDK's purchase database, kept in memory: the last record of each order.
package com.ixrorio.hsp.payment.db;

import android.content.Context;

import com.ixrorio.hsp.payment.model.PurchaseData;

import java.util.HashMap;
import java.util.Map;

public class PaymentDBManager {
	private static final PaymentDBManager instance = new PaymentDBManager();
	private final Map<Long, PurchaseData> purchases = new HashMap<Long, PurchaseData>();

	public static PaymentDBManager getInstance() {
		return instance;
	}

	public synchronized void insert(Context context, PurchaseData data) {
		purchases.put(data.orderSeq, data);
	}
}
