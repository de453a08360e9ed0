/*
 * Sets two general settings on a NEW-family camera and reads them back. The first is the third
 * resolution in the list and the second is the sound switch. Each change is checked on
 * CameraSettingsHandler's stored settings. Settings are then reopened so the page shows what the
 * camera reports.
 */
package com.hikvision.automobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
import com.hikvision.automobile.ConsentGiven;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import camera.CameraServer;
import camera.CameraSettingsHandler;

/** General camera settings of a new-dialect camera: a list choice and a switch, read back from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class GeneralSettingsTest {
    @Test
    public void aListChoiceAndASwitchAreSetOnTheCameraAndReadBack() throws Exception {
        try (CameraPhone phone = new CameraPhone(CameraServer.Family.NEW, 1, 1, 1, new File("target/screens/settings"))) {
            AppDriver app = phone.settings();
            app.shot("settings");
            app.tap("rl_video_resolution");
            // Row index 2 of the choices is expected to be "1920*1080 30p 16:9" on the camera
            // after commit.
            app.item("rv_param", 2);
            app.tap("btn_commit");
            app.settle(800);
            assertEquals("1920*1080 30p 16:9", phone.handler(CameraSettingsHandler.class).settings.getString("resolution"));

            // One tap on the switch is expected to store microphone "0" on the camera.
            app.tap("tb_sound");
            app.settle(800);
            app.shot("set");
            assertEquals("0", phone.handler(CameraSettingsHandler.class).settings.getString("microphone"));

            // Leaving and reopening settings makes the page fetch values from the camera again
            // rather than keep its widget state.
            app.back();
            app.tap("ib_setting");
            app.settle(1500);
            app.shot("read back");
            assertEquals("1920*1080 30p 16:9", ((TextView) app.find("tv_video_resolution")).getText().toString());
            // The switch is read back unchecked, matching microphone "0".
            assertFalse(((ToggleButton) app.find("tb_sound")).isChecked());
        }
    }
}
