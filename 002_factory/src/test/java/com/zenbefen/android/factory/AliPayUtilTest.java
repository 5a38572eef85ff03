/*
 * Checks that AliPayUtil fetches an order from the app server, hands it to PayTask and routes
 * PayTask's answer to the matching callback. It also checks that the order's success, error and
 * cancel URLs are stored in shared preferences. The pay helper runs one payment and returns the
 * callback's name followed by the three stored URLs.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.PayTask;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AliPayUtilTest {
	Activity a = Robolectric.buildActivity(Activity.class).setup().get();
	String got;

	/**
	 * Polls up to 400 times, sleeping 10 ms and draining the main looper each time, so callbacks
	 * posted back from the request can run. For order A1 a cancel gives "cancel s/e/c/".
	 */
	String pay(String orderId) throws Exception {
		got = null;
		AliPayUtil.getInstance(a).getAlipayOrderFromNet(orderId, "shop", DataRequestUtil.getInstance(a), new AliPayUtil.AlipayCallBack() {
			public void paySuccessListener() { got = "success"; }
			public void payFailListener() { got = "fail"; }
			public void payCancleListener() { got = "cancel"; }
		});
		for (int i = 0; i < 400 && got == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		SharedPreferenceService sp = SharedPreferenceService.getInstance(a);
		return got + " " + sp.get("successUrl", "") + sp.get("errorUrl", "") + sp.get("cancelUrl", "");
	}

	@Test
	public void paysTheServersOrderByAlipaysAnswer() throws Exception {
		AppServer server = new AppServer().addOrder("A1", "0.01", "s/", "e/", "c/");
		server.start();
		try {
			assertEquals("cancel s/e/c/", pay("A1"));
			PayTask.setAnswer("9000");
			assertEquals("success s/e/c/", pay("A1"));
			PayTask.setAnswer("4000");
			assertEquals("fail s/e/c/", pay("A1"));
			// For an order the server lacks, the call ends in fail and all three stored URLs read
			// back empty.
			assertEquals("fail ", pay("nope"));
		} finally {
			// PayTask's answer is static, so it is set in finally whatever the asserts did,
			// keeping it out of later tests.
			PayTask.setAnswer("6001");
			server.stop();
		}
	}
}
