/*
 * Tests the typed pre-record and post-record times of an AE camera through one input page. An
 * empty value and an out-of-range value each show a toast and leave the camera's value unchanged.
 * A valid value is stored and returns the app to the settings container. The post-record time is
 * then set, and the pre-record time is checked to be untouched.
 */
package com.hikvision.automobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
import com.hikvision.automobile.ConsentGiven;
import com.hikvision.automobile.activity.SettingContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import camera.CameraServer;
import camera.CameraSettingsHandler;

/** A typed setting of an AE camera (the pre- and post-record times): refused when empty or out of range, else set. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class TypedValueTest {
    @Test
    public void emptyAndOutOfRangeValuesAreRefusedAndAValidOneIsSet() throws Exception {
        try (CameraPhone phone = new CameraPhone(CameraServer.Family.AE, 1, 1, 1, new File("target/screens/typed-value"))) {
            AppDriver app = phone.settings();
            app.tap("rl_pre_record_time");
            // An empty entry must show the input-number hint as a toast.
            app.type("et_input", "");
            app.tap("btn_commit");
            assertEquals("Input number hint", ShadowToast.getTextOfLatestToast());
            app.settle(1000); // a second tap within a second counts as one
            app.type("et_input", "1000");
            app.tap("btn_commit");
            // 1000 is above the pre-record limit, so the toast names the range 0 to 15.
            assertEquals("Toast warning input correct pre record time 0 15", ShadowToast.getTextOfLatestToast());
            // The camera still holds its starting value "5", so neither refused commit was sent.
            assertEquals("5", phone.handler(CameraSettingsHandler.class).ae.getString("preRecordTime"));

            app.settle(1000);
            app.type("et_input", "12");
            app.shot("pre-record time");
            app.tap("btn_commit");
            app.settle(800);
            assertEquals("12", phone.handler(CameraSettingsHandler.class).ae.getString("preRecordTime"));
            // A valid commit closes the input page, leaving the settings container on top.
            assertTrue(app.current() instanceof SettingContainerActivity);

            app.tap("rl_post_record_time");
            app.type("et_input", "8"); // in both ranges (pre-record 0..15, post-record 0..30)
            app.tap("btn_commit");
            // This polls for up to 5 seconds until the handler shows the new post-record value.
            app.until("the post-record time on the camera", () -> "8".equals(phone.handler(CameraSettingsHandler.class).ae.getString("postRecordTime")), 5000);
            assertEquals("12", phone.handler(CameraSettingsHandler.class).ae.getString("preRecordTime")); // left as it was
        }
    }
}
