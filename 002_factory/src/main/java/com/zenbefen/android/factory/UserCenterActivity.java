/*
 * Shows the signed-in user's name, id and mobile from the global Variable settings, or a sign-in
 * entry when there is no token. The entry opens the login screen with this activity's sign.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * The signed-in user (name, id, mobile), or a sign-in button when no one is signed in.
 */
public class UserCenterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_layout);
		findViewById(R.id.user_center_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sign is the intent's "sign" extra, read in BaseActivity.onCreate.
				Go2Util.goLoginActivity(UserCenterActivity.this, sign);
			}
		});
	}

	@Override
	protected void onResume() {
		// The state is read here, not in onCreate, so coming back from the login screen refreshes
		// the views.
		super.onResume();
		// Only the token decides signed-in; name, id and mobile are written into their views even
		// while the info block is hidden.
		boolean signedIn = !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN);
		findViewById(R.id.user_center_info).setVisibility(signedIn ? View.VISIBLE : View.GONE);
		findViewById(R.id.user_center_login_layout).setVisibility(signedIn ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.user_center_name)).setText(getString(R.string.user_center_name, Variable.SETTING_USER_NAME));
		((TextView) findViewById(R.id.user_center_id)).setText(getString(R.string.user_center_id, Variable.SETTING_USER_ID));
		((TextView) findViewById(R.id.user_center_mobile)).setText(getString(R.string.user_center_mobile, Variable.SETTING_USER_MOBILE));
	}
}
