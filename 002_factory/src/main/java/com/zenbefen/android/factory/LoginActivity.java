/*
 * Everything starts from the button. login checks the fields and sends them through
 * DataRequestUtil. Its success listener writes the shared Variable fields that other screens read,
 * such as the token that MineRightForDefaultFragment checks for sign-in. Any failure keeps the
 * screen open with a toast.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in: posts name and password to the app server's "login" api, keeps the user in Variable
 * and tells Variable.LOGIIN_CALLBACK.
 */
public class LoginActivity extends BaseActivity {
	private EditText mUsername;
	private EditText mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		mUsername = (EditText) findViewById(R.id.login_username);
		mPassword = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		String username = mUsername.getText().toString();
		String password = mPassword.getText().toString();
		// An empty name or password never reaches the network; only a toast is shown.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		DataRequestUtil.getInstance(this).post(ConfigureUtils.getUrl(ConfigureUtils.api_map, "login"),
				params, new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						try {
							JSONObject user = new JSONObject(response);
							// optString gives "" for a missing key. A JSON reply without a token
							// therefore still finishes here, but isSignedIn sees no sign-in.
							Variable.SETTING_USER_ID = user.optString("id");
							Variable.SETTING_USER_NAME = user.optString("username");
							Variable.SETTING_USER_TOKEN = user.optString("token");
							Variable.SETTING_USER_AVATAR = user.optString("avatar");
							Variable.SETTING_USER_MOBILE = user.optString("mobile");
						} catch (Exception e) {
							showError(response);
							return;
						}
						// The callback runs before finish, while this activity is still alive.
						if (Variable.LOGIIN_CALLBACK != null) {
							Variable.LOGIIN_CALLBACK.loginCallBack(LoginActivity.this);
						}
						finish();
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						showError(error);
					}
				});
	}

	/**
	 * The server's {"error": ...} message, or the text as it came.
	 */
	private void showError(String error) {
		String message = error;
		try {
			// For example, {"error":"wrong password"} shows wrong password, while JSON without an
			// error key, or plain text, shows the whole text.
			message = new JSONObject(error).optString("error", error);
		} catch (Exception e) {
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		// With a callback set, back is left to loginGoBack and goBack is not called.
		if (Variable.LOGIIN_CALLBACK != null) {
			Variable.LOGIIN_CALLBACK.loginGoBack(this);
		} else {
			goBack();
		}
	}
}
