package com.youzan.sdk.web.bridge;

import android.app.Activity;
import android.webkit.WebView;

/**
 * 页面JsBridge调用的处理事件，由YouzanBridge.add注册
 */
public abstract class BridgeEvent {
    /**
     * 响应的JsBridge方法名
     */
    public abstract String subscribe();

    /**
     * 在主线程处理调用，params为调用参数的JSON文本
     */
    public abstract void call(Activity activity, WebView view, String params);
}
