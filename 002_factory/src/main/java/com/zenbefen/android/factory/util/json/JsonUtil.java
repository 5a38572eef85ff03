/*
 * Reads a key's value from a JSON object as text and inherits map2json. A number such as 5 comes
 * back as "5".
 */
package com.zenbefen.android.factory.util.json;

import org.json.JSONObject;

public class JsonUtil extends BaseJsonUtil {

	/**
	 * key对应的值的文本，没有时为""
	 */
	public static String parseJsonBykey(JSONObject jsonObject, String key) {
		return jsonObject.optString(key, "");
	}
}
