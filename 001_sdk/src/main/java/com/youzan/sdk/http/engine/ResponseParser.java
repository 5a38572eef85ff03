/*
 * Base class for form POST requests. Callers set url and fields, then call post. post runs query
 * on a new thread, gives the body, parsed as JSON, to the subclass's parseElement, and delivers
 * either the result or a QueryError to OnQuery through a main-looper Handler. The field map and
 * responseHeader are instance state shared by every post on the same object.
 */
package com.youzan.sdk.http.engine;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.youzan.sdk.YouzanException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单POST请求：后台线程发送，响应体按JSON交给parseElement，结果在主线程回调OnQuery
 */
public abstract class ResponseParser {
    private String url;
    /**
     * Insertion order is kept, so the form lists fields in put order; putting a key again replaces
     * its value and keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private Map<String, List<String>> responseHeader;

    public ResponseParser url(String url) {
        this.url = url;
        return this;
    }

    public ResponseParser put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public void post(final OnQuery callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Object result = null;
                QueryError error = null;
                try {
                    // A body that is not JSON makes JsonParser throw, and the generic catch below
                    // turns that into an error.
                    result = parseElement(JsonParser.parseString(query()));
                } catch (YouzanException e) {
                    // A YouzanException's own message is passed on as is. Other exceptions use
                    // toString, which adds the class name, so a refused connection gives a message
                    // containing ConnectException.
                    error = new QueryError(e.getMsg());
                } catch (Exception e) {
                    error = new QueryError(e.toString());
                }
                final Object success = result;
                final QueryError failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(success);
                        } else {
                            callback.onFailed(failure);
                        }
                    }
                });
            }
        }.start();
    }

    // 发送请求，返回响应体；HttpsURLConnection由https地址得到
    private String query() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // A null value is sent as an empty one, so put("k", null) gives "k=". URLEncoder turns
            // a space into +, so "a b" becomes "a+b".
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws for an error status
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // Headers are stored only after the body is read, so a failed request leaves the
            // previous value, or null.
            responseHeader = connection.getHeaderFields();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Runs on the worker thread; a thrown YouzanException's getMsg becomes the QueryError message.
     */
    protected abstract Object parseElement(JsonElement element) throws YouzanException;

    public Map<String, List<String>> getResponseHeader() {
        return responseHeader;
    }
}
