/*
 * The default WebViewClient: any URL that tryOpenWeixinPay handles is consumed, and every other
 * URL gets the base behaviour.
 */
package com.youzan.sdk.web.plugin;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.sdk.web.WebBridgeHelper;

/**
 * 有赞默认的WebViewClient，微信支付链接交给WebBridgeHelper唤起微信
 */
public class YouzanWebClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The view's context is cast to Activity, so the WebView must be built with an activity.
        return WebBridgeHelper.tryOpenWeixinPay((Activity) view.getContext(), url, false)
                || super.shouldOverrideUrlLoading(view, url);
    }
}
