/*
 * Connects a WebView to page bridge calls. build keeps the activity and view, and the two setters
 * store the clients. create applies the web settings, points the chrome client's dispatch at this
 * object and installs both clients on the view. dispatch scans the events in the order add
 * registered them and hands the params to the first event whose subscribe() equals the method, on
 * the UI thread.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebView;

import com.youzan.sdk.web.WebSession;
import com.youzan.sdk.web.bridge.BridgeEvent;
import com.youzan.sdk.web.bridge.IBridgeDispatcher;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 为WebView接上JsBridge: build(activity, webView).setChromeClient(..).setWebClient(..).create().add(event)
 * 页面的调用按方法名交给对应的BridgeEvent，在主线程执行
 */
public final class YouzanBridge implements IBridgeDispatcher {
    private final Activity activity;
    private final WebView webView;
    private YouzanChromeClient chromeClient;
    private YouzanWebClient webClient;
    // dispatch runs on the chrome client's worker thread
    private final List<BridgeEvent> events = new CopyOnWriteArrayList<>();

    private YouzanBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public static YouzanBridge build(Activity activity, WebView webView) {
        return new YouzanBridge(activity, webView);
    }

    public YouzanBridge setChromeClient(YouzanChromeClient chromeClient) {
        this.chromeClient = chromeClient;
        return this;
    }

    public YouzanBridge setWebClient(YouzanWebClient webClient) {
        this.webClient = webClient;
        return this;
    }

    /**
     * Call this after both setters: chromeClient is used directly here, so a missing chrome client
     * fails at setDispatcher.
     */
    public YouzanBridge create() {
        WebSession.initWebSettings(webView);
        chromeClient.setDispatcher(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);
        return this;
    }

    public YouzanBridge add(BridgeEvent event) {
        events.add(event);
        return this;
    }

    @Override
    public void dispatch(String method, final String params) {
        // Only the first match runs, so when two events share a method name the one added first
        // wins.
        for (final BridgeEvent event : events) {
            if (event.subscribe().equals(method)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        event.call(activity, webView, params);
                    }
                });
                return;
            }
        }
        // An unmatched method is only logged here.
        YouzanLog.w("Bridge", "No event for method " + method);
    }
}
