package com.hikvision.automobile.album;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calverel.library.DeviceClient;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraLink;
import com.hikvision.automobile.utils.CameraClient;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.camera.protocol.CameraConstants;
import app.config.GlobalState;
import camera.CameraMedia;
import camera.CameraServer;
import cloud.CloudServer;

/**
 * The phone of {@link AlbumPhone} on the Wi-Fi of a camera of one family whose card holds sample
 * files, the cloud stand-in beside it; the user connects from the home page's card, activates the
 * new camera with a Wi-Fi password and opens the album from the connected page.
 */
final class AlbumCamera implements AutoCloseable {
    /** The camera's address: a loopback address of this run's own, so that its fixed ports are free. */
    static final String HOST;

    static {
        if (System.getProperty("camera.host") == null) {
            System.setProperty("camera.host", "127.0.0." + (2 + new java.util.Random().nextInt(250)));
        }
        HOST = System.getProperty("camera.host");
    }

    final AppDriver app;
    final CameraServer camera;
    final CameraMedia card;
    final CloudServer cloud;

    AlbumCamera(CameraServer.Family family, int photos, int videos, int events, File screens) throws Exception {
        app = new AppDriver(screens);
        CameraLink.freshProcess();
        GlobalState.currentDevice = null;
        CameraConstants.cameraHost = HOST;
        cloud = CloudServer.start(0);
        System.setProperty("cloud.host", cloud.url());
        File folder = Files.createTempDirectory("card").toFile();
        // a card without any video is filled with sample files by the stand-in: tests give one
        card = new CameraMedia(folder).fill(photos, videos, events);
        camera = CameraServer.start(family, folder, HOST, CameraServer.CONTROL_PORT, CameraServer.HTTP_PORT);
        AppDriver.setWifi("N2Mobil-8A3F");
        AppDriver.setSim(false);
    }

    /** From the launcher to the album of the activated camera. */
    AlbumCamera openAlbum() {
        app.launch();
        app.settle(500);
        app.allow();
        app.tap("btn_connect_wifi");
        if (app.find("dialog_confirm") != null) {
            // the hint before the location permission is asked (unless it was allowed at the start)
            app.tap("dialog_confirm");
            app.allow();
        }
        assertTrue("a connected page", until(() -> shown("btn_disconnect"), 20000));
        assertTrue("asks for its activation", until(() -> shown("btn_activate"), 20000));
        app.tap("btn_activate");
        app.type("et_wifi_password", "secret123");
        app.type("et_wifi_password_second", "secret123");
        app.tap("btn_commit");
        assertTrue("activated", until(() -> shown("btn_album"), 20000));
        // the page has read what the camera can do once its loading dialog is gone
        boolean read = until(() -> (camera.family != CameraServer.Family.NEW || GlobalState.currentDevice != null)
                && app.windows().stream().noneMatch(AlbumCamera::dialog), 20000);
        if (!read) {
            throw new AssertionError("what the camera can do, no dialog: " + app.shot("connected") + camera.received);
        }
        app.tap("btn_album");
        assertTrue("the photos", listed("rv_image"));
        return this;
    }

    /** Waits until a tab shows its list of files, or its empty page. */
    boolean listed(String list) {
        return until(() -> app.find(list) != null || app.find("srl_empty") != null, 20000);
    }

    /** Opens a tab of the album by its title and waits for its files. */
    void tab(String title, String list) {
        app.tapText(title);
        assertTrue(title, listed(list));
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

    boolean shown(String id) {
        View v = app.find(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            app.settle(100);
        }
        return true;
    }

    @Override
    public void close() {
        try {
            DeviceClient.getInstance().release();
            // the legacy client would reach the next test's camera at this address
            CameraClient.getInstance().reset();
        } finally {
            camera.close();
            cloud.stop();
        }
        System.clearProperty("cloud.host");
        // the cloud's address the app found, and what this camera can do, go with them
        GlobalState.currentDeviceId = null;
        GlobalState.currentDevice = null;
    }
}
