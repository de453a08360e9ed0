package com.hikvision.automobile.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.HikPlayActivity;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.ConsentGiven;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.dashcam.foreignlite.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import camera.CameraServer;

/** Playing a camera video: the stream from the camera, its route and the driving data it carries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class PlaybackJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraServer camera;

    @After
    public void tearDown() {
        if (camera != null) {
            camera.close();
        }
    }

    @Test
    public void cameraVideoPlaysWithItsRouteSpeedAndGSensor() throws Exception {
        camera = VideoJobs.camera(tmp.getRoot());
        // the camera album's row for the video, as it stores them when listing the card
        String path = "/mnt/mmc01/DCIM/20240105_101300.mp4";
        MediaFileDBModel row = new MediaFileDBModel();
        row.setFilePath(path);
        row.setGpsPath("/mnt/mmc01/DCIM/20240105_101300.gps");
        row.setThumbPath("/mnt/mmc01/DCIM/20240105_101300.thm");
        row.setFileName("20240105_101300.mp4");
        row.setStartTime("2024-01-05 10:13:00");
        row.setDuration(60);
        row.setType(3);
        DbHelper.getDb().save(row);
        VideoJobs.connectedNewCamera();
        VideoJobs.grantStorage();
        AppDriver app = new AppDriver(new File("target/screens/playback"));
        app.start(HikPlayActivity.createIntent(AppDriver.context(), path, 3));
        app.tap("ib_center_play");
        app.follow(2500);
        app.shot("camera video playing");

        TextView speed = app.current().findViewById(R.id.tv_sr_speed);
        TextView gSensor = app.current().findViewById(R.id.tv_sr_sensor);
        assertTrue(speed.getText().toString(), speed.getText().toString().matches("4\\d|5\\d|6\\d"));
        assertTrue(gSensor.getText().toString(), gSensor.getText().toString().matches("0\\.\\d\\d g"));
        assertEquals(app.current().getString(R.string.address_loading),
                ((TextView) app.current().findViewById(R.id.tv_location)).getText().toString());
    }
}
