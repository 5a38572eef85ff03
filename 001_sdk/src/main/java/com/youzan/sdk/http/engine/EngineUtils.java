/*
 * Network helpers; getNetworkType reduces the active network from ConnectivityManager to one of
 * three words.
 */
package com.youzan.sdk.http.engine;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 网络相关工具
 */
public final class EngineUtils {

    public static final class NetworkInfo {
        /**
         * 当前网络类型: WIFI, MOBILE 或 NONE
         */
        public static String getNetworkType(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = manager.getActiveNetworkInfo();
            // A missing active network and one that is not connected both count as NONE.
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            // Any connected type other than WIFI is reported as MOBILE.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
        }
    }
}
