/*
 * Covers the rules behind the first start that FirstStartTest does not walk through. These are a
 * refusal remembered from an earlier start, reviewing consent from browse mode, a failed platform
 * lookup, a platform URL handed in by another app, and the camera Wi-Fi check. Every test first
 * resets the app's static state and starts a local cloud server. The server is reached through the
 * cloud.host system property, and tearDown stops it and clears the property. RefusedEarlier
 * replaces the application for one test only, through its @Config.
 */
package com.hikvision.automobile.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.BaseApplication;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.activity.SplashActivity;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.config.GlobalState;
import cloud.CloudServer;

/** The rules the first start rests on: remembered refusal, the platform lookup and its failure, the camera Wi-Fi check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE)
public class ConsentRulesTest {
    /** A user who refused consent on an earlier start, and chose a region. */
    public static class RefusedEarlier extends BaseApplication {
        /**
         * The preferences are written before super.onCreate, so the app's own start already finds
         * consent shown and refused, and the region "AT" already chosen.
         */
        @Override
        public void onCreate() {
            SharedPrefsUtils.putBoolean(this, "privacy_policy_dialog_showed", true);
            SharedPrefsUtils.putBoolean(this, "privacy_policy_basic_agreed", false);
            SharedPrefsUtils.setCountryCode(this, "AT");
            super.onCreate();
        }
    }

    private CloudServer cloud;
    private final AppDriver app = new AppDriver(null);

    @Before
    public void setUp() throws Exception {
        // Static fields survive between tests in the shared sandbox, so they are reset before
        // anything reads them.
        AppProcess.reset();
        cloud = CloudServer.start(0);
        // The app reaches the local cloud server through this property, which is set from the
        // server's own URL.
        System.setProperty("cloud.host", cloud.url());
        app.verbose = false;
    }

    @After
    public void tearDown() {
        cloud.stop();
        // Clearing the property keeps a later test from reaching a server that has been stopped.
        System.clearProperty("cloud.host");
    }

    @Test
    @Config(application = RefusedEarlier.class)
    public void refusalIsRememberedAndCanBeReviewedFromBrowseMode() {
        app.launch();
        app.settle(1000);
        assertTrue("no consent page and no region picker again", app.current() instanceof MainActivity);
        // With consent refused, the WeChat API object must stay null.
        assertNull(BaseApplication.wxApi);

        app.tap("btn_browser_exit");
        // Leaving browse mode shows the consent page again, and agreeing there must save the
        // agreement and start the SDKs.
        app.tap("btn_agree");
        assertNull(app.find("rl_browser_hint"));
        assertTrue(SharedPrefsUtils.getBooleanWithDefault(app.current(), "privacy_policy_basic_agreed", false));
        assertNotNull("SDKs started on agreeing", BaseApplication.wxApi);
    }

    @Test
    public void homeOpensWhenThePlatformLookupFails() {
        // The server is stopped before launch, so the platform lookup fails. Home must still open,
        // and the platform URL must stay null.
        cloud.stop();
        app.launch();
        app.tap("btn_agree");
        app.tapText("Austria (AT)");
        app.settle(1500);

        assertTrue(app.current() instanceof MainActivity);
        assertNull(GlobalState.platformUrl);
    }

    @Test
    public void aPlatformHandedInByAnotherAppIsKept() {
        Intent intent = new Intent(AppDriver.context(), SplashActivity.class)
                .putExtra("launchFromAnother", true).putExtra("url", "http://127.0.0.1:9").putExtra("remember", true);
        app.start(intent);
        app.tap("btn_agree");
        app.tapText("Austria (AT)");
        app.settle(1500);

        assertTrue(app.current() instanceof MainActivity);
        assertEquals("http://127.0.0.1:9", GlobalState.platformUrl);
        assertEquals("http://127.0.0.1:9", SharedPrefsUtils.getString(app.current(), "default_platform"));
    }

    @Test
    public void onlyThisBuildsCameraWifiCountsAndOnlyAfterConsent() {
        // The same network name fails before consent and passes once both consent flags are set. A
        // name with another prefix fails even with consent.
        AppDriver.setWifi("N2Mobil-8A3F");
        assertEquals(false, NetworkUtils.isDeviceWifiConnected(AppDriver.context()));
        SharedPrefsUtils.putBoolean(AppDriver.context(), "privacy_policy_basic_agreed", true);
        SharedPrefsUtils.putBoolean(AppDriver.context(), "privacy_policy_agreed_v2116", true);
        assertEquals(true, NetworkUtils.isDeviceWifiConnected(AppDriver.context()));
        AppDriver.setWifi("HIKVISION-8A3F");
        assertEquals(false, NetworkUtils.isDeviceWifiConnected(AppDriver.context()));
    }
}
