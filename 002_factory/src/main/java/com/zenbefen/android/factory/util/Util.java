package com.zenbefen.android.factory.util;

import android.util.Log;

public class Util {

	/**
	 * Logs the message with %0, %1, ... replaced by the arguments in order.
	 */
	public static void log(String msg, Object... args) {
		for (int i = 0; i < args.length; i++) {
			msg = msg.replace("%" + i, String.valueOf(args[i]));
		}
		Log.d("app_factory", msg);
	}
}
