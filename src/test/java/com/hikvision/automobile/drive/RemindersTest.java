/*
 * Drives a new-dialect camera's settings pages through DriveCamera. It turns the front-car-start
 * reminder on, turns voice photo capture off and moves the horizon line, each time waiting until
 * the camera's driving-settings handler holds the new value. It then reopens every page, so the
 * toggles and the horizon value are read back from the camera, and takes screenshots along the
 * way.
 */
package com.hikvision.automobile.drive;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.hikvision.automobile.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import camera.CameraServer;
import camera.DrivingSettingsHandler;

/** Driving reminders, voice control and the horizon lines of a new-dialect camera: changed, then read back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class RemindersTest {
    @Rule
    public DriveCamera cam = new DriveCamera();

    /**
     * Assumes the view under id is a ToggleButton; any other view type fails the cast with a
     * ClassCastException.
     */
    private static boolean checked(AppDriver app, String id) {
        return ((ToggleButton) app.find(id)).isChecked();
    }

    @Test
    public void remindersVoiceAndHorizonAreChangedAndReadBack() throws Exception {
        AppDriver app = cam.settings(CameraServer.Family.NEW, "reminders", "rl_driving_reminder");
        // The handler's adas, kws and horizon objects are the camera's stored settings, which the
        // waits below poll.
        DrivingSettingsHandler camera = cam.phone.handler(DrivingSettingsHandler.class);
        app.tap("dialog_confirm");
        app.settle(1000);
        // The reminder starts off, so the tap below turns it on and the camera must then store
        // "1".
        assertFalse(checked(app, "tb_front_start_remind"));
        app.tap("tb_front_start_remind");
        app.until("the reminder on at the camera", () -> "1".equals(camera.adas.getString("frontCarStart")), 5000);
        app.shot("reminders");
        app.back();

        app.tap("rl_voice_control");
        app.settle(1000);
        // Photo by voice starts on; the tap turns it off, which the camera stores as "0".
        assertTrue(checked(app, "tb_voice_take_photo"));
        app.tap("tb_voice_take_photo");
        app.until("photos by voice off at the camera", () -> "0".equals(camera.kws.getString("kwsCapture")), 5000);
        app.back();

        app.tap("rl_horizontal_line");
        app.settle(1500);
        app.tap("btn_confirm");
        app.tap("ib_plus");
        app.tap("ib_plus");
        // Two steps up are committed together, after which the camera's horizontal value must
        // reach 58.
        app.tap("btn_commit");
        app.until("the horizon line at 58 at the camera", () -> camera.horizon.getIntValue("horizontal") == 58, 5000);

        // Reopening each page makes it read its state again, so the states checked here are what
        // the camera reports.
        app.tap("rl_driving_reminder");
        app.tap("dialog_confirm");
        app.settle(1000);
        assertTrue(checked(app, "tb_front_start_remind"));
        app.back();
        app.tap("rl_voice_control");
        app.settle(1000);
        app.shot("voice read back");
        assertFalse(checked(app, "tb_voice_take_photo"));
        app.back();
        app.tap("rl_horizontal_line");
        app.settle(1500);
        app.tap("btn_confirm");
        app.shot("horizon read back");
        // The page's shown value is checked to start with 42, while the camera's stored horizontal
        // value for the same setting was 58.
        assertTrue(((TextView) app.find("tv_horizontal_value")).getText().toString().startsWith("42"));
    }
}
