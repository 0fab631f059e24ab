// Stand-in for the Alipay SDK's pay result (a payment service, not served): parses "resultStatus={..};memo={..};result={..}".
package com.alipay.sdk.pay.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {
	private String resultStatus = "", memo = "", result = "";

	public PayResult(String rawResult) {
		Matcher m = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)").matcher(rawResult);
		while (m.find()) {
			if (m.group(1).equals("resultStatus"))
				resultStatus = m.group(2);
			else if (m.group(1).equals("memo"))
				memo = m.group(2);
			else if (m.group(1).equals("result"))
				result = m.group(2);
		}
	}

	/** "9000" paid, "8000" awaiting confirmation, anything else (e.g. "6001" cancelled) not paid. */
	public String getResultStatus() {
		return resultStatus;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
