/*
 * Sends camera requests through DeviceHttpUtils and the cloud, and checks what comes back. Before
 * each test, the camera is bound and GlobalState is pointed at the test cloud and SERIAL. relay
 * sends a request with the stored session id and waits for either callback to fill the shared
 * outcome. A success stores the reply object; a failure stores its result code and message. The
 * second test breaks the path one layer at a time, and each step keeps the breakage before it.
 */
package com.hikvision.automobile.remote;

import com.hikvision.automobile.ConsentGiven;
import static org.junit.Assert.assertEquals;

import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bo2.DeviceInfo;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.dto.BaseRequest;
import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;

import net.ResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import app.config.GlobalState;
import app.message.DeviceInfoRequest;
import app.message.SystemParamRequest;

/** DeviceHttpUtils: camera requests through the cloud, the camera's reply or the reason there is none. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.PHONE, application = ConsentGiven.class)
public class RelayTest extends CloudDeviceTest {
    /**
     * It is written from the callback and read by the polling test thread; null means no answer
     * yet.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();

    @Before
    public void remoteDevice() {
        device.owner = PHONE;
        GlobalState.platformUrl = cloud.url();
        GlobalState.deviceSerial = SERIAL;
    }

    private <T extends BaseResponseBO> Object relay(BaseRequest request, Class<T> reply) {
        // Clearing it first makes the wait below see this request's answer, not one left from an
        // earlier relay call in the same test.
        outcome.set(null);
        DeviceHttpUtils.sendRequest(SharedPrefsUtils.getSessionId(AppDriver.context()), request, reply,
                new ResultCallback<T>() {
                    @Override
                    public void onSuccess(T result) {
                        outcome.set(result);
                    }

                    @Override
                    public void onFailure(BaseResponseBO error) {
                        // A failure becomes "result message" joined by one space, e.g. "-1 device
                        // not online", which is the form the assertions compare.
                        outcome.set(error.getResult() + " " + error.getErrorMsg());
                    }
                });
        // It waits up to ten seconds for either callback to store something.
        app.until("an outcome", () -> outcome.get() != null, 10000);
        return outcome.get();
    }

    @Test
    public void requestReachesTheCameraAndItsReplyIsResolved() {
        DeviceInfo info = (DeviceInfo) relay(new DeviceInfoRequest(), DeviceInfo.class);

        assertEquals(SERIAL, info.getSerialNum());
        // The camera's last received message must carry msgId 1400 and paramName deviceInfo, so
        // the request really crossed the cloud to it.
        assertEquals(1400, camera.received.get(camera.received.size() - 1).getIntValue("msgId"));
        assertEquals("deviceInfo", camera.received.get(camera.received.size() - 1).getString("paramName"));
    }

    @Test
    public void refusalsAndLostLinksAreFailures() {
        SystemParamRequest unknown = new SystemParamRequest();
        unknown.setParamName("noSuchParam");
        // The camera refuses an unknown parameter, and the reply arrives as a failure with result
        // 0.
        assertEquals("0 not supported", relay(unknown, ParamBaseBO.class));

        // With the camera offline, the cloud answers with result -1 before reaching it.
        device.online = false;
        assertEquals("-1 device not online", relay(new DeviceInfoRequest(), DeviceInfo.class));

        // Unbinding the owner makes the cloud refuse with device.bindError.
        device.owner = null;
        assertEquals("-1 device.bindError", relay(new DeviceInfoRequest(), DeviceInfo.class));

        // The cloud is stopped last because the earlier steps need it running; the socket error
        // then reaches onFailure as -1 with its message.
        cloud.stop();
        assertEquals("-1 Connection refused", relay(new DeviceInfoRequest(), DeviceInfo.class));
    }
}
