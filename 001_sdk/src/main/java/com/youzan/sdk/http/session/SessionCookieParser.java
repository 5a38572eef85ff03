/*
 * Pulls the session cookie out of the response headers rather than out of the JSON body.
 * parseElement ignores the parsed element and returns the first Set-Cookie value that contains the
 * session cookie name, reading headers through the inherited getResponseHeader. A null header map,
 * or no matching cookie, is reported as a YouzanException instead of a null result.
 */
package com.youzan.sdk.http.session;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.youzan.sdk.YouzanException;
import com.youzan.sdk.http.engine.ResponseParser;

import java.util.List;
import java.util.Map;

/**
 * session cookie解析
 */
public final class SessionCookieParser extends ResponseParser {
    /**
     * Matched as a substring of the raw header value, so a value like "KDTSESSIONID=abc; Path=/"
     * is returned whole, attributes included.
     */
    private static final String SESSION_COOKIE_NAME = "KDTSESSIONID";
    /**
     * Compared ignoring case, so both "set-cookie" and "Set-Cookie" keys match.
     */
    private static final String SET_COOKIE_HEADER = "Set-Cookie";

    @Override
    protected final Object parseElement(JsonElement element) throws YouzanException,
            JsonSyntaxException {
        // The JSON element is unused; the result comes only from headers.
        return getSessionCookie();
    }

    /**
     * 从header中获取session cookie
     */
    private String getSessionCookie() throws
            YouzanException,
            JsonSyntaxException {
        Map<String, List<String>> responseHeaderMap = getResponseHeader();
        if (responseHeaderMap == null) {
            throw new YouzanException("response header is null, I think it's impossible");
        }
        for (Map.Entry<String, List<String>> entry : responseHeaderMap.entrySet()) {
            if (SET_COOKIE_HEADER.equalsIgnoreCase(entry.getKey())) {
                List<String> cookieList = entry.getValue();
                // A Set-Cookie entry with a null value list is skipped, not treated as an error.
                if (cookieList != null) {
                    for (String cookie : cookieList) {
                        if (cookie.contains(SESSION_COOKIE_NAME)) {
                            // The first match wins; later cookies with the same name are ignored.
                            return cookie;
                        }
                    }
                }
            }
        }
        // Reached when there is no Set-Cookie entry, or none of its values contains the name.
        throw new YouzanException("response header haven't cookie");
    }

    /**
     * 从header中获取session cookie
     */
    private static String findCookieInHeader(Map<String, List<String>> responseHeaderMap) throws
            YouzanException {
        // Same search as getSessionCookie, but over a map passed in by the caller.
        if (responseHeaderMap == null) {
            throw new YouzanException("response header is null, I think it's impossible");
        }
        for (Map.Entry<String, List<String>> entry : responseHeaderMap.entrySet()) {
            if (SET_COOKIE_HEADER.equalsIgnoreCase(entry.getKey())) {
                List<String> cookieList = entry.getValue();
                if (cookieList != null) {
                    for (String cookie : cookieList) {
                        if (cookie.contains(SESSION_COOKIE_NAME)) {
                            return cookie;
                        }
                    }
                }
            }
        }
        throw new YouzanException("response header haven't cookie");
    }
}
