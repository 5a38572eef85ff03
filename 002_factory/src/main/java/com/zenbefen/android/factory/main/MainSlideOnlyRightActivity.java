/*
 * Variant of the home screen that uses a top tab fragment as content and only a right-side sliding
 * menu holding the user panel, which is chosen by template set. Every module switch goes to
 * TopTabMenuFragment.switchModualBySign, whether it comes from the intent's extra bundle on each
 * resume or from HomeEvent callbacks. The configured first-show time only schedules a return to
 * content; nothing here opens the menu first.
 */
package com.zenbefen.android.factory.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zenbefen.android.app.jishixinwen.R;
import com.zenbefen.android.factory.MineRightForDefaultFragment;
import com.zenbefen.android.factory.MineRightForNewWXFragment;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.main.menu.TopTabMenuFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.slidingmenu.lib.SlidingMenu;

public class MainSlideOnlyRightActivity extends BaseSlidingActivity implements HomeEvent {
	public TopTabMenuFragment tabFragment;
	/**
	 * Static; it is assigned in onCreate before initSlidingMenu runs.
	 */
	public static SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// none restored: the fragments are all added anew below
		super.onCreate(null);
		setContentView(R.layout.main_slide);
		mSlidingMenu = getSlidingMenu();
		initSlidingMenu();
		UmengUtil.umengUpdateAgent(this);
		//根据模板配置中的`menuFirstShowTime`(单位:秒),到时后切回内容页
		time = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuFirstShowTime", "0"));
		// A value of 5, for instance, calls showContent after 5000 ms; the default 0 schedules
		// nothing.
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
		// Keeps the new intent so that onResume reads its extra.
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
		// Unlike the two-sided activity, a missing extra still reaches gotoChild and passes null
		// on to the tab fragment.
		gotoChild(bundle);
		// Replacing the bundle with a string makes later getBundleExtra calls return null, so one
		// delivery switches at most once.
		getIntent().putExtra("extra", "");
	}

	/**
	 * 菜单首次展示的时长(秒)
	 */
	private int time;
	Handler handler = new Handler();
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	public void initSlidingMenu() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The content and behind layouts are set before the commit, so the containers that the
		// fragments go into already exist.
		setBehindContentView(R.layout.menu_frame);
		// 设置滑动菜单的属性值
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.RIGHT);
		// Margin touch mode opens the menu only by dragging from the screen edge, not from
		// anywhere on the content.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		menu.setBehindOffset(ConfigureUtils.getSlideMenuWidth());
		// The right panel leaves 20% of Variable.WIDTH of content visible, for example 144 px at
		// 720 px wide.
		menu.setBehindSecondaryOffset((int)(Variable.WIDTH*0.2));
		menu.setSecondaryMenu(R.layout.menu_frame_two);

		menu.setSecondaryShadowDrawable(com.zenbefen.android.factory.R.drawable.homepage_shadow_right);
		menu.setBehindScrollScale(0.43f);
		menu.setShadowWidth(20);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.66f);

		menu.invalidate();
		tabFragment = new TopTabMenuFragment();
		// The tab fragment goes into the main content container sild_menu, not into a menu frame.
		ft.add(R.id.sild_menu, tabFragment);

		Fragment mMenuFrameSecondFragment;
		String userTemplateSet = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "userTemplateSet", "templateset");
		// templateset1 and templateset2 use MineRightForNewWXFragment; every other value,
		// including the default, uses MineRightForDefaultFragment.
		if ("templateset1".equals(userTemplateSet) ||
			"templateset2".equals(userTemplateSet)) {
			mMenuFrameSecondFragment = new MineRightForNewWXFragment(menu);
		} else {
			mMenuFrameSecondFragment = new MineRightForDefaultFragment(menu);
		}

        ft.add(R.id.menu_frame_two, mMenuFrameSecondFragment);
        ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back with no menu showing gets default handling. Back with the menu open asks to
			// exit and consumes the key.
			if (!getSlidingMenu().isMenuShowing()) {
				return super.onKeyDown(keyCode, event);
			} else {
				MainApplication
						.getInstance()
						.exitApp(
								MainSlideOnlyRightActivity.this,
								getString(com.zenbefen.android.factory.R.string.confirm_exit_system),
								getString(com.zenbefen.android.widget.umeng.R.string.app_name));
				return true;
			}

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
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
		// Resets the stored playback state and drops the pending showContent callback before
		// destruction.
		mSharedPreferenceService.put("broadcast_module", "");
		mSharedPreferenceService.put("broadcast_play", "");
		mSharedPreferenceService.put("live_play_zone", 0);
		mSharedPreferenceService.put("live_play_position", -1);
		mSharedPreferenceService.put("live_play_id", "");
		mSharedPreferenceService.put("play_program", "");
		mSharedPreferenceService.put("vod_play_position", -1);
		mSharedPreferenceService.put("vod_play_id", "");
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void left2Right() {
	}

	@Override
	public void toHome() {
		// Here, home closes any open menu and shows the content.
		getSlidingMenu().showContent();
	}

	@Override
	public void rightClick() {
		showSecondaryMenu();
	}

	@Override
	public void gotoChild(Bundle bundle) {
		tabFragment.switchModualBySign(bundle);
	}
}
