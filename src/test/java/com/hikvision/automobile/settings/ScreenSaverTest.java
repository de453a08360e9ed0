package com.hikvision.automobile.settings;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.activity.ScreenSaverPictureActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import camera.CameraServer;
import camera.UploadPorts;

/** The camera's screen saver: a picture chosen on the phone, sent to the camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class ScreenSaverTest {
    @Rule
    public ConnectedCamera cam = new ConnectedCamera(CameraServer.Family.AE, new File("target/screens/screen-saver"));

    /** What the picture library hands back once the user chose and cropped a picture. */
    private static Intent pickedAndCropped() throws Exception {
        Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(Color.rgb(0x1E, 0x6F, 0xD9));
        File file = new File(AppDriver.context().getCacheDir(), "cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setCutPath(file.getAbsolutePath());
        media.setCut(true);
        return PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media)));
    }

    @Test
    public void aChosenPictureIsUploadedToTheCamera() throws Exception {
        Shadows.shadowOf((Application) AppDriver.context()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        AppDriver app = cam.app;
        Activity page = app.start(new Intent(AppDriver.context(), ScreenSaverPictureActivity.class));
        app.settle(800);
        app.find("btn_album").performClick();
        Intent picker = Shadows.shadowOf((Application) AppDriver.context()).getNextStartedActivity();
        assertNotNull(picker);
        Shadows.shadowOf(page).receiveResult(picker, Activity.RESULT_OK, pickedAndCropped());
        app.settle(500);
        app.shot("chosen");
        app.tap("btn_commit");
        app.settle(3000);
        byte[] sent = cam.uploads.screenSaver();
        assertNotNull(sent);
        Bitmap onCamera = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(320, onCamera.getWidth());
        assertTrue(page.isFinishing());
        assertTrue(new File(cam.camera.folder, UploadPorts.WALLPAPER).isFile());
    }
}
