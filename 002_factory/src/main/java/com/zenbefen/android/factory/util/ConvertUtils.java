package com.zenbefen.android.factory.util;

public class ConvertUtils {

	/**
	 * A text that is no whole number gives 0.
	 */
	public static int toInt(String value) {
		try {
			// Surrounding spaces are ignored. Null, empty or overflowing text gives 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
