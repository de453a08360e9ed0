package com.hikvision.automobile.drive;

import static org.junit.Assert.assertTrue;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetIntelligentVoiceControlCapabilitiesBO;
import com.calverel.library.model.bean.ProtocolParam;
import com.calverel.library.model.dto.ChannelRequest;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraLink;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.SharedPrefsUtils;

import net.ResultCallback;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import app.api.CapabilityQueries;
import app.api.SessionCommands;
import app.camera.protocol.CameraConstants;
import app.config.GlobalState;
import camera.CameraServer;
import cloud.CloudServer;

/**
 * The phone on a camera's Wi-Fi with the session started and, for an AE camera, the capabilities
 * stored as the connected page stores them at connect: what the driving pages find when the
 * settings page opens them.
 */
public class DriveCamera extends ExternalResource {
    static {
        // a loopback address of its own, so that the camera's fixed ports are free
        if (System.getProperty("camera.host") == null) {
            System.setProperty("camera.host", "127.0.0." + (2 + new java.util.Random().nextInt(250)));
        }
    }

    public final AppDriver app;
    private final CameraServer.Family family;
    private final TemporaryFolder tmp = new TemporaryFolder();
    public CameraServer camera;
    public CloudServer cloud;
    private String serial;
    private String platform;
    private boolean firstLaunch;
    private boolean autoRecording;
    /** Sessions started again on a reopened link. */
    public int sessions;

    public DriveCamera(CameraServer.Family family, String screens) {
        this.family = family;
        this.app = new AppDriver(new File("target/screens/" + screens));
        app.verbose = false;
    }

    public <T> T handler(Class<T> type) {
        return CameraLink.handler(camera, type);
    }

    @Override
    protected void before() throws Throwable {
        serial = GlobalState.firmwareVersion;
        platform = GlobalState.currentDeviceId;
        firstLaunch = GlobalState.isFirstLaunch;
        autoRecording = GlobalState.isAutoRecording;
        tmp.create();
        cloud = CloudServer.start(0);
        System.setProperty("cloud.host", cloud.url());
        camera = CameraServer.start(family, tmp.getRoot(), CameraConstants.cameraHost, CameraServer.CONTROL_PORT, CameraServer.HTTP_PORT);
        AppDriver.setWifi("HIKVISION-DC0000001");
        connect();
        if (family == CameraServer.Family.AE) {
            store(CapabilityQueries::startAdasCapabilities, "adas_capabilities");
            store(CapabilityQueries::startBsdCapabilities, "bsd_capabilities");
            store(CapabilityQueries::startCalibrationCapabilities, "calibration_capabilities");
            store(CapabilityQueries::startPromptCapabilities, "prompt_capabilities");
            store(CapabilityQueries::startAlertCapabilities, "alert_capabilities");
            ChannelRequest channel = new ChannelRequest();
            channel.setChanNo(1);
            this.<GetIntelligentVoiceControlCapabilitiesBO>store(callback -> CapabilityQueries.startVoiceControlCapabilities(channel, callback),
                    "voice_control_capabilities");
        }
    }

    @Override
    protected void after() {
        // the pages close, as when the app is left, and stop what they repeat (the station's polling)
        for (int i = app.stack.size() - 1; i >= 0; i--) {
            if (!app.stack.get(i).get().isDestroyed()) {
                app.stack.get(i).pause().stop().destroy();
            }
        }
        DeviceClient.getInstance().release();
        // what the app keeps of the connected camera in static fields outlives a test in
        // Robolectric's shared sandbox: the next test starts without this camera's
        GlobalState.firmwareVersion = serial;
        GlobalState.currentDeviceId = platform;
        GlobalState.isFirstLaunch = firstLaunch;
        GlobalState.isAutoRecording = autoRecording;
        GlobalState.capabilityParams.clear();
        MainActivity.chargingEnabled = false;
        try {
            java.lang.reflect.Field instance = FirmwareUtil.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        camera.close();
        cloud.stop();
        System.clearProperty("cloud.host");
        tmp.delete();
    }

    private void connect() {
        // as the home page does: a session on every link, also when one is opened again
        // after the camera restarted its Wi-Fi (a new password)
        CameraLink.startSession(app, n -> {
            if (n > 1) {
                SessionCommands.sendStartSession(DriveCamera.<ProtocolParam>result(r -> sessions++));
            }
        });
        assertTrue(DeviceClient.getInstance().hasAesKeySet());
    }

    /** Waits until the link that the camera's Wi-Fi restart dropped is open again with a session. */
    public void awaitSession(int count) {
        for (int i = 0; i < 200 && sessions < count; i++) {
            app.settle(50);
        }
        assertTrue("no new session", sessions >= count);
    }

    /** A capability query's answer, stored under the model's key as the connected page stores it. */
    private <T> void store(Consumer<ResultCallback<T>> query, String name) {
        AtomicReference<T> answer = new AtomicReference<>();
        query.accept(result(answer));
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            app.settle(20);
        }
        assertTrue(name, answer.get() != null);
        SharedPrefsUtils.saveObjectToFile(AppDriver.context(), answer.get(),
                FirmwareUtil.getInstance(AppDriver.context()).getModelLanguageKey(), name);
    }

    static <T> ResultCallback<T> result(AtomicReference<T> into) {
        return result(into::set);
    }

    static <T> ResultCallback<T> result(Consumer<T> into) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T value) {
                into.accept(value);
            }

            @Override
            public void onFailure(BaseResponseBO error) {
            }
        };
    }
}
