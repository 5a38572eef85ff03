package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * The right "mine" panel: the signed-in user, or a sign-in entry. A tap closes the menu and opens
 * the user center, or sign-in.
 */
public class MineRightForDefaultFragment extends Fragment {
	private static final String SIGN = "mine";
	private SlidingMenu menu;
	private TextView mUser;

	/**
	 * For re-creation by the fragment manager; the menu is then the activity's.
	 */
	public MineRightForDefaultFragment() {
	}

	/**
	 * A menu given here wins. After re-creation it is null and the activity's menu is used.
	 */
	public MineRightForDefaultFragment(SlidingMenu menu) {
		this.menu = menu;
	}

	protected int getLayoutId() {
		return R.layout.mine_right_default_layout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		mUser = (TextView) view.findViewById(R.id.mine_user);
		mUser.setOnClickListener(new View.OnClickListener() {
			// Closes the menu before navigating. The fallback needs the host to be a
			// BaseSlidingActivity.
			@Override
			public void onClick(View v) {
				(menu != null ? menu : ((BaseSlidingActivity) getActivity()).getSlidingMenu()).showContent();
				if (isSignedIn()) {
					Go2Util.goUserCenterActivity(getActivity(), SIGN);
				} else {
					Go2Util.goLoginActivity(getActivity(), SIGN);
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on each return, e.g. after signing in.
		if (isSignedIn()) {
			mUser.setText(Variable.SETTING_USER_NAME);
		} else {
			mUser.setText(R.string.mine_sign_in);
		}
	}

	/**
	 * Signed in means a non-empty token. A user name alone does not count.
	 */
	private boolean isSignedIn() {
		return !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN);
	}
}
