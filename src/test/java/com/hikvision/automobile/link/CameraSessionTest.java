package com.hikvision.automobile.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.ProtocolParam;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.BaseFileModel;
import com.hikvision.automobile.AppDriver;

import net.ResultCallback;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.api.SessionCommands;
import app.camera.protocol.CameraConstants;
import app.api.SettingParamCommands;
import app.message.DeviceInfoRequest;
import camera.CameraServer;
import listener.ConnectCallback;

/** The framed session with the camera: key exchange, then encrypted requests in each dialect. */
@RunWith(RobolectricTestRunner.class)
public class CameraSessionTest {
    /** A loopback address of its own, so the camera's fixed ports don't meet another run's. */
    private static final String HOST = "127.0." + (1 + new java.util.Random().nextInt(250)) + "." + (2 + new java.util.Random().nextInt(250));

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraServer camera;
    private final AppDriver app = new AppDriver(null);

    @After
    public void tearDown() {
        DeviceClient.getInstance().release();
        if (camera != null) {
            camera.close();
        }
    }

    private ProtocolParam startSession() {
        CameraConstants.cameraHost = HOST;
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
        for (int i = 0; i < 100 && started.get() == null; i++) {
            app.settle(50);
        }
        return started.get();
    }

    @Test
    public void newDialectSessionExchangesTheKeyAndReadsDeviceInfo() throws Exception {
        camera = CameraServer.start(CameraServer.Family.NEW, tmp.getRoot(), HOST, CameraServer.CONTROL_PORT, CameraServer.HTTP_PORT);
        assertTrue(startSession() != null);
        assertTrue(DeviceClient.getInstance().hasAesKeySet());
        assertTrue(DeviceClient.getInstance().isNewProtocol());
        AtomicReference<ParamBaseBO> info = new AtomicReference<>();
        SettingParamCommands.sendDeviceInfoRequest(new DeviceInfoRequest(), new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO p) {
                info.set(p);
            }

            @Override
            public void onFailure(BaseResponseBO error) {
            }
        });
        for (int i = 0; i < 100 && info.get() == null; i++) {
            app.settle(50);
        }
        assertEquals("DC0000001", ((com.calverel.library.model.bo2.DeviceInfo) info.get()).getSerialNum());
    }

    @Test
    public void legacyCameraGivesNoKey() throws Exception {
        camera = CameraServer.start(CameraServer.Family.LEGACY, tmp.getRoot(), HOST, CameraServer.CONTROL_PORT, CameraServer.HTTP_PORT);
        startSession();
        assertFalse(DeviceClient.getInstance().hasAesKeySet());
    }
}
