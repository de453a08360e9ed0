/*
 * Walks through the first start of a new user, from the consent page through region choice to the
 * home page. Each test resets the app's static state and starts a local cloud server that the app
 * finds through the cloud.host property, and tearDown undoes both. Agreeing must save consent,
 * take the platform URL from the cloud server and start the SDKs. Refusing must lead to browse
 * mode with no SDKs. The consent text's links must open the bundled HTML pages.
 */
package com.hikvision.automobile.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.BaseApplication;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.activity.WebViewActivity;
import com.hikvision.automobile.utils.SharedPrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.config.GlobalState;
import cloud.CloudServer;

/** The first start of a new user: consent, region, platform address, home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE)
public class FirstStartTest {
    private CloudServer cloud;
    private final AppDriver app = new AppDriver(null);

    @Before
    public void setUp() throws Exception {
        // The reset comes first because static fields from an earlier test would otherwise change
        // how the start behaves.
        AppProcess.reset();
        cloud = CloudServer.start(0);
        System.setProperty("cloud.host", cloud.url());
        app.verbose = false;
    }

    @After
    public void tearDown() {
        cloud.stop();
        System.clearProperty("cloud.host");
    }

    @Test
    public void consentGivenLeadsThroughRegionAndPlatformToHome() {
        app.launch();
        app.tap("btn_agree");
        // The region is chosen by its visible label, not by a view ID.
        app.tapText("Austria (AT)");
        app.settle(1500);

        assertTrue(app.current() instanceof MainActivity);
        // The default passed here is false, so a true result proves the agreement was saved.
        assertTrue(SharedPrefsUtils.getBooleanWithDefault(AppDriver.context(), "privacy_policy_basic_agreed", false));
        assertEquals("AT", SharedPrefsUtils.getCountryCode());
        // The platform URL must be the one returned by the local cloud server.
        assertEquals(cloud.url(), GlobalState.platformUrl);
        // A non-null WeChat API object shows that the SDKs were started.
        assertNotNull("SDKs started", BaseApplication.wxApi);
        assertNotNull(app.find("btn_connect_wifi"));
        assertNull(app.find("rl_browser_hint"));
    }

    @Test
    public void consentRefusedLeadsToBrowseMode() {
        app.launch();
        // A refusal still leads on to the region picker.
        app.tap("btn_deny");
        app.tapText("Austria (AT)");
        app.settle(1500);

        assertTrue(app.current() instanceof MainActivity);
        // The default passed here is true, so a false result proves the refusal was saved.
        assertFalse(SharedPrefsUtils.getBooleanWithDefault(AppDriver.context(), "privacy_policy_basic_agreed", true));
        assertNull("no SDK without consent", BaseApplication.wxApi);
        assertEquals(View.VISIBLE, app.find("rl_browser_hint").getVisibility());
    }

    @Test
    public void consentLinksOpenTheBundledPages() {
        app.launch();
        // link taps the part of the consent text that carries this label, which must open the
        // English user agreement from the app's assets.
        app.link("tv_content", "User Agreement");
        assertTrue(app.current() instanceof WebViewActivity);
        assertEquals("file:///android_asset/user_agreement_en.html",
                Shadows.shadowOf((android.webkit.WebView) app.find("web")).getLastLoadedUrl());
        // Going back returns to the consent page, where the second link can be tapped.
        app.back();
        app.link("tv_content", "full Privacy Policy");
        assertEquals("file:///android_asset/privacy_policy_en.html",
                Shadows.shadowOf((android.webkit.WebView) app.find("web")).getLastLoadedUrl());
    }
}
