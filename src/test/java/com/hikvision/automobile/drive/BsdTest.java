package com.hikvision.automobile.drive;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.BSDCalibrationAreaActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import camera.CameraServer;
import camera.DrivingAssistHandler;

/** Blind spot detection (BSD) of an AE camera: one side set up, its calibration area drawn over the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class BsdTest {
    @Rule
    public DriveCamera cam = new DriveCamera(CameraServer.Family.AE, "bsd");

    private static JSONObject side(DrivingAssistHandler camera, int type) {
        return DrivingAssistHandler.byType(camera.bsd.getJSONArray("info"), type);
    }

    @Test
    public void setsUpTheLeftSideAndDrawsItsArea() {
        AppDriver app = cam.app;
        DrivingAssistHandler camera = cam.handler(DrivingAssistHandler.class);
        AdasTest.openSettings(app);
        app.tap("rl_bsd");
        app.settle(1000);
        app.tap("rl_left");
        app.settle(1000);
        app.tap("tb_save_to_sd");
        app.tap("btn_commit");
        app.settle(800);
        app.shot("left side");
        assertEquals(0, side(camera, 0).getJSONObject("snapshot").getIntValue("save"));
        assertEquals(1, side(camera, 1).getJSONObject("snapshot").getIntValue("save"));

        app.tap("rl_calibration_area");
        app.settle(1000);
        app.shot("calibration area");
        assertTrue(app.current() instanceof BSDCalibrationAreaActivity);
        assertFalse(app.current().isFinishing());
    }

    @Test
    public void everySideOpensWithItsOwnParameters() {
        AppDriver app = cam.app;
        AdasTest.openSettings(app);
        app.tap("rl_bsd");
        app.settle(1000);
        app.tap("rl_right");
        app.settle(1000);
        assertFalse(app.current().isFinishing());
        app.tap("tb_alarm");
        app.settle(800);
        assertEquals(0, side(cam.handler(DrivingAssistHandler.class), 1).getIntValue("enable"));
        assertEquals(1, side(cam.handler(DrivingAssistHandler.class), 0).getIntValue("enable"));
    }
}
