/*
 * Checks that out-of-range calibration input never reaches the camera, by scanning the messages
 * the simulated camera received for a msgId. Three pages get one bad value each: a header line
 * percent of 101, a vehicle length of 9000, and a model height of 501. Manual point calibration is
 * refused with a toast until the points page of each of the four cameras has been completed, and
 * only then is message 1213 sent.
 */
package com.hikvision.automobile.drive;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.AVMAreaInfoActivity;
import com.hikvision.automobile.activity.AVMPointInfoActivity;
import com.hikvision.automobile.activity.AVMVehicleSizeActivity;
import com.hikvision.dashcam.foreignlite.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import camera.CameraServer;

/** The calibration rules: values outside the camera's ranges are refused, and manual calibration waits for every camera's points. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class CalibrationRulesTest {
    @Rule
    public DriveCamera cam = new DriveCamera();

    private boolean sent(int msgId) {
        // Scans everything the camera has received so far, so a message sent at any earlier point
        // in the test also counts.
        return cam.phone.camera.received.stream().anyMatch(r -> r.getIntValue("msgId") == msgId);
    }

    @Test
    public void valuesOutsideTheReportedRangesAreRefused() throws Exception {
        AppDriver app = cam.settings(CameraServer.Family.AE, "calibration", "rl_adas");
        app.tap("rl_camera_setting");
        app.settle(800);
        app.tap("rl_header_line_percent");
        app.type("et_input", "101");
        app.tap("btn_commit");
        app.shot("percent refused");
        // No 904 message means the 101 never left the phone.
        assertFalse(sent(904));

        // The page is started directly with its intent rather than reached through the settings
        // pages.
        app.start(AVMVehicleSizeActivity.createIntent(AppDriver.context(), 1, 1, true));
        app.settle(800);
        app.type("et_vehicle_length", "9000");
        app.type("et_vehicle_width", "1850");
        app.type("et_vehicle_height", "1500");
        app.type("et_vehicle_front_center", "1400");
        app.type("et_vehicle_back_center", "1300");
        app.tap("btn_commit");
        assertFalse(sent(1202));
        // The refused length keeps the page open, and the toast names the allowed range 3000 to
        // 6000.
        assertTrue(app.current() instanceof AVMVehicleSizeActivity);
        assertEquals(app.current().getString(R.string.toast_warning_input_correct_vehicle_length, 3000, 6000),
                ShadowToast.getTextOfLatestToast());

        app.start(AVMAreaInfoActivity.createIntent(AppDriver.context(), 1, 1, true));
        app.settle(800);
        app.type("et_model_height", "501");
        app.tap("btn_start_calibration");
        app.settle(500);
        assertFalse(sent(1204));
    }

    @Test
    public void manualCalibrationWaitsForEveryCamerasPoints() throws Exception {
        // Connects without opening the settings page, since the points page is started by its
        // intent.
        AppDriver app = cam.phone(CameraServer.Family.AE, "calibration").connect().app;
        app.start(AVMPointInfoActivity.createIntent(AppDriver.context(), 1, 1));
        app.settle(500);
        app.tap("btn_start_calibration");
        // The first check is the front camera, so its toast appears while no point is set.
        assertEquals(app.current().getString(R.string.toast_warning_point_front_uncompleted), ShadowToast.getTextOfLatestToast());
        assertFalse(sent(1213));

        // Each camera's points page is opened and completed in turn: front, left, right, back.
        for (String camera : new String[]{"rl_point_front", "rl_point_left", "rl_point_right", "rl_point_back"}) {
            app.tap(camera);
            app.settle(800);
            app.tap("btn_complete");
            app.settle(300);
        }
        app.shot("points set");
        app.tap("btn_start_calibration");
        String failed = app.current().getString(R.string.dialog_title_avm_calibration_failed);
        // Only the request matters here; the simulated camera answers with the failure dialog,
        // which ends the wait.
        app.until("the calibration's outcome", () -> app.findText(failed) != null, 5000);
        assertTrue(sent(1213));
    }
}
