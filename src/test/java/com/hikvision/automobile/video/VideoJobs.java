package com.hikvision.automobile.video;

import android.Manifest;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.hikvision.automobile.AppDriver;

import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import app.camera.protocol.CameraConstants;
import app.config.DeviceAddresses;
import app.config.GlobalState;
import camera.CameraServer;

/** What the video job tests share: storage granted, the camera stand-in, the state of the connected page. */
final class VideoJobs {
    /** A loopback address of its own, so the camera's fixed ports don't meet another run's. */
    static final String HOST = "127.0." + (1 + new Random().nextInt(250)) + "." + (2 + new Random().nextInt(250));

    private VideoJobs() {
    }

    /**
     * What the app keeps in static fields outlives a test in Robolectric's shared sandbox: the state
     * the video screens read starts as a fresh process has it, then as the connected page of a
     * new-protocol camera sets it (private stream, MPEG-PS).
     */
    static void connectedNewCamera() {
        GlobalState.recordingMode = "normal";
        GlobalState.currentDevice = null;
        GlobalState.deviceAbility = null;
        GlobalState.sdCardIndex = 1;
        GlobalState.activeChannel = 0;
        GlobalState.isDeviceOnline = false;
        GlobalState.supportedFrameRates = new ArrayList<>();
        GlobalState.pendingRequestCode = 1;
        GlobalState.packageFormat = 0;
    }

    /** The camera stand-in of the new dialect, its card a folder of sample recordings; the app looks for it there. */
    static CameraServer camera(File card) throws IOException {
        CameraConstants.cameraHost = HOST;
        DeviceAddresses.HOTSPOT_IP = HOST;
        return CameraServer.start(CameraServer.Family.NEW, card, HOST, CameraServer.CONTROL_PORT, CameraServer.HTTP_PORT);
    }

    static void grantStorage() {
        Shadows.shadowOf((Application) AppDriver.context()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The window gives the player's view its surface, as a phone's does once the view is shown. */
    static void surface(AppDriver app) {
        TextureView view = (TextureView) app.find("tv_player");
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 1080, 607);
        app.settle(300);
    }
}
