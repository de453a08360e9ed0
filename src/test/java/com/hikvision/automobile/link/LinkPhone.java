package com.hikvision.automobile.link;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calverel.library.DeviceClient;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraLink;
import com.hikvision.automobile.fragment.DeviceFragment;
import com.hikvision.dashcam.foreignlite.R;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.camera.protocol.CameraConstants;
import camera.CameraServer;
import cloud.CloudServer;

/**
 * A phone on the Wi-Fi of a camera of one family, with the cloud stand-in beside it and the app
 * started from its launcher by a user who gave consent and chose a region (the application of
 * {@link com.hikvision.automobile.ConsentGiven}).
 */
final class LinkPhone implements AutoCloseable {
    /** The camera's address: a loopback address of its own, so that its fixed ports are free. */
    static final String HOST = "127.0." + (1 + new java.util.Random().nextInt(250)) + "." + (2 + new java.util.Random().nextInt(250));

    final AppDriver app = new AppDriver(null);
    final CameraServer camera;
    final CloudServer cloud;

    LinkPhone(CameraServer.Family family, String ssid, boolean sim) throws Exception {
        CameraLink.freshProcess();
        CameraConstants.cameraHost = HOST;
        app.verbose = false;
        cloud = CloudServer.start(0);
        System.setProperty("cloud.host", cloud.url());
        File card = Files.createTempDirectory("card").toFile();
        camera = CameraServer.start(family, card, HOST, CameraServer.CONTROL_PORT, CameraServer.HTTP_PORT);
        AppDriver.setWifi(ssid);
        AppDriver.setSim(sim);
        app.launch();
        app.settle(500);
        if (sim) {
            mobileDataTimesOut();
        }
        app.allow();
    }

    /** Connects as the user does from the home page's connect card. */
    Fragment connect() {
        app.tap("btn_connect_wifi");
        app.tap("dialog_confirm");
        app.allow();
        app.until("a connected page", () -> app.find("btn_disconnect") != null && app.find("tv_camera_title") != null, 20000);
        return page();
    }

    /** What the home fragment shows: the card list, or the connected page of the camera's family. */
    Fragment page() {
        return deviceFragment().getChildFragmentManager().findFragmentById(R.id.fl_container);
    }

    DeviceFragment deviceFragment() {
        return (DeviceFragment) ((FragmentActivity) app.stack.get(app.stack.size() - 1).get())
                .getSupportFragmentManager().findFragmentByTag("DeviceFragment");
    }

    /** Lets the phone's clock run on by the time its mobile data needs to give up (the host has none). */
    void mobileDataTimesOut() {
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        app.settle(300);
    }

    @Override
    public void close() {
        DeviceClient.getInstance().release();
        camera.close();
        cloud.stop();
        System.clearProperty("cloud.host");
    }
}
