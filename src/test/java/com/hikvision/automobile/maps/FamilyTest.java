/*
 * Runs the family features against the cloud server from MapsCloud. The tests create a family and
 * show its invite QR code, join a family by picking a photo of that code, remove a member, and
 * share a device with the family, then stop the share. When a test is about what follows creation,
 * the family is made on the cloud directly with HomeHandler.create. Results are checked by polling
 * the cloud's Home objects rather than the screens.
 */
package com.hikvision.automobile.maps;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.FamilyQRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.qrcode.QrCodeBitmap;
import cloud.HomeHandler;
import mapsweb.PhoneGeocoder;

/** The family: created with its invite code shown, joined by scanning that code, its members listed and removed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class, shadows = PhoneGeocoder.class)
public class FamilyTest extends MapsCloud {
    /**
     * A second account's number, used as the other member or as the family's creator.
     */
    static final String OTHER = "13800000002";

    /** Home page, "Me", then the family page. */
    void openFamily() {
        openMe();
        app.tap("rl_family");
        // Either control ends the wait, so it works whether or not the account already has a
        // family.
        app.until("the family page", () -> app.find("btn_create") != null || app.find("ib_setting") != null, 10000);
    }

    HomeHandler.Home home() {
        // Returns the first family on the cloud; Iterator.next throws if there is none, so callers
        // wait for one first.
        return HomeHandler.homes(cloud).values().iterator().next();
    }

    /** A photo of a QR code. */
    File photo(Bitmap code) throws Exception {
        // TemporaryFolder.newFile fails if the name already exists, so one test can take only one
        // photo.
        File file = tmp.newFile("code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the QR code's pixels reach the file unchanged, and the quality
            // argument doesn't apply to it.
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void createdFamilyShowsItsInviteCode() throws Exception {
        signedIn();
        openFamily();
        app.tap("btn_create");
        app.type("et_input", "Smiths");
        app.tap("btn_commit");
        app.tap("dialog_confirm");
        app.until("the family's map", () -> !HomeHandler.homes(cloud).isEmpty() && app.current() instanceof com.hikvision.automobile.activity.FamilyMapActivity, 10000);
        assertEquals("Smiths", home().name);
        assertEquals(PHONE, home().creator);

        app.settle(1000);
        app.tap("ib_add");
        app.until("the invite code shown", () -> qrCode() != null, 10000);
    }

    Bitmap qrCode() {
        // Returns null while another activity is on top, which keeps the caller's wait polling.
        if (!(app.current() instanceof FamilyQRCodeActivity)) {
            return null;
        }
        try {
            // Reads the activity's private qrCodeBitmap field; a missing field fails the test with
            // an AssertionError.
            java.lang.reflect.Field field = FamilyQRCodeActivity.class.getDeclaredField("qrCodeBitmap");
            field.setAccessible(true);
            return (Bitmap) field.get(app.current());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void familyIsJoinedByScanningItsInviteCode() throws Exception {
        registered(OTHER, "Other#2024");
        // The family belongs to OTHER, so the signed-in account joins it rather than owning it.
        HomeHandler.Home home = HomeHandler.create(cloud, "Smiths", OTHER);
        // A 420 by 420 QR code of the family's invite code, saved as the photo the join page
        // picks.
        File photo = photo(QrCodeBitmap.createQrCodeBitmap(HomeHandler.inviteCode(home), 420, 420, null));
        signedIn();
        openFamily();
        app.tap("btn_join");
        app.tap("btn_pick_picture");
        app.pick(photo.getPath());
        app.until("the family to join", () -> app.find("btn_agree") != null, 10000);
        app.tap("btn_agree");
        // home is the cloud's own object, so its members list shows the join directly.
        app.until("joined on the cloud", () -> home.members.contains(PHONE), 10000);
    }

    @Test
    public void creatorRemovesAMember() throws Exception {
        signedIn();
        registered(OTHER, "Other#2024");
        HomeHandler.Home home = HomeHandler.create(cloud, "Smiths", PHONE);
        // OTHER is added directly on the cloud, which gives the family a second member to remove.
        home.members.add(OTHER);
        openFamily();
        app.tap("ib_setting");
        app.tap("rl_member");
        app.until("the members", () -> app.find("rv_member") != null && ((androidx.recyclerview.widget.RecyclerView) app.find("rv_member")).getChildCount() > 0, 10000);
        app.tap("ib_setting");
        app.tap("btn_delete_member");
        // in the delete mode the members but the creator are listed
        app.item("rv_member", 0);
        app.tap("btn_delete");
        app.tap("dialog_confirm");
        // The one member left is the creator, after OTHER was removed.
        app.until("a member removed", () -> home.members.size() == 1, 10000);
        assertFalse(home.members.contains(OTHER));
    }

    @Test
    public void deviceIsSharedWithTheFamilyWatchedAndStopped() throws Exception {
        signedIn();
        ownCamera();
        HomeHandler.Home home = HomeHandler.create(cloud, "Smiths", PHONE);
        openFamily();
        app.tap("btn_share");
        app.until("the devices", () -> app.find("rv_device") != null && ((androidx.recyclerview.widget.RecyclerView) app.find("rv_device")).getChildCount() > 0, 10000);
        app.item("rv_device", 0);
        app.until("the share page", () -> app.find("et_theme") != null, 10000);
        app.type("et_theme", "Trip");
        // Both toggles are tapped so that the share carries video and position.
        app.tap("tb_video");
        app.tap("tb_location");
        app.tap("btn_live_start");
        app.until("shared on the cloud", () -> !home.shares.isEmpty(), 10000);
        HomeHandler.Share share = home.shares.values().iterator().next();
        assertTrue(share.video && share.position);
        // btn_check opens the watch page of the running share.
        app.tap("btn_check");
        app.until("the shared video", () -> app.current() instanceof com.hikvision.automobile.activity.ShareOngoingVideoWatchActivity, 10000);
        // back on the device list, the device opens its ongoing share
        app.back();
        app.item("rv_device", 0);
        app.until("the ongoing share", () -> app.find("btn_stop") != null, 10000);
        app.tap("btn_stop");
        // Stopping the share empties the family's shares on the cloud.
        app.until("the share stopped", home.shares::isEmpty, 10000);
    }
}
