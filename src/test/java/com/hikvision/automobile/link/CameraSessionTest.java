/*
 * Exercises the app's camera session directly, through CameraLink.startSession and the
 * DeviceClient singleton, against a CameraServer on a random loopback host and the fixed control
 * and HTTP ports. Each test starts a camera of one family, opens the session and sends requests
 * through the app's command classes or as raw JSON. The collect callbacks record replies and
 * refusals, and the listener callbacks record link events. tearDown releases the client and closes
 * the camera after each test, and the refusal test does the same between its two cameras because
 * both bind the same host and ports.
 */
package com.hikvision.automobile.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.ProtocolParam;
import com.calverel.library.model.BaseFileModel;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraLink;

import net.ResultCallback;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.api.BaseApi;
import app.api.SessionCommands;
import app.camera.protocol.CameraConstants;
import app.api.SettingParamCommands;
import app.message.ActiveRequest;
import app.message.DeviceInfoRequest;
import camera.CameraServer;
import net.CalverelListener;

/** The framed session with the camera: key exchange, then encrypted requests in each dialect. */
@RunWith(RobolectricTestRunner.class)
public class CameraSessionTest {
    /** A loopback address of its own, so the camera's fixed ports don't meet another run's. */
    private static final String HOST = "127.0." + (1 + new java.util.Random().nextInt(250)) + "." + (2 + new java.util.Random().nextInt(250));

    /**
     * Holds the camera's card directory, which is removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraServer camera;
    /**
     * An AppDriver with no activity, passed to startSession and used for its until and settle
     * waits.
     */
    private final AppDriver app = new AppDriver(null);

    @After
    public void tearDown() {
        DeviceClient.getInstance().release();
        if (camera != null) {
            camera.close();
        }
    }

    /** How often the link came up (the app's connect callback). */
    private final AtomicInteger links = new AtomicInteger();

    /**
     * The host is set on the static CameraConstants field before every start, because LinkPhone
     * sets the same field to its own host.
     */
    private ProtocolParam startSession() {
        CameraConstants.cameraHost = HOST;
        return CameraLink.startSession(app, n -> links.incrementAndGet());
    }

    @Test
    public void legacyCameraGivesNoKeyAndIsLeftToTheJsonClient() throws Exception {
        camera = CameraServer.start(CameraServer.Family.LEGACY, tmp.getRoot(), HOST, CameraServer.CONTROL_PORT, CameraServer.HTTP_PORT);
        // Stays null until the connection listener is told anything; the legacy camera leads to
        // onSuccess, so it becomes true.
        AtomicReference<Boolean> legacy = new AtomicReference<>();
        DeviceClient.getInstance().setConnectionListener(listener(legacy));
        startSession();
        // No AES key is set and the client reports itself not connected, although the listener was
        // told of success.
        assertFalse(DeviceClient.getInstance().hasAesKeySet());
        assertTrue(legacy.get());
        assertFalse(DeviceClient.getInstance().isConnected());
    }

    /**
     * A new-dialect session exchanges the key; then ten requests at once: the link sends the latest first, and each
     * reply still finds its own request.
     */
    @Test
    public void newDialectSessionExchangesTheKeyAndRepliesFindTheirRequestsWhateverTheirOrder() throws Exception {
        camera = CameraServer.start(CameraServer.Family.NEW, tmp.getRoot(), HOST, CameraServer.CONTROL_PORT, CameraServer.HTTP_PORT);
        assertTrue(startSession() != null);
        assertTrue(DeviceClient.getInstance().hasAesKeySet());
        assertTrue(DeviceClient.getInstance().isNewProtocol());
        List<Object> infos = new ArrayList<>();
        List<Object> states = new ArrayList<>();
        // Five rounds of two requests go out without waiting, so ten requests are in flight at
        // once.
        for (int i = 0; i < 5; i++) {
            SettingParamCommands.sendDeviceInfoRequest(new DeviceInfoRequest(), collect(infos));
            SettingParamCommands.sendActiveSettingsRequest(new ActiveRequest(), collect(states));
        }
        app.until("ten replies", () -> infos.size() + states.size() >= 10, 10000);
        // Exactly five replies of each type means no reply reached the wrong callback or arrived
        // twice.
        assertEquals(5, infos.size());
        assertEquals(5, states.size());
        assertTrue(infos.stream().allMatch(r -> r instanceof com.calverel.library.model.bo2.DeviceInfo));
        assertTrue(states.stream().allMatch(r -> r instanceof com.calverel.library.model.bo2.ActiveState));
        // The first device-info reply carries the camera's serial, DC0000001.
        assertEquals("DC0000001", ((com.calverel.library.model.bo2.DeviceInfo) infos.get(0)).getSerialNum());
    }

    @Test
    public void aRefusalInEitherDialectReachesTheCaller() throws Exception {
        camera = CameraServer.start(CameraServer.Family.AE, tmp.getRoot(), HOST, CameraServer.CONTROL_PORT, CameraServer.HTTP_PORT);
        startSession();
        List<Object> ae = new ArrayList<>();
        // Message id 5001 goes to the AE camera, which refuses it.
        BaseApi.sendTokenMessageById(5001, collect(ae));
        app.until("the AE camera's answer", () -> !ae.isEmpty(), 5000);
        // The camera is closed and the client released before the next camera binds the same host
        // and ports.
        camera.close();
        DeviceClient.getInstance().release();

        camera = CameraServer.start(CameraServer.Family.NEW, tmp.getRoot(), HOST, CameraServer.CONTROL_PORT, CameraServer.HTTP_PORT);
        startSession();
        List<Object> next = new ArrayList<>();
        // A raw request with the session's token asks for a parameter the camera doesn't have.
        DeviceClient.getInstance().sendRequest("{\"token\":\"" + DeviceClient.getInstance().getSessionId()
                + "\",\"msgId\":1400,\"mainType\":\"system\",\"paramName\":\"noSuchParam\"}", collect(next));
        app.until("the new camera's answer", () -> !next.isEmpty(), 5000);
        // the AE camera answered rval 13 (no such message); the new one code 404
        assertEquals("refused 13", ae.get(0));
        // Only the "refused" prefix is checked for the new camera; its result code isn't compared.
        assertTrue(String.valueOf(next.get(0)).startsWith("refused"));
    }

    @Test
    public void aLostLinkIsOpenedAgainUnlessTheSessionWasStopped() throws Exception {
        camera = CameraServer.start(CameraServer.Family.NEW, tmp.getRoot(), HOST, CameraServer.CONTROL_PORT, CameraServer.HTTP_PORT);
        startSession();
        AtomicReference<Boolean> lost = new AtomicReference<>();
        // The listener is set after the session is open, so it records only what follows the drop.
        DeviceClient.getInstance().setConnectionListener(listener(lost));

        camera.dropLinks();
        app.until("the link opened again", () -> links.get() >= 2, 20000);
        // Exactly two link-ups happen: the first session and one reopening after the drop.
        assertEquals(2, links.get());
        // The drop still reached onFailure, so false is recorded even though the link came back.
        assertFalse(lost.get());

        SessionCommands.sendStartSession(collect(new ArrayList<>()));
        app.settle(500);
        // Cleared so that the wait below sees only what the stop reports.
        lost.set(null);
        SessionCommands.sendStopSession(collect(new ArrayList<>()));
        app.until("the session stopped", () -> lost.get() != null, 5000);
        assertFalse(lost.get());
        app.settle(2000);
        // Two seconds later the count is still two, so the stopped session was not reopened and
        // the client stays disconnected.
        assertEquals(2, links.get());
        assertFalse(DeviceClient.getInstance().isConnected());
    }

    /** onSuccess true, onFailure false. */
    private static CalverelListener listener(AtomicReference<Boolean> told) {
        return new CalverelListener() {
            @Override
            public void onSuccess(BaseFileModel m) {
                told.set(true);
            }

            @Override
            public void onFailure(BaseFileModel m) {
                told.set(false);
            }
        };
    }

    /** Replies as they arrive, refusals as "refused <result>". */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ResultCallback collect(List<Object> into) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object reply) {
                into.add(reply);
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                // A failure is stored as text, "refused " followed by the result code, in the same
                // list as the replies.
                into.add("refused " + error.getResult());
            }
        };
    }
}
