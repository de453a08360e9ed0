package com.hikvision.automobile.settings;

import android.Manifest;
import android.app.Application;

import com.calverel.library.DeviceClient;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraLink;
import com.hikvision.automobile.activity.DeviceUpgradeActivity;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.utils.CameraClient;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import app.camera.protocol.CameraConstants;
import app.config.AppConfig;
import app.config.DeviceAddresses;
import app.config.GlobalState;
import camera.CameraServer;
import camera.UploadPorts;
import cloud.CloudServer;

/**
 * The phone on a camera's Wi-Fi with its session started, the cloud stand-in beside it: what the
 * settings pages find when the connected page opens them.
 */
public class ConnectedCamera extends ExternalResource implements AutoCloseable {
    /** The camera's address: a loopback address of this run's own, so that its fixed ports are free. */
    static final String HOST;

    static {
        if (System.getProperty("camera.host") == null) {
            System.setProperty("camera.host", "127.0.0." + (2 + new java.util.Random().nextInt(250)));
        }
        HOST = System.getProperty("camera.host");
    }

    public final AppDriver app;
    private final CameraServer.Family family;
    private final TemporaryFolder tmp = new TemporaryFolder();
    public CameraServer camera;
    public UploadPorts uploads;
    public CloudServer cloud;

    public ConnectedCamera(CameraServer.Family family, File screens) {
        this.family = family;
        this.app = new AppDriver(screens);
    }

    @Override
    protected void before() throws Throwable {
        tmp.create();
        // earlier tests in this process may have pointed the app at their own camera, or left it on
        // one reached over the cloud (the remote pages mark that entry)
        CameraConstants.cameraHost = HOST;
        DeviceAddresses.HOTSPOT_IP = HOST;
        GlobalState.activeChannel = 0;
        GlobalState.isDeviceOnline = false;
        // and the firmware helper keeps the model of a camera a connected page saw (the upgrade page goes by it)
        java.lang.reflect.Field firmware = com.hikvision.automobile.utils.FirmwareUtil.class.getDeclaredField("instance");
        firmware.setAccessible(true);
        firmware.set(null, null);
        cloud = CloudServer.start(0);
        System.setProperty("cloud.host", cloud.url());
        camera = CameraServer.start(family, tmp.getRoot(), HOST, CameraServer.CONTROL_PORT, CameraServer.HTTP_PORT);
        uploads = UploadPorts.start(tmp.getRoot(), HOST);
        AppDriver.setWifi(ssid());
        AppDriver.setSim(false);
        if (family == CameraServer.Family.ONEED || family == CameraServer.Family.LINGDU) {
            // their control is plain HTTP: the pages find the camera by the Wi-Fi's name
            return;
        }
        try {
            connect();
        } catch (Throwable e) {
            // JUnit runs no after() for a failed before(): free the fixed ports for the tests that follow
            after();
            throw e;
        }
    }

    /** Outside a rule: in a class whose job test goes the start's way ({@code CameraPhone}), on the same address. */
    public ConnectedCamera open() throws Throwable {
        before();
        return this;
    }

    @Override
    public void close() {
        after();
    }

    /** The camera stand-in's handler of a message group. */
    public <T> T handler(Class<T> type) {
        return CameraLink.handler(camera, type);
    }

    /** The firmware upgrade page for this camera, media access granted. */
    public AppDriver openUpgrade() {
        Shadows.shadowOf((Application) AppDriver.context()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        DeviceInfoPO info = new DeviceInfoPO();
        info.setModel(camera.device.getString("deviceType"));
        info.setLanguage(camera.device.getString("firmwareLanguage"));
        info.setVersion(camera.device.getString("firmwareVersion"));
        info.setSerialNum(camera.device.getString("serialNum"));
        info.setSsid(ssid());
        app.start(DeviceUpgradeActivity.createIntent(AppDriver.context(), info, 1));
        return app;
    }

    /** The camera's Wi-Fi name, which tells the app its family. */
    private String ssid() {
        switch (family) {
            case ONEED:
                return "HIKVISION-D1";
            case LINGDU:
                return "HIKVISION-H6";
            default:
                return "HIKVISION-DC0000001";
        }
    }

    /** The firmware the pages downloaded goes with the test: its folder is set once per process, and a connected page would offer it. */
    static void deleteFirmware() throws IOException {
        File[] packages = new File(AppConfig.firmwareDir).listFiles();
        for (File f : packages == null ? new File[0] : packages) {
            try (Stream<Path> all = Files.walk(f.toPath())) {
                all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    @Override
    protected void after() {
        try {
            deleteFirmware();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        DeviceClient.getInstance().release();
        if (family == CameraServer.Family.LEGACY) {
            CameraClient.getInstance().reset();
        }
        uploads.close();
        camera.close();
        cloud.stop();
        System.clearProperty("cloud.host");
        tmp.delete();
    }

    private void connect() {
        CameraLink.startSession(app, n -> { });
        if (family == CameraServer.Family.LEGACY) {
            // a camera without a session key is reached through the legacy client
            CameraClient.getInstance().setServerIp(HOST);
            CameraClient.getInstance().initClient(AppDriver.context());
            app.until("the legacy client linked", () -> CameraClient.getInstance().isConnected(), 5000);
        }
    }
}
