/*
 * Tests the three home screens chosen by the template's mainUI value: the tab home, the slide
 * home, and the slide home with only a right menu. WelcomeActivity passes its "extra" bundle on to
 * the home it starts. Each home shows the module named by the bundle's sign, tags module fragments
 * with their sign, and asks before exiting on back. The helpers append modules to the static
 * ConfigureUtils.module_list, start activities with a bundle and drain the main looper, and read
 * started activities from shadows.
 */
package com.zenbefen.android.factory.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.zenbefen.android.factory.LoginActivity;
import com.zenbefen.android.factory.OutLinkFragment;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.UserCenterActivity;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
	/**
	 * This toast appears when a list entry's module has ui None.
	 */
	static final String NOT_CONFIGURED = "该模块未配置";

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A configured module: its ui names a fragment class of the app. */
	static Bundle module(String sign) {
		// The module is appended to the static list, so the home can find it by sign and modules
		// added later in the same test come after it.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("sign", sign);
		m.put("name", sign);
		m.put("ui", "MineRightForDefault");
		ConfigureUtils.module_list.add(m);
		return sign(sign);
	}

	static Bundle sign(String sign) {
		Bundle b = new Bundle();
		b.putString("sign", sign);
		return b;
	}

	static <T extends Activity> ActivityController<T> start(Class<T> c, Bundle extra) {
		// setup() runs create, start and resume. Draining the looper afterwards lets the fragment
		// transactions that were committed asynchronously take effect.
		ActivityController<T> a = Robolectric.buildActivity(c, new Intent().putExtra("extra", extra)).setup();
		idle();
		return a;
	}

	static Fragment byTag(FragmentActivity a, String tag) {
		return a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	static String next(Activity a) {
		// This throws NullPointerException if nothing was started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Back asks with the app's name and confirm_exit_system; OK leaves. */
	static void backAsksAndLeaves(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("即时新闻", shadowOf(d).getTitle());
		assertEquals("确定要退出吗？", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void launcherOpensTheConfiguredHomeWithTheExtra() {
		Class<?>[] homes = {MainTabActivity.class, MainSlideActivity.class, MainSlideOnlyRightActivity.class};
		// The homes array is indexed by ordinal, so it must list the home classes in MainUI's
		// declaration order.
		for (MainUI ui : MainUI.values()) {
			ConfigureUtils.template_map.put("mainUI", ui.name());
			// without an extra, the first module's sign
			Activity w = start(WelcomeActivity.class, ui == MainUI.slide ? null : sign("shop")).get();
			Intent home = shadowOf(w).getNextStartedActivity();
			assertEquals(homes[ui.ordinal()].getName(), home.getComponent().getClassName());
			assertEquals(ui == MainUI.slide ? "news" : "shop", home.getBundleExtra("extra").getString("sign"));
			assertTrue(w.isFinishing());
			if (ui != MainUI.slide) { // recreated, a home holds its fragments once
				ActivityController<FragmentActivity> c = Robolectric.buildActivity((Class<FragmentActivity>) homes[ui.ordinal()], home).setup();
				int n = fragments(c);
				// The FragmentManager's added list has the same size before and after recreate, so
				// restoring does not add the module fragments twice.
				assertEquals(n, fragments(c.recreate()));
			}
		}
	}

	static int fragments(ActivityController<FragmentActivity> c) {
		idle();
		// Reads the support FragmentManager's private mAdded list, which ties this check to that
		// field's name in the library.
		return ((List<?>) ReflectionHelpers.getField(c.get().getSupportFragmentManager(), "mAdded")).size();
	}

	@Test
	public void tabHome() {
		MainTabActivity a = start(MainTabActivity.class, module("mine")).get();
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.tab_bar);
		// With mine appended, the bar has four tabs, and mine, the fourth, starts selected because
		// the bundle named it.
		assertEquals(4, bar.getChildCount());
		assertEquals("新闻", ((TextView) bar.getChildAt(0)).getText());
		assertTrue(byTag(a, "mine").isVisible());
		assertTrue(bar.getChildAt(3).isSelected());
		// Tapping the first tab shows news, an OutLinkFragment, and moves the selection to that
		// tab.
		bar.getChildAt(0).performClick();
		idle();
		assertTrue(byTag(a, "news") instanceof OutLinkFragment && byTag(a, "news").isVisible());
		assertTrue(bar.getChildAt(0).isSelected());

		// toHome brings back the tab fragment with news showing. rightClick then opens the user
		// center.
		a.toHome();
		idle();
		assertTrue(a.getTabFragment().isVisible() && byTag(a, "news").isVisible());
		a.rightClick();
		assertEquals(UserCenterActivity.class.getName(), next(a));
		backAsksAndLeaves(a);
	}

	@Test
	public void slideHome() {
		// With menuFirstShowTime set to 1, the menu opens at launch and closes after about a
		// second, broadcasting isOpen true and then false.
		ConfigureUtils.template_map.put("menuFirstShowTime", "1");
		// The first module's ui is set to None, so its list entry counts as not configured.
		ConfigureUtils.module_list.get(0).put("ui", "None");
		ActivityController<MainSlideActivity> c = start(MainSlideActivity.class, null);
		MainSlideActivity a = c.get();
		SlidingMenu menu = a.getSlidingMenu();
		assertTrue(menu.isMenuShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(menu.isMenuShowing());
		List<Boolean> isOpen = new ArrayList<Boolean>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			isOpen.add(i.getBooleanExtra("isOpen", false));
		}
		assertEquals("[true, false]", isOpen.toString());

		// Not configured: a toast each time, nothing cached.
		ListView list = (ListView) a.findViewById(R.id.menu_left_list);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 0, 0);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(NOT_CONFIGURED, ShadowToast.getTextOfLatestToast());
		// The first module switches at once, a new one after 350 ms, a cached one at once.
		a.gotoChild(module("m1"));
		idle();
		Fragment m1 = byTag(a, "m1");
		a.gotoChild(module("m2"));
		idle();
		// The new module m2 is not created at once. A request for the unknown sign x in the
		// meantime does not stop m2 from appearing after 350 ms, with m1 hidden.
		assertNull(byTag(a, "m2"));
		a.gotoChild(sign("x"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		assertTrue(byTag(a, "m2").isVisible() && m1.isHidden());
		a.gotoChild(sign("m1"));
		idle();
		assertTrue(m1.isVisible());

		// The menu key toggles the menu. The third press leaves it open, and back still asks to
		// exit.
		a.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		assertTrue(menu.isMenuShowing());
		a.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		assertFalse(menu.isMenuShowing());
		a.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		backAsksAndLeaves(a);
		SharedPreferenceService prefs = SharedPreferenceService.getInstance(a);
		prefs.put("vod_play_id", "7");
		// Destroying the slide home blanks the stored vod_play_id.
		c.pause().stop().destroy();
		assertEquals("", prefs.get("vod_play_id", null));
	}

	@Test
	public void rightOnlyHome() {
		// The token is cleared so the right panel shows the sign-in entry; Variable is static.
		Variable.SETTING_USER_TOKEN = "";
		ActivityController<MainSlideOnlyRightActivity> c = start(MainSlideOnlyRightActivity.class, module("mine"));
		MainSlideOnlyRightActivity a = c.get();
		assertTrue(byTag(a, "mine").isVisible());
		SlidingMenu menu = a.getSlidingMenu();
		// rightClick opens the right menu, and toHome closes it.
		a.rightClick();
		assertTrue(menu.isMenuShowing());
		a.toHome();
		assertFalse(menu.isMenuShowing());
		// The right panel offers sign-in, or the user; a tap closes the menu and opens it.
		a.rightClick();
		TextView entry = (TextView) a.findViewById(R.id.menu_frame_two).findViewById(R.id.mine_user);
		assertEquals("登录 / 注册", entry.getText());
		entry.performClick();
		assertFalse(menu.isMenuShowing());
		assertEquals(LoginActivity.class.getName(), next(a));
		Variable.SETTING_USER_TOKEN = "t";
		Variable.SETTING_USER_NAME = "ann";
		// Pausing and resuming refreshes the entry from the signed-in globals.
		c.pause().resume();
		assertEquals("ann", entry.getText());
		entry.performClick();
		assertEquals(UserCenterActivity.class.getName(), next(a));
		// The global token is cleared again for the tests that follow.
		Variable.SETTING_USER_TOKEN = "";
	}

	@Test
	public void homesReportToAnalytics() {
		// Reports pile up in a static list, so only the five entries after the current size are
		// compared.
		int from = MobclickAgent.getReports().size();
		// The tab home is paused so its pause is recorded. The slide home starts without an extra,
		// so it already shows news when gotoChild asks for it.
		start(MainTabActivity.class, null).pause();
		start(MainSlideActivity.class, null).get().gotoChild(sign("news"));
		// the web module (news, the first) reports its own event when made
		assertEquals("[resume MainTabActivity, event news, pause MainTabActivity, resume MainSlideActivity, event news]",
				MobclickAgent.getReports().subList(from, from + 5).toString());
		// The slide home also asks the update agent for a check under its own class name.
		assertTrue(UmengUpdateAgent.getChecks().contains("MainSlideActivity"));
	}
}
