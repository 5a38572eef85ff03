/*
 * Static logging helpers over android.util.Log; e and the one-argument w use a fixed tag, the
 * two-argument w takes the caller's.
 */
package com.youzan.sdk;

import android.util.Log;

/**
 * SDK日志
 */
public final class YouzanLog {
    private static final String TAG = "YouzanSDK";

    // 发布版SDK，不开启调试
    public static boolean isDebug() {
        return false;
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
