package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * The app's reports to Umeng: page resume and pause, events, and the update check.
 */
public class UmengUtil {

	public static void umengUpdateAgent(Activity activity) {
		UmengUpdateAgent.update(activity);
	}

	/**
	 * Pair with onPause on the same screen so page visits are timed.
	 */
	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
}
