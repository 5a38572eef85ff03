// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): pay(orderInfo) takes the signed order text
// (key="value" pairs joined by &) and answers in the SDK's form "resultStatus={..};memo={..};result={..}":
// 4000 (failed) when the order lacks out_trade_no, total_fee or sign, else 6001 (user cancelled) unless a
// test calls setAnswer (9000 paid, 4000 failed). Call it off the main thread, as the real one blocks.
package com.alipay;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static String answer = "6001";

	/** tests only: the resultStatus for a complete order */
	public static void setAnswer(String resultStatus) {
		answer = resultStatus;
	}

	/**
	 * Ignored here; Alipay's PayTask opens its pay screen from this activity.
	 */
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		Map<String, String> order = new HashMap<String, String>();
		for (String pair : (orderInfo == null ? "" : orderInfo).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				order.put(pair.substring(0, i), pair.substring(i + 1).replace("\"", ""));
			}
		}
		String status = answer;
		for (String key : new String[] { "out_trade_no", "total_fee", "sign" }) {
			String v = order.get(key);
			if (v == null || v.length() == 0) {
				status = "4000";
			}
		}
		return "resultStatus={" + status + "};memo={};result={}";
	}
}
