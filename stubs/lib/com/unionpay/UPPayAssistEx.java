// Stand-in for the UnionPay SDK (com.unionpay.UPPayAssistEx): starts the pay screen for a transaction number
// for a result; the result intent carries "pay_result" = success / fail / cancel.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public final class UPPayAssistEx {
	public static final int REQUEST_CODE = 10;
	public static final String EXTRA_TN = "tn";

	static String answer = "cancel";

	/** tests only: "success", "fail" or "cancel" (the default) */
	public static void setAnswer(String payResult) {
		answer = payResult;
	}

	public static void startPay(Activity activity, String tn) {
		activity.startActivityForResult(new Intent(activity, UPPayActivity.class).putExtra(EXTRA_TN, tn), REQUEST_CODE);
	}
}
