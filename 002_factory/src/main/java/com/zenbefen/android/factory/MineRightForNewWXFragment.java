package com.zenbefen.android.factory;

import com.slidingmenu.lib.SlidingMenu;

/**
 * The right "mine" panel in the look of template sets templateset1/2: the user under a header
 * band; it acts as the default panel.
 */
public class MineRightForNewWXFragment extends MineRightForDefaultFragment {

	public MineRightForNewWXFragment() {
	}

	public MineRightForNewWXFragment(SlidingMenu menu) {
		super(menu);
	}

	/**
	 * Only the layout differs from the default panel; everything else comes from
	 * MineRightForDefaultFragment.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.mine_right_wx_layout;
	}
}
