// Stand-in for the Alipay SDK's pay callback interface (a payment service, not served).
package com.alipay.sdk.pay.self;

import com.alipay.sdk.pay.util.PayResult;

public interface PayComplete {
	/** resultStatus 9000: paid. */
	void onSuccess(PayResult payResult);

	/** resultStatus 8000: paid, awaiting the payment service's confirmation. */
	void onComfirm(PayResult payResult);

	/** Any other resultStatus: not paid. */
	void onFailure(PayResult payResult);
}
