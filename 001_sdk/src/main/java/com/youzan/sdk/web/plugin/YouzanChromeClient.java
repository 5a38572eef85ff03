/*
 * Injects the JS bridge into pages as they load and passes bridge messages sent through JavaScript
 * prompt() to a dispatcher. Injection is driven by onProgressChanged. Progress at or below 25
 * clears the injected flag. The first call above 25 then loads the bridge script, either the
 * custom one or the default, followed by the ready-marker script. onJsPrompt parses each prompt as
 * a BridgeMessage. It dispatches valid messages on a new thread and answers them at once, and it
 * leaves other prompts to the default handling.
 */
package com.youzan.sdk.web.plugin;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.web.bridge.IBridgeDispatcher;
import com.youzan.sdk.web.bridge.BridgeScriptProvider;
import com.youzan.sdk.web.bridge.BridgeMessage;

/**
 * 有赞默认的ChromeClient，注入了JsBridge，并将JsBridge的prompt消息交给分发器处理
 *
 */
public class YouzanChromeClient extends WebChromeClient {
    /**
     * 标记页面JsBridge已就绪的脚本
     */
    private static final String JS_READY_SCRIPT = "javascript:var isReadyForYouZanJSBridge='2.0'";

    /**
     * 标记是否已经注入JsBridge
     */
    private boolean injected;

    /**
     * 是否允许注入
     */
    private boolean injectEnabled = true;

    /**
     * Script loaded after the bridge; when empty it falls back to JS_READY_SCRIPT.
     */
    private String jsReadyContent;

    /**
     * 请求处理分发器
     */
    private IBridgeDispatcher dispatcher;

    /**
     * When non-empty, used instead of BridgeScriptProvider's default script.
     */
    private String injectString;

    public String getSetJsReadyContent() {
        return jsReadyContent;
    }

    public void setSetJsReadyContent(final String jsReadyContent) {
        this.jsReadyContent = jsReadyContent;
    }

    public IBridgeDispatcher getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(final IBridgeDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public String getInjectString() {
        return injectString;
    }

    public void setInjectString(final String injectString) {
        this.injectString = injectString;
    }

    public void enableInjected(final boolean enableInjected) {
        injectEnabled = enableInjected;
    }

    public boolean isEnableInjected() {
        return injectEnabled;
    }

    @Override
    public void onExceededDatabaseQuota(final String url, final String databaseIdentifier,
                                        final long currentQuota,
                                        final long estimatedSize, final long totalUsedQuota,
                                        final WebStorage.QuotaUpdater quotaUpdater) {
        // Raises the quota to a fixed 5 * 1024 * 1024 = 5242880 bytes, whatever estimatedSize asks
        // for.
        long upQuota = 5 * 1024 * 1024;
        quotaUpdater.updateQuota(upQuota);
    }

    @Override
    public void onProgressChanged(final WebView view, final int progress) {
        if (isEnableInjected()) {
            // Low progress counts as a new load, which re-arms injection. For example, progress
            // 10, then 60, 80, 100 injects once, at 60.
            if (progress <= 25) {
                injected = false;
            } else {
                if (!injected) {

                    String injectStr = getInjectString();
                    if (TextUtils.isEmpty(injectStr)) {
                        injectStr = new BridgeScriptProvider().getInjectScript();
                    }
                    // The bridge script is loaded before the ready marker, so the marker comes
                    // after the bridge code.
                    view.loadUrl(injectStr);

                    if (TextUtils.isEmpty(getSetJsReadyContent())) {
                        // The default is stored in the field, so later injections reuse it.
                        setSetJsReadyContent(JS_READY_SCRIPT);
                    }

                    view.loadUrl(getSetJsReadyContent());

                    injected = true;
                }
            }
        }

        // Always called, whether or not injection is enabled.
        super.onProgressChanged(view, progress);
    }

    /**
     * JsBridge拦截处理
     */
    @Override
    public boolean onJsPrompt(final WebView view, final String url, final String message,
                              final String defaultValue,
                              final JsPromptResult result) {
        boolean handled = false;
        if (dealJsPromptMessage(message)) {
            // Confirmed at once with a fixed success payload; the dispatch outcome is not sent
            // back through this result.
            result.confirm("{\"code\": 200, \"result\":\"\"}");
            handled = true;
        }
        return handled || super.onJsPrompt(view, url, message, defaultValue, result);
    }

    private boolean dealJsPromptMessage(final String message) {
        // With no dispatcher, no prompt is intercepted.
        if (getDispatcher() == null) {
            YouzanLog.w("Bridge", "Dispatcher is Null");
            return false;
        }

        final BridgeMessage bridgeMessage = new BridgeMessage(message);

        if (bridgeMessage.isValid) {
            // Dispatch runs on a new thread, so onJsPrompt returns without waiting, and the
            // dispatcher is called off the WebView callback thread.
            new Thread() {
                @Override
                public final void run() {
                    getDispatcher().dispatch(bridgeMessage.method, bridgeMessage.params);
                }
            }.start();
            return true;
        }
        return false;
    }

}
