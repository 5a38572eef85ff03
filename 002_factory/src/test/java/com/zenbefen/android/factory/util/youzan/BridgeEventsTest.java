/*
 * Drives the three Youzan bridge events through a real YouzanBridge on a Robolectric activity.
 * Events are dispatched by name with JSON params, and the test checks what they start: a share
 * chooser, the login screen, a payment toast, or JavaScript and URLs handed to the WebView. JUnit
 * builds a fresh instance per test, so the activity, the list of loaded URLs and the bridge are
 * new each time. Variable's static user fields are not, which is why they are reset afterwards.
 */
package com.zenbefen.android.factory.util.youzan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;
import com.zenbefen.android.factory.LoginActivity;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class BridgeEventsTest {
	Activity a = Robolectric.buildActivity(Activity.class).setup().get();
	List<String> loaded = new ArrayList<String>();
	/**
	 * Overriding loadUrl keeps the page from loading. Every URL or javascript: call the bridge
	 * sends is only recorded, in order.
	 */
	WebView web = new WebView(a) {
		public void loadUrl(String url) { loaded.add(url); }
	};
	YouzanBridge bridge = YouzanBridge.build(a, web).setChromeClient(new YouzanChromeClient())
			.setWebClient(new YouzanWebClient()).create()
			.add(new ShareEvent(true)).add(new UserEvent("shop")).add(new AppPayEvent("shop"));

	/**
	 * Returns the first URL loaded after the call, or null if none comes in time. A null method
	 * skips the dispatch and only waits, for loads started some other way.
	 */
	String lastLoaded(String method, String params) throws Exception {
		loaded.clear();
		if (method != null) bridge.dispatch(method, params);
		// The load can follow background work. Each round sleeps 10 ms so other threads can run,
		// then idles the main looper to run what they posted. 400 rounds cap the wait near 4 s.
		for (int i = 0; i < 400 && loaded.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return loaded.isEmpty() ? null : loaded.get(0);
	}

	@Test
	public void shareOpensTheShareSheet() throws Exception {
		bridge.dispatch("share", "{\"title\":\"标题\",\"link\":\"https://store.example/g/1\"}");
		Intent sheet = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
		Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("标题 https://store.example/g/1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void userCallSignsInOrPassesTheUser() throws Exception {
		// An empty token counts as signed out, so getUserInfo must send the user to LoginActivity,
		// tagged with the event's "shop" sign.
		Variable.SETTING_USER_TOKEN = "";
		bridge.dispatch("getUserInfo", "{}");
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("shop", login.getStringExtra("sign"));

		Variable.SETTING_USER_TOKEN = "t1";
		Variable.SETTING_USER_ID = "7";
		ShopServer shop = new ShopServer();
		shop.start();
		try {
			Variable.LOGIIN_CALLBACK.loginCallBack(a); // signed in: the page's call runs again
			String js = lastLoaded(null, null);
			// Once signed in, the page must get a userInfoReady trigger whose JSON opens with
			// user_id "7", the id set above.
			assertTrue(js, js.startsWith("javascript:window.YouzanJSBridge.trigger(\"userInfoReady\",{\"user_id\":\"7\""));
		} finally {
			// Variable's fields are static and outlive this test, so the token is cleared even
			// when an assertion fails.
			Variable.SETTING_USER_TOKEN = "";
			shop.stop();
		}
	}

	@Test
	public void payCallPaysByAlipayOrWeChat() throws Exception {
		// The last argument of addOrder is the URL that appPay with order_id "B1" is expected to
		// load.
		AppServer server = new AppServer().addOrder("B1", "0.01", "s/", "e/", "http://localhost:18090/c");
		server.start();
		try {
			assertEquals("http://localhost:18090/c", lastLoaded("appPay", "{\"order_id\":\"B1\"}"));
		} finally {
			server.stop();
		}
		// With pay_type weixin the order fields come inline, so no server is needed. The payment
		// does not complete and ends in the "payment not completed" toast.
		bridge.dispatch("appPay", "{\"pay_type\":\"weixin\",\"appid\":\"wx1\",\"partnerid\":\"19\",\"prepayid\":\"p\","
				+ "\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"S\"}");
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
	}
}
