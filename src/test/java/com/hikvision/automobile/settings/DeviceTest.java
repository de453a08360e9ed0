/*
 * Checks the connected camera's information page, a reset to defaults and a reboot, with a
 * NEW-family camera and phone from CameraPhone. The test reads the serial and firmware version,
 * then backs out to settings. A reset is confirmed and SystemHandler's counter is checked;
 * settings are then reopened to reboot. The try block closes the phone and its camera when the
 * test ends.
 */
package com.hikvision.automobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
import com.hikvision.automobile.ConsentGiven;
import com.hikvision.automobile.activity.SettingContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import camera.CameraServer;
import camera.SystemHandler;

/** The camera itself: its information, a reset to defaults and a reboot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class DeviceTest {
    @Test
    public void theCamerasInformationIsShownAndItIsResetAndRebooted() throws Exception {
        try (CameraPhone phone = new CameraPhone(CameraServer.Family.NEW, 1, 1, 1, new File("target/screens/device"))) {
            AppDriver app = phone.settings();
            app.tap("rl_device_info");
            app.tap("rl_device_info"); // the camera's page, then its information
            // The information is fetched from the camera, so the page is given two seconds before
            // its fields are read.
            app.settle(2000);
            app.shot("device information");
            assertEquals("DC0000001", ((TextView) app.find("tv_serial_num")).getText().toString());
            assertEquals("V1.0.0", ((TextView) app.find("tv_firm_ver")).getText().toString());
            app.back();
            app.back();

            app.tap("rl_reset");
            app.tap("dialog_confirm");
            app.settle(800);
            // The reset is checked on the camera's own SystemHandler counter, not on the page.
            assertEquals(1, phone.handler(SystemHandler.class).resets);
            app.back();
            // After backing out, ib_setting reopens the settings page for the reboot row.
            app.tap("ib_setting");
            app.settle(1500);
            app.tap("rl_reboot");
            app.tap("dialog_confirm");
            app.settle(1500);
            assertEquals(1, phone.handler(SystemHandler.class).reboots);
            // After the reboot the settings container is expected to have closed.
            assertFalse(app.current() instanceof SettingContainerActivity);
        }
    }
}
