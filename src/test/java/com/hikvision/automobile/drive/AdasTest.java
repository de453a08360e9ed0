/*
 * Drives the ADAS settings of a simulated AE camera and, after each change, waits until the change
 * reaches the DrivingAssistHandler's JSON state. The alarm switch is turned off and on again. The
 * forward collision warning is then given sensitivity level 2, and the calibration's vertical
 * distance is set to 150.
 */
package com.hikvision.automobile.drive;

import com.hikvision.automobile.ConsentGiven;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import camera.CameraServer;
import camera.DrivingAssistHandler;

/** ADAS from the settings page of an AE camera: the alarm switch, a warning's level, the calibration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class AdasTest {
    /**
     * The rule supplies the simulated camera and phone; settings() opens that camera's settings
     * page and the given entry.
     */
    @Rule
    public DriveCamera cam = new DriveCamera();

    /** The forward collision warning (type 0) as the camera keeps it. */
    private static JSONObject fcw(DrivingAssistHandler camera) {
        return camera.adas.getJSONArray("info").getJSONObject(0);
    }

    @Test
    public void switchesALevelAndCalibrates() throws Exception {
        AppDriver app = cam.settings(CameraServer.Family.AE, "adas", "rl_adas");
        DrivingAssistHandler camera = cam.phone.handler(DrivingAssistHandler.class);
        app.settle(1000);
        app.shot("adas");
        app.tap("tb_alarm");
        // Each tap is followed by a wait for the camera's state, so the second tap comes only
        // after the first has arrived.
        app.until("the alarm off on the camera", () -> camera.adas.getIntValue("enable") == 0, 5000);
        app.tap("tb_alarm");
        app.until("the alarm on again", () -> camera.adas.getIntValue("enable") == 1, 5000);

        app.tap("rl_fcw");
        app.settle(1000);
        app.tap("rl_sensitivity_level");
        app.settle(500);
        // Row 2 of the picker is the one asserted as sensitivityLevel 2.
        app.item("rv_param", 2);
        app.tap("btn_commit");
        app.until("the warning's level 2 on the camera", () -> fcw(camera).getIntValue("sensitivityLevel") == 2, 5000);
        app.shot("forward collision warning");
        app.back();

        app.tap("rl_camera_setting");
        app.settle(1000);
        app.tap("rl_vertical_distance");
        app.settle(500);
        // The typed height is committed and then awaited as verticalDistance 150 on the camera.
        app.type("et_input", "150");
        app.tap("btn_commit");
        app.until("the camera's height 150 on the camera", () -> camera.adasCalibration.getIntValue("verticalDistance") == 150, 5000);
        app.shot("calibration");
    }
}
