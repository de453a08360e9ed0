package com.hikvision.automobile.remote;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertNotNull;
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
        until(() -> cameraWasAsked(1000));
        assertTrue(cameraWasAsked(100));

        app.tap("ib_play");
        until(() -> app.find("ib_stop") != null);
        assertNotNull(app.find("ib_stop"));
        assertNull(app.find("iv_cover"));

        app.tap("btn_setting");
        until(() -> cameraWasAsked(1200));
        assertTrue(app.current() instanceof SettingContainerActivity);
        assertTrue(cameraWasAsked(200));
    }
}
