package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenbefen.android.factory.LoginActivity;
import com.zenbefen.android.factory.UserCenterActivity;

/**
 * Opens the app's screens.
 */
public class Go2Util {

	public static void goLoginActivity(Context context, String sign) {
		start(context, LoginActivity.class, sign);
	}

	public static void goUserCenterActivity(Context context, String sign) {
		start(context, UserCenterActivity.class, sign);
	}

	private static void start(Context context, Class<?> cls, String sign) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("sign", sign);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
