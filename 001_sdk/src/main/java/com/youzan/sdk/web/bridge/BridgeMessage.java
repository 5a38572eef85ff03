/*
 * Parses a prompt text into method and params. Any failure to read a JSON object with a method is
 * swallowed, which leaves isValid false.
 */
package com.youzan.sdk.web.bridge;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 页面经prompt()发来的消息: {"method": "...", "params": {...}}
 */
public final class BridgeMessage {
    public boolean isValid;
    public String method;
    /**
     * params对象的JSON文本
     */
    public String params;

    public BridgeMessage(String message) {
        try {
            JsonObject json = JsonParser.parseString(message).getAsJsonObject();
            method = json.get("method").getAsString();
            // With no params key, String.valueOf stores the text "null".
            params = String.valueOf(json.get("params"));
            // An empty method string also counts as invalid.
            isValid = !TextUtils.isEmpty(method);
        } catch (RuntimeException e) {
            // 不是JsBridge消息
        }
    }
}
