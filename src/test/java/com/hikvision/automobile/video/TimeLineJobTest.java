package com.hikvision.automobile.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.calverel.library.DeviceClient;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.TimeAxisPlaybackActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.config.GlobalState;
import camera.CameraServer;

/** Time-line playback: the camera's days and recordings on the axis, a time picked, played from there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = VideoJobs.ReturningUser.class)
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
        AppDriver app = new AppDriver(new File("target/screens/time-line"));
        VideoJobs.startSession(app);
        VideoJobs.grantStorage();
        // what the connected page sets from the camera's capabilities (new protocol: private stream, PS)
        GlobalState.pendingRequestCode = 1;
        GlobalState.packageFormat = 0;
        app.start(new Intent(AppDriver.context(), TimeAxisPlaybackActivity.class));
        app.follow(1000);
        assertEquals("2024-01-05", text(app, "tv_date"));
        assertEquals("10:14:00", text(app, "tv_time"));
        assertEquals("No video", text(app, "tv_location"));

        for (int i = 0; i < 5; i++) {
            app.tap("iv_second_minus");
        }
        assertEquals("10:13:55", text(app, "tv_time"));
        app.tap("ib_center_play");
        app.follow(2000);
        app.shot("time-line playing");
        assertTrue(text(app, "tv_time").compareTo("10:13:56") >= 0);
        assertTrue(camera.received.stream().anyMatch(r -> "timeSegment".equals(r.getString("paramName"))
                && "stream".equals(r.getJSONObject("paramData").getString("mode"))
                && "2024-01-05 10:13:55".equals(r.getJSONObject("paramData").getString("startTime"))));
    }
}
