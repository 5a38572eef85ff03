/*
 * Checks the page-facing helpers: the trigger URLs they load into a WebView, and pay-link handling
 * on an activity that cannot start the pay app.
 */
package com.youzan.sdk.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.WebView;

import com.youzan.sdk.YouzanUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeHelperTest {
    // What the platform does when no installed app takes the intent
    public static class NoWeixin extends Activity {
        @Override
        public boolean startActivityIfNeeded(Intent intent, int requestCode) {
            throw new ActivityNotFoundException();
        }
    }

    @Test
    public void passesUserInfoAndTriggersShare() {
        WebView web = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
        YouzanUser user = new YouzanUser();
        user.setUserId("7");
        WebBridgeHelper.passUserInfoToJs(web, user);
        // passUserInfoToJs fires userInfoReady with the user's toJson as its data, so unset fields
        // are left out.
        assertEquals("javascript:window.YouzanJSBridge.trigger(\"userInfoReady\",{\"user_id\":\"7\"})",
                shadowOf(web).getLastLoadedUrl());
        WebBridgeHelper.triggerShare(web);
        // triggerShare fires share with no data.
        assertEquals("javascript:window.YouzanJSBridge.trigger('share')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void weixinPayWithoutWeixinToastsAndIsHandled() {
        Activity activity = Robolectric.buildActivity(NoWeixin.class).setup().get();
        // When the app is missing, a pay link still counts as handled, and a toast tells the user.
        assertTrue(WebBridgeHelper.tryOpenWeixinPay(activity, "weixin://wap/pay?prepayid=1", false));
        assertEquals("系统未安装微信", ShadowToast.getTextOfLatestToast());
        // An ordinary https page is not handled.
        assertFalse(WebBridgeHelper.tryOpenWeixinPay(activity, "https://shop.example/pay", false));
    }
}
