package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Umeng analytics (com.umeng.analytics.MobclickAgent): keeps what the app reports,
 * in order, in memory ("resume MainTabActivity", "pause ...", "event news") for getReports().
 */
public class MobclickAgent {
	private static final List<String> reports = new ArrayList<String>();

	public static void onResume(Context context) {
		report("resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		report("pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		report("event " + eventId);
	}

	private static synchronized void report(String line) {
		reports.add(line);
	}

	public static synchronized List<String> getReports() {
		return new ArrayList<String>(reports);
	}
}
