/*
 * Hosts a single module fragment in android.R.id.content, built by ConfigureUtils from the intent
 * extras. It also acts as the HomeEvent for that module, so back, home and child navigation work
 * outside a home screen.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;

/**
 * 单独打开一个模块页面：extras中的"ui"为模块名（如OutLink），没有时按"sign"找模块；extras即模块参数
 */
public class WebActivity extends BaseActivity implements HomeEvent {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the FragmentManager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState != null) {
			return;
		}
		// With no extras an empty bundle is used: getFragment then finds no "sign", so
		// getModuleData(null) returns null and the not-configured toast follows.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		String ui = extras.getString("ui");
		Fragment fragment = TextUtils.isEmpty(ui) ? ConfigureUtils.getFragment(extras)
				: ConfigureUtils.createFragment(ui, extras);
		if (fragment == null) {
			Toast.makeText(this, R.string.module_not_configured, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}

	@Override
	protected Fragment shownModule() {
		// The fragment here is added without a tag, so the base class's lookup by sign tag would
		// not find it.
		return getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	@Override
	public void left2Right() {
		goBack();
	}

	/**
	 * 回到首页（首页为singleTask，其上的页面都关闭）
	 */
	@Override
	public void toHome() {
		// The home is the activity registered through MainApplication.setActivity; when none is
		// registered, this screen only closes.
		Activity home = MainApplication.getInstance().getActivity();
		if (home != null) {
			startActivity(new Intent(this, home.getClass()));
		}
		finish();
	}

	/**
	 * 这里没有右侧菜单
	 */
	@Override
	public void rightClick() {
	}

	@Override
	public void gotoChild(Bundle bundle) {
		// Each child opens a new WebActivity, so back walks down the stack of opened modules.
		startActivity(new Intent(this, WebActivity.class).putExtras(bundle));
	}
}
