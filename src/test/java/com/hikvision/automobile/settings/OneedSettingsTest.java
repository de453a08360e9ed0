/*
 * Tests the settings page and card page of a simulated Oneed camera. The Oneed camera keeps its
 * settings as named properties such as "Camera.Menu.SoundRecord". The settings test first
 * activates the camera, disconnects and links it again, and only then opens settings. Each change
 * is checked in the camera's properties. Reopening the page proves the values are read back, and a
 * handler counter records the reset. The card test formats through a ConnectedCamera and checks
 * the handler's format counter.
 */
package com.hikvision.automobile.settings;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
import com.hikvision.automobile.activity.StorageCardInfoContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import camera.CameraServer;
import camera.OneedSettingsHandler;

/** An Oneed camera (CGI over HTTP): its settings (a switch, a list choice, a reset) and its card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class OneedSettingsTest {
    private static final File SCREENS = new File("target/screens/oneed");

    @Test
    public void oneedSettingsAreSetAndResetOnTheCamera() throws Exception {
        try (CameraPhone phone = new CameraPhone(CameraServer.Family.ONEED, 1, 1, 1, SCREENS)) {
            AppDriver app = phone.connect().app;
            // the settings button shows once the activated camera is linked again
            app.run("tap:btn_activate;type:et_wifi_password=secret123;type:et_wifi_password_second=secret123;tap:btn_commit");
            // until polls its condition for up to 10 seconds, and the success toast marks the
            // activation as done.
            app.until("activated", () -> "Toast success modify wifi password".equals(ShadowToast.getTextOfLatestToast()), 10000);
            app.tap("btn_disconnect");
            // The home page's connect button must be visible before it can be tapped to link the
            // camera again.
            app.until("the home page", () -> phone.shown("btn_connect_wifi"), 10000);
            app.tap("btn_connect_wifi");
            app.until("the settings button", () -> phone.shown("ib_setting"), 20000);
            app.tap("ib_setting");
            app.settle(2000);
            app.shot("oneed settings");
            assertTrue(((ToggleButton) app.find("tb_sound")).isChecked());
            app.tap("tb_sound");
            app.settle(800);
            // The sound switch was checked, so one tap must store "OFF" in the camera's property.
            assertEquals("OFF", phone.camera.properties.get("Camera.Menu.SoundRecord"));

            app.tap("rl_video_duration");
            app.item("rv_param", 2);
            app.settle(600); // the page takes no second tap within half a second
            app.tap("btn_commit");
            app.settle(800);
            app.shot("oneed set");
            // Row 2 of the duration list must reach the camera as "3MIN".
            assertEquals("3MIN", phone.camera.properties.get("Camera.Menu.VideoClipTime"));

            // After leaving and reopening settings, the page must show the switch off and the
            // duration as "Time 3m".
            app.back();
            app.tap("ib_setting");
            app.settle(2000);
            assertFalse(((ToggleButton) app.find("tb_sound")).isChecked());
            assertEquals("Time 3m", ((TextView) app.find("tv_video_duration")).getText().toString());

            app.tap("rl_reset");
            app.tap("dialog_confirm");
            app.settle(800);
            // Only the confirmed dialog sends the reset, and exactly one must be counted.
            assertEquals(1, phone.handler(OneedSettingsHandler.class).resets);
        }
    }

    @Test
    public void theCardIsShownAndFormatted() throws Throwable {
        // The card test needs no activation, so it uses the plain harness, opened by hand.
        try (ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.ONEED, SCREENS).open()) {
            AppDriver app = cam.app;
            app.start(new Intent(AppDriver.context(), StorageCardInfoContainerActivity.class));
            app.settle(1500);
            app.shot("card");
            app.tap("rl_sd_format");
            app.tap("dialog_confirm");
            app.settle(1000);
            // the outcome comes back as an "sd_format" datagram, which the connected page hears
            assertEquals(1, cam.handler(OneedSettingsHandler.class).formats);
        }
    }
}
