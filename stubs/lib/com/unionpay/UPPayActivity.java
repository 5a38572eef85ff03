// Stand-in for the UnionPay pay screen: finishes at once with "pay_result" for the tn it was given
// (no tn: fail; else the answer set by a test, cancel by default).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class UPPayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra(UPPayAssistEx.EXTRA_TN);
		String result = TextUtils.isEmpty(tn) ? "fail" : UPPayAssistEx.answer;
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
		finish();
	}
}
