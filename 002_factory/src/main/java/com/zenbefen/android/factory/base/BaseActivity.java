package com.zenbefen.android.factory.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Activity base: the module sign it was opened with, the extra bundle, and back.
 */
public class BaseActivity extends FragmentActivity {
	protected Context mContext;
	protected Bundle bundle;
	protected String sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		sign = getIntent().getStringExtra("sign");
	}

	public void goBack() {
		finish();
	}
}
