/*
 * Forwards to Util.log, so both write the same debug log.
 */
package com.zenbefen.android.factory.util;

public class LogUtil {

	/**
	 * 打印日志，msg中的%0、%1...依次替换为args（同Util.log）
	 */
	public static void log(String msg, Object... args) {
		Util.log(msg, args);
	}
}
