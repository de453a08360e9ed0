package com.hikvision.automobile.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.calverel.library.DeviceClient;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraLink;
import com.hikvision.automobile.activity.TimeAxisPlaybackActivity;
import com.hikvision.automobile.ConsentGiven;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import camera.CameraServer;

/** Time-line playback: the camera's days and recordings on the axis, a time picked, played from there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class TimeLineJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraServer camera;

    @After
    public void tearDown() {
        DeviceClient.getInstance().release();
        if (camera != null) {
            camera.close();
        }
    }

    /** A text of the screen, also while the controls are hidden during playback. */
    private static String text(AppDriver app, String id) {
        int res = app.current().getResources().getIdentifier(id, "id", app.current().getPackageName());
        return ((TextView) app.current().findViewById(res)).getText().toString();
    }

    @Test
    public void daysAndRecordingsShow_aPickedTimePlaysFromThere() throws Exception {
        camera = VideoJobs.camera(tmp.getRoot());
        AppDriver app = new AppDriver(null);
        assertNotNull("session with the camera", CameraLink.startSession(app, n -> { }));
        VideoJobs.grantStorage();
        VideoJobs.connectedNewCamera();
        app.start(new Intent(AppDriver.context(), TimeAxisPlaybackActivity.class));
        app.follow(1000);
        // the camera's days and segments come back over the link: wait for them, not a fixed time
        for (int i = 0; i < 40 && !"10:14:00".equals(text(app, "tv_time")); i++) {
            app.settle(250);
        }
        assertEquals("2024-01-05", text(app, "tv_date"));
        assertEquals("10:14:00", text(app, "tv_time"));
        assertEquals("No video", text(app, "tv_location"));

        for (int i = 0; i < 5; i++) {
            app.tap("iv_second_minus");
        }
        assertEquals("10:13:55", text(app, "tv_time"));
        app.tap("ib_center_play");
        for (int i = 0; i < 20 && text(app, "tv_time").compareTo("10:13:56") < 0; i++) {
            app.settle(250);
        }
        assertTrue(text(app, "tv_time"), text(app, "tv_time").compareTo("10:13:56") >= 0);
        assertTrue(camera.received.stream().anyMatch(r -> "timeSegment".equals(r.getString("paramName"))
                && "stream".equals(r.getJSONObject("paramData").getString("mode"))
                && "2024-01-05 10:13:55".equals(r.getJSONObject("paramData").getString("startTime"))));
    }
}
