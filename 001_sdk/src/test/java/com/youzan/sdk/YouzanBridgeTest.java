/*
 * Robolectric test of the whole bridge path. It uses a WebView whose loadUrl only records URLs and
 * a bridge with one "share" event. It checks the settings, URL interception, script injection as
 * progress advances, and prompt dispatch.
 */
package com.youzan.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.youzan.sdk.web.bridge.BridgeEvent;
import com.youzan.sdk.web.bridge.BridgeScriptProvider;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YouzanBridgeTest {
    @Test
    public void injectsScriptAndDispatchesPromptCalls() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> loaded = new ArrayList<>();
        final WebView web = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        final String[] got = new String[1];
        YouzanChromeClient chrome = new YouzanChromeClient();
        YouzanBridge.build(activity, web).setChromeClient(chrome).setWebClient(new YouzanWebClient()).create()
                .add(new BridgeEvent() {
                    public String subscribe() {
                        return "share";
                    }

                    public void call(Activity a, WebView view, String params) {
                        got[0] = (a == activity && view == web) + params;
                    }
                });
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The web client installed by create reports a weixin pay link as handled.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?a=1"));

        // Across progress 25, 30 and 80, the chrome client must load exactly the inject script and
        // then the ready flag.
        chrome.onProgressChanged(web, 25);
        chrome.onProgressChanged(web, 30);
        chrome.onProgressChanged(web, 80);
        assertEquals(Arrays.asList(new BridgeScriptProvider().getInjectScript(),
                "javascript:var isReadyForYouZanJSBridge='2.0'"), loaded);

        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult r) {
            }
        });
        // The prompt is answered as handled, but the event runs later through runOnUiThread. The
        // loop therefore sleeps and idles the main looper, up to 200 times 10 ms.
        assertTrue(chrome.onJsPrompt(web, "", "{\"method\":\"share\",\"params\":{\"id\":1}}", "", result));
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The true prefix shows that the event got the same activity and WebView; the rest is the
        // params object's JSON text.
        assertEquals("true{\"id\":1}", got[0]);
        // Plain prompt text is not taken over, and a client never wired by create declines even a
        // valid message.
        assertFalse(chrome.onJsPrompt(web, "", "Your name?", "", result));
        assertFalse(new YouzanChromeClient().onJsPrompt(web, "", "{\"method\":\"share\"}", "", result));
    }
}
