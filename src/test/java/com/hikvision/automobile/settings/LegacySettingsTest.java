/*
 * Runs settings against a camera of the legacy JSON dialect. The first test connects through
 * CameraPhone and sets a resolution, the sound switch and a typed car plate. It checks each on the
 * handler's legacy settings and reads the plate back after reopening settings. The second test
 * uses ConnectedCamera.open(), where the legacy client is linked. It sets a time zone and a summer
 * time shift and checks TimeHandler's stored values.
 */
package com.hikvision.automobile.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
import com.hikvision.automobile.ConsentGiven;
import com.hikvision.automobile.activity.SettingContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import camera.CameraServer;
import camera.CameraSettingsHandler;
import camera.TimeHandler;

/** General settings of a camera of the legacy JSON dialect: a list choice, a switch, a typed value; its time. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class LegacySettingsTest {
    private static final File SCREENS = new File("target/screens/settings-legacy");

    @Test
    public void settingsAreSetAndReadBack() throws Exception {
        try (CameraPhone phone = new CameraPhone(CameraServer.Family.LEGACY, 1, 1, 1, SCREENS)) {
            // connect() links the camera before the settings page is opened from the connected
            // page.
            AppDriver app = phone.connect().app;
            // the page made anew when the activated camera links again gets its replies
            assertTrue(app.find("btn_disconnect").isEnabled());
            app.tap("ib_setting");
            app.settle(1500);
            app.shot("settings");
            app.tap("rl_video_resolution");
            app.settle(800);
            app.item("rv_param", 2);
            app.tap("btn_commit");
            app.settle(800);
            // The legacy dialect stores the choice under video_resolution, unlike the new
            // dialect's resolution key.
            assertEquals("1920*1080 30p 16:9", phone.handler(CameraSettingsHandler.class).legacy.getString("video_resolution"));

            app.tap("tb_sound");
            app.settle(800);
            // The switch is stored in the legacy settings as the word "off".
            assertEquals("off", phone.handler(CameraSettingsHandler.class).legacy.getString("sound_switch"));

            app.settle(1000);
            app.tap("rl_car_plate_num");
            // The plate number is typed into the input field and committed with the same button as
            // the list choice.
            app.type("et_input", "W-12345");
            app.tap("btn_commit");
            app.settle(800);
            assertEquals("W-12345", phone.handler(CameraSettingsHandler.class).legacy.getString("car_plate_num"));

            // The plate is read back after reopening settings, so it comes from the camera's
            // reply.
            app.back();
            app.tap("ib_setting");
            app.settle(1500);
            app.shot("read back");
            assertEquals("W-12345", ((TextView) app.find("tv_car_plate_num")).getText().toString());
        }
    }

    @Test
    public void theTimeZoneIsSetAndSummerTimeKeepsItsRuleWhenOnlyTheShiftChanges() throws Throwable {
        try (ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.LEGACY, SCREENS).open()) {
            TimeHandler time = cam.handler(TimeHandler.class);
            AppDriver app = cam.app;
            // The settings container is started directly because ConnectedCamera has linked the
            // legacy client without opening any page.
            app.start(new Intent(AppDriver.context(), SettingContainerActivity.class));
            app.settle(1500);
            app.tap("rl_timezone");
            app.item("lv_timezone", 3);
            app.settle(800);
            // Row 3 of the zone list reaches the camera as row 3 with the name "GMT-11:00".
            assertEquals(3, time.timeZoneRow);
            assertEquals("GMT-11:00", time.timeZone);

            app.tap("rl_summer_time");
            app.settle(800);
            app.tap("rl_bias");
            ((android.widget.NumberPicker) app.find("number_picker")).setValue(4);
            app.tap("dialog_confirm");
            app.shot("summer time");
            app.tap("btn_commit");
            app.settle(800);
            assertEquals(120, time.biasMinutes);
            // All nine rule values are compared whole; only the shift was changed on the page, so
            // the rest of the rule is expected to be sent as it was.
            assertArrayEquals(new int[]{1, 3, 99, 0, 2, 10, 99, 0, 3}, time.dst);
        }
    }
}
