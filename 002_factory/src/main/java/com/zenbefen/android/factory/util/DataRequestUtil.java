/*
 * Sends HTTP GET or form POST requests, one new thread per call. The outcome reaches the main
 * looper through a Handler: the body goes to the success listener when the status is below 400,
 * otherwise a message goes to the error listener. getInstance returns a new object each time and
 * does not use the context.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Requests to the app's server: run off the main thread, answered on it.
 */
public class DataRequestUtil {

	public interface SuccessResponseListener {
		void successResponse(String response);
	}

	public interface ErrorResponseListener {
		void errorResponse(String error);
	}

	/**
	 * Bound to the main looper, so listeners run on the UI thread whichever thread made the
	 * request.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static DataRequestUtil getInstance(Context context) {
		return new DataRequestUtil();
	}

	public void request(String url, SuccessResponseListener success, ErrorResponseListener error) {
		// A null form sends no body, so the connection keeps its default GET.
		send(url, null, success, error);
	}

	/**
	 * Posts the params form-encoded.
	 */
	public void post(String url, Map<String, String> params, SuccessResponseListener success,
			ErrorResponseListener error) {
		// Uri.Builder percent-encodes keys and values, so {"q":"a b"} becomes "q=a%20b".
		Uri.Builder form = new Uri.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			form.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		send(url, form.build().getEncodedQuery(), success, error);
	}

	private void send(final String url, final String form, final SuccessResponseListener success,
			final ErrorResponseListener error) {
		new Thread() {
			@Override
			public void run() {
				String body = null;
				String message;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (form != null) {
						// Enabling output makes HttpURLConnection send a POST.
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(form.getBytes("UTF-8"));
						out.close();
					}
					// Reading the status sends the request and waits, up to the timeouts above.
					int code = conn.getResponseCode();
					// Error statuses carry their body on the error stream, which may be null; the
					// loop then reads nothing.
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// read returns -1 at the end of the stream, which stops the loop.
					for (int n; in != null && (n = in.read(buffer)) > 0;) {
						bytes.write(buffer, 0, n);
					}
					message = bytes.toString("UTF-8");
					// A 404 with an empty body gives the message "HTTP 404"; a 200 with an empty
					// body is still a success with "".
					if (code < 400) {
						body = message;
					} else if (message.isEmpty()) {
						message = "HTTP " + code;
					}
				} catch (Exception e) {
					// An exception without a message gives the text "null".
					message = String.valueOf(e.getMessage());
				}
				final String result = body;
				final String failure = message;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A non-null result means status below 400; either listener may be null,
						// and then that outcome is dropped.
						if (result != null) {
							if (success != null) success.successResponse(result);
						} else if (error != null) {
							error.errorResponse(failure);
						}
					}
				});
			}
		}.start();
	}
}
