package com.hikvision.automobile.video;

import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.BaseFileModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.ProtocolParam;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.BaseApplication;
import com.hikvision.automobile.utils.SharedPrefsUtils;

import net.ResultCallback;

import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import app.api.SessionCommands;
import app.camera.protocol.CameraConstants;
import app.config.DeviceAddresses;
import app.config.GlobalState;
import camera.CameraServer;
import listener.ConnectCallback;

/** What the video job tests share: a returning user, storage granted, the session with the camera stand-in. */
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
        GlobalState.connectMode = 0;
        GlobalState.supportedFrameRates = new ArrayList<>();
        GlobalState.pendingRequestCode = 1;
        GlobalState.packageFormat = 0;
    }

    /** What the app keeps in static fields, as a fresh process has it before the connect path runs. */
    static void freshProcess() {
        GlobalState.currentDeviceId = null;
        GlobalState.isShowTips = true;
        GlobalState.isNetworkAvailable = false;
        GlobalState.isMuted = false;
        GlobalState.isTokenExpired = false;
        GlobalState.isWifiConnected = false;
        GlobalState.selectedPosition = -1;
    }

    /** The camera stand-in of the new dialect, its card a folder of sample recordings; the app looks for it there. */
    static CameraServer camera(File card) throws IOException {
        CameraConstants.cameraHost = HOST;
        DeviceAddresses.HOTSPOT_IP = HOST;
        return CameraServer.start(CameraServer.Family.NEW, card, HOST, CameraServer.CONTROL_PORT, CameraServer.HTTP_PORT);
    }

    /** A user who gave consent and chose a region on an earlier start. */
    public static class ReturningUser extends BaseApplication {
        @Override
        public void onCreate() {
            SharedPrefsUtils.putBoolean(this, "privacy_policy_dialog_showed", true);
            SharedPrefsUtils.putBoolean(this, "privacy_policy_basic_agreed", true);
            SharedPrefsUtils.putBoolean(this, "privacy_policy_agreed_v2116", true);
            SharedPrefsUtils.setCountryCode(this, "AT");
            super.onCreate();
        }
    }

    static void grantStorage() {
        Shadows.shadowOf((Application) AppDriver.context()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The app's session with the camera, as the connect path starts it. */
    static void startSession(AppDriver app) {
        AtomicReference<Boolean> linked = new AtomicReference<>();
        DeviceClient.getInstance().connect(AppDriver.context(), new ConnectCallback() {
            @Override
            public void onConnectSuccess(BaseFileModel m) {
                linked.set(true);
            }

            @Override
            public void onConnectFailed(BaseFileModel m) {
                linked.set(false);
            }
        }, "", false);
        for (int i = 0; i < 100 && linked.get() == null; i++) {
            app.settle(50);
        }
        AtomicReference<ProtocolParam> started = new AtomicReference<>();
        SessionCommands.sendStartSession(new ResultCallback<ProtocolParam>() {
            @Override
            public void onSuccess(ProtocolParam p) {
                started.set(p);
            }

            @Override
            public void onFailure(BaseResponseBO error) {
            }
        });
        for (int i = 0; i < 100 && started.get() == null; i++) {
            app.settle(50);
        }
        assertNotNull("session with the camera", started.get());
    }

    /** The window gives the player's view its surface, as a phone's does once the view is shown. */
    static void surface(AppDriver app) {
        TextureView view = (TextureView) app.find("tv_player");
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 1080, 607);
        app.settle(300);
    }
}
