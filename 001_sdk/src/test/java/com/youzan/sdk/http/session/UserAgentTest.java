/*
 * Checks the user agent text: the VM version, Android release, model and build display, then the
 * network word and the given version.
 */
package com.youzan.sdk.http.session;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {
    @Test
    public void userAgentNamesVmDeviceNetworkAndVersion() {
        Context app = RuntimeEnvironment.getApplication();
        String ua = String.format("ART/%s (Linux; Android %s; %s Build/%s; ", System.getProperty("java.vm.version"),
                Build.VERSION.RELEASE, Build.MODEL, Build.DISPLAY);
        // The default test network gives MOBILE.
        assertEquals(ua + "MOBILE) 5.1", UserAgent.getUserAgent(app, "5.1"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the same place reads NONE.
        assertEquals(ua + "NONE) 5.1", UserAgent.getUserAgent(app, "5.1"));
    }
}
