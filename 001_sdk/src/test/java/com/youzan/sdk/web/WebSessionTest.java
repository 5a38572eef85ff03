/*
 * Tests WebSession against a local test server. registerUser must set the store's session cookie
 * and report back on the main thread. The static helpers must change WebView settings, JS
 * interfaces and cookies as expected.
 */
package com.youzan.sdk.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class WebSessionTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final CookieManager cookies = CookieManager.getInstance();

    /**
     * Registers a user with the given id and waits up to 400 times 25 ms, idling the main looper
     * so the posted callback can run. It returns ok, off main, or the failure message.
     */
    private String register(String userId) throws InterruptedException {
        YouzanUser user = new YouzanUser();
        user.setUserId(userId);
        user.setUserName("李雷");
        final String[] out = new String[1];
        new WebSession(app).registerUser(user, new OnRegister() {
            public void onSuccess() {
                out[0] = Looper.myLooper() == Looper.getMainLooper() ? "ok" : "off main";
            }

            public void onFailed(QueryError error) {
                out[0] = error.getMsg();
            }
        });
        for (int i = 0; i < 400 && out[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out[0];
    }

    @Test
    public void registerUserStoresTheShopSession() throws Exception {
        ShopServer shop = new ShopServer();
        shop.start();
        try {
            // An empty user id fails with the no-cookie message and leaves no cookie behind.
            assertEquals("response header haven't cookie", register(""));
            assertNull(cookies.getCookie("https://store.example"));
            assertEquals("ok", register("u1"));
            // A real id stores a KDTSESSIONID cookie for the store host.
            assertTrue(cookies.getCookie("https://store.example").startsWith("KDTSESSIONID="));
        } finally {
            shop.stop();
        }
        // Once the server is stopped, the failure message names the connection error's class.
        assertTrue(register("u1").contains("ConnectException"));
    }

    @Test
    public void webViewHelpers() {
        WebView web = new WebView(app);
        WebSettings settings = web.getSettings();
        WebSession.initWebSettings(web);
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
        String ua = settings.getUserAgentString();
        WebSession.setUserAgent(web, "youzan", "1.0");
        // setUserAgent appends a space, the name, a space and the version to the existing agent.
        assertEquals(ua + " youzan 1.0", settings.getUserAgentString());

        web.addJavascriptInterface(new Object(), "accessibility");
        WebSession.removeJsInterfaces(web);
        // removeJsInterfaces drops the accessibility interface added just above.
        assertNull(shadowOf(web).getJavascriptInterface("accessibility"));

        WebSession.setCookieFor(new WebSession(app), "a=1");
        assertEquals("a=1", cookies.getCookie("https://store.example"));
        // clearCookiesOnly and clearCookies each leave no cookie for the store host.
        WebSession.clearCookiesOnly(app);
        assertNull(cookies.getCookie("https://store.example"));
        WebSession.setCookieFor(new WebSession(app), "a=1");
        WebSession.clearCookies(app);
        assertNull(cookies.getCookie("https://store.example"));
        // clearWebStorage is only checked to run without throwing.
        WebSession.clearWebStorage();
    }
}
