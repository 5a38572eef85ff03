/*
 * Builds a signed API query string. Caller parameters are merged over fixed base fields: app id, a
 * timestamp in Shanghai time, json format, md5 sign method and version 1.0. An MD5 signature is
 * computed over the merged map with the app secret at both ends, and the map is then written out
 * as key=value pairs. buildSignedParams is the public entry: it calls signParams, which sorts the
 * keys and feeds md5Hex, and then buildQueryString. The two private map builders repeat the same
 * base fields and share no state with the rest.
 */
package com.youzan.sdk.web;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Api 参数签名
 */

public final class ApiRequestParams {

    /**
     * Returns null when params is null or either credential is empty. Otherwise a fresh timestamp
     * is taken on every call, so calls a second apart sign different strings.
     */
    public static String buildSignedParams(HashMap<String, String> params, String appId, String appSecret) {
        if (params != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            ft.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

            HashMap<String, String> signParams = new HashMap<>();
            signParams.put("app_id", appId);
            signParams.put("timestamp", ft.format(new Date()));
            signParams.put("format", "json");
            signParams.put("sign_method", "md5");
            signParams.put("v", "1.0");

            // Caller values are copied after the base fields, so a caller key such as v or
            // timestamp replaces the default and is the value that gets signed.
            signParams.putAll(params);

            // 签名
            String sign = signParams(signParams, appSecret);
            // The sign entry is added only after hashing, so it is never part of its own input.
            signParams.put("sign", sign);

            return buildQueryString(signParams);
        }
        return null;
    }

    private static String buildQueryString(HashMap<String, String> params) {
        StringBuilder result = new StringBuilder(128);
        boolean first = true;

        // Pairs come out in HashMap iteration order, not sorted. Keys are written as they are and
        // only values go through Uri.encode; a null value is written as an empty string.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                result.append('&');
            }
            result.append(entry.getKey());
            result.append('=');
            result.append(entry.getValue() == null ? "" : Uri.encode(entry.getValue()));
            first = false;
        }
        return result.toString();
    }

    private static HashMap<String, String> buildSignedParamsMap(HashMap<String, String> params, String appId, String appSecret) {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        ft.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

        HashMap<String, String> signParams = new HashMap<>();
        signParams.put("app_id", appId);
        signParams.put("timestamp", ft.format(new Date()));
        signParams.put("format", "json");
        signParams.put("sign_method", "md5");
        signParams.put("v", "1.0");

        signParams.putAll(params);

        signParams.put("sign", signParams(signParams, appSecret));
        return signParams;
    }

    private static HashMap<String, String> buildBaseParams(String appId) {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        ft.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("app_id", appId);
        baseParams.put("timestamp", ft.format(new Date()));
        baseParams.put("format", "json");
        baseParams.put("sign_method", "md5");
        baseParams.put("v", "1.0");
        return baseParams;
    }

    /**
     * Keys are sorted in natural String order and joined as key then value, with no separators and
     * the secret at both ends. For secret S and params {a=1, v=1.0} the hashed text is "Sa1v1.0S".
     */
    private static String signParams(HashMap<String, String> params, String appSecret) {
        ArrayList<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);

        StringBuilder query = new StringBuilder(128);
        query.append(appSecret);
        for (String key : keys) {
            query.append(key);
            query.append(params.get(key));
        }
        return md5Hex(query.append(appSecret).toString());
    }

    // MD5计算
    private static String md5Hex(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes("UTF-8"));
            byte[] hash = digest.digest();

            StringBuilder hex = new StringBuilder();
            for (byte hashByte : hash) {
                // Masking with 0xff maps a negative byte to 0..255, so no sign-extended ffffff
                // prefix appears. A byte of 10 gives "a", which is padded below to "0a", so the
                // digest is always 32 hex characters.
                String hexString = Integer.toHexString(hashByte & 0xff);
                while (hexString.length() < 2) {
                    hexString = "0" + hexString;
                }
                hex.append(hexString);
            }
            return hex.toString().toLowerCase();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // Callers receive null as the signature if MD5 or UTF-8 is unavailable.
            return null;
        }
    }
}
