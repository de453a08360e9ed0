package com.hikvision.automobile.drive;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.AVMAreaInfoActivity;
import com.hikvision.automobile.activity.AVMSettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import camera.AvmHandler;
import camera.CameraServer;

/** Surround view (AVM) of an AE camera, as its pages lead from the settings page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class AvmTest {
    @Rule
    public DriveCamera cam = new DriveCamera(CameraServer.Family.AE, "avm");

    /** The car is chosen, sized and calibrated; a view point, the radar and the display area are moved. */
    @Test
    public void choosesTheCarCalibratesAndAdjustsTheView() {
        AppDriver app = cam.app;
        AvmHandler avm = cam.handler(AvmHandler.class);
        AdasTest.openSettings(app);
        app.tap("rl_avm");
        app.tap("dialog_confirm");
        app.settle(500);
        app.item("rv_car_brand", 0);
        app.item("rv_car_brand", 0);
        app.settle(500);
        app.shot("avm settings");

        app.tap("rl_calibration_auto");
        app.settle(800);
        app.type("et_vehicle_length", "4600");
        app.type("et_vehicle_width", "1850");
        app.type("et_vehicle_height", "1500");
        app.type("et_vehicle_front_center", "1400");
        app.type("et_vehicle_back_center", "1300");
        app.tap("btn_commit");
        app.settle(800);
        assertEquals(4600, avm.vehicleSize.getIntValue("length"));
        assertTrue(app.current() instanceof AVMAreaInfoActivity);
        app.type("et_model_width", "250");
        app.tap("btn_start_calibration");
        app.settle(2000);
        app.shot("calibrated");
        assertEquals(250, avm.area.getIntValue("modelWidth"));
        assertTrue(app.findText(AppDriver.context().getString(
                com.hikvision.dashcam.foreignlite.R.string.dialog_title_avm_calibration_succeed)) != null);
        app.tap("dialog_confirm");
        while (!(app.current() instanceof AVMSettingActivity)) {
            app.back();
        }

        app.tap("rl_view_point");
        app.item("rv_view_point", 0);
        app.settle(500);
        app.hold("ib_top_plus", 1200);
        assertEquals(1, avm.view.getIntValue("viewPoint"));
        app.shot("view point");
        app.back();
        app.back();

        app.tap("rl_radar");
        app.hold("ib_front_plus", 1200);
        assertEquals(1, avm.radar.getIntValue("front"));
        app.back();

        app.tap("rl_display_area");
        app.hold("ib_top_plus", 1200);
        app.shot("display area");
        assertTrue(avm.displayArea.getIntValue("top") != 0);
    }
}
