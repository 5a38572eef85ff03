package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 网页的下拉刷新容器
 */
public class WebScrollerView extends FrameLayout {

	public WebScrollerView(Context context) {
		super(context);
	}

	public WebScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 页面加载完后结束刷新。The app never starts a pull refresh (OutLinkFragment
	 * leaves swipe_container null), so there is nothing to end.
	 */
	public void stopRefresh() {
	}
}
