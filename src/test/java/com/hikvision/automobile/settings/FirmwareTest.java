/*
 * Tests firmware upgrades from the cloud to the camera. The first test uses CameraPhone with a
 * ONEED camera over mobile data: it waits for the offer and runs the upgrade until step 2 shows
 * its finished icon. The other three use ConnectedCamera.open() for a NEW-family camera and open
 * the upgrade page directly. They check the uploaded bytes, a rejected checksum, and no offer for
 * the same version. Downloaded firmware is deleted after each of them, because the folder is set
 * once per process.
 */
package com.hikvision.automobile.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
import com.hikvision.automobile.ConsentGiven;
import com.hikvision.dashcam.foreignlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import camera.CameraServer;
import camera.OneedSettingsHandler;
import cloud.FirmwareHandler;
import cloud.OthersHandler;

/** The camera's firmware: the new version from the cloud, downloaded, checked, sent to the camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class FirmwareTest {
    /**
     * Screenshots of all four tests go to this folder.
     */
    private static final File SCREENS = new File("target/screens/firmware");

    @Test
    public void newFirmwareOfferedOnTheConnectedPageIsDownloadedCheckedAndSentToTheCamera() throws Exception {
        try (CameraPhone phone = new CameraPhone(CameraServer.Family.ONEED, 1, 1, 1, SCREENS)) {
            AppDriver.setSim(true); // the connected page asks the cloud for firmware over mobile data
            AppDriver app = phone.app;
            app.launch();
            // The script holds steps separated by semicolons, which AppDriver.run performs in
            // order.
            app.run("wait:12000;allow;tap:btn_connect_wifi;tap:dialog_confirm;allow");
            app.until("the new firmware offered", () -> phone.shown("btn_upgrade"), 40000);
            app.run("tap:btn_upgrade;tap:dialog_confirm;tap:dialog_confirm;allow");
            // Step 2 counts as done only when its icon was created from the finish drawable; a
            // missing view or drawable keeps the wait going.
            app.until("step 2 done: the package sent to the camera", () -> {
                ImageView step = (ImageView) app.find("iv_step_2");
                return step != null && step.getDrawable() != null
                        && Shadows.shadowOf(step.getDrawable()).getCreatedFromResId() == R.drawable.popovers_icon_finish;
            }, 20000);
            app.shot("sent");
            assertEquals(1, phone.handler(OneedSettingsHandler.class).uploads);
        } finally {
            // This runs after try-with-resources has closed the phone, so the firmware is removed
            // even when an assertion fails.
            ConnectedCamera.deleteFirmware();
        }
    }

    @Test
    public void newFirmwareIsSentToANewDialectCamera() throws Throwable {
        // open() runs the rule's before() by hand, and try-with-resources calls close(), which
        // runs after().
        try (ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.NEW, SCREENS).open()) {
            AppDriver app = cam.openUpgrade();
            app.settle(1500);
            app.shot("new version");
            app.tap("btn_upgrade");
            app.follow(9000);
            app.shot("upgraded");
            // The bytes the camera's upload port received must equal the package the cloud serves.
            assertArrayEquals(FirmwareHandler.PACKAGE, cam.uploads.firmware());
        }
    }

    @Test
    public void aPackageWhoseChecksumDiffersIsNotSentToTheCamera() throws Throwable {
        try (ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.NEW, SCREENS).open()) {
            // The "Tachograph" release is given a sha256 that differs from its package, so the
            // download's check fails.
            OthersHandler.releases(cam.cloud).get("Tachograph").put("sha256", "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef");
            AppDriver app = cam.openUpgrade();
            app.settle(1500);
            app.tap("btn_upgrade");
            app.follow(5000);
            // The expected toast text names md5 even though the sha256 was changed.
            assertEquals("Toast failure firmware md5 check", ShadowToast.getTextOfLatestToast());
            assertNull(cam.uploads.firmware());
            // The camera keeps V1.0.0 because nothing was uploaded.
            assertEquals("V1.0.0", cam.camera.device.getString("firmwareVersion"));
        }
    }

    @Test
    public void noUpgradeIsOfferedWithoutANewerVersion() throws Throwable {
        try (ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.NEW, SCREENS).open()) {
            // The release version is set equal to the camera's V1.0.0, so no newer version exists.
            OthersHandler.releases(cam.cloud).get("Tachograph").put("version", "V1.0.0");
            AppDriver app = cam.openUpgrade();
            app.settle(1500);
            app.shot("no newer version");
            assertNull(app.find("btn_upgrade"));
            assertNull(app.find("ll_new_firmware"));
        }
    }
}
