/*
 * Prepares WebViews and the cookie session they share. Static helpers set WebView settings, the
 * user agent and remote debugging, remove leftover JS interfaces, and clear cookies and web
 * storage. An instance holds a Context and the current user. registerUser posts the user's fields
 * through SessionCookieParser, with a SessionQueryCallback that is given this session. syncCookie,
 * also reached through setCookieFor, writes a session cookie for the base URL. Cookies and web
 * storage belong to process-wide singletons, so clearing them affects every WebView in the app.
 */
package com.youzan.sdk.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.session.SessionCookieParser;
import com.youzan.sdk.http.session.SessionQueryCallback;

/**
 * Youzan Web Session
 */
public class WebSession {
    /**
     * Passed to CookieSyncManager by syncCookie; the no-argument constructor leaves it null.
     */
    public Context context;
    public YouzanUser user;

    /**
     * Domain under which syncCookie stores the session cookie.
     */
    private static final String BASE_URL = "https://store.example";

    public WebSession() {
    }

    public static void setCookieFor(WebSession youzan, String sessionCookie) {
        // Throws NullPointerException when the session argument is null, because nothing checks it
        // first.
        youzan.syncCookie(sessionCookie);
    }


    /**
     * 1、初始化WebView;
     *
     * @param webView Web页
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebSettings(WebView webView) {
        // A null view only logs. Any exception while applying settings is caught and logged, which
        // can leave the settings only partly applied.
        if (webView != null) {
            try {
                Context context = webView.getContext();
                WebSettings settings = webView.getSettings();

                // 设置javaScriptEnabled
                settings.setJavaScriptEnabled(true);
                // 设置缓存模式
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                // With the default mode above, pages come from the cache while it is fresh.
                settings.setAppCacheEnabled(true);

                // Wide viewport together with overview mode lays pages out at their declared
                // viewport width and zooms out to fit the screen.
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setLoadsImagesAutomatically(true);

                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                // Turning off password and form-data saving keeps user input out of the WebView's
                // own storage.
                settings.setSavePassword(false);
                settings.setSaveFormData(false);

                //开启DomStorage
                settings.setDomStorageEnabled(true);
                //开启数据库
                settings.setDatabaseEnabled(true);
                // From API 19 the platform ignores this path, so it is set only on older versions,
                // pointing at the app's private databases directory.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    String databasePath = "/data/data/" + context.getPackageName() + "/databases/";
                    settings.setDatabasePath(databasePath);
                }
            } catch (Exception e) {
                YouzanLog.w("WARNING: Init WebView Failed");
                e.printStackTrace();
            }
        } else {
            // Null Check
            YouzanLog.e("WebView Is Null On Init WebView Parameter");
        }
    }

    /**
     * 构造函数 Suggested 传入ApplicationContext
     *
     * @param context YouzanApplication Context
     */
    public WebSession(Context context) {
        this.context = context;
    }

    /**
     * 清除Cookie(session信息)及WebStorage
     *
     * @param context
     */
    public static void clearCookies(Context context) {
        try {
            // API 22 and later use removeAllCookies plus flush. Older versions go through
            // CookieSyncManager, which needs a context, so there a null context clears nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                if (context != null) {
                    CookieSyncManager.createInstance(context);
                    CookieSyncManager.getInstance().startSync();
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                    cookieManager.removeSessionCookie();
                    CookieSyncManager.getInstance().stopSync();
                    CookieSyncManager.getInstance().sync();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Storage is cleared in its own try block, so a failure while clearing cookies does
            // not skip it. Throwable is caught, so errors are covered as well as exceptions.
            WebStorage.getInstance().deleteAllData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 仅清除Cookie(session信息)
     *
     * @param context
     */
    public static void clearCookiesOnly(Context context) {
        // Takes the same cookie-clearing path as clearCookies but leaves WebStorage untouched.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                if (context != null) {
                    CookieSyncManager.createInstance(context);
                    CookieSyncManager.getInstance().startSync();
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                    cookieManager.removeSessionCookie();
                    CookieSyncManager.getInstance().stopSync();
                    CookieSyncManager.getInstance().sync();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * 清理JS接口
     *
     * @param webView Web
     */
    public static void removeJsInterfaces(WebView webView) {
        if (webView != null) {
            // Some older system WebViews register these interface names on their own. Removing
            // them leaves only the interfaces the app adds itself.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * 清除webStorage
     */
    public static void clearWebStorage() {
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }



    /**
     * 开启Web Remote Debug
     *
     * @param webView Web
     */
    private static void enableWebDebug(WebView webView) {
        if (webView != null) {
            // Debugging is enabled only in debug mode and on API 19 or later, where
            // setWebContentsDebuggingEnabled exists. The setting is static, so it applies to every
            // WebView in the process.
            if (!YouzanLog.isDebug()) {
                // Not Debug Mode
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // API 19 Below
                return;
            }
            // Enable Web Remote Debug
            WebView.setWebContentsDebuggingEnabled(true);
        } else {
            // Null Check
            YouzanLog.e("WebView Is Null On WebOpenDebug");
        }
    }

    /**
     * 绑定Web Session
     *
     * @param user  应用内会员信息
     * @param listener 绑定登录结果回调
     */
    public void registerUser(YouzanUser user, OnRegister listener) {
        // A null user is ignored and the listener is never called. Otherwise the user is stored
        // before the request is sent, so getUser returns it while the request is pending and after
        // a failure.
        if (user != null) {
            this.user = user;
            new SessionCookieParser().url("https://wap.store.example/v2/buyer/union/index.json").put("user_id", user.getUserId()).put("user_name", user.getUserName())
                    .put("telphone", user.getTelephone()).put("avatar", user.getAvatar()).put("gender", user.getGender())
                    .put("customer_type", user.getCustomerType())
                    .post(new SessionQueryCallback(this, listener));
        }
    }

    // 设置UA
    public static void setUserAgent(WebView webView, String uaKey, String version) {
        if (webView != null) {
            if (!TextUtils.isEmpty(uaKey)) {
                if (version == null) {
                    version = "";
                }
                WebSettings settings = webView.getSettings();
                // The key and version are appended to the current UA, each after a space. Key K
                // with version 2.1 gives the original string plus " K 2.1". A null version leaves
                // a trailing space, and every call appends again.
                settings.setUserAgentString(settings.getUserAgentString() + " " + uaKey + " " + version);
            } else {
                YouzanLog.w("YouzanJsBridge Find User Agent Is Null, so You'd Better Set By Yourself");
            }
        } else {
            YouzanLog.e("You Must Invoke inject() Before UA() With Using YouzanJsBridge Class");
        }
    }

    public YouzanUser getUser() {
        return user;
    }

    /**
     * Drops only the in-memory user; cookies stay until one of the clear methods runs.
     */
    public void clearUser() {
        user = null;
    }

    /**
     * 同步Cookie
     *
     * @param sessionCookie
     */
    public void syncCookie(String sessionCookie) {
        if (!TextUtils.isEmpty(sessionCookie)) {
            try {
                // Any non-empty string is passed straight to setCookie. Exceptions, such as one
                // raised for a null context, are printed and the method returns quietly.
                CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(BASE_URL, sessionCookie);

                CookieSyncManager.getInstance().sync();
                YouzanLog.e("cookie sync info success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            YouzanLog.e("cookie stream is null");
        }
    }
}
