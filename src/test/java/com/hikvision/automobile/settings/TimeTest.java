/*
 * Sets an AE camera's time zone and summer time from the settings page. The time zone is picked
 * from a list and checked on the TimeHandler. The summer-time start is set by positioning the date
 * wheels directly and confirming them. After commit, the handler's array is compared with a fixed
 * expected array. Reopening the page then checks that both dates read back as text.
 */
package com.hikvision.automobile.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
import com.hikvision.automobile.ConsentGiven;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import camera.CameraServer;
import camera.TimeHandler;

/** The camera's time zone and summer time, set from the phone (a camera of the AE dialect). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class TimeTest {
    @Test
    public void timeZoneAndSummerTimeAreSetOnTheCamera() throws Exception {
        try (CameraPhone phone = new CameraPhone(CameraServer.Family.AE, 1, 1, 1, new File("target/screens/time"))) {
            AppDriver app = phone.settings();
            app.tap("rl_timezone");
            // Row 3 of the zone list must arrive at the handler as "GMT-11:00".
            app.item("lv_timezone", 3);
            app.shot("time zone");
            app.tap("btn_commit");
            app.settle(800);
            assertEquals("GMT-11:00", phone.handler(TimeHandler.class).timeZone);

            app.tap("rl_summer_time");
            app.settle(800);
            app.tap("rl_start_date");
            ((WheelView) app.find("v_wheel_month")).setCurrentItem(3);
            ((WheelView) app.find("v_wheel_index")).setCurrentItem(1);
            ((WheelView) app.find("v_wheel_day")).setCurrentItem(0);
            ((WheelView) app.find("v_wheel_hour")).setCurrentItem(2);
            app.tap("btn_sure");
            app.shot("summer time");
            app.tap("btn_commit");
            app.settle(800);
            // The handler holds the summer-time array exactly as the camera received it.
            assertArrayEquals(new int[]{1, 4, 2, 0, 2, 10, 99, 0, 3}, phone.handler(TimeHandler.class).dst);

            app.tap("rl_summer_time");
            app.settle(800);
            app.shot("read back");
            assertEquals("April second Sunday 02:00", ((TextView) app.find("tv_start_date")).getText().toString());
            // The end date is not changed in this test, so it shows the value the page already
            // held.
            assertEquals("October last Sunday 03:00", ((TextView) app.find("tv_end_date")).getText().toString());
        }
    }
}
