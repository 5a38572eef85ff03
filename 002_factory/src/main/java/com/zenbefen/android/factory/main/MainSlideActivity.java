/*
 * Hosts the home screen inside a two-sided sliding menu. The left side holds a menu fragment, the
 * right side a user panel chosen by template set, and gotoChild swaps the module shown in the
 * content area. Module requests come from the menus through HomeEvent or from an "extra" bundle in
 * the launching intent, which onResume reads once and then clears. Fragments are cached per sign
 * in fmap, and oldSign tracks the module on screen. A configured first-show time opens the menu
 * after creation and closes it that many seconds later.
 */
package com.zenbefen.android.factory.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenbefen.android.app.jishixinwen.R;
import com.zenbefen.android.factory.MineRightForDefaultFragment;
import com.zenbefen.android.factory.MineRightForNewWXFragment;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.main.menu.MenuFrameLeftFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;

public class MainSlideActivity extends BaseSlidingActivity implements HomeEvent {
	private MenuFrameLeftFragment mMenuFrameLeftFragment;

	/**
	 * Static; it is assigned in onCreate before initSlidingMenu, which attaches its open and close
	 * listeners to it.
	 */
	public static SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_slide);
		mSlidingMenu = getSlidingMenu();
		initSlidingMenu();
		UmengUtil.umengUpdateAgent(this);
		//根据模板配置中的`menuFirstShowTime`(单位:秒),启动后先展开菜单,到时后切回内容页
		time = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuFirstShowTime", "0"));
		// With the default "0" nothing is scheduled. With "3", the menu opened in onPostCreate
		// closes again after 3000 ms.
		if(time > 0){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mSlidingMenu.showContent();
				}
			},time * 1000);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps the new intent so that the next onResume sees its extra bundle.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getModuleData();
		UmengUtil.onResume(mContext);
	}

    @Override
    public void onPause() {
        super.onPause();
		UmengUtil.onPause(mContext);
    }

	private void getModuleData() {

		bundle = getIntent().getBundleExtra("extra");
		if (bundle != null) {
			gotoChild(bundle);
			// Overwriting extra with a string makes getBundleExtra return null on later resumes,
			// so each delivered bundle navigates only once.
			getIntent().putExtra("extra", "");
			mMenuFrameLeftFragment.isWelcomeClick(true);
		}


	}

	private Fragment fragment;
	private HashMap<String, Fragment> fmap = new HashMap<String, Fragment>();
	/**
	 * Sign of the module on screen; null until the first switch runs.
	 */
	private String oldSign = null;

	/**
	 * 菜单首次展示的时长(秒)
	 */
	private int time;
	Handler handler = new Handler();
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if(time > 0){
			handler.post(new Runnable() {
				@Override
				public void run() {
					mSlidingMenu.showMenu(true);
				}
			});
		}
	}


	public void initSlidingMenu() {
		SlidingMenu menu = getSlidingMenu();
		// 设置滑动菜单的属性值
		menu.setShadowDrawable(com.zenbefen.android.factory.R.drawable.homepage_shadow_left);
		menu.setSecondaryMenu(R.layout.menu_frame_two);
		menu.setSecondaryShadowDrawable(com.zenbefen.android.factory.R.drawable.homepage_shadow_right);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setMode(SlidingMenu.LEFT_RIGHT);
		// The left width comes from configuration. The right menu leaves 20% of Variable.WIDTH of
		// content visible, for example 216 px on a 1080 px wide screen.
		menu.setBehindOffset(ConfigureUtils.getSlideMenuWidth());
		menu.setBehindSecondaryOffset((int) (Variable.WIDTH * 0.2));
		menu.setBehindScrollScale(0.43f);
		menu.setShadowWidth(20);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.66f);
		menu.invalidate();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The behind layout must exist before the commit, because it supplies the menu_frame
		// container that the left fragment is added to.
		setBehindContentView(R.layout.menu_frame);

		Fragment mMenuFrameTwoFragment;
		mMenuFrameLeftFragment = new MenuFrameLeftFragment();
		ft.add(R.id.menu_frame, mMenuFrameLeftFragment);


		// templateset1 and templateset2 get MineRightForNewWXFragment; any other value, including
		// the default templateset, gets MineRightForDefaultFragment.
		String userTemplateSet = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "userTemplateSet", "templateset");
		if ("templateset1".equals(userTemplateSet) ||
			"templateset2".equals(userTemplateSet)) {
			mMenuFrameTwoFragment = new MineRightForNewWXFragment(menu);
		} else {
			mMenuFrameTwoFragment = new MineRightForDefaultFragment(menu);
		}

        ft.add(R.id.menu_frame_two, mMenuFrameTwoFragment);
        // Allows the commit even after state has been saved, at the cost of the change not being
        // kept in saved state.
        ft.commitAllowingStateLoss();

		// Both listeners broadcast SLIDE_ACTION, with isOpen true on open and false on close, so
		// receivers elsewhere can follow the menu state.
		mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener(){
			@Override
			public void onOpen() {
				Intent intent = new Intent();
				intent.setAction("com.zenbefen.android.factory.main.SLIDE_ACTION");
				intent.putExtra("isOpen", true);
				sendBroadcast(intent);

			}
		});
		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener(){
			@Override
			public void onClosed() {
				Intent intent = new Intent();
				intent.setAction("com.zenbefen.android.factory.main.SLIDE_ACTION");
				intent.putExtra("isOpen", false);
				sendBroadcast(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back with the menu closed gets default handling. Back with the menu open asks to
			// exit the app and consumes the key. Keys other than back and menu return false
			// without reaching super.
			if (!getSlidingMenu().isMenuShowing()) {
				return super.onKeyDown(keyCode, event);
			} else {
				MainApplication
						.getInstance()
						.exitApp(
								MainSlideActivity.this,
								getString(com.zenbefen.android.factory.R.string.confirm_exit_system),
								getString(com.zenbefen.android.widget.umeng.R.string.app_name));
				return true;
			}

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key closes an open menu and otherwise opens the left one.
			if (getSlidingMenu().isMenuShowing()) {
				toggle();
			} else {
				showMenu();
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Clears the remembered broadcast, live and on-demand playback state, using 0 for the zone
		// and -1 for positions, so a later start begins with none.
		mSharedPreferenceService.put("broadcast_module", "");
		mSharedPreferenceService.put("broadcast_play", "");
		mSharedPreferenceService.put("live_play_zone", 0);
		mSharedPreferenceService.put("live_play_position", -1);
		mSharedPreferenceService.put("live_play_id", "");
		mSharedPreferenceService.put("play_program", "");
		mSharedPreferenceService.put("vod_play_position", -1);
		mSharedPreferenceService.put("vod_play_id", "");
		// Drops any pending first-show callbacks so that none of them reach the menu after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	@Override
	public void left2Right() {
		

	}

	@Override
	public void toHome() {
		// Here, home means opening the left menu.
		getSlidingMenu().showMenu();

	}

	@Override
	public void rightClick() {
		showSecondaryMenu();

	}

	@Override
	public void gotoChild(final Bundle bundle) {
		// A bundle without a sign only closes the menu. A tap on the module already shown also
		// closes the menu and stops there.
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("sign"))) {
			sign = bundle.getString("sign");
			UmengUtil.onEvent(mContext, sign);
			getSlidingMenu().showContent();
			if (TextUtils.equals(oldSign, sign)) {
				return;
			}
			fragment = fmap.get(sign);
			// The delay is 0 for a cached module and for the very first module. It is 350 ms for a
			// new module once any module is cached.
			long delay = 0;
			if (fragment == null && fmap.size() != 0) {
				delay = 350;
			}
			if (fragment == null) {
				// A sign with no configured fragment shows a toast and is not cached, so a later
				// tap tries again.
				fragment = ConfigureUtils.getFragment(bundle);
				if (fragment == null) {
					CustomToast.showToast(mContext, "该模块未配置", 100);
					return;
				}
				fmap.put(sign, fragment);
			}
			// this tap's module, not a later tap's
			final String target = sign;
			final Fragment targetFragment = fragment;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					FragmentTransaction tran = getSupportFragmentManager()
							.beginTransaction();
					// oldSign changes only when this runnable runs, after the delay.
					oldSign = Util.changeMainFragment(tran, R.id.sild_menu,
							fmap, oldSign, target, targetFragment, bundle);
				}
			}, delay);

		} else {
			getSlidingMenu().showContent();
		}
	}

}
