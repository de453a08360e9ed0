/*
 * Covers the camera's SIM card pages against the test cloud. The first test registers an activity
 * that takes https VIEW intents, so that a shop link can leave the app. It then checks the data
 * left on the device page. Next it opens the SIM info page and inspects the intent started by the
 * JD shop button. The second test starts the order list directly and expects the empty state.
 */
package com.hikvision.automobile.remote;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.SIMCardInfoActivity;
import com.hikvision.automobile.activity.SIMCardOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import app.config.GlobalState;

/** The camera's SIM card: its data plan, the shop links for buying one, its orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class SimCardTest extends CloudDeviceTest {

    @Test
    public void dataPlanIsShownAndPurchaseLeavesForTheShop() {
        // Without an activity registered for https VIEW intents, Robolectric's package manager
        // resolves none; this component with its filter gives the link a target.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        ShadowPackageManager packages = Shadows.shadowOf(AppDriver.context().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        device.owner = PHONE;
        app.launch();
        app.settle(1000);
        app.tap("ib_personal_center");
        app.tap("rl_my_device");
        app.item("rv_device", 0);
        // the cloud's plan has 1792 of its 3072 MB left
        app.until("the data left", () -> "1.75 GB".equals(String.valueOf(((TextView) app.find("tv_device_flow")).getText())), 10000);

        // The data row opens the SIM card information page.
        app.tap("rl_device_flow");
        assertTrue(app.current() instanceof SIMCardInfoActivity);
        // The shop links appear only after the retry button has loaded the card's details.
        app.tap("btn_retry");
        app.until("the shop links", () -> app.find("btn_jd_link") != null, 10000);
        app.find("btn_jd_link").performClick();
        // The activity the click started is read back from Robolectric's record of started
        // activities.
        Intent left = Shadows.shadowOf((Application) AppDriver.context()).getNextStartedActivity();
        assertNotNull(left);
        // The shop's VIEW intent travels inside the started one under EXTRA_INTENT, so the URL is
        // read from there.
        Intent shop = left.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://shop.example/jd/CLOUD_BOX", String.valueOf(shop.getData()));
    }

    @Test
    public void newCardHasNoOrders() {
        device.owner = PHONE;
        // The activity is started on its own, so the device code and cloud address it reads from
        // GlobalState are set by hand.
        GlobalState.deviceCode = SERIAL;
        GlobalState.platformUrl = cloud.url();
        app.start(new Intent(AppDriver.context(), SIMCardOrderListActivity.class));
        // srl_empty is the view shown when the cloud returns no orders for the card.
        app.until("the empty order list", () -> app.find("srl_empty") != null, 10000);
        assertNotNull(app.findText("No orders"));
    }
}
