package com.hikvision.automobile.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calverel.library.DeviceClient;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraLink;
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
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import camera.CameraServer;
import cloud.CloudServer;

/** Live preview of the connected camera: its second channel picked, a snapshot saved to the phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class LivePreviewJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraServer camera;
    private CloudServer cloud;

    @After
    public void tearDown() {
        DeviceClient.getInstance().release();
        camera.close();
        cloud.stop();
        System.clearProperty("cloud.host");
        System.clearProperty("camera.channels");
    }

    /** The preview page of a channel, as the connected page's pager holds it. */
    private static View page(AppDriver app, int index) {
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) app.find("vp_preview");
        return ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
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
        CameraLink.freshProcess();
        cloud = CloudServer.start(0);
        System.setProperty("cloud.host", cloud.url());
        camera = VideoJobs.camera(tmp.getRoot());
        camera.activated = true;
        AppDriver.setWifi("N2Mobil-0001");
        AppDriver.setSim(false);
        VideoJobs.grantStorage();
        AppDriver app = new AppDriver(new File("target/screens/preview"));
        app.launch();
        app.allow();
        app.tap("btn_connect_wifi");
        app.tap("dialog_confirm");
        app.allow();
        app.until("the connected page", () -> app.find("btn_album") != null && app.find("btn_album").getVisibility() == View.VISIBLE, 20000);
        app.until("the camera's two channels, a page each", () -> ((androidx.viewpager.widget.ViewPager) app.find("vp_preview")).getAdapter() != null
                && ((androidx.viewpager.widget.ViewPager) app.find("vp_preview")).getAdapter().getCount() == 2, 10000);
        View first = page(app, 0);
        app.tap(first.findViewById(R.id.ib_play));
        app.until("live picture of channel 1", () -> first.findViewById(R.id.iv_cover).getVisibility() != View.VISIBLE, 10000);
        app.shot("live");

        app.item("vp_preview", 1);
        View second = page(app, 1);
        app.tap(second.findViewById(R.id.ib_play));
        app.until("live picture of channel 2", () -> second.findViewById(R.id.iv_cover).getVisibility() != View.VISIBLE, 10000);
        app.tap("ib_capture");
        app.until("the snapshot in the phone's album", () -> savedPhoto() != null, 10000);
        app.shot("snapshot saved");

        assertTrue(camera.received.stream().anyMatch(r -> "snapPictures".equals(r.getString("paramName"))
                && r.getJSONObject("paramData").getIntValue("channel") == 2));
        File saved = savedPhoto();
        File taken = Arrays.stream(tmp.getRoot().listFiles((d, n) -> n.endsWith(".jpg"))).max(Comparator.comparing(File::getName)).get();
        assertArrayEquals(Files.readAllBytes(taken.toPath()), Files.readAllBytes(saved.toPath()));
    }
}
