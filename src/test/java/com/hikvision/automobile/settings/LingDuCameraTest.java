/*
 * Drives the app's settings, storage card and firmware upgrade pages against a simulated LingDu
 * camera, and checks what reaches the camera. The ConnectedCamera rule supplies both the app
 * driver and the camera. Each test opens a page, waits for it to settle and acts through view IDs.
 * It then reads the camera's setting map, its device record or a handler's counters. Screenshots
 * are written under target/screens/lingdu.
 */
package com.hikvision.automobile.settings;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.SettingContainerActivity;
import com.hikvision.automobile.activity.StorageCardInfoContainerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import camera.CameraServer;
import camera.LingDuSettingsHandler;
import cloud.FirmwareHandler;

/** A LingDu camera (HTTP commands): its settings menu, its card and a firmware upgrade. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class LingDuCameraTest {
    /**
     * JUnit needs a rule field to be public, and it builds a new test instance for every test, so
     * each test gets its own rule object.
     */
    @Rule
    public ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.LINGDU, new File("target/screens/lingdu"));

    @Test
    public void lingDuSettingsFollowTheCamerasMenuAndAreSetAndReset() {
        AppDriver app = cam.app;
        app.start(new Intent(AppDriver.context(), SettingContainerActivity.class));
        app.settle(2000);
        app.shot("lingdu settings");
        // These values are the simulated camera's starting menu, so the two-second settle has to
        // be long enough for the page to read them.
        assertEquals("1080P@30fps", ((TextView) app.find("tv_video_resolution")).getText().toString());
        assertEquals(View.VISIBLE, app.find("rl_flicker").getVisibility());
        assertEquals("50Hz", ((TextView) app.find("tv_flicker")).getText().toString());
        assertTrue(((ToggleButton) app.find("tb_sound")).isChecked());

        // Sound starts checked, so this one tap turns it off, and the camera's map must then hold
        // "0" under key 2007.
        app.tap("tb_sound");
        app.settle(800);
        assertEquals("0", cam.camera.lingdu.get(2007));

        app.tap("rl_video_duration");
        // Picking row 2 of the duration list ends with "2" stored under key 2003 once the choice
        // is committed.
        app.item("rv_param", 2);
        app.settle(600); // the page takes no second tap within half a second
        app.tap("btn_commit");
        app.settle(800);
        app.shot("lingdu set");
        assertEquals("2", cam.camera.lingdu.get(2003));

        app.tap("rl_reset");
        app.tap("dialog_confirm");
        app.settle(800);
        // Nothing is sent until the dialog is confirmed, and the handler must count exactly one
        // reset request.
        assertEquals(1, cam.handler(LingDuSettingsHandler.class).resets);
    }

    @Test
    public void theCardIsShownAndFormatted() {
        AppDriver app = cam.app;
        app.start(new Intent(AppDriver.context(), StorageCardInfoContainerActivity.class));
        app.settle(1500);
        app.shot("card");
        app.tap("rl_sd_format");
        app.tap("dialog_confirm");
        app.settle(1500);
        app.shot("formatted");
        assertEquals(1, cam.handler(LingDuSettingsHandler.class).formats);
    }

    @Test
    public void newFirmwareIsUploadedCheckedAndInstalled() {
        AppDriver app = cam.openUpgrade();
        app.settle(1500);
        app.shot("new version");
        app.tap("btn_upgrade");
        app.follow(9000);
        app.shot("upgraded");
        assertEquals(1, cam.handler(LingDuSettingsHandler.class).uploads);
        // After the upgrade, the device record reports the version that FirmwareHandler serves as
        // the new firmware.
        assertEquals(FirmwareHandler.VERSION, cam.camera.device.getString("firmwareVersion"));
    }
}
