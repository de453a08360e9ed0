/*
 * Unlocks a camera that needs authorisation, one page step at a time, before it can be viewed
 * remotely. Locking the device makes openRemote land on DeviceAuthorizationActivity. The test
 * first checks that confirm stays disabled until the checkbox is ticked. It then passes an online
 * check and a reboot step, and expects the page to finish with the device unlocked and online.
 */
package com.hikvision.automobile.remote;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.DeviceAuthorizationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A camera that needs authorisation is unlocked before it can be viewed remotely. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class UnlockTest extends CloudDeviceTest {

    @Test
    public void lockedCameraIsUnlockedStepByStep() {
        device.owner = PHONE;
        device.locked = true;
        openRemote();
        Activity unlock = app.current();
        assertTrue(unlock instanceof DeviceAuthorizationActivity);

        // A confirm before the checkbox is ticked must leave the button disabled.
        app.tap("btn_confirm");
        assertFalse(app.find("btn_confirm").isEnabled());
        app.tap("cb_confirm");
        app.tap("btn_confirm");
        // The online check is recognised by its checkbox appearing again.
        app.until("the online check", () -> app.find("cb_confirm") != null, 10000);
        app.tap("cb_confirm");
        app.tap("btn_confirm");
        // The reboot step is the one with a confirm button and no checkbox.
        app.until("the reboot step", () -> app.find("btn_confirm") != null && app.find("cb_confirm") == null, 10000);
        app.tap("btn_confirm");
        // The unlock activity was captured before the steps, so isFinishing is asked of that
        // instance whatever is in front.
        app.until("the unlock page closed", unlock::isFinishing, 10000);

        assertFalse(device.locked);
        assertTrue(device.online);
    }
}
