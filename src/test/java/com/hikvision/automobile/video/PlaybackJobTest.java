package com.hikvision.automobile.video;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
import com.hikvision.automobile.activity.HikPlayActivity;
import com.hikvision.automobile.album.AlbumPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import camera.CameraServer;
import mapsweb.MapsServer;
import mapsweb.PhoneGeocoder;

/** Playing a camera video from its album: the stream from the camera, the driving data it carries, where it was taken. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = AlbumPhone.class, shadows = PhoneGeocoder.class)
public class PlaybackJobTest {
    private MapsServer maps;
    private CameraPhone phone;

    @After
    public void tearDown() {
        System.clearProperty("maps.host");
        if (maps != null) {
            maps.stop();
        }
        if (phone != null) {
            phone.close();
        }
    }

    /** A text of the screen, also while the controls are hidden during playback. */
    static String text(AppDriver app, String id) {
        int res = app.current().getResources().getIdentifier(id, "id", app.current().getPackageName());
        return ((TextView) app.current().findViewById(res)).getText().toString();
    }

    /** From the launcher to the play page of the camera's newest event video, opened from its album. */
    static AppDriver openEventVideo(CameraPhone phone) {
        AppDriver app = phone.connect().app;
        app.tap("btn_album");
        app.tapText("Event videos");
        app.until("the event videos", () -> app.find("rv_video") != null, 10000);
        app.item("rv_video", 1);
        return app;
    }

    @Test
    public void cameraVideoPlaysWithItsSpeedGForceAndAddress() throws Exception {
        // the map web services the phone's geocoder asks for the address
        maps = MapsServer.start(0);
        System.setProperty("maps.host", maps.url());
        phone = new CameraPhone(CameraServer.Family.NEW, 0, 0, 1, new File("target/screens/playback"));
        AppDriver app = openEventVideo(phone);
        app.tap("ib_center_play");
        app.until("the g-force from the stream", () -> text(app, "tv_sr_sensor").endsWith(" g"), 5000);
        app.until("where it was taken", () -> "Prater 7, 1020 Wien, Austria".equals(text(app, "tv_location")), 5000);
        app.shot("camera video playing");

        // the stream gives 40 to 69 km/h and 0.50 to 0.56 g
        assertTrue(text(app, "tv_sr_speed"), text(app, "tv_sr_speed").matches("[4-6]\\d"));
        assertTrue(text(app, "tv_sr_sensor"), text(app, "tv_sr_sensor").matches("0\\.5[0-6] g"));
    }

    /** A file of a kind the phone's media table holds none of: the play page closes instead of crashing. */
    @Test
    public void aPlayPageWithoutItsFileCloses() {
        Activity page = Robolectric.buildActivity(HikPlayActivity.class,
                HikPlayActivity.createIntent(RuntimeEnvironment.getApplication(), "/gone.mp4", 1)).create().get();
        assertTrue(page.isFinishing());
    }
}
