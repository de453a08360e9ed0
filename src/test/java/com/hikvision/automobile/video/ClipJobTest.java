package com.hikvision.automobile.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.HikPlayActivity;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.ConsentGiven;
import com.hikvision.automobile.utils.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import app.config.AppConfig;
import camera.Recording;

/** Clipping a video of the phone's album to a chosen length; the clip goes back into the album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class ClipJobTest {

    /** A video of the album, as a download keeps it: the file and its row. */
    private static File albumVideo(String name, int seconds) throws Exception {
        AppConfig.initDirectories(AppDriver.context());
        File video = new File(AppConfig.rootDir, name);
        Files.write(video.toPath(), Recording.video(1704449580L, seconds));
        MediaFileDBModel row = new MediaFileDBModel();
        row.setFilePath(video.getPath());
        row.setFileName(name);
        row.setStartTime("2024-01-05 10:13:00");
        row.setDuration(seconds);
        row.setType(5);
        DbHelper.getDb().save(row);
        return video;
    }

    private static File clipOf(File source) throws Exception {
        MediaFileDBModel clip = DbHelper.getDb().selector(MediaFileDBModel.class).where("type", "=", "5")
                .and("file_path", "!=", source.getPath()).findFirst();
        return clip == null ? null : new File(clip.getFilePath());
    }

    private static AppDriver openClipScreen(File video) {
        VideoJobs.grantStorage();
        AppDriver app = new AppDriver(new File("target/screens/clip"));
        app.start(HikPlayActivity.createIntent(AppDriver.context(), video.getPath(), 5));
        app.tap("btn_edit");
        VideoJobs.surface(app);
        app.settle(1000);
        return app;
    }

    @Test
    public void aChosenLengthIsCutAndKeptInTheAlbum() throws Exception {
        File video = albumVideo("20240105_101300.mp4", 40);
        AppDriver app = openClipScreen(video);
        app.tap("tv_clip_duration");
        app.tap("rl_30s");
        app.settle(1000);
        app.tap("btn_complete");
        app.follow(2000);
        app.shot("clip saved");

        File clip = clipOf(video);
        assertNotNull(clip);
        assertTrue(clip.getName().startsWith("VC_"));
        // 30 of the 40 seconds, by the size of the camera's stream
        double share = (double) clip.length() / video.length();
        assertTrue(String.valueOf(share), share > 0.72 && share < 0.78);
        assertNotNull(app.findText(app.current().getString(com.hikvision.dashcam.foreignlite.R.string.video_edit_finished_saved)));
    }

    @Test
    public void aVideoShorterThanTheShortestClipIsOfferedNoLengthAndKeptWhole() throws Exception {
        File video = albumVideo("20240105_101400.mp4", 10);
        AppDriver app = openClipScreen(video);
        assertEquals(View.INVISIBLE, app.current().findViewById(com.hikvision.dashcam.foreignlite.R.id.tv_clip_duration).getVisibility());
        app.tap("btn_complete");
        app.settle(1000);
        File clip = clipOf(video);
        assertNotNull(clip);
        assertEquals(video.length(), clip.length());
    }
}
