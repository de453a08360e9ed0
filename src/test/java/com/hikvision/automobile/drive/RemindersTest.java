package com.hikvision.automobile.drive;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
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
    public DriveCamera cam = new DriveCamera(CameraServer.Family.NEW, "reminders");

    private static boolean checked(AppDriver app, String id) {
        return ((ToggleButton) app.find(id)).isChecked();
    }

    @Test
    public void remindersVoiceAndHorizonAreChangedAndReadBack() {
        AppDriver app = cam.app;
        DrivingSettingsHandler camera = cam.handler(DrivingSettingsHandler.class);
        AdasTest.openSettings(app);
        app.tap("rl_driving_reminder");
        app.tap("dialog_confirm");
        app.settle(1000);
        assertFalse(checked(app, "tb_front_start_remind"));
        app.tap("tb_front_start_remind");
        app.settle(800);
        app.shot("reminders");
        assertEquals("1", camera.adas.getString("frontCarStart"));
        app.back();

        app.tap("rl_voice_control");
        app.settle(1000);
        assertTrue(checked(app, "tb_voice_take_photo"));
        app.tap("tb_voice_take_photo");
        app.settle(800);
        assertEquals("0", camera.kws.getString("kwsCapture"));
        app.back();

        app.tap("rl_horizontal_line");
        app.settle(1500);
        app.tap("btn_confirm");
        app.tap("ib_plus");
        app.tap("ib_plus");
        app.tap("btn_commit");
        app.settle(1000);
        assertEquals(58, camera.horizon.getIntValue("horizontal"));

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
        assertTrue(((TextView) app.find("tv_horizontal_value")).getText().toString().startsWith("42"));
    }
}
