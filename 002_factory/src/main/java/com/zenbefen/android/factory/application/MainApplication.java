/*
 * Reads assets/config.json with Gson into the static template, api and module maps of
 * ConfigureUtils. It records the screen width and the English app name in Variable. It also holds
 * the registered home activity for other screens to finish or reopen.
 */
package com.zenbefen.android.factory.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

/**
 * Loads the app's config (assets/config.json) and the screen width, and holds the home activity.
 */
public class MainApplication extends BaseApplication {

	/**
	 * The home activity, set through setActivity; WebActivity.toHome and exitApp read it.
	 */
	private Activity activity;

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate() {
		super.onCreate();
		// A missing file, bad JSON or a key of the wrong type throws ClassCastException or
		// similar; it is printed only, and the maps stay as they were.
		try {
			Map<String, Object> config = new Gson().fromJson(new InputStreamReader(
					getAssets().open("config.json"), "UTF-8"), Map.class);
			// The casts are unchecked, so a "template" that is not a JSON object fails here and
			// lands in the catch.
			ConfigureUtils.template_map = (Map<String, Object>) config.get("template");
			ConfigureUtils.api_map = (Map<String, Object>) config.get("api");
			ConfigureUtils.module_list = (List<Map<String, Object>>) config.get("modules");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Variable.WIDTH = getResources().getDisplayMetrics().widthPixels;
		// With a null api_map, getMultiValue finds no Map at the first key and returns the
		// default, so APP_NAME_EN becomes "".
		Variable.APP_NAME_EN = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "baseset/app_name_en", "");
	}

	public static MainApplication getInstance() {
		return (MainApplication) BaseApplication.getInstance();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Asks before leaving; OK finishes the given activity and the registered home activity.
	 */
	public void exitApp(final Activity context, String message, String title) {
		// Cancel only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.finish();
						// When the home itself asks to exit, context and activity are the same,
						// and it is finished only once.
						if (activity != null && activity != context) {
							activity.finish();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
