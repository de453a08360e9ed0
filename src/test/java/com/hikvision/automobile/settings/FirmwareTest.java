package com.hikvision.automobile.settings;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.hikvision.automobile.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import camera.CameraServer;
import cloud.FirmwareHandler;
import cloud.OthersHandler;

/** The camera's firmware: the new version from the cloud, downloaded, checked, sent to the camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class FirmwareTest {
    @Rule
    public ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.NEW, new File("target/screens/firmware"));

    @Test
    public void newFirmwareIsDownloadedCheckedAndInstalledOnTheCamera() throws Exception {
        AppDriver app = cam.openUpgrade();
        app.settle(1500);
        app.shot("new version");
        app.tap("btn_upgrade");
        app.follow(9000);
        app.shot("upgraded");
        assertArrayEquals(FirmwareHandler.PACKAGE, cam.uploads.firmware());
        assertEquals(FirmwareHandler.VERSION, cam.camera.device.getString("firmwareVersion"));
    }

    @Test
    public void aPackageWhoseChecksumDiffersIsNotSentToTheCamera() {
        OthersHandler.releases(cam.cloud).get("Tachograph").put("sha256", "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef");
        AppDriver app = cam.openUpgrade();
        app.settle(1500);
        app.tap("btn_upgrade");
        app.follow(5000);
        assertEquals(AppDriver.context().getString(com.hikvision.dashcam.foreignlite.R.string.toast_failure_firmware_md5_check),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(cam.uploads.firmware());
        assertEquals("V1.0.0", cam.camera.device.getString("firmwareVersion"));
    }

    @Test
    public void noUpgradeIsOfferedWithoutANewerVersion() {
        OthersHandler.releases(cam.cloud).get("Tachograph").put("version", "V1.0.0");
        AppDriver app = cam.openUpgrade();
        app.settle(1500);
        app.shot("no newer version");
        assertNull(app.find("btn_upgrade"));
        assertNull(app.find("ll_new_firmware"));
    }
}
