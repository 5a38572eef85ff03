package com.youzan.sdk.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.YouzanUser;

import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 与JS交互及唤起微信支付的辅助类
 */
public final class WebBridgeHelper {
    /**
     * Super Url Scheme Match Pattern
     */
    private static final Pattern URL_SCHEME_PATTERN = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");


    /**
     * 微信支付URL前缀
     */
    private static final String WEIXIN_PAY_URL = "weixin://wap/pay";

    public static void passUserInfoToJs(WebView webview, YouzanUser youzanUser) {
        if (webview != null && youzanUser != null) {

            // The user JSON is spliced directly into the script as the event's second argument, so
            // toJson must produce a valid JavaScript expression.
            webview.loadUrl("javascript:window.YouzanJSBridge.trigger(\"userInfoReady\"," + youzanUser.toJson() + ")");
        } else {
            YouzanLog.e("WebView Is Null On passUserInfoToJs");
        }
    }


    /**
     * 触发页面分享
     */
    public static void triggerShare(WebView webview) {
        if (webview != null) {
            webview.loadUrl("javascript:window.YouzanJSBridge.trigger('share')");
        } else {
            YouzanLog.e("WebView Is Null On sharePage");
        }
    }



    /**
     * 尝试打开微信支付
     *
     * @param url 地址
     * @param activity Activity
     * @throws URISyntaxException
     * @throws YouzanException
     */
    private static boolean launchWeixinPay(Activity activity, String url) throws URISyntaxException, YouzanException {
        boolean byPass = false;
        if (!TextUtils.isEmpty(url) && activity != null) {
            // URI_INTENT_SCHEME also reads intent-style extras encoded in the URL. Clearing the
            // component and selector below leaves only action, data and categories to pick the
            // receiving app.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // 不允许网页指定目标组件
            intent.setComponent(null);
            intent.setSelector(null);
            Matcher matcher = URL_SCHEME_PATTERN.matcher(url);
            // The pattern matches http, https, file, inline, data, about and javascript prefixes,
            // plus any text with a colon before an @. Only URLs that match none of these are
            // launched.
            if (!matcher.matches()) {
                try {
                    // Request code -1 asks for no result. startActivityIfNeeded returns false when
                    // the current activity would itself be the handler, which leaves byPass false.
                    byPass = activity.startActivityIfNeeded(intent, -1);
                } catch (ActivityNotFoundException e) {
                    throw new YouzanException("系统未安装微信");
                }
            }
        }
        return byPass;
    }

    /**
     * 处理微信支付逻辑
     *
     * @param url 地址
     * @param activity activity
     * @throws URISyntaxException
     * @throws YouzanException
     */
    private static boolean dispatchWeixinPay(String url, Activity activity) throws URISyntaxException, YouzanException {
        boolean byPass = false;
        // This is the same case-insensitive prefix check that tryOpenWeixinPay makes, done by
        // lowering both sides.
        boolean isWeixinPayUrl = !TextUtils.isEmpty(url) && url.toLowerCase().startsWith(WEIXIN_PAY_URL.toLowerCase());
        if (isWeixinPayUrl && activity != null) {
            boolean hasParent = activity.getParent() != null;
            byPass = launchWeixinPay(hasParent ? activity.getParent() : activity, url);
        }
        return byPass;
    }

    /**
     * 识别微信支付链接并尝试唤起微信
     *
     * @param url 地址
     */
    public static boolean tryOpenWeixinPay(Activity activity, String url, boolean keepState) {
        boolean handled = false;
        try {
            boolean isWeixinPayUrl = !TextUtils.isEmpty(url) && url.toLowerCase().startsWith(WEIXIN_PAY_URL.toLowerCase());
            if (isWeixinPayUrl && activity != null) {
                boolean hasParent = activity.getParent() != null;
                handled = launchWeixinPay(hasParent ? activity.getParent() : activity, url);
            }
        } catch (YouzanException e) {
            // A missing app is reported by toast and still returns true. Other exceptions, such as
            // a malformed URI, are printed and return false.
            Toast.makeText(activity, e.getMsg(), Toast.LENGTH_SHORT).show();
            handled = true;
        } catch (Exception e) {
            // Silent Mode, Prevent Program Crash
            e.printStackTrace();
        }
        return handled;
    }

}
