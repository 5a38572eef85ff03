/*
 * Reads and writes the private "app_factory" preferences. Each getInstance call makes a new
 * wrapper, but all of them share the same file through the application context.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file.
 */
public class SharedPreferenceService {
	private SharedPreferences preferences;

	private SharedPreferenceService(Context context) {
		// The application context keeps the wrapper from holding on to an Activity.
		preferences = context.getApplicationContext().getSharedPreferences("app_factory", Context.MODE_PRIVATE);
	}

	public static SharedPreferenceService getInstance(Context context) {
		return new SharedPreferenceService(context);
	}

	public void put(String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a following get
		// already sees the value.
		preferences.edit().putString(key, value).apply();
	}

	public void put(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public String get(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
}
