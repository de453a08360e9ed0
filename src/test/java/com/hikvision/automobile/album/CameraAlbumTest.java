/*
 * Tests the camera's album as the app shows it: browsing photos and videos by tab and page,
 * opening a photo, downloading and deleting selections, the download limit on an AE camera, and
 * the cases of an empty card and a photo removed from the camera behind the app's back. Each test
 * builds a CameraPhone through openAlbum() with counts of photos, loop videos and event videos,
 * connects it, opens the album and waits for the list or the empty page. Lists are checked by
 * adapter row count, which is a day header, the files and, when shown, a "No more files" footer.
 * Downloads are checked in the app's database, deletions on the camera's card.
 */
package com.hikvision.automobile.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
import com.hikvision.automobile.activity.ImageViewActivity;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.utils.DbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import camera.CameraServer;

/** The camera's album: its photos and videos by tab and page, opened, downloaded and deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = AlbumPhone.class)
public class CameraAlbumTest {
    /**
     * Screenshots taken with app.shot go under this directory.
     */
    private static final File SCREENS = new File("target/screens/album-camera");
    /**
     * Created per test by openAlbum(); it stays null if a test fails before that.
     */
    private CameraPhone phone;

    @After
    public void tearDown() {
        // Avoids a NullPointerException in tests that never got a phone.
        if (phone != null) {
            phone.close();
        }
    }

    /** From the launcher to the album of the activated camera. */
    private void openAlbum(CameraServer.Family family, int photos, int videos, int events) throws Exception {
        // The counts are, in order, photos, loop videos and event videos on the card.
        phone = new CameraPhone(family, photos, videos, events, SCREENS);
        phone.connect().app.tap("btn_album");
        listed("rv_image");
    }

    /** Waits until a tab shows its list of files, or its empty page. */
    private void listed(String list) {
        // Either the list or the empty page ends the wait; 20 seconds is longer than elsewhere to
        // allow for connecting.
        phone.app.until(list, () -> phone.app.find(list) != null || phone.app.find("srl_empty") != null, 20000);
    }

    /** Opens a tab of the album by its title and waits for its files. */
    private void tab(String title, String list) {
        phone.app.tapText(title);
        listed(list);
    }

    private int rows(String list) {
        // Counts every adapter row, header and footer included.
        return ((RecyclerView) phone.app.find(list)).getAdapter().getItemCount();
    }

    @Test
    public void photosAndVideosAreBrowsedByTabAndPageAndAPhotoOpens() throws Exception {
        openAlbum(CameraServer.Family.NEW, 25, 3, 2);
        phone.app.shot("photos");
        // 25 photos on one day give a header and a first page of 20 rows, 21 in all.
        assertEquals(1 + 20, rows("rv_image")); // the day's header and the first page

        phone.app.more("v_refresh");
        // After the second page, 1 header + 25 photos + 1 footer = 27 rows.
        phone.app.until("all 25 photos, then \"No more files\"", () -> rows("rv_image") == 1 + 25 + 1, 10000);
        assertNotNull(phone.app.findText("No more files"));

        tab("Event videos", "rv_video");
        phone.app.shot("event videos");
        // Two event videos fit on one page: 1 header + 2 + 1 footer = 4.
        assertEquals(1 + 2 + 1, rows("rv_video"));

        tab("Photos", "rv_image");
        // Row 0 is the header, so row 1 is the first photo listed.
        phone.app.item("rv_image", 1);
        phone.app.until("the photo opened", () -> phone.app.current() instanceof ImageViewActivity, 10000);
        phone.app.shot("photo");
        assertTrue(phone.app.current().getIntent().getStringExtra("param_file_path").endsWith("20240105_101500.jpg"));
    }

    @Test
    public void selectedPhotosAreDownloadedToThePhone() throws Exception {
        openAlbum(CameraServer.Family.NEW, 3, 1, 1);
        phone.app.tap("btn_select");
        // Rows 1 and 2 select the first two photos below the header.
        phone.app.item("rv_image", 1);
        phone.app.item("rv_image", 2);
        phone.app.tap("btn_download");
        phone.app.until("2 photos downloaded", () -> phone.app.findText("2 photos downloaded") != null, 10000);
        phone.app.shot("downloaded");

        // Rows of type "4" are counted, and each must point to an existing file.
        List<MediaFileDBModel> kept = DbHelper.getDb().selector(MediaFileDBModel.class).where("type", "=", "4").findAll();
        assertEquals(2, kept.size());
        for (MediaFileDBModel photo : kept) {
            assertTrue(new File(photo.getFilePath()).isFile());
        }
    }

    @Test
    public void deletedPhotosLeaveTheCameraAndTheList() throws Exception {
        openAlbum(CameraServer.Family.NEW, 4, 1, 1);
        phone.app.tap("btn_select");
        phone.app.item("rv_image", 1);
        phone.app.item("rv_image", 2);
        phone.app.tap("btn_delete");
        phone.app.tap("dialog_confirm");
        // Two of four photos deleted leave 1 header + 2 + 1 footer = 4 rows.
        phone.app.until("two photos left", () -> rows("rv_image") == 1 + 2 + 1, 10000);
        phone.app.shot("deleted");

        // The card itself now holds two photos, the first of them 20240105_101300.jpg.
        assertEquals(2, phone.card.list(false, false).size());
        assertEquals("20240105_101300.jpg", phone.card.list(false, false).get(0).getName());
    }

    @Test
    public void anAeCameraDownloadsAtMostFiveVideosAtOnce() throws Exception {
        // Seven event videos, so six can be selected below.
        openAlbum(CameraServer.Family.AE, 1, 1, 7);
        phone.app.shot("ae album");
        tab("Event videos", "rv_video");
        phone.app.tap("btn_select");
        // Rows 1 to 6 select six videos, one more than the limit.
        for (int i = 1; i <= 6; i++) {
            phone.app.item("rv_video", i);
        }
        assertNotNull(phone.app.findText("6 videos selected"));
        phone.app.tap("btn_download");
        phone.app.shot("six");
        assertEquals("At most 5 files can be downloaded at once", ShadowToast.getTextOfLatestToast());
        // Rows of type "4" are not the ones checked here; no rows of type "5" may exist after the
        // refused download.
        assertTrue(DbHelper.getDb().selector(MediaFileDBModel.class).where("type", "=", "5").findAll().isEmpty());
    }

    @Test
    public void anOneedCameraAlbumIsBrowsedByTabAndTwoPhotosDownloaded() throws Exception {
        openAlbum(CameraServer.Family.ONEED, 4, 1, 1); // connected without activation
        phone.app.tapText("Loop videos");
        // The list is recognised by a file's time of day appearing on screen.
        phone.app.until("the loop video of 10:11", () -> phone.app.findText("10:11:00") != null, 10000);
        phone.app.tapText("Event videos");
        phone.app.until("the event video of 10:10", () -> phone.app.findText("10:10:00") != null, 10000);
        phone.app.tapText("Photos");
        phone.app.item("rv_image", 1);
        phone.app.until("the photo opened", () -> phone.app.current() instanceof ImageViewActivity, 10000);
        assertTrue(phone.app.current().getIntent().getStringExtra("param_file_path").endsWith("20240105_101500.jpg"));
        phone.app.back();
        // Waits for the select button, which shows the photo list is back after leaving the photo.
        phone.app.until("the photos again", () -> phone.shown("btn_select"), 10000);
        phone.app.tap("btn_select");
        phone.app.item("rv_image", 1);
        phone.app.item("rv_image", 2);
        phone.app.tap("btn_download");
        phone.app.until("2 photos downloaded", () -> phone.app.findText("2 photos downloaded") != null, 10000);
        phone.app.shot("oneed downloaded");
        assertEquals(2, DbHelper.getDb().selector(MediaFileDBModel.class).where("type", "=", "4").findAll().size());
    }

    // ---- the rules the jobs rest on

    @Test
    public void aCardWithoutPhotosShowsItsEmptyPageAndNoSelection() throws Exception {
        // No photos: the page has neither a list nor a select button.
        openAlbum(CameraServer.Family.NEW, 0, 1, 1);
        phone.app.shot("no photos");
        assertEquals(null, phone.app.find("rv_image"));
        assertEquals(null, phone.app.find("btn_select"));
    }

    @Test
    public void aPhotoGoneFromTheCameraIsNeitherDownloadedNorDeleted() throws Exception {
        openAlbum(CameraServer.Family.NEW, 2, 1, 0);
        // The photo is removed from the card after the album listed it, so the app still shows it.
        phone.card.delete("20240105_101500.jpg");
        phone.app.tap("btn_select");
        phone.app.item("rv_image", 1);
        phone.app.tap("btn_download");
        phone.app.until("No photo was downloaded", () -> "No photo was downloaded".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(DbHelper.getDb().selector(MediaFileDBModel.class).where("type", "=", "4").findAll().isEmpty());

        // The delete button still showing means the selection is still on; tapping select ends it
        // so that the next tap starts a fresh one.
        if (phone.shown("btn_delete")) {
            phone.app.tap("btn_select"); // ends the selection
        }
        phone.app.tap("btn_select");
        phone.app.item("rv_image", 1);
        phone.app.tap("btn_delete");
        phone.app.tap("dialog_confirm");
        phone.app.until("File is not existed.", () -> "File is not existed.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The failed delete leaves the list unchanged: 1 header + 2 photos + 1 footer.
        assertEquals(1 + 2 + 1, rows("rv_image"));
    }
}
