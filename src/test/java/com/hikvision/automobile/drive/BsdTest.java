/*
 * Sets up one side of an AE camera's blind spot detection and checks its drawn calibration area.
 * The left side's "save to SD" switch is turned off and committed; the test waits until entry type
 * 0 in the handler's bsd info shows save 0, while type 1 keeps 1. The calibration area view is
 * then drawn into a bitmap, and two mirrored pixels are sampled.
 */
package com.hikvision.automobile.drive;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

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

/** Blind spot detection (BSD) of an AE camera: one side set up, its calibration area drawn over the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class BsdTest {
    @Rule
    public DriveCamera cam = new DriveCamera();

    private static JSONObject snapshot(DrivingAssistHandler camera, int type) {
        // Picks the info entry with the given type and returns its snapshot settings; 0 is the
        // side edited through rl_left here.
        return DrivingAssistHandler.byType(camera.bsd.getJSONArray("info"), type).getJSONObject("snapshot");
    }

    @Test
    public void setsUpTheLeftSideAndDrawsItsArea() throws Exception {
        AppDriver app = cam.settings(CameraServer.Family.AE, "bsd", "rl_bsd");
        DrivingAssistHandler camera = cam.phone.handler(DrivingAssistHandler.class);
        app.settle(1000);
        app.tap("rl_left");
        app.settle(1000);
        // Turns the switch off, and only the commit sends it to the camera.
        app.tap("tb_save_to_sd");
        app.tap("btn_commit");
        app.until("the left side's snapshots no longer saved", () -> snapshot(camera, 0).getIntValue("save") == 0, 5000);
        app.shot("left side");
        // The other side's entry keeps save 1, so the change touched one entry only.
        assertEquals(1, snapshot(camera, 1).getIntValue("save"));

        app.tap("rl_calibration_area");
        app.until("the calibration area", () -> cam.phone.shown("guideline_bsd_view"), 5000);
        app.shot("calibration area");
        // the left side's area (0.05-0.45 across, 0.45-0.95 down) is marked, the right side's is not
        View area = app.find("guideline_bsd_view");
        // A new ARGB_8888 bitmap is fully transparent, so a pixel reads 0 exactly where nothing
        // was drawn.
        Bitmap drawn = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        area.draw(new Canvas(drawn));
        // The point at 1/4 across and 7/10 down lies in the left area (0.25 within 0.05-0.45, 0.7
        // within 0.45-0.95); its mirror at 3/4 lies outside it.
        assertNotEquals(0, drawn.getPixel(area.getWidth() / 4, area.getHeight() * 7 / 10));
        assertEquals(0, drawn.getPixel(area.getWidth() * 3 / 4, area.getHeight() * 7 / 10));
    }
}
