package com.hikvision.automobile.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
import com.hikvision.automobile.activity.HikPlayActivity;
import com.hikvision.automobile.activity.HikPlayClipActivity;
import com.hikvision.automobile.album.AlbumPhone;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.dashcam.foreignlite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import app.config.AppConfig;
import camera.CameraServer;
import camera.Recording;

/** Clipping a video to a chosen length; the clip goes into the phone's album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = AlbumPhone.class)
public class ClipJobTest {
    private static final File SCREENS = new File("target/screens/clip");
    private CameraPhone phone;

    @After
    public void tearDown() {
        if (phone != null) {
            phone.close();
        }
    }

    /** The clip the page saved ("VC_" and the time) in the phone's storage. */
    private static File clip() throws IOException {
        try (Stream<Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            return files.map(Path::toFile).filter(f -> f.getName().matches("VC_.*\\.mp4")).findFirst().get();
        }
    }

    /** From the play page's edit button to the clip page, its video's length read once the window gives the player its surface. */
    private static void edit(AppDriver app) {
        app.tap("btn_edit");
        app.until("the clip page", () -> app.current() instanceof HikPlayClipActivity, 20000);
        app.surface("tv_player");
        app.settle(1000);
    }

    @Test
    public void aCameraVideoIsCutToAChosenLengthAndKeptInThePhonesAlbum() throws Exception {
        phone = new CameraPhone(CameraServer.Family.NEW, 0, 0, 1, SCREENS);
        AppDriver app = PlaybackJobTest.openEventVideo(phone);
        edit(app); // the video is downloaded to the phone first
        app.tap("tv_clip_duration");
        app.tap("rl_30s");
        app.tap("btn_complete");
        app.until("The clip is saved in the phone's album.", () -> app.findText("The clip is saved in the phone's album.") != null, 10000);
        app.shot("clip saved");

        // 30 of the 60 seconds, by the size of the camera's stream
        double share = (double) clip().length() / phone.card.list(true, true).get(0).length();
        assertTrue(String.valueOf(share), share > 0.47 && share < 0.53);
    }

    @Test
    public void aVideoShorterThanTheShortestClipIsOfferedNoLengthAndKeptWhole() throws Exception {
        File video = new File(AppConfig.rootDir, "20240105_101400.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), Recording.video(1704449640L, 10));
        // the album's row for it, as a download keeps it
        MediaFileDBModel row = new MediaFileDBModel();
        row.setFilePath(video.getPath());
        row.setFileName(video.getName());
        row.setStartTime("2024-01-05 10:14:00");
        row.setDuration(10);
        row.setType(5);
        DbHelper.getDb().save(row);
        AppDriver app = new AppDriver(SCREENS);
        app.start(HikPlayActivity.createIntent(AppDriver.context(), video.getPath(), 5));
        edit(app);
        assertEquals(View.INVISIBLE, app.current().findViewById(R.id.tv_clip_duration).getVisibility());
        app.tap("btn_complete");
        app.settle(1000);
        assertEquals(video.length(), clip().length());
    }
}
