package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;
import java.util.Map;

/**
 * The app's config (assets/config.json): template, api and the module list, loaded by
 * MainApplication. Values are read by "a/b" paths.
 */
public class ConfigureUtils {
	public static Map<String, Object> template_map;
	public static Map<String, Object> api_map;
	public static List<Map<String, Object>> module_list;

	/**
	 * The tab bar shows this many modules; the ones after them are "more" modules.
	 */
	public static final int TAB_COUNT = 5;

	/**
	 * Each path segment goes one map deeper: "baseset/app_name_en" reads
	 * map["baseset"]["app_name_en"]. A null map, a missing key or a Map at the end gives defValue.
	 * Other values go through toString, so a Gson-parsed JSON 5 gives "5.0".
	 */
	@SuppressWarnings("unchecked")
	public static String getMultiValue(Map<String, Object> map, String path, String defValue) {
		Object value = map;
		for (String key : path.split("/")) {
			if (!(value instanceof Map)) {
				return defValue;
			}
			value = ((Map<String, Object>) value).get(key);
		}
		return value == null || value instanceof Map ? defValue : value.toString();
	}

	/**
	 * A missing or malformed colour gives the default.
	 */
	public static int getMultiColor(Map<String, Object> map, String path, String defColor) {
		try {
			return Color.parseColor(getMultiValue(map, path, defColor));
		} catch (IllegalArgumentException e) {
			// defColor must parse on its own, or this fallback throws as well.
			return Color.parseColor(defColor);
		}
	}

	public static MainUI getMainUI() {
		try {
			// "Slide" with a capital S falls back to tabbed.
			return MainUI.valueOf(getMultiValue(template_map, "mainUI", "tabbed"));
		} catch (IllegalArgumentException e) {
			return MainUI.tabbed;
		}
	}

	/**
	 * The part of the screen width that the content keeps in view while the left menu is open
	 * ("slideMenuWidth", a fraction of the width).
	 */
	public static int getSlideMenuWidth() {
		float ratio;
		try {
			ratio = Float.parseFloat(getMultiValue(template_map, "slideMenuWidth", "0.3"));
		} catch (NumberFormatException e) {
			ratio = 0.3f;
		}
		// For example, a width of 1080 and a ratio of 0.3 give 324 pixels. Variable.WIDTH is 0
		// until MainApplication has set it.
		return (int) (Variable.WIDTH * ratio);
	}

	public static Map<String, Object> getModuleData(String sign) {
		if (module_list != null && sign != null) {
			for (Map<String, Object> module : module_list) {
				if (sign.equals(module.get("sign"))) {
					return module;
				}
			}
		}
		return null;
	}

	/**
	 * The fragment of the module named by the bundle's "sign", or null when no module or class
	 * is configured for it.
	 */
	public static Fragment getFragment(Bundle bundle) {
		Map<String, Object> module = getModuleData(bundle.getString("sign"));
		if (module == null) {
			return null;
		}
		// This is a copy, so the caller's bundle gets no outLink added. An outLink already present
		// wins; otherwise the module's attrs/outLink is used, and otherwise the bundle's url.
		Bundle args = new Bundle(bundle);
		if (TextUtils.isEmpty(args.getString("outLink"))) {
			String url = getMultiValue(module, "attrs/outLink", "");
			args.putString("outLink", TextUtils.isEmpty(url) ? bundle.getString("url") : url);
		}
		return createFragment(getMultiValue(module, "ui", ""), args);
	}

	/**
	 * A module's UI name maps to com.zenbefen.android.factory.&lt;ui&gt;Fragment; null when there
	 * is no such class.
	 */
	public static Fragment createFragment(String ui, Bundle args) {
		try {
			// For example, ui "OutLink" loads OutLinkFragment. The class needs an accessible
			// no-argument constructor. Any failure, including a class that is not a Fragment,
			// gives null.
			Fragment fragment = (Fragment) Class.forName(
					"com.zenbefen.android.factory." + ui + "Fragment").newInstance();
			fragment.setArguments(args);
			return fragment;
		} catch (Exception e) {
			Util.log("module %0 not configured: %1", ui, e);
			return null;
		}
	}

	public static boolean isMoreModule(String sign) {
		// A sign that is not in the list gives index -1, so it is not a "more" module.
		return module_list != null && module_list.indexOf(getModuleData(sign)) >= TAB_COUNT;
	}

	/**
	 * The value at path, after the api's host unless it is a whole URL already.
	 */
	public static String getUrl(Map<String, Object> map, String path) {
		String url = getMultiValue(map, path, "");
		// Only http and https count as whole URLs; anything else gets the host in front.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return getMultiValue(api_map, "host", "") + url;
	}

	public static boolean isAboutUs(String moduleType) {
		return "about-us".equals(moduleType);
	}

	public static String getAboutUsUrl() {
		return getUrl(api_map, "aboutus");
	}

	/**
	 * Puts the loading indicator into the request layout.
	 */
	public static void getLoadingGifView(Context context, LinearLayout layout) {
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context));
	}
}
