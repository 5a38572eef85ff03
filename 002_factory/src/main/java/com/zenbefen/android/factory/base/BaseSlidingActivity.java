/*
 * Wraps the activity's content in a SlidingMenu created in onCreate. setContentView(int) goes to
 * the menu's content, setBehindContentView to its menu, and the menus can be toggled or shown from
 * here.
 */
package com.zenbefen.android.factory.base;

import android.os.Bundle;

import com.slidingmenu.lib.SlidingMenu;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;

/**
 * A BaseActivity inside a SlidingMenu: setContentView fills the content, setBehindContentView
 * the left menu.
 */
public class BaseSlidingActivity extends BaseActivity {
	protected SharedPreferenceService mSharedPreferenceService;
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSharedPreferenceService = SharedPreferenceService.getInstance(this);
		mSlidingMenu = new SlidingMenu(this);
		// super's version is called because the override would try to put the SlidingMenu into
		// itself.
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Usable only after onCreate, since mSlidingMenu is null before.
		mSlidingMenu.setContent(layoutResID);
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(layoutResID);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}
}
