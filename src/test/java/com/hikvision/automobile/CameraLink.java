package com.hikvision.automobile;

import static org.junit.Assert.assertTrue;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.BaseFileModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.ProtocolParam;

import net.ResultCallback;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.IntConsumer;

import app.api.SessionCommands;
import app.config.GlobalState;
import camera.CameraServer;
import listener.ConnectCallback;

/** What the camera fixtures share: the app's link to the camera stand-in and its session, as the connect path opens them. */
public final class CameraLink {
    private CameraLink() {
    }

    /**
     * Links to the camera (at {@code CameraConstants.cameraHost}) and starts the session. {@code onLink} hears each
     * time the link comes up: 1 the first time, 2 when it is opened again, and so on. The session's answer, null if none.
     */
    public static ProtocolParam startSession(AppDriver app, IntConsumer onLink) {
        AtomicInteger links = new AtomicInteger();
        AtomicReference<Boolean> linked = new AtomicReference<>();
        DeviceClient.getInstance().connect(AppDriver.context(), new ConnectCallback() {
            @Override
            public void onConnectSuccess(BaseFileModel m) {
                linked.set(true);
                onLink.accept(links.incrementAndGet());
            }

            @Override
            public void onConnectFailed(BaseFileModel m) {
                linked.set(false);
            }
        }, "", false);
        app.until("the link", () -> linked.get() != null, 5000);
        assertTrue(linked.get());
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
        // a legacy camera gives no answer: wait its time out
        for (int i = 0; i < 100 && started.get() == null; i++) {
            app.settle(50);
        }
        return started.get();
    }

    /** The camera stand-in's handler of a message group. */
    public static <T> T handler(CameraServer camera, Class<T> type) {
        for (Object h : camera.handlers) {
            if (type.isInstance(h)) {
                return type.cast(h);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** What the app keeps in static fields, as a fresh process has it before the connect path runs. */
    public static void freshProcess() {
        GlobalState.platformUrl = null;
        GlobalState.isShowTips = true;
        GlobalState.launchedOnDeviceWifi = false;
        GlobalState.connectWifiFromApp = false;
        GlobalState.isTokenExpired = false;
        GlobalState.isWifiConnected = false;
        GlobalState.selectedPosition = -1;
    }
}
