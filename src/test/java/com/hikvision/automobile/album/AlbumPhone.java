package com.hikvision.automobile.album;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.ConsentGiven;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;

import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.config.AppConfig;
import phone.MediaStoreProvider;

/**
 * The phone of the album tests: a user who agreed to the privacy policy, chose a region and allowed
 * the app the pictures and videos (and confirmed the app's storage hints), with the phone's media
 * store; files land on it as the download dialogs leave them.
 */
public class AlbumPhone extends ConsentGiven {
    @Override
    public void onCreate() {
        SharedPrefsUtils.putBoolean(this, "permission_storage_local_file", true);
        SharedPrefsUtils.putBoolean(this, "permission_storage_device_file", true);
        Shadows.shadowOf((Application) this).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        MediaStoreProvider.install();
        // as EntryActivity leaves it on Android 11 and later
        AppConfig.useScopedStorage = true;
        super.onCreate();
        AppConfig.initDirectories(this);
        // the phone has 2 GB free
        org.robolectric.shadows.ShadowStatFs.registerStats(AppConfig.rootDir, 1_000_000, 500_000, 500_000);
        // the native graphics set up their Java class references on first use: done here, on the
        // main thread, before the image loader's threads decode thumbnails
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                .copyPixelsToBuffer(java.nio.ShortBuffer.allocate(2));
    }

    /** A photo (".jpg") or video (".mp4") taken at the time in its name, as the download dialogs keep it. */
    static String keep(String name, boolean withThumbAndGps) throws IOException {
        File file = new File(AppConfig.cacheDir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), camera.Recording.picture(new java.awt.Color(0x0E, 0xB4, 0xFF)));
        String thumb = "";
        String gps = "";
        if (withThumbAndGps) {
            thumb = AppConfig.downloadDir + MediaFileUtils.toThumbPath(name);
            gps = AppConfig.downloadDir + MediaFileUtils.toTxtPath(name);
            new File(thumb).getParentFile().mkdirs();
            Files.write(new File(thumb).toPath(), new byte[]{1});
            Files.write(new File(gps).toPath(), new byte[]{1});
        }
        String time = MediaFileUtils.parseDateTimeFromFileName(name);
        return name.endsWith(".jpg") ? MediaFileUtils.savePicture2Album(AppDriver.context(), file.getPath(), thumb, time)
                : MediaFileUtils.saveVideo2Album(AppDriver.context(), file.getPath(), thumb, gps, time);
    }

    /** Taps a view and returns the activity it asked to start (before the driver follows it). */
    static Intent tapForIntent(AppDriver app, String idName) {
        app.find(idName).performClick();
        return Shadows.shadowOf((Application) AppDriver.context()).getNextStartedActivity();
    }
}
