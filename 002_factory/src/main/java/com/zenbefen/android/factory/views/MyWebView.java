/*
 * Plain WebView subclass; its one constructor takes attributes, for inflation from layout XML.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 外链模块的WebView（outlink_webview中的web_view）
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
