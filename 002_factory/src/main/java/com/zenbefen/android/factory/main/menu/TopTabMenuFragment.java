package com.zenbefen.android.factory.main.menu;

import android.os.Bundle;

import com.zenbefen.android.factory.R;

/**
 * The modules as a tab strip on top of the chosen module, for the right-menu-only home.
 */
public class TopTabMenuFragment extends TabMenuFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.top_tab_menu_layout;
	}

	/**
	 * Opens the module of the bundle's "sign"; null or no sign opens the first module.
	 */
	public void switchModualBySign(Bundle bundle) {
		switchModual(bundle);
	}
}
