/*
 * Tests the login screen and the user center against a local app server. LoginActivity is opened
 * through Go2Util, checks and submits credentials, and reports success or a back press through the
 * static Variable.LOGIIN_CALLBACK. The helpers read the next started activity from the application
 * shadow, so every test first checks the intent Go2Util fired and then builds the activity from
 * that same intent.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	String called = "";

	/**
	 * Variable fields are static and outlive a test, so each test starts signed out. The callback
	 * records "in" for a login and "back" for a back press.
	 */
	@Before
	public void setUp() {
		Variable.SETTING_USER_TOKEN = "";
		Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
			public void loginCallBack(Context c) { called = "in"; }
			public void loginGoBack(Context c) { called = "back"; }
		};
	}

	/**
	 * Takes the next activity started on the application, which also removes it from the queue. It
	 * asserts the activity's class and that the "news" sign was passed along.
	 */
	Intent next(Class<?> cls) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		assertEquals("news", i.getStringExtra("sign"));
		return i;
	}

	/**
	 * Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK. The flag is
	 * checked before the activity is built from the very intent Go2Util sent.
	 */
	LoginActivity open() {
		Go2Util.goLoginActivity(app, "news");
		Intent i = next(LoginActivity.class);
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return Robolectric.buildActivity(LoginActivity.class, i).setup().get();
	}

	void submit(LoginActivity a, String name, String password) {
		((EditText) a.findViewById(R.id.login_username)).setText(name);
		((EditText) a.findViewById(R.id.login_password)).setText(password);
		a.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void signIn() throws Exception {
		AppServer server = new AppServer();
		server.start();
		LoginActivity a = open();
		submit(a, "alice", "");
		assertEquals(a.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
		submit(a, "alice", "secret");
		// A correct password reaches the callback asynchronously, so the test polls until the
		// recorder changes.
		OutLinkFragmentTest.await(() -> !called.isEmpty());
		// The activity still answers clicks after its successful login, so a wrong password can be
		// tried on it and brings the server's error toast.
		submit(a, "alice", "wrong");
		OutLinkFragmentTest.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		server.stop();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// The good login left its marks: the callback ran, the globals hold alice, user id 1 and a
		// 32-character token, and the screen is finishing.
		assertEquals("in", called);
		assertEquals("alice", Variable.SETTING_USER_NAME);
		assertEquals("1", Variable.SETTING_USER_ID);
		assertEquals(32, Variable.SETTING_USER_TOKEN.length());
		assertTrue(a.isFinishing());
	}

	@Test
	public void backTellsCallback() {
		open().onBackPressed();
		assertEquals("back", called);
	}

	@Test
	public void userCenter() {
		Go2Util.goUserCenterActivity(app, "news");
		ActivityController<UserCenterActivity> c = Robolectric.buildActivity(UserCenterActivity.class,
				next(UserCenterActivity.class)).setup();
		UserCenterActivity a = c.get();
		// The token is empty after setUp, so the info block stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.user_center_info).getVisibility());
		a.findViewById(R.id.user_center_login).performClick();
		next(LoginActivity.class);
		Variable.SETTING_USER_TOKEN = "t";
		Variable.SETTING_USER_NAME = "alice";
		// Pausing and resuming makes the screen read the token and name again.
		c.pause().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.user_center_info).getVisibility());
		assertEquals("用户名：alice", ((TextView) a.findViewById(R.id.user_center_name)).getText().toString());
	}
}
