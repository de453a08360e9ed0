/*
 * Drives the app's time-line playback against a new-family CameraPhone. After the connected page
 * opens playback, the axis must show the newest recording's end and date. Five one-second steps
 * back move it to 10:13:55, and play must then both advance the time and send the camera a
 * timeSegment stream request starting at that moment.
 */
package com.hikvision.automobile.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
import com.hikvision.automobile.ConsentGiven;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import camera.CameraServer;

/** Time-line playback: the camera's days and recordings on the axis, a time picked, played from there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class TimeLineJobTest {
    /**
     * Closed in tearDown; null only if the test failed before creating it.
     */
    private CameraPhone phone;

    @After
    public void tearDown() {
        if (phone != null) {
            phone.close();
        }
    }

    @Test
    public void daysAndRecordingsShow_aPickedTimePlaysFromThere() throws Exception {
        phone = new CameraPhone(CameraServer.Family.NEW, 0, 0, 0, new File("target/screens/time-line"));
        // connect() returns the AppDriver already on the connected page.
        AppDriver app = phone.connect().app;
        app.tap("btn_playback");
        // the camera's days and segments come back over the link
        app.until("the last recording's end on the axis", () -> "10:14:00".equals(PlaybackJobTest.text(app, "tv_time")), 10000);
        assertEquals("2024-01-05", PlaybackJobTest.text(app, "tv_date"));
        assertEquals("No video", PlaybackJobTest.text(app, "tv_location"));

        // Each tap steps back one second: 10:14:00 minus 5 is 10:13:55.
        for (int i = 0; i < 5; i++) {
            app.tap("iv_second_minus");
        }
        assertEquals("10:13:55", PlaybackJobTest.text(app, "tv_time"));
        app.tap("ib_center_play");
        // A string comparison is enough here because the time is zero-padded HH:mm:ss.
        app.until("played from 10:13:55 on", () -> PlaybackJobTest.text(app, "tv_time").compareTo("10:13:56") >= 0, 5000);
        // The camera recorded the request with the picked date and time as startTime.
        assertTrue(phone.camera.received.stream().anyMatch(r -> "timeSegment".equals(r.getString("paramName"))
                && "stream".equals(r.getJSONObject("paramData").getString("mode"))
                && "2024-01-05 10:13:55".equals(r.getJSONObject("paramData").getString("startTime"))));
    }
}
