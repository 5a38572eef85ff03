package com.zenbefen.android.factory.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "factory";

	/**
	 * 打印日志，msg中的%0、%1...依次替换为args
	 */
	public static void log(String msg, Object... args) {
		// from the highest index down, so %1 does not eat the start of %10
		for (int i = args.length - 1; i >= 0; i--) {
			msg = msg.replace("%" + i, String.valueOf(args[i]));
		}
		Log.d(TAG, msg);
	}
}
