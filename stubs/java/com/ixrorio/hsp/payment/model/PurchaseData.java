// Stand-in for the payment SDK's purchase record: order number and state (1 paying, 2 paid, 3 failed).
package com.ixrorio.hsp.payment.model;

public class PurchaseData {
	public final long orderSeq;
	public final int state;

	public PurchaseData(long orderSeq, int state) {
		this.orderSeq = orderSeq;
		this.state = state;
	}
}
