// Stand-in for the platform SDK's member API answer: a result code, 0 for success.
package com.nhncorp.hangame.android.silos.model;

public class HandleResponse {
	private final int resultCode;

	public HandleResponse(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}
}
