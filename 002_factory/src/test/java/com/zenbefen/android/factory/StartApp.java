/*
 * Runs the app from its launcher intent under Robolectric and reports where it lands. start keeps
 * the app server and the shop server up for the whole run and stops both even when the run fails.
 * run builds each activity from the intent the previous one started. It then prints the home
 * class, the visible web module with its URL, the texts on screen and the latest toast, and saves
 * a drawing of the window. Native graphics mode makes that drawing produce real pixels.
 */
package com.zenbefen.android.factory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;

import appserver.AppServer;
import shop.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as a launcher would (README): starts the stand-in servers (app server, shop host),
 * sends the MAIN/LAUNCHER intent and follows the screens it opens. Prints the home screen reached,
 * the web module it shows and its texts, and writes target/start.png.
 * Run: mvn -q -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppServer server = new AppServer();
		ShopServer shop = new ShopServer();
		server.start();
		shop.start();
		try {
			run();
		} finally {
			server.stop();
			shop.stop();
		}
	}

	private void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the package manager, so the run follows whichever activity
		// the manifest marks as launcher.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("launcher: " + launcher.getComponent().getClassName());
		// The first activity is built from the launch intent itself.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		// Follow the activities started until one stays.
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null && activity.isFinishing();) {
			// The loop goes on only while the current activity is finishing and has started
			// another. A screen that stays open, or that finishes without starting one, ends the
			// loop. Each getNextStartedActivity call takes the intent off the queue.
			activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		// One second of virtual time lets delayed work run before the screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("mainUI " + ConfigureUtils.getMainUI() + " -> home screen: " + activity.getClass().getName());
		for (Map<String, Object> m : ConfigureUtils.module_list) {
			// This assumes the home reached is a FragmentActivity whose module fragments are
			// tagged with their module's sign.
			Fragment f = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag((String) m.get("sign"));
			if (f instanceof OutLinkFragment && f.isVisible()) {
				System.out.println("module shown: " + m.get("name") + " (OutLinkFragment) loads "
						+ shadowOf((WebView) f.getView().findViewById(R.id.web_view)).getLastLoadedUrl());
			}
		}
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("shows: " + texts);
		System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
		// createBitmap rejects a zero width or height, so the decor view must already have been
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/** The texts of the views in sight. */
	private static void collect(View view, List<String> texts) {
		// An invisible or gone view hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText and Button extend TextView, so their non-empty texts are listed too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		// The instanceof check in the loop condition makes leaf views run no iterations.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
