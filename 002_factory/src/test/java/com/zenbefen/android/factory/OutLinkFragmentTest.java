/*
 * Drives OutLinkFragment's WebView through Robolectric shadows while the fragment sits in
 * WebActivity, in the slide home or in the tab home. The tests call the WebViewClient and
 * WebChromeClient hooks and the "android" bridge object directly. They then check the URL loaded
 * last, the activity started, and the dialog or toast shown. The host helper finds the fragment,
 * its web view, bridge and root layout. The idle helper advances the main looper's virtual clock,
 * while await also sleeps in real time so work on other threads can post back. Parts that need the
 * network start an AppServer and stop it in finally.
 */
package com.zenbefen.android.factory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.webkit.*;

import com.zenbefen.android.factory.main.MainSlideActivity;
import com.zenbefen.android.factory.main.MainTabActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.*;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class OutLinkFragmentTest {
	/**
	 * This page URL is reported to onPageStarted; the reloads after sharing and after login are
	 * expected to load exactly this URL.
	 */
	static final String M = "https://m.example/?_outlink=true";
	FragmentActivity a;
	ViewGroup root;
	WebView w;
	ShadowWebView sw;
	OutLinkFragment.MyJavaScript js;

	static void idle(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The module of sign in a home, or (sign null) the page opened by Go2Util.goTo in WebActivity. */
	void host(FragmentActivity activity, String sign) {
		// One second of virtual time lets the page setup run. The fragment's view wraps its
		// layout, so root is that view's first child. The tests rely on child 2 of root being the
		// top bar and child 4 the failure view.
		a = activity;
		idle(1000);
		root = (ViewGroup) ((ViewGroup) (sign == null ? a.getSupportFragmentManager().findFragmentById(android.R.id.content)
				: a.getSupportFragmentManager().findFragmentByTag(sign)).getView()).getChildAt(0);
		w = (WebView) root.findViewById(R.id.web_view);
		sw = shadowOf(w);
		// The bridge is fetched by the name "android", under which the fragment registers it on
		// the web view.
		js = (OutLinkFragment.MyJavaScript) sw.getJavascriptInterface("android");
	}

	void open(String url) {
		// Go2Util starts WebActivity from the application, so the activity is built from the
		// intent taken off the application's queue.
		Go2Util.goTo(RuntimeEnvironment.getApplication(), null, url, null, null);
		host(Robolectric.buildActivity(WebActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get(), null);
	}

	String last() {
		// Idling first lets loads posted to the main looper happen before the URL is read.
		idle(0);
		return sw.getLastLoadedUrl();
	}

	Intent next() throws Exception {
		// The one-element array lets the lambda hand the intent out. If nothing is started within
		// await's tries, this returns null and the caller's dereference fails.
		Intent[] i = { null };
		await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	void started(Class<?> c) throws Exception {
		assertEquals(c.getName(), next().getComponent().getClassName());
	}

	String nextData() throws Exception {
		return next().getDataString();
	}

	/**
	 * Each of up to 300 rounds sleeps 10 ms of real time and advances the looper 10 ms, about 3 s
	 * in all. It gives up silently and leaves the failing to the assertion that follows.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(10);
			idle(10);
		}
	}

	/**
	 * Sends down, move and up (actions 0, 2, 1) at 0, 10 and 20 ms, with x at 0, 200 and 400 and y
	 * at 0. That is a 400-pixel rightward swipe in 20 ms.
	 */
	static void fling(View v) {
		for (int i = 0; i < 3; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, i == 0 ? 0 : 3 - i, i * 200, 0, 0));
		}
	}

	static void ok() {
		// Confirms the newest AlertDialog and runs whatever the click posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	@Test
	public void pageInWebActivity() throws Exception {
		open("https://news.example/");
		assertEquals("https://news.example/", last());
		WebChromeClient chrome = sw.getWebChromeClient();
		chrome.onProgressChanged(w, 40);
		assertEquals(View.VISIBLE, root.findViewById(R.id.progress).getVisibility());
		// a page: _outlink clean-up, forms rewritten, JS alert, geolocation, download, bridge call
		WebViewClient client = sw.getWebViewClient();
		client.onPageStarted(w, M, null);
		client.onPageFinished(w, "");
		// A finished page loads JS that passes the page's HTML to the "handler" interface. HTML
		// containing a form then makes the fragment inject a script that wires the form to the
		// bridge's uploadFormFile.
		assertEquals("javascript:window.handler.show(document.documentElement.outerHTML);", last());
		((OutLinkFragment.HtmlHandler) sw.getJavascriptInterface("handler")).show("<form>");
		assertTrue(last().contains("window.android.uploadFormFile"));
		// About 500 ms later the request_layout view is hidden.
		idle(500);
		assertEquals(View.GONE, root.findViewById(R.id.request_layout).getVisibility());
		// done[0] records that the alert's result was confirmed and done[1] that geolocation was
		// allowed. Neither happens until the dialog's OK is pressed.
		boolean[] done = new boolean[2];
		chrome.onJsAlert(w, "", "hi", new JsResult(r -> done[0] = true));
		ok();
		chrome.onGeolocationPermissionsShowPrompt("o", (o, allow, keep) -> done[1] = allow);
		assertFalse(done[1]);
		ok();
		assertArrayEquals(new boolean[] { true, true }, done);
		// A download leaves the app: the file URL becomes the data of a started activity.
		sw.getDownloadListener().onDownloadStart("https://d.example/a.pdf", "", "", "", 0);
		assertEquals("https://d.example/a.pdf", nextData());
		Variable.SETTING_USER_TOKEN = "";
		// A getUserInfo prompt while signed out sends the user to LoginActivity.
		chrome.onJsPrompt(w, "", "{\"method\":\"getUserInfo\",\"params\":{}}", "", new JsPromptResult(r -> { }));
		started(LoginActivity.class);

		// bar: share menu -> page -> OutLinkMenuActivity, reload on return; back walks the history
		root.getChildAt(2).findViewWithTag(0).performClick();
		// Bar buttons are found by tag: 0 asks the page for share data through sharePlatsAction,
		// and -2 goes back.
		assertTrue(last().startsWith("javascript:window.android.sharePlatsAction("));
		js.sharePlatsAction("T", "https://s.example/", "");
		Intent share = next();
		assertEquals("https://s.example/", share.getStringExtra("content_url"));
		// Returning RESULT_OK from the share screen reloads M after about 200 ms.
		shadowOf(a).receiveResult(share, Activity.RESULT_OK, null);
		idle(200);
		assertEquals(M, last());
		sw.setCanGoBack(true);
		root.getChildAt(2).findViewWithTag(-2).performClick();
		js.goBack();
		idle(0);
		// The bar's back button and the bridge's goBack each call WebView.goBack when history
		// allows, which makes two calls.
		assertEquals(2, sw.getGoBackInvocations());

		// info, navigation, contact, apps
		js.callUserInfo();
		assertEquals("javascript:getUserInfo()", last());
		js.goLogin();
		started(LoginActivity.class);
		// Completing login through the static callback reloads the page, M.
		Variable.LOGIIN_CALLBACK.loginCallBack(a);
		idle(200);
		assertEquals(M, last());
		// No location provider is enabled, so after 10 s of virtual time the location reply
		// carries an empty latitude and the system info reply carries the failure text.
		js.callLocation();
		idle(10000);
		assertTrue(last().contains("\"latitude\":\"\""));
		js.callSystemInfo();
		idle(10000);
		assertTrue(last().startsWith("javascript:getSystemInfo({\"deviceInfo\":{") && last().contains("get location failure"));
		Variable.SETTING_USER_TOKEN = "t";
		js.callUserInfo();
		assertEquals("javascript:getUserInfo()", last());
		js.goUcenter();
		started(UserCenterActivity.class);
		Variable.SETTING_USER_TOKEN = "";
		// Links opened from the bridge go to an activity with the address in the "outLink" extra.
		js.goOutlink("https://o.example/");
		assertEquals("https://o.example/", next().getStringExtra("outLink"));
		// A map request carries the ui DiscountDetailMap and the place name as extras.
		js.goToMap("路1号", "31.2", "121.5", "店");
		Intent map = next();
		assertEquals("DiscountDetailMap 店", map.getStringExtra("ui") + " " + map.getStringExtra("name"));
		js.hideTopView();
		assertEquals(View.GONE, root.getChildAt(2).getVisibility());
		// tel: links are taken over. The load is refused, and a confirm dialog leads to the dial
		// intent.
		assertTrue(client.shouldOverrideUrlLoading(w, "tel:110"));
		ok();
		assertEquals("tel:110", nextData());
		// WebView calls bridge methods on a thread other than the main one, so makeTelephone is
		// called from a plain thread. Its dialog appears only after the looper runs.
		Thread bridge = new Thread(() -> js.makeTelephone("120"));
		bridge.start();
		bridge.join();
		idle(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals("tel:120", nextData());
		// makeTel offers a list dialog whose first item dials.
		js.makeTel("119");
		idle(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("tel:119", nextData());
		js.makeMail("a@b.c");
		assertEquals("mailto:a@b.c", nextData());
		js.makeMsm("10086");
		assertEquals("smsto:10086", nextData());
		js.showVideoActionSheet();
		assertEquals("video/*", next().getType());
		js.installApp("https://d.example/app");
		js.installApp("https://d.example/a.apk");
		idle(0);
		assertEquals("安装失败", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
		// getAppState reports whether a package is installed: the app's own package is, a made-up
		// one is not.
		assertTrue(js.getAppState(a.getPackageName()));
		assertFalse(js.getAppState("no.such.app"));
		// With activity checking on, starting an intent nothing resolves throws. openApp on a
		// missing app must not let that escape, or the test stops here.
		shadowOf(a.getApplication()).checkActivities(true);
		js.openApp("no.such.app", "no.such.app.Main");
		idle(0);
		// A fling on the left gesture strip closes the screen.
		fling(root.findViewById(R.id.webview_gesture_left));
		assertTrue(a.isFinishing());
	}

	@Test
	public void formPostsValuesAndFileToTheAppServer() throws Exception {
		AppServer server = new AppServer();
		server.start();
		try {
			// The app server listens on port 18090 and serves a page with a form at /form.
			open("http://localhost:18090/form");
			File png = new File("target/pick.png");
			// A 4×4 PNG written under target is the file the picker hands back.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
			js.chooseFile("pic", "0_img");
			idle(0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent pick = next();
			assertEquals("image/*", pick.getType());
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///target/pick.png")));
			assertTrue(last().contains("'data:image/png;base64,"));
			// Uploading first has the page serialize its form back into getSerializValue. That
			// call posts the fields and the picked file to the given address and loads the
			// server's reply script, here with feedback_id 1.
			js.uploadFormFile("localhost:18090/feedback");
			assertEquals("javascript:(function(){window.android.getSerializValue($('form').serialize())})()", last());
			js.getSerializValue("text=hi");
			await(() -> last().contains("feedback_id"));
			assertEquals("javascript:(function(){var feedback_id=1;alert('提交成功');})()", last());
			// The server kept feedback 1 with the text field and a path to its copy of the
			// picture, which matches the PNG byte for byte.
			Map<String, String> form = server.getFeedback(1);
			assertEquals("hi", form.get("text"));
			assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(Paths.get(form.get("pic"))));
		} finally {
			server.stop();
		}
		// With no active network the same submit is not sent and ends in the no_connection toast.
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		js.getSerializValue("text=hi");
		String none = a.getString(R.string.no_connection);
		await(() -> none.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(none, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutUsInTheSlideHomeRetriesAfterAFailure() throws Exception {
		// The "extra" bundle tells the slide home to show the about module, whose fragment is then
		// found by that tag.
		Bundle about = new Bundle();
		about.putString("sign", "about");
		host(Robolectric.buildActivity(MainSlideActivity.class,
				new Intent().putExtra("extra", about)).setup().get(), "about");
		View failure = root.getChildAt(4);
		// With no server running the load fails and the failure view appears.
		await(() -> failure.getVisibility() == View.VISIBLE);
		AppServer server = new AppServer();
		server.start();
		try {
			// Tapping the failure view retries. The HTML from the server is loaded with
			// loadDataWithBaseURL, and the failure view hides again.
			failure.performClick();
			await(() -> sw.getLastLoadDataWithBaseURL() != null);
			assertTrue(sw.getLastLoadDataWithBaseURL().data.contains("<h3>即时新闻</h3>"));
			assertEquals(View.GONE, failure.getVisibility());
		} finally {
			server.stop();
		}
	}

	@Test
	public void payAndBackInTheTabHome() throws Exception {
		ConfigureUtils.module_list.get(0).remove("attrs");
		AppServer server = new AppServer().setWebviewUrl("https://w.example/").addOrder("A1", "0.01", "", "", "https://c.example/");
		server.start();
		try {
			host(Robolectric.buildActivity(MainTabActivity.class).setup().get(), "news");
			await(() -> "https://w.example/".equals(last()));
			Variable.SETTING_USER_TOKEN = "t";
			js.callUserInfo();
			// When signed in, the user info reply carries the token as userTokenKey.
			assertTrue(last().contains("\"userTokenKey\":\"t\""));
			Variable.SETTING_USER_TOKEN = "";
			// Order A1 has only a cancel URL set, and paying through Alipay ends with that URL
			// opened in an activity.
			js.appALiPay("A1");
			assertEquals("https://c.example/", next().getStringExtra("outLink"));
		} finally {
			server.stop();
		}
		// UnionPay needs no server: it starts a payment activity, and a "success" pay_result
		// brings the success toast.
		js.appUnionPay("tn=1");
		shadowOf(a).receiveResult(next(), Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// hgPay given only an appid rejects the order as incomplete.
		js.hgPay("appid=wx1", "weixin");
		idle(0);
		assertEquals("订单信息不完整，无法支付", ShadowToast.getTextOfLatestToast());
		assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(w, "weixin://wap/pay?x=1"));
		w.loadUrl("https://w.example/2");
		// In the tab home, back returns to the module's start URL instead of stepping through
		// history, and the history is cleared about a second later.
		root.getChildAt(2).findViewWithTag(-2).performClick();
		assertEquals("https://w.example/", last());
		idle(1000);
		assertTrue(sw.wasClearHistoryCalled());
		// A fling on the right gesture strip opens the user center.
		fling(root.findViewById(R.id.webview_gesture_right));
		started(UserCenterActivity.class);
	}
}
