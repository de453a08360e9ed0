package com.hikvision.automobile;

import android.view.View;

import com.calverel.library.DeviceClient;
import com.hikvision.automobile.utils.CameraClient;

import java.io.File;
import java.nio.file.Files;

import app.camera.protocol.CameraConstants;
import app.config.DeviceAddresses;
import app.config.GlobalState;
import camera.CameraMedia;
import camera.CameraServer;
import camera.UploadPorts;
import cloud.CloudServer;

/**
 * The phone on the Wi-Fi of a camera of one family whose card holds sample files, with the cloud stand-in and the
 * camera's upload ports beside it, as the start command runs them. {@link #connect()} goes the start's way: the
 * user connects from the home page's card and activates a new camera with a Wi-Fi password (an Oneed camera
 * has none); a job test goes on from the connected page (its settings, album or playback button).
 */
public final class CameraPhone implements AutoCloseable {
    /** The camera's address: a loopback address of this run's own, so that its fixed ports are free. */
    public static final String HOST;

    static {
        if (System.getProperty("camera.host") == null) {
            System.setProperty("camera.host", "127.0.0." + (2 + new java.util.Random().nextInt(250)));
        }
        HOST = System.getProperty("camera.host");
    }

    public final AppDriver app;
    public final CameraServer camera;
    public final CameraMedia card;
    public final CloudServer cloud;
    public final UploadPorts uploads;

    public CameraPhone(CameraServer.Family family, int photos, int videos, int events, File screens) throws Exception {
        app = new AppDriver(screens);
        CameraLink.freshProcess();
        GlobalState.currentDevice = null;
        GlobalState.activeChannel = 0;
        CameraConstants.cameraHost = HOST;
        DeviceAddresses.HOTSPOT_IP = HOST;
        cloud = CloudServer.start(0);
        System.setProperty("cloud.host", cloud.url());
        File folder = Files.createTempDirectory("card").toFile();
        // a card without any video is filled with sample files by the stand-in: tests give one
        card = new CameraMedia(folder).fill(photos, videos, events);
        camera = CameraServer.start(family, folder, HOST, CameraServer.CONTROL_PORT, CameraServer.HTTP_PORT);
        uploads = UploadPorts.start(folder, HOST);
        AppDriver.setWifi(family == CameraServer.Family.ONEED ? "N2Mobil-C100" : "N2Mobil-8A3F");
        AppDriver.setSim(false);
    }

    /** From the launcher to the connected page of the activated camera, once it has read what the camera can do. */
    public CameraPhone connect() {
        app.launch();
        app.allow();
        app.tap("btn_connect_wifi");
        if (app.find("dialog_confirm") != null) {
            // the hint before the location permission is asked (unless it was allowed at the start)
            app.tap("dialog_confirm");
            app.allow();
        }
        app.until("a connected page", () -> shown("btn_disconnect"), 20000);
        if (camera.family != CameraServer.Family.ONEED) {
            app.until("asks for its activation", () -> shown("btn_activate"), 20000);
            app.tap("btn_activate");
            app.type("et_wifi_password", "secret123");
            app.type("et_wifi_password_second", "secret123");
            app.tap("btn_commit");
        }
        // the activation's banner goes once the cloud answered (a legacy camera's once it has linked again)
        app.until("the camera's buttons", () -> shown("btn_album")
                && (camera.family == CameraServer.Family.ONEED || !shown("btn_activate")), 60000);
        app.until("what the camera can do, no dialog", () -> (camera.family != CameraServer.Family.NEW || GlobalState.currentDevice != null)
                && app.windows().stream().noneMatch(CameraPhone::dialog), 20000); // a legacy camera's page closes its loading box once it has the camera's settings
        return this;
    }

    /** The start command's CONNECT;ACTIVATE;tap:ib_setting: the connected camera's settings page. */
    public AppDriver settings() {
        connect();
        app.tap("ib_setting");
        app.settle(1500);
        return app;
    }

    /** A dialog's or popup's window (the activity's own is made with the app's context, as toasts are). */
    private static boolean dialog(View root) {
        android.content.Context c = root.getContext();
        while (!(c instanceof android.app.Activity) && c instanceof android.content.ContextWrapper
                && ((android.content.ContextWrapper) c).getBaseContext() != c) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof android.app.Activity;
    }

    public boolean shown(String id) {
        View v = app.find(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** The camera stand-in's handler of a message group. */
    public <T> T handler(Class<T> type) {
        return CameraLink.handler(camera, type);
    }

    @Override
    public void close() {
        try {
            // the app's screens end with the test: their receivers (the local broadcasts outlive it) would answer in the next
            for (int i = app.stack.size() - 1; i >= 0; i--) {
                if (!app.stack.get(i).get().isDestroyed()) {
                    app.stack.get(i).pause().stop().destroy();
                }
            }
            DeviceClient.getInstance().release();
            // the legacy client would reach the next test's camera at this address
            CameraClient.getInstance().reset();
        } finally {
            uploads.close();
            camera.close();
            cloud.stop();
        }
        System.clearProperty("cloud.host");
        // the cloud's address the app found, and what this camera can do, go with them
        GlobalState.platformUrl = null;
        GlobalState.currentDevice = null;
    }
}
