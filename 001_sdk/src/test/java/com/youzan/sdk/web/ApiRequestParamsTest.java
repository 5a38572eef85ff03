/*
 * Checks buildSignedParams. Its form string, once decoded, must hold the caller's params plus
 * app_id, format json, sign_method md5, a current timestamp, and a sign that the test recomputes.
 */
package com.youzan.sdk.web;

import static org.junit.Assert.*;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestParamsTest {
    @Test
    public void signsSortedParamsBetweenSecrets() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("q", "a b");
        Map<String, String> got = new TreeMap<>();
        for (String pair : ApiRequestParams.buildSignedParams(params, "id1", "sec").split("&")) {
            String[] kv = pair.split("=", 2);
            got.put(kv[0], Uri.decode(kv[1]));
        }
        assertEquals("id1", got.get("app_id"));
        assertEquals("json", got.get("format"));
        assertEquals("md5", got.get("sign_method"));
        assertEquals("2.0", got.get("v"));
        assertEquals("a b", got.get("q"));
        SimpleDateFormat shanghai = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        shanghai.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // The timestamp is written as yyyy-MM-dd HH:mm:ss in Shanghai time and must be within 5
        // seconds of now.
        assertTrue(Math.abs(shanghai.parse(got.get("timestamp")).getTime() - System.currentTimeMillis()) < 5000);

        // The expected sign is the MD5 of the secret, then each other key and value in key order,
        // then the secret again, as 32 lowercase hex digits. For example, fields a=1 and b=2 hash
        // secret + a1b2 + secret.
        StringBuilder text = new StringBuilder("sec");
        String sign = got.remove("sign");
        for (Map.Entry<String, String> e : got.entrySet()) {
            text.append(e.getKey()).append(e.getValue());
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.append("sec").toString().getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);

        // A null map, an empty app id or a null secret gives null instead of a string.
        assertNull(ApiRequestParams.buildSignedParams(null, "id1", "sec"));
        assertNull(ApiRequestParams.buildSignedParams(params, "", "sec"));
        assertNull(ApiRequestParams.buildSignedParams(params, "id1", null));
    }
}
