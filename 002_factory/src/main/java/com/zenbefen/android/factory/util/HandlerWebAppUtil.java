/*
 * Helpers for apps a web page offers. getApkName picks the .apk file name out of an address.
 * downloadAndInstall copies that address to dir under that name on a worker thread, then opens the
 * system installer from the main thread. openApp starts an installed app's given or launch
 * activity, and getAppState reports whether a package is installed.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网页中的应用下载安装、打开、安装状态
 */
public class HandlerWebAppUtil {

	/**
	 * 链接中的apk文件名，不是apk时为null
	 */
	public static String getApkName(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// The last path segment ignores the query, so a path ending "/files/app.apk?v=2" gives
		// "app.apk", while "/get?f=app.apk" gives null.
		String path = Uri.parse(url).getLastPathSegment();
		return path != null && path.endsWith(".apk") ? path : null;
	}

	/**
	 * 后台下载到dir，完成后打开安装界面
	 */
	public static void downloadAndInstall(final Context context,
			final String url, final String dir) {
		new Thread() {
			@Override
			public void run() {
				// The file name comes from getApkName, so url is expected to end in an .apk
				// segment.
				final File file = new File(dir, getApkName(url));
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					// Copies in 8 KB chunks until read returns -1 at the end of the stream.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					// On any failure the error is only logged and no install screen opens.
					LogUtil.log("download %0 failed: %1", url, e);
					return;
				}
				// Posting to the main looper runs the install intent on the UI thread, and only
				// after the file has been fully written and closed.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						// Needed because context may be any Context, not only an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
			}
		}.start();
	}

	/**
	 * 打开应用；没有指定activity时打开其启动页
	 */
	public static void openApp(Context context, String packageName,
			String activity) {
		Intent intent = TextUtils.isEmpty(activity) ? context
				.getPackageManager().getLaunchIntentForPackage(packageName)
				: new Intent().setClassName(packageName, activity);
		// getLaunchIntentForPackage is null for a missing package, and resolveActivity is null
		// when no activity matches; either way nothing starts instead of startActivity throwing.
		if (intent == null || context.getPackageManager().resolveActivity(intent, 0) == null) {
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 应用是否已安装
	 */
	public static boolean getAppState(String packageName, Context context) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which becomes false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
