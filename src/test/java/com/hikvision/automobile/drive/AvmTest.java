/*
 * Walks an AE camera's surround view pages from settings, each time checking the value that
 * reaches the AvmHandler. The car's size is committed, and the area page then runs automatic
 * calibration. After that, held plus buttons change the view point, the radar and the display
 * area, and the trace type is switched through a picker. The steps are ordered: each back()
 * returns to the page from which the next entry is tapped.
 */
package com.hikvision.automobile.drive;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.hikvision.automobile.AppDriver;
import com.hikvision.dashcam.foreignlite.R;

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
    public DriveCamera cam = new DriveCamera();

    /** The car is chosen, sized and calibrated; a view point, the radar and the display area are moved; a trace type is picked. */
    @Test
    public void choosesTheCarCalibratesAndAdjustsTheView() throws Exception {
        AppDriver app = cam.settings(CameraServer.Family.AE, "avm", "rl_avm");
        AvmHandler avm = cam.phone.handler(AvmHandler.class);
        // Entering the surround view pages first shows a dialog that must be confirmed.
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
        app.until("the car's length on the camera", () -> avm.vehicleSize.getIntValue("length") == 4600, 5000);
        // The area page opens only after the size has reached the camera, so the wait checks both
        // in turn.
        app.until("the calibration area's page", () -> cam.phone.shown("et_model_width"), 5000);
        app.type("et_model_width", "250");
        app.tap("btn_start_calibration");
        // The title is read from the app's resources so the match follows the app's language.
        String succeeded = app.current().getString(R.string.dialog_title_avm_calibration_succeed);
        app.until("the calibration's outcome", () -> app.findText(succeeded) != null, 5000);
        app.shot("calibrated");
        assertEquals(250, avm.area.getIntValue("modelWidth"));
        app.tap("dialog_confirm");
        app.back();

        app.tap("rl_view_point");
        app.item("rv_view_point", 0);
        app.settle(500);
        // Holding plus for 1200 ms moves viewPoint from its start to 1 on the camera.
        app.hold("ib_top_plus", 1200);
        assertEquals(1, avm.view.getIntValue("viewPoint"));
        app.shot("view point");
        app.back();
        // Two steps back leave the adjustment page and then the view point list.
        app.back();

        app.tap("rl_radar");
        app.hold("ib_front_plus", 1200);
        assertEquals(1, avm.radar.getIntValue("front"));
        app.back();

        app.tap("rl_display_area");
        app.hold("ib_top_plus", 1200);
        app.shot("display area");
        // Only a change is asserted, because the held time decides how far the top edge moves.
        assertNotEquals(0, avm.displayArea.getIntValue("top"));
        app.back();

        app.tap("rl_trace");
        String type1 = app.current().getString(R.string.avm_trace_type_1);
        String type2 = app.current().getString(R.string.avm_trace_type_2);
        // The camera's current type is read first, so the picker's change is seen against it.
        app.until("the camera's trace type shown", () -> app.findText(type1) != null, 10000);
        app.tap("rl_trace_type");
        // Row 1 of the picker is sent as trace type 2.
        app.item("rv_param", 1);
        app.tap("btn_commit");
        app.until("the picked trace type shown", () -> app.findText(type2) != null, 10000);
        app.shot("trace type");
        assertEquals(2, avm.trace.getIntValue("type"));
    }
}
