/*
 * A FrameLayout built only from code, since its single constructor takes just a context and layout
 * inflation needs the attribute constructor.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 网页的下拉刷新容器（OutLinkFragment中的swipe_container从未创建）
 */
public class WebScrollerView extends FrameLayout {

	public WebScrollerView(Context context) {
		super(context);
	}

	/**
	 * 页面加载完后结束刷新
	 */
	public void stopRefresh() {
	}
}
