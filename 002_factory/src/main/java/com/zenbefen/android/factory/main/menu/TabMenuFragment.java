package com.zenbefen.android.factory.main.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The configured modules as a tab bar (the first TAB_COUNT of them) under the chosen module's
 * fragment. Module fragments are made once per sign and then hidden and shown.
 */
public class TabMenuFragment extends Fragment {
	private LinearLayout mTabBar;
	/**
	 * Created fragments are kept by sign, so going back to a tab reuses its fragment and state
	 * instead of making a new one.
	 */
	private HashMap<String, Fragment> fmap = new HashMap<String, Fragment>();
	private String oldSign;

	/**
	 * Tab bar at the bottom; TopTabMenuFragment puts it on top.
	 */
	protected int getLayoutId() {
		return R.layout.tab_menu_layout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		mTabBar = (LinearLayout) view.findViewById(R.id.tab_bar);
		mTabBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#d32f2f"));
		int color = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff");
		List<Map<String, Object>> modules = ConfigureUtils.module_list;
		// Modules after TAB_COUNT get no tab, but switchModual can still open them by sign.
		for (int i = 0; modules != null && i < modules.size() && i < ConfigureUtils.TAB_COUNT; i++) {
			final Bundle bundle = new Bundle();
			bundle.putString("sign", ConfigureUtils.getMultiValue(modules.get(i), "sign", ""));
			TextView tab = (TextView) inflater.inflate(R.layout.tab_item, mTabBar, false);
			tab.setText(ConfigureUtils.getMultiValue(modules.get(i), "name", ""));
			tab.setTextColor(color);
			// selectTab compares this tag with oldSign to find the tab to mark.
			tab.setTag(bundle.getString("sign"));
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchModual(bundle);
				}
			});
			mTabBar.addView(tab);
		}
		// Before the first switch oldSign is null, so no tab is marked yet.
		selectTab();
		return view;
	}

	/**
	 * Opens the module of the bundle's "sign"; null or no sign opens the first module.
	 */
	public void switchModual(Bundle bundle) {
		if (bundle == null || TextUtils.isEmpty(bundle.getString("sign"))) {
			if (ConfigureUtils.module_list == null || ConfigureUtils.module_list.isEmpty()) {
				return;
			}
			bundle = new Bundle();
			bundle.putString("sign", ConfigureUtils.getMultiValue(ConfigureUtils.module_list.get(0), "sign", ""));
		}
		String sign = bundle.getString("sign");
		// Tapping the tab already shown does nothing.
		if (TextUtils.equals(oldSign, sign)) {
			return;
		}
		Fragment fragment = fmap.get(sign);
		if (fragment == null) {
			fragment = ConfigureUtils.getFragment(bundle);
			if (fragment == null) {
				// When no fragment can be made, the shown module and oldSign stay as they were.
				CustomToast.showToast(getActivity(), getString(R.string.module_not_configured), 100);
				return;
			}
			fmap.put(sign, fragment);
		}
		// The returned sign becomes oldSign, which the next switch and selectTab compare against.
		oldSign = Util.changeMainFragment(getFragmentManager().beginTransaction(), R.id.tab_content,
				fmap, oldSign, sign, fragment, bundle);
		selectTab();
	}

	/**
	 * The tab of the module shown stands out; the others are dimmed.
	 */
	private void selectTab() {
		for (int i = 0; mTabBar != null && i < mTabBar.getChildCount(); i++) {
			View tab = mTabBar.getChildAt(i);
			tab.setSelected(TextUtils.equals(oldSign, (String) tab.getTag()));
			tab.setAlpha(tab.isSelected() ? 1f : 0.7f);
		}
	}
}
