// Stand-in for afinal's net.tsz.afinal.FinalHttp: a real multipart/form-data POST over
// HttpURLConnection on a background thread; the answer goes to the callback on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	private static final String BOUNDARY = "----FinalHttpBoundary7d9b1f";

	public void post(final String url, final AjaxParams params,
			final AjaxCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					// Here every POST is multipart/form-data, even with only text fields. afinal
					// sends a URL-encoded form when no file was put.
					conn.setRequestProperty("Content-Type",
							"multipart/form-data; boundary=" + BOUNDARY);
					OutputStream out = conn.getOutputStream();
					params.writeMultipart(out, BOUNDARY);
					out.close();
					final int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; in != null && (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
					final String text = body.toString("UTF-8");
					main.post(new Runnable() {
						@Override
						public void run() {
							if (code / 100 == 2) {
								callBack.onSuccess(text);
							} else {
								callBack.onFailure(new IOException("HTTP " + code),
										"HTTP " + code + " " + text);
							}
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
