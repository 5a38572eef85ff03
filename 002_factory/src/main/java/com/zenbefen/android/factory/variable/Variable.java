/*
 * Mutable static globals shared by all screens without synchronization. The strings start as "",
 * so callers test for emptiness rather than null.
 */
package com.zenbefen.android.factory.variable;

import com.zenbefen.android.factory.callback.ILoginCallBack;

/**
 * App-wide state: location, screen, signed-in user.
 */
public class Variable {
	public static String LAT = "";
	public static String LNG = "";
	public static String CITY_NAME = "";
	public static String LOCATION_COUNTRY = "";
	public static String LOCATION_PROVINCE_NAME = "";
	public static String LOCATION_CITY_NAME = "";
	public static String LOCATION_DISTRICT_NAME = "";
	public static String LOCATION_STREET = "";
	/**
	 * Read by Util.getDeviceInfo when building location JSON.
	 */
	public static String LOCATION_ADDRESS = "";
	public static String LOCATION_SHORT_ADDRESS = "";

	public static int WIDTH;
	public static int ACTIONBAR_ALPHA = 255;

	public static String APP_NAME_EN = "";

	public static String SETTING_USER_ID = "";
	public static String SETTING_USER_NAME = "";
	/**
	 * UserEvent treats an empty token as not signed in.
	 */
	public static String SETTING_USER_TOKEN = "";
	public static String SETTING_USER_AVATAR = "";
	public static String SETTING_USER_MOBILE = "";

	/**
	 * Set by UserEvent before it opens the login screen; it starts as null.
	 */
	public static ILoginCallBack LOGIIN_CALLBACK;
}
