/*
 * Requests one device location through the Baidu location SDK and publishes the result into static
 * Variable fields instead of returning it. getLocation stops any earlier client, then configures
 * and starts a new one. MyBDLocationListener handles the first result: it stops the client, fills
 * coordinates and address parts from the fix or from configured city defaults, caches good
 * coordinates in shared preferences, and then notifies the caller. Callers should read Variable
 * only after onReceiveLocationSuccess or onReceiveLocationFail fires.
 */
package com.zenbefen.android.factory.location;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

public class LocationUtil {
	/**
	 * Shared by getLocation and the result callback; it is set while a request runs and reset to
	 * null when a result arrives or onDestroy runs.
	 */
	public static LocationClient mLocClient = null;

	/**
	 * location关闭
	 */
	public static void onDestroy(Context context) {
		// Safe to call repeatedly or with no client; an exception from stop is only printed.
		try {
			if (mLocClient != null) {
				mLocClient.stop();
				mLocClient = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void getLocation(final Context ctx,
			final CurrentLocationListener listener) {
		// Ends any earlier request so that mLocClient holds only the newest client.
		onDestroy(ctx);
		BaseApplication context = BaseApplication.getInstance();
		// The client is bound to the application context; ctx supplies only the package name and
		// is handed to the listener.
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(new MyBDLocationListener(ctx,
				listener));
		LocationClientOption option = new LocationClientOption();
		option.setProdName(ctx.getPackageName());
		option.setTimeOut(10 * 1000);
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setOpenGps(true); // 打开GPS
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true); // 返回的定位结果包含地址描述信息
		option.setIsNeedLocationPoiList(true); // 返回的定位结果包含周边poi信息
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	private static class MyBDLocationListener implements BDLocationListener {
		private Context context;
		private CurrentLocationListener listener;

		public MyBDLocationListener(Context context,
				CurrentLocationListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stops and clears the client first, so the one-second scan span delivers only this
			// single result per getLocation call.
			onDestroy(context);

			// A missing fix, missing address object or empty address text counts as failure.
			// Coordinates and city name then come from configured baseset values, each defaulting
			// to an empty string.
			if (location == null || location.getAddress() == null
					|| TextUtils.isEmpty(location.getAddress().address)) {
				Variable.LAT = ConfigureUtils.getMultiValue(
						ConfigureUtils.api_map, "baseset/city_latitude", "");
				Variable.LNG = ConfigureUtils.getMultiValue(
						ConfigureUtils.api_map, "baseset/city_longitude", "");
				Variable.CITY_NAME = ConfigureUtils.getMultiValue(
						ConfigureUtils.api_map, "baseset/city", "");
				Util.log("定位失败");

				if (listener != null) {
					listener.onReceiveLocationFail();
				}
			} else {
				// Coordinates are stored as decimal strings, for example 22.5 becomes "22.5", and
				// the same strings are cached under latitude and longitude.
				Variable.LAT = String.valueOf(location.getLatitude());
				Variable.LNG = String.valueOf(location.getLongitude());
				
				// 定位成功后将纬度/latitude和经度/longitude缓存起来,以便后续使用
				SharedPreferenceService.getInstance(BaseApplication.getInstance()).put("latitude", Variable.LAT);
				SharedPreferenceService.getInstance(BaseApplication.getInstance()).put("longitude", Variable.LNG);

				Address loc_address = location.getAddress();
				Variable.LOCATION_COUNTRY = loc_address.country;// 国家
				Variable.LOCATION_PROVINCE_NAME = loc_address.province;// 省份名称
				Variable.LOCATION_CITY_NAME = loc_address.city;// 城市名称
				Variable.LOCATION_DISTRICT_NAME = loc_address.district; // 区域名称
				Variable.LOCATION_STREET = TextUtils.isEmpty(loc_address.street)?"":loc_address.street;

				// Every occurrence of each part name is removed. Given country, province, city and
				// district names followed by a street number, LOCATION_ADDRESS keeps the text from
				// the province onward and LOCATION_SHORT_ADDRESS keeps only the street number.
				String address = loc_address.address;
				try {
					if (!TextUtils.isEmpty(address)) {
						if (address.contains(Variable.LOCATION_COUNTRY)) {
							address = address.replace(
									Variable.LOCATION_COUNTRY, "");
						}
						Variable.LOCATION_ADDRESS = address;
						if (address.contains(Variable.LOCATION_PROVINCE_NAME)) {
							address = address.replace(
									Variable.LOCATION_PROVINCE_NAME, "");
						}
						if (address.contains(Variable.LOCATION_CITY_NAME)) {
							address = address.replace(
									Variable.LOCATION_CITY_NAME, "");
						}
						if (address.contains(Variable.LOCATION_DISTRICT_NAME)) {
							address = address.replace(
									Variable.LOCATION_DISTRICT_NAME, "");
						}
						Variable.LOCATION_SHORT_ADDRESS = address;
					}
				} catch (Exception e) {
					// A null part name makes contains throw, and both address forms are then reset
					// to empty strings.
					Variable.LOCATION_ADDRESS = "";
					Variable.LOCATION_SHORT_ADDRESS = "";
				}

				Util.log("定位类型:%0", location.getLocType());
				Util.log("定位精度:%0", location.getRadius() + "m");
				Util.log("latitude:%0", location.getLatitude());
				Util.log("longitude:%0", location.getLongitude());
				Util.log("缩略地址:%0", Variable.LOCATION_SHORT_ADDRESS);
				Util.log("完整地址:%0", Variable.LOCATION_ADDRESS);
				// Success is reported only after every Variable field above has been written.
				if (listener != null) {
					listener.onReceiveLocationSuccess();
				}
			}

		}
	}
}
