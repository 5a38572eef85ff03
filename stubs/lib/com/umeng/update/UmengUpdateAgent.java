package com.umeng.update;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Umeng's update check (com.umeng.update.UmengUpdateAgent): there is no update
 * server, so it only keeps which screens asked (getChecks()).
 */
public class UmengUpdateAgent {
	private static final List<String> checks = new ArrayList<String>();

	public static synchronized void update(Context context) {
		checks.add(context.getClass().getSimpleName());
	}

	public static synchronized List<String> getChecks() {
		return new ArrayList<String>(checks);
	}
}
