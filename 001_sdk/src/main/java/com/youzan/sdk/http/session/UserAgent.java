package com.youzan.sdk.http.session;

import android.content.Context;
import android.os.Build;

import com.youzan.sdk.http.engine.EngineUtils.NetworkInfo;

/**
 * 集中处理User-Agent
 */
public final class UserAgent {
  /**
   * 获得UA，并在末尾追加versionName
   */
  public static String getUserAgent(Context context, String versionName) {
    // For example, "ART/2.1.0 (Linux; Android 9; <model> Build/<id>; <network>) 4.0".
    return buildUserAgent(context) + " " + versionName;
  }

  private static String buildUserAgent(Context context) {

    String uaFormat = "%s/%s (%s; %s %s; %s Build/%s; %s)";
    String vmVersion = getVmVersion();
    String vmRuntime = getVmRuntime(vmVersion);
    String osVersion = Build.VERSION.RELEASE;
    String deviceName = Build.MODEL;
    String displayId = Build.DISPLAY;
    return String.format(uaFormat, vmRuntime,//vm runtime : Dalvik/ART
            vmVersion,//vm version :what you see by System.getProperty("java.vm.version");
            "Linux", // os name : Linux
            "Android",// os name :  Android
            osVersion,// os version
            deviceName,// device name : Build.MODEL
            displayId,// build display id : Build.DISPLAY
            NetworkInfo.getNetworkType(context) // network type
    );
  }

  private static String getVmVersion() {
    return System.getProperty("java.vm.version");
  }

  public static String getVmRuntime(String vmVersion) {
    try {
      // Only the part before the first dot counts: "2.1.0" gives 2 and ART, "1.6.0" gives Dalvik.
      // A version with no dot makes substring throw, which falls through to Dalvik.
      boolean isArtVmVersion = vmVersion != null && Integer.parseInt(vmVersion.substring(0,vmVersion.indexOf("."))) >= 2;

      return isArtVmVersion ? "ART" : "Dalvik";
    } catch ( Exception e) {
      e.printStackTrace();
    }
    return "Dalvik";
  }
}
