/*
 * Static helpers built largely on the BaseApplication singleton, so most need the application to
 * exist first. deviceInfo is the common base: getUserAgent takes its app version, and both
 * getDeviceInfo overloads add location data to it before turning it into JSON. initBarForLollipop
 * makes the status bar tint manager that enabledSystemBarTintManager later switches on or off
 * together with the placeholder view. changeMainFragment swaps the visible fragment in a container
 * through one transaction.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.youzan.sdk.http.session.UserAgent;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Util {

	/**
	 * Logs the message with %0, %1, ... replaced by the arguments in order.
	 */
	public static void log(String msg, Object... args) {
		// from the highest index down, so %1 does not eat the start of %10
		for (int i = args.length - 1; i >= 0; i--) {
			// Null arguments print as "null". Example: log("%1 of %0", 3, 7) replaces "%1" with 7
			// first, then "%0" with 3, giving "7 of 3".
			msg = msg.replace("%" + i, String.valueOf(args[i]));
		}
		Log.d("app_factory", msg);
	}

	/**
	 * The SDK's User-Agent with the app's versionName at the end
	 */
	public static String getUserAgent() {
		Context context = BaseApplication.getInstance();
		// The app version is "" when the package lookup fails.
		return UserAgent.getUserAgent(context, deviceInfo(context).get("appVersion"));
	}

	public static int toDip(float dip) {
		// Converts dp to pixels: dip times density, with +0.5 rounding before truncation. Example:
		// 45 at density 1.5 gives 67.5 + 0.5 = 68.
		return (int) (dip * BaseApplication.getInstance().getResources()
				.getDisplayMetrics().density + 0.5f);
	}

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}

	/**
	 * 服务器的回答是否可用；空的或带"error"的JSON不可用，后者提示其内容
	 */
	public static boolean isValidData(Context context, String data) {
		if (TextUtils.isEmpty(data)) {
			return false;
		}
		try {
			// Only text starting with "{" is parsed; arrays and plain text skip the check.
			// {"error":"x"} shows "x" and returns false, while {"error":""} or no error key counts
			// as usable.
			String error = data.startsWith("{") ? new JSONObject(data).optString("error") : "";
			if (!error.isEmpty()) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				return false;
			}
		} catch (JSONException e) {
			// not JSON: a script or text answer
		}
		return true;
	}

	public static boolean isConnected() {
		NetworkInfo info = ((ConnectivityManager) BaseApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which is treated as not connected.
		return info != null && info.isConnected();
	}

	public static void setVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * 设备信息与定位（JSON）
	 */
	public static String getDeviceInfo(Context context, String lat, String lng) {
		// lat and lng are stored as given; the address is whatever Variable.LOCATION_ADDRESS holds
		// at call time.
		Map<String, String> map = deviceInfo(context);
		map.put("latitude", lat);
		map.put("longitude", lng);
		map.put("address", Variable.LOCATION_ADDRESS);
		return BaseJsonUtil.map2json(map);
	}

	/**
	 * 设备信息与定位失败的说明（JSON）
	 */
	public static String getDeviceInfo(Context context, String failure) {
		Map<String, String> map = deviceInfo(context);
		// Sends the failure text under "location" in place of coordinates.
		map.put("location", failure);
		return BaseJsonUtil.map2json(map);
	}

	private static Map<String, String> deviceInfo(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("system", "android");
		map.put("systemVersion", Build.VERSION.RELEASE);
		map.put("model", Build.MODEL);
		try {
			map.put("appVersion", context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			map.put("appVersion", "");
		}
		return map;
	}

	public static void sendEmail(Context context, String to, String subject, String body) {
		// SENDTO with a mailto address limits the choice to mail apps; to is appended unencoded.
		// No new-task flag is added, so callers pass an Activity.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(intent);
	}

	public static void sendMsg(Context context, String tel, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
		// "sms_body" is the extra that SMS apps read as the prefilled text.
		intent.putExtra("sms_body", body);
		context.startActivity(intent);
	}

	/**
	 * 透明状态栏并着色；statusBar为状态栏占位，高度设为状态栏高度。color为0时用导航栏颜色
	 */
	public static SystemBarTintManager initBarForLollipop(Activity activity, int color,
			View statusBar, String sign) {
		// A translucent status bar lets content draw beneath it, so a tinted bar and a placeholder
		// view are needed to fill that space.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		// A color of 0 means none was given, so the template's "navBarBackground" is used, with
		// "#ffffff" as its default.
		tintManager.setStatusBarTintColor(color != 0 ? color : ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
		// The placeholder takes the status bar's height so content below it starts under the bar;
		// requestLayout applies the new height.
		statusBar.getLayoutParams().height = tintManager.getConfig().getStatusBarHeight();
		statusBar.requestLayout();
		return tintManager;
	}

	public static void enabledSystemBarTintManager(SystemBarTintManager tintManager,
			Activity activity, View statusBar, boolean enabled) {
		// The window flag, the tint and the placeholder switch together, so that when the bar is
		// not translucent the hidden placeholder leaves no gap.
		if (enabled) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		tintManager.setStatusBarTintEnabled(enabled);
		setVisibility(statusBar, enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the module fragment of sign in the container: hides the one of oldSign, adds the new
	 * one (or shows it again when fmap's cached instance is already added) and commits. The
	 * bundle is the module's, already the fragment's arguments (ConfigureUtils.getFragment).
	 * Returns sign, the new current sign.
	 */
	public static String changeMainFragment(FragmentTransaction tran, int containerId,
			HashMap<String, Fragment> fmap, String oldSign, String sign, Fragment fragment,
			Bundle bundle) {
		// A null oldSign or a sign not cached in fmap hides nothing.
		Fragment old = oldSign == null ? null : fmap.get(oldSign);
		// Reselecting the same fragment skips the hide, so it stays visible.
		if (old != null && old != fragment) {
			tran.hide(old);
		}
		// An instance already added is shown again with its state kept; otherwise it is added with
		// sign as its tag. fmap is only read here, so storing the fragment under sign is left to
		// the caller.
		if (fragment.isAdded()) {
			tran.show(fragment);
		} else {
			tran.add(containerId, fragment, sign);
		}
		// commit runs the changes later, not at once, and must happen before the activity saves
		// its state.
		tran.commit();
		return sign;
	}
}
