// Stand-in for the payment SDK's container: the one billing object.
package com.ixrorio.hsp.payment.impl;

public class MHGPaymentContainer {
	private static final MHGPaymentContainer instance = new MHGPaymentContainer();
	private final MobileIxrorioPaymentImpl payment = new MobileIxrorioPaymentImpl();

	public static MHGPaymentContainer getInstance() {
		return instance;
	}

	public MobileIxrorioPaymentImpl getMobileIxrorioPayment() {
		return payment;
	}
}
