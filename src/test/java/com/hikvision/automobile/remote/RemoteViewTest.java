/*
 * Opens the remote page of an online, bound camera, plays its live view, and opens its settings.
 * cameraWasAsked checks the camera's log of received JSON requests for a msgId. Each page's
 * requests travel the relay asynchronously, so the test first waits for one msgId. Once that one
 * has arrived, it asserts on another.
 */
package com.hikvision.automobile.remote;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.SettingContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A bound camera that is online is watched live through the cloud; its settings are read through the relay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class RemoteViewTest extends CloudDeviceTest {

    /**
     * A linear scan over everything the camera received, true at the first match; an empty log
     * gives false.
     */
    private boolean cameraWasAsked(int msgId) {
        for (JSONObject request : camera.received) {
            if (request.getIntValue("msgId") == msgId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void onlineCameraIsWatchedLiveAndItsSettingsRead() {
        device.owner = PHONE;
        openRemote();
        app.until("the camera asked through the relay", () -> cameraWasAsked(1000), 10000);
        // 100 is only checked after 1000 has arrived, so the test expects 100 to have been sent by
        // then.
        assertTrue(cameraWasAsked(100));

        app.tap("ib_play");
        // Playback is recognised by the stop button appearing, and the cover image is then
        // expected to be gone.
        app.until("playing", () -> app.find("ib_stop") != null, 10000);
        assertNull(app.find("iv_cover"));

        app.tap("btn_setting");
        app.until("the settings read through the relay", () -> cameraWasAsked(1200), 10000);
        assertTrue(app.current() instanceof SettingContainerActivity);
        // As with the live page, 200 is checked only once 1200 has been seen.
        assertTrue(cameraWasAsked(200));
    }
}
