package com.hikvision.automobile.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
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
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import camera.CameraServer;

/** Live preview of the connected camera: its second channel picked, a snapshot saved to the phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = AlbumPhone.class)
public class LivePreviewJobTest {
    private CameraPhone phone;

    @After
    public void tearDown() {
        System.clearProperty("camera.channels");
        if (phone != null) {
            phone.close();
        }
    }

    /** The preview page of a channel, as the connected page's pager holds it. */
    private static View page(AppDriver app, int index) {
        return ((FragmentStatePagerAdapter) ((ViewPager) app.find("vp_preview")).getAdapter()).getItem(index).getView();
    }

    /** A photo of the phone's album (its row in the app's media table), null while there is none. */
    private static File savedPhoto() {
        try {
            MediaFileDBModel row = DbHelper.getDb().selector(MediaFileDBModel.class).where("type", "=", "4").findFirst();
            return row == null ? null : new File(row.getFilePath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theCameraShowsLive_aChannelPicked_aSnapshotSavedToThePhone() throws Exception {
        System.setProperty("camera.channels", "2");
        phone = new CameraPhone(CameraServer.Family.NEW, 0, 0, 0, new File("target/screens/preview"));
        AppDriver app = phone.connect().app;
        ViewPager pager = (ViewPager) app.find("vp_preview");
        // the page asks for the channels twice as it opens, and makes its pages anew at each answer: a page is tapped once they stay
        app.until("the camera's two channels, a page each", () -> {
            PagerAdapter pages = pager.getAdapter();
            app.settle(1000);
            return pages != null && pages == pager.getAdapter() && pages.getCount() == 2;
        }, 15000);
        app.tap(page(app, 0).findViewById(R.id.ib_play));
        app.until("live picture of channel 1", () -> page(app, 0).findViewById(R.id.iv_cover).getVisibility() != View.VISIBLE, 10000);
        app.shot("live");

        app.item("vp_preview", 1);
        app.tap(page(app, 1).findViewById(R.id.ib_play));
        app.until("live picture of channel 2", () -> page(app, 1).findViewById(R.id.iv_cover).getVisibility() != View.VISIBLE, 10000);
        app.tap("ib_capture");
        app.until("the snapshot in the phone's album", () -> savedPhoto() != null, 10000);
        app.shot("snapshot saved");

        assertTrue(phone.camera.received.stream().anyMatch(r -> "snapPictures".equals(r.getString("paramName"))
                && r.getJSONObject("paramData").getIntValue("channel") == 2));
        File taken = Arrays.stream(phone.card.dir.listFiles((d, n) -> n.endsWith(".jpg"))).max(Comparator.comparing(File::getName)).get();
        assertArrayEquals(Files.readAllBytes(taken.toPath()), Files.readAllBytes(savedPhoto().toPath()));
    }
}
