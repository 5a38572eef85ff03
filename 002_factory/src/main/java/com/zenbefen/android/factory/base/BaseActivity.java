package com.zenbefen.android.factory.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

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
		// This is null when the intent carries no "sign" extra.
		sign = getIntent().getStringExtra("sign");
	}

	public void goBack() {
		finish();
	}

	/**
	 * A result of a request made on the activity itself (UnionPay's) goes on to the module shown;
	 * support-v4 r7 hands a fragment's own requests (index in the high bits) to it already.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes with nothing in bits 16 and up are passed on. When no module is
		// visible, nobody gets them.
		Fragment module = requestCode >> 16 == 0 ? shownModule() : null;
		if (module != null) {
			module.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The module fragment in sight (homes tag them with their sign).
	 */
	protected Fragment shownModule() {
		// The first visible fragment in module-list order is the one returned.
		for (Map<String, Object> m : ConfigureUtils.module_list) {
			Fragment f = getSupportFragmentManager().findFragmentByTag((String) m.get("sign"));
			if (f != null && f.isVisible()) {
				return f;
			}
		}
		return null;
	}
}
