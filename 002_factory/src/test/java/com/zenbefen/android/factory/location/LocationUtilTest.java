/*
 * Tests LocationUtil against Robolectric's location manager and Geocoder. A location with a known
 * address fills the Variable location fields and the stored latitude, then reports success. Having
 * no location at all, or a location the Geocoder has no address for, reports failure. In those
 * cases the fields end with latitude 31.230416, longitude 121.473701 and city 上海.
 */
package com.zenbefen.android.factory.location;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {
	String result = "";
	/**
	 * The listener writes result, and await polls result until it is non-empty.
	 */
	CurrentLocationListener listener = new CurrentLocationListener() {
		public void onReceiveLocationSuccess() { result = "ok"; }
		public void onReceiveLocationFail() { result = "fail"; }
	};
	Application app = RuntimeEnvironment.getApplication();
	ShadowLocationManager lm = shadowOf(app.getSystemService(LocationManager.class));

	/**
	 * Enables the network provider and builds a location at 31.2, 121.5 without delivering it.
	 * Each caller chooses between last-known and simulated delivery.
	 */
	Location fix() {
		lm.setProviderEnabled("network", true);
		Location l = new Location("network");
		l.setLatitude(31.2);
		l.setLongitude(121.5);
		return l;
	}

	/**
	 * Runs up to 250 rounds of a 20 ms real sleep plus a looper drain, about 5 s in all, so work
	 * finishing on other threads can post back.
	 */
	void await() throws InterruptedException {
		for (int i = 0; i < 250 && result.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
	}

	@Test
	public void fixWithAddress() throws Exception {
		lm.setLastKnownLocation("network", fix());
		LocationUtil.getLocation(app, listener);
		Address a = new Address(Locale.CHINA);
		a.setCountryName("中国");
		a.setAdminArea("上海市");
		a.setLocality("上海市");
		a.setSubLocality("黄浦区");
		a.setThoroughfare("南京东路");
		a.setAddressLine(0, "中国上海市黄浦区南京东路1号");
		// The Geocoder is a private field of the client that getLocation creates, so it is reached
		// by reflection after the call and given one address.
		shadowOf((Geocoder) ReflectionHelpers.getField(LocationUtil.mLocClient, "geocoder"))
				.setFromLocation(Arrays.asList(a));
		await();
		assertEquals("ok", result);
		assertEquals("121.5", Variable.LNG);
		assertEquals("上海市黄浦区南京东路1号", Variable.LOCATION_ADDRESS);
		assertEquals("南京东路1号", Variable.LOCATION_SHORT_ADDRESS);
		// The latitude is also saved to shared preferences as the string 31.2.
		assertEquals("31.2", SharedPreferenceService.getInstance(app).get("latitude", ""));
	}

	@Test
	public void noFixOrNoAddress() throws Exception {
		LocationUtil.getLocation(app, listener);
		// With no provider enabled and no last-known location, ten seconds of virtual time end in
		// failure.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("fail", result);
		assertEquals("31.230416", Variable.LAT);
		assertEquals("上海", Variable.CITY_NAME);
		// a fix the Geocoder has no address for
		result = Variable.LNG = "";
		// LNG was cleared so the check below shows it was filled again.
		Location l = fix();
		LocationUtil.getLocation(app, listener);
		shadowOf(getMainLooper()).idle();
		// The request is registered during the idle, so the simulated location arrives through the
		// listener. With no address from the Geocoder this still fails, and LNG is 121.473701
		// rather than the delivered 121.5.
		lm.simulateLocation(l);
		await();
		assertEquals("fail", result);
		assertEquals("121.473701", Variable.LNG);
	}
}
