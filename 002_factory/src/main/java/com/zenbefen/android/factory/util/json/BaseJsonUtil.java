/*
 * Turns a map of strings into JSON object text, one member per entry.
 */
package com.zenbefen.android.factory.util.json;

import org.json.JSONObject;

import java.util.Map;

public class BaseJsonUtil {

	public static String map2json(Map<String, String> map) {
		return new JSONObject(map).toString();
	}
}
