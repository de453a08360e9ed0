// Stand-in camera: what the app asks right after the session starts and while it activates the
// camera, in the dialects where the core leaves it open. Legacy JSON: the clock (1 get "date_time",
// 2 set "date_time"), the device info (11) and the Wi-Fi restart (1537) that follows setting the
// access point's password (1554). AE: the Wi-Fi restart (301) that follows the credentials (305).
// A camera restarts its Wi-Fi after its password changed: it drops its links a moment later.
package camera;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LinkHandler {
    private static final String CLOCK = "yyyy-MM-dd HH:mm:ss";

    private final CameraServer camera;
    /** The camera clock's distance from this machine's, as last set. */
    private volatile long clockOffset;

    public LinkHandler(CameraServer camera) {
        this.camera = camera;
    }

    public JSONObject legacy(int msgId, JSONObject request) {
        JSONObject reply = new JSONObject(true);
        switch (msgId) {
            case 1:
                if (!"date_time".equals(request.getString("type"))) {
                    return null;
                }
                reply.put("type", "date_time");
                reply.put("param", new SimpleDateFormat(CLOCK, Locale.US).format(new Date(System.currentTimeMillis() + clockOffset)));
                return reply;
            case 2:
                if (!"date_time".equals(request.getString("type"))) {
                    return null;
                }
                try {
                    String value = request.getString("param");
                    clockOffset = new SimpleDateFormat(CLOCK, Locale.US).parse(value.substring(0, CLOCK.length())).getTime()
                            - System.currentTimeMillis();
                } catch (Exception e) {
                    reply.put("rval", -1);
                }
                reply.put("type", "date_time");
                return reply;
            case 11:
                reply.put("serial_num", camera.device.getString("serialNum"));
                reply.put("verify_code", camera.device.getString("verifyCode"));
                reply.put("camera_type", camera.device.getString("deviceType"));
                reply.put("firm_ver", camera.device.getString("firmwareVersion"));
                reply.put("firm_date", camera.device.getString("firmwareDate"));
                reply.put("language", camera.device.getString("language"));
                return reply;
            case 1537:
                camera.restartWifi();
                return reply;
            default:
                return null;
        }
    }

    public JSONObject answer(int msgId, JSONObject param) {
        if (msgId == 301) {
            camera.restartWifi();
            return new JSONObject();
        }
        return null;
    }
}
