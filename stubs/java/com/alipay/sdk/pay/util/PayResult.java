// Stand-in for the Alipay SDK's pay result (a payment service, not served): holds the raw "resultStatus={..};memo={..};result={..}".
package com.alipay.sdk.pay.util;

public class PayResult {
	private final String rawResult;

	public PayResult(String rawResult) {
		this.rawResult = rawResult;
	}

	@Override
	public String toString() {
		return rawResult;
	}
}
