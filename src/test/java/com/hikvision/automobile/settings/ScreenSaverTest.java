/*
 * Follows a picture from the phone's album to the camera. The test confirms the logo dialog and
 * answers the permission prompt. It then picks one of the app's own drawables and commits it. The
 * bytes the camera received are decoded to check that they form an image of the expected width.
 * The upload is then chosen as the standby screen, and the camera's AE settings are checked.
 */
package com.hikvision.automobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
import com.hikvision.automobile.ConsentGiven;
import com.hikvision.automobile.activity.SettingContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import camera.CameraServer;
import camera.CameraSettingsHandler;

/** The camera's screen saver: a picture chosen on the phone, sent to the camera, and chosen as its standby screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class ScreenSaverTest {
    @Test
    public void aChosenPictureIsUploadedToTheCamera() throws Exception {
        try (CameraPhone phone = new CameraPhone(CameraServer.Family.AE, 1, 1, 1, new File("target/screens/screen-saver"))) {
            AppDriver app = phone.settings();
            app.tap("rl_standby_screen");
            app.tap("iv_screen_logo");
            app.tap("dialog_confirm");
            // The album can be opened only once this prompt is allowed.
            app.allow();
            app.settle(1500);
            app.tap("btn_album");
            // The picked file is a drawable that ships in the app's own resources.
            app.pick("src/main/res/drawable/preview_image_vcr.png");
            app.shot("chosen");
            app.tap("btn_commit");
            app.settle(3000);
            byte[] sent = phone.uploads.screenSaver();
            assertNotNull(sent);
            Bitmap onCamera = BitmapFactory.decodeByteArray(sent, 0, sent.length);
            // Decoding the received bytes shows they form an image, and that image must be 320
            // pixels wide.
            assertEquals(320, onCamera.getWidth());
            app.shot("uploaded");
            // Row 3 of the standby list must leave "standbyScreen" at 3 in the handler's AE
            // settings.
            app.item("rv_param", 3);
            app.tap("btn_commit");
            app.settle(1500);
            app.shot("standby screen");
            assertEquals(3, phone.handler(CameraSettingsHandler.class).ae.getIntValue("standbyScreen"));
        }
    }
}
