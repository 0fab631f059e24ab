// Stand-in for the Alipay payment task (a payment service, not served): always answers unpaid; only a test may set paidForTests.
package com.alipay.sdk.pay.self;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.pay.util.PayResult;

/** Answers resultStatus 6001 (cancelled) through PayComplete.onFailure on the main thread; 9000 and onSuccess when paidForTests. */
public class AlipayTask {
	/** Test-only switch: false (unpaid) unless a test sets it. */
	public static boolean paidForTests = false;

	private final PayComplete payComplete;

	public AlipayTask(Activity activity, PayComplete payComplete) {
		this.payComplete = payComplete;
	}

	public void pay(String orderId, String subject, String body, String price, String notifyUrl) {
		final boolean paid = paidForTests;
		final PayResult payResult = new PayResult(paid
				? "resultStatus={9000};memo={};result={out_trade_no=\"" + orderId + "\"&total_fee=\"" + price + "\"&success=\"true\"}"
				: "resultStatus={6001};memo={用户中途取消};result={}");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid)
					payComplete.onSuccess(payResult);
				else
					payComplete.onFailure(payResult);
			}
		});
	}
}
