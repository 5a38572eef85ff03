/*
 * Answers the page's "getUserInfo" bridge call. With no token, it stores a global login callback
 * and opens the login screen; that callback replays the same call after login, or goes back when
 * the login screen is left. With a token, it builds a user from Variable's globals, registers it
 * through the SDK's WebSession, and on success passes it to the page's script.
 */
package com.zenbefen.android.factory.util.youzan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.web.WebBridgeHelper;
import com.youzan.sdk.web.WebSession;
import com.youzan.sdk.web.bridge.BridgeEvent;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 页面的用户调用 YouzanJSBridge.call("getUserInfo"): 已登录则绑定到有赞并交给页面, 否则去登录, 登录后再来一次
 */
public class UserEvent extends BridgeEvent {

	/**
	 * Module sign handed to the login screen.
	 */
	private String sign;

	public UserEvent(String sign) {
		this.sign = sign;
	}

	@Override
	public String subscribe() {
		return "getUserInfo";
	}

	@Override
	public void call(final Activity activity, final WebView view, final String params) {
		// An empty token is taken to mean no user is signed in.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			// Variable holds a single pending callback, so a newer call replaces an older one.
			Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
				@Override
				public void loginCallBack(Context c) {
					// Replays the request with the same activity, view and params.
					clearLoginCallBack();
					call(activity, view, params);
				}

				@Override
				public void loginGoBack(Context c) {
					((BaseActivity) c).goBack();
					clearLoginCallBack();
				}
			};
			Go2Util.goLoginActivity(activity, sign);
			return;
		}
		// Fields are read from Variable at the moment of the call.
		final YouzanUser user = new YouzanUser();
		user.setUserId(Variable.SETTING_USER_ID);
		user.setUserName(Variable.SETTING_USER_NAME);
		user.setTelephone(Variable.SETTING_USER_MOBILE);
		user.setAvatar(Variable.SETTING_USER_AVATAR);
		// Registration is asynchronous; a failure only shows the SDK's error message.
		new WebSession(activity).registerUser(user, new OnRegister() {
			@Override
			public void onSuccess() {
				WebBridgeHelper.passUserInfoToJs(view, user);
			}

			@Override
			public void onFailed(QueryError error) {
				Toast.makeText(activity, error.getMsg(), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
