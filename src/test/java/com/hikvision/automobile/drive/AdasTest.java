package com.hikvision.automobile.drive;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.SettingContainerActivity;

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
    @Rule
    public DriveCamera cam = new DriveCamera(CameraServer.Family.AE, "adas");

    static void openSettings(AppDriver app) {
        app.start(new Intent(AppDriver.context(), SettingContainerActivity.class));
        app.settle(1500);
    }

    /** The forward collision warning (type 0) as the camera keeps it. */
    private static JSONObject fcw(DrivingAssistHandler camera) {
        return camera.adas.getJSONArray("info").getJSONObject(0);
    }

    @Test
    public void switchesALevelAndCalibrates() {
        AppDriver app = cam.app;
        DrivingAssistHandler camera = cam.handler(DrivingAssistHandler.class);
        openSettings(app);
        app.tap("rl_adas");
        app.settle(1000);
        app.shot("adas");
        app.tap("tb_alarm");
        app.settle(800);
        assertEquals(0, camera.adas.getIntValue("enable"));
        app.tap("tb_alarm");
        app.settle(800);

        app.tap("rl_fcw");
        app.settle(1000);
        app.tap("rl_sensitivity_level");
        app.settle(500);
        app.item("rv_param", 2);
        app.tap("btn_commit");
        app.settle(1000);
        app.shot("forward collision warning");
        assertEquals(2, fcw(camera).getIntValue("sensitivityLevel"));
        app.back();

        app.tap("rl_camera_setting");
        app.settle(1000);
        app.tap("rl_vertical_distance");
        app.settle(500);
        app.type("et_input", "150");
        app.tap("btn_commit");
        app.settle(1000);
        app.shot("calibration");
        app.tap("btn_commit");
        app.settle(1000);
        assertEquals(150, camera.adasCalibration.getIntValue("verticalDistance"));
    }
}
