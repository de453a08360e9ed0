/*
 * Robolectric tests of the phone's local album, driven through AppDriver. The first test downloads
 * two photos from a simulated camera (CameraPhone) and follows the download bar into the album and
 * the image viewer. The second test shares and deletes seeded videos, checking that their records,
 * thumbnails and text logs go with them. The third test seeds a record whose file is gone and
 * expects the album to drop it. Only the first test sets the phone field; the other tests drive
 * the class-level app.
 */
package com.hikvision.automobile.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
import com.hikvision.automobile.activity.AlbumLocalActivity;
import com.hikvision.automobile.activity.ImageViewActivity;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.MediaFileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import app.config.AppConfig;
import camera.CameraServer;

/** The phone's album: the files downloaded from the camera, opened, shared and deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = AlbumPhone.class)
public class LocalAlbumTest {
    /**
     * Screenshots from both the class-level driver and the first test's CameraPhone go under this
     * one directory.
     */
    private static final File SCREENS = new File("target/screens/album-local");
    private final AppDriver app = new AppDriver(SCREENS);

    private CameraPhone phone;

    @After
    public void tearDown() {
        // Only the download test creates a CameraPhone, so in the other tests the field stays null
        // and there is nothing to close.
        if (phone != null) {
            phone.close();
        }
    }

    @Test
    public void downloadedPhotosOpenFromTheBarListedByDayAndInTheViewer() throws Exception {
        // The seeded photo is a day older than the two downloads, so the album shows two day
        // groups.
        AlbumPhone.keep("20240104_101500.jpg", false); // kept a day before
        phone = new CameraPhone(CameraServer.Family.NEW, 3, 1, 1, SCREENS);
        AppDriver app = phone.connect().app;
        app.tap("btn_album");
        app.until("the photos", () -> app.find("rv_image") != null, 20000);
        app.tap("btn_select");
        app.item("rv_image", 1);
        app.item("rv_image", 2);
        app.tap("btn_download");
        // The bar shows only briefly, so it is tapped by its text as soon as the download ends.
        app.tapText("2 photos downloaded"); // the bar, shown for a moment once the download ends

        assertTrue(app.current() instanceof AlbumLocalActivity);
        app.shot("photos");
        // Five rows: the newer day's header (0), its two downloads (1, 2), the older day's header
        // (3) and the kept photo (4), which is why item 1 opens a 20240105 file.
        assertEquals(5, ((RecyclerView) app.find("rv_image")).getAdapter().getItemCount()); // a day's header before its photos
        app.item("rv_image", 1);
        assertTrue(app.current() instanceof ImageViewActivity);
        assertTrue(app.current().getIntent().getStringExtra("param_file_path").endsWith("20240105_101500.jpg"));
        app.shot("viewer");
    }

    @Test
    public void selectedVideosAreSharedThenDeletedWithTheirThumbnailsAndGpsLogs() throws Exception {
        String first = AlbumPhone.keep("20240104_101500.mp4", true);
        String second = AlbumPhone.keep("20240104_101600.mp4", true);
        // Page 1 is the one that shows "No videos" once emptied, and page 0 in the last test shows
        // "No photos".
        app.start(AlbumLocalActivity.createIntent(AppDriver.context(), 1));
        app.tap("btn_select");
        app.tap("cb_select_all");

        // The tap yields a chooser, and the send intent sits in its EXTRA_INTENT; two selected
        // files make it ACTION_SEND_MULTIPLE with two stream URIs.
        Intent share = AlbumPhone.tapForIntent(app, "btn_share").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());

        app.tap("btn_delete");
        app.shot("delete");
        app.tap("dialog_confirm");
        // The pause lets the deletion finish before the database and the files are checked.
        app.settle(1000);
        app.shot("deleted");
        assertTrue(DbHelper.getDb().selector(MediaFileDBModel.class).findAll().isEmpty());
        for (String video : new String[]{first, second}) {
            String name = new File(video).getName();
            assertFalse(new File(video).exists());
            // The thumbnail and text log paths are both derived from the video's bare name under
            // the download directory.
            assertFalse(new File(AppConfig.downloadDir + MediaFileUtils.toThumbPath(name)).exists());
            assertFalse(new File(AppConfig.downloadDir + MediaFileUtils.toTxtPath(name)).exists());
        }
        assertNotNull(app.findText("No videos"));
    }

    @Test
    public void aRecordWhoseFileIsGoneIsDroppedFromTheAlbum() throws Exception {
        String kept = AlbumPhone.keep("20240104_101500.jpg", false);
        // Only the file is removed; its database record stays until the album opens and drops it.
        new File(kept).delete();

        app.start(AlbumLocalActivity.createIntent(AppDriver.context(), 0));
        assertNotNull(app.findText("No photos"));
        assertTrue(DbHelper.getDb().selector(MediaFileDBModel.class).findAll().isEmpty());
    }
}
