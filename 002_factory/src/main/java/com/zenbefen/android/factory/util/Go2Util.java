/*
 * Builds intents for the login, user-center and web screens and starts every one through start,
 * which adds a new-task flag when the caller is not an Activity. goTo reads a module address in
 * join's format and turns it into extras for WebActivity: the address's query parameters, its host
 * as "ui", the page address as "outLink" and the title, all laid over a copy of the caller's
 * bundle.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.LoginActivity;
import com.zenbefen.android.factory.UserCenterActivity;
import com.zenbefen.android.factory.WebActivity;

/**
 * Opens the app's screens.
 */
public class Go2Util {

	public static void goLoginActivity(Context context, String sign) {
		start(context, new Intent(context, LoginActivity.class).putExtra("sign", sign));
	}

	public static void goUserCenterActivity(Context context, String sign) {
		start(context, new Intent(context, UserCenterActivity.class).putExtra("sign", sign));
	}

	/**
	 * 在WebActivity中打开模块：target为join得到的模块（为空时为OutLink），
	 * 网址为url或bundle中的"url"，作为模块参数"outLink"
	 */
	public static void goTo(Context context, String target, String url, String title,
			Bundle bundle) {
		// The copy means the puts below never change the caller's bundle; a null bundle starts
		// empty.
		Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
		Uri module = Uri.parse(TextUtils.isEmpty(target) ? join(null, "OutLink", null) : target);
		for (String key : module.getQueryParameterNames()) {
			extras.putString(key, module.getQueryParameter(key));
		}
		// Put after the query loop, so a query key named "ui" is overwritten by the host.
		extras.putString("ui", module.getHost());
		// An empty url falls back to the bundle's "url" entry, which is null when the bundle has
		// none.
		extras.putString("outLink", TextUtils.isEmpty(url) ? extras.getString("url") : url);
		extras.putString("title", title);
		start(context, new Intent(context, WebActivity.class).putExtras(extras));
	}

	/**
	 * 模块sign的名为ui的页面（com.zenbefen.android.factory.&lt;ui&gt;Fragment），params为附加的"a=b&amp;c=d"参数
	 */
	public static String join(String sign, String ui, String params) {
		return "module://" + ui + "?sign=" + Uri.encode(sign == null ? "" : sign)
				+ (TextUtils.isEmpty(params) ? "" : "&" + params);
	}

	private static void start(Context context, Intent intent) {
		// Starting an activity from a non-Activity context, such as the application, needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
