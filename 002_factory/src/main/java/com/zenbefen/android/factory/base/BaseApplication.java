package com.zenbefen.android.factory.base;

import android.app.Application;

/**
 * Application base: keeps the running instance so code without a Context can reach one.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// This is set in onCreate, so getInstance returns null before the application has been
		// created.
		instance = this;
	}

	public static BaseApplication getInstance() {
		return instance;
	}
}
