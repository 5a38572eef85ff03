/*
 * Base for module fragments. onAttach keeps the activity as context, and onCreate finds the
 * module's config by its "sign" argument. onCreateView lets the subclass build its content, then
 * stretches that content under the action bar and sets the back button and title. A subclass that
 * calls initBaseViews on its RelativeLayout root gets a status bar spacer, the ModuleActionBar, a
 * hidden loading layout and a hidden failure text.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.WebActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.views.ModuleActionBar;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.Map;

/**
 * 模块页面基类：状态栏占位、导航栏、加载中与加载失败页面
 */
public abstract class BaseSimpleFragment extends Fragment {
	protected Context mContext;
	protected Activity mActivity;
	protected String sign;
	protected Map<String, Object> module_data;
	/**
	 * Null until initBaseViews runs; initActionBar uses it unconditionally, so getContentView must
	 * call initBaseViews first.
	 */
	protected ModuleActionBar actionBar;
	protected DataRequestUtil mDataRequestUtil;
	protected SharedPreferenceService mSharedPreferenceService;
	/**
	 * Holds a centred ProgressBar and stays gone until a subclass shows it.
	 */
	protected LinearLayout mRequestLayout;
	/**
	 * A grey centred retry text, gone until a subclass shows it.
	 */
	protected View mLoadingFailureLayout;
	protected SystemBarTintManager tintManager;
	/** 状态栏占位，高度由Util.initBarForLollipop设置 */
	protected View statusBar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so mContext is set when onCreate hands it to the request
		// and preference helpers.
		mActivity = activity;
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, sign and module_data stay null and the action bar gets no title.
		sign = getArguments() == null ? null : getArguments().getString("sign");
		module_data = ConfigureUtils.getModuleData(sign);
		mDataRequestUtil = DataRequestUtil.getInstance(mContext);
		mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getContentView(inflater);
		// The relayout applies only to a RelativeLayout root that has an action bar, which is what
		// initBaseViews leaves behind.
		if (view instanceof RelativeLayout && actionBar != null) {
			// everything but the bars fills the space below the action bar
			RelativeLayout root = (RelativeLayout) view;
			for (int i = 0; i < root.getChildCount(); i++) {
				View child = root.getChildAt(i);
				// Every other child, including the loading and failure layers, loses its own
				// layout params and is given MATCH_PARENT below the action bar.
				if (child != statusBar && child != actionBar) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					lp.addRule(RelativeLayout.BELOW, actionBar.getId());
					child.setLayoutParams(lp);
				}
			}
		}
		initActionBar();
		return view;
	}

	protected abstract View getContentView(LayoutInflater inflater);

	/**
	 * 加入状态栏占位、导航栏、加载中与加载失败页面
	 */
	protected void initBaseViews(RelativeLayout root) {
		// Colours come from the template with white as default; a malformed colour also gives the
		// default inside getMultiColor.
		int background = ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "globalBackground", "#ffffff");
		statusBar = new View(mContext);
		// The spacer and the bar need ids because the BELOW rules refer to them.
		statusBar.setId(View.generateViewId());
		statusBar.setBackgroundColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
		// The spacer is the first child and starts at zero height, so it takes no space until its
		// height is set.
		root.addView(statusBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

		actionBar = new ModuleActionBar(mContext, this);
		actionBar.setId(View.generateViewId());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.module_action_bar_height));
		lp.addRule(RelativeLayout.BELOW, statusBar.getId());
		root.addView(actionBar, lp);

		mRequestLayout = new LinearLayout(mContext);
		mRequestLayout.setBackgroundColor(background);
		mRequestLayout.setVisibility(View.GONE);
		ConfigureUtils.getLoadingGifView(mContext, mRequestLayout);
		root.addView(mRequestLayout);

		TextView failure = new TextView(mContext);
		failure.setText("加载失败，点击重试");
		failure.setTextColor(Color.GRAY);
		failure.setGravity(Gravity.CENTER);
		failure.setBackgroundColor(background);
		failure.setVisibility(View.GONE);
		mLoadingFailureLayout = failure;
		root.addView(mLoadingFailureLayout);
	}

	/**
	 * 返回按钮与模块名称
	 */
	protected void initActionBar() {
		// Only the back icon is set here; subclasses can override to add more.
		actionBar.setActionView(R.drawable.nav_back_selector);
		if (module_data != null) {
			actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "name", ""));
		}
	}

	public void onMenuClick(int mid, View v) {
		// Only menu id -2 is handled, leading to goBack; every other id does nothing unless a
		// subclass overrides this.
		if (mid == -2) {
			goBack();
		}
	}

	/**
	 * 在WebActivity中关闭页面，在首页中回到首页
	 */
	public void goBack() {
		// WebActivity is checked first because it is a HomeEvent too; there, closing is enough. In
		// a home, toHome is called, and in any other activity nothing happens.
		if (getActivity() instanceof WebActivity) {
			getActivity().finish();
		} else if (getActivity() instanceof HomeEvent) {
			((HomeEvent) getActivity()).toHome();
		}
	}

	public void showToast(String msg, int time) {
		// time is passed to CustomToast as given.
		CustomToast.showToast(mContext, msg, time);
	}
}
