// Stand-in camera: who it is, its clock and its access-point Wi-Fi, for the framed and legacy families
// (CameraServer keeps the session and the activation: AE 2208/305, new 1400/2200 "active", legacy
// 1556/1554). AE: 6 device info {serialNum, verifyCode, deviceType, displayDeviceType, firmVer,
// firmDate, language (0 English), hardwareVer}, 301 restarts the Wi-Fi, 304 reads the AP {ssid, passwd}.
// New dialect: 1400 "deviceInfo" {deviceType, displayDeviceType, serialNum, verifyCode, firmwareLanguage,
// firmwareVersion, firmwareDate, ssid, productType}. Legacy JSON: 1 "date_time" (the heartbeat) reads the
// camera's clock "yyyy-MM-dd HH:mm:ss", 2 "date_time" sets it ("yyyy-MM-dd HH:mm:ss <zone>"), 11 device
// info {serial_num, verify_code, camera_type, firm_ver, firm_date, language}, 1552 accepts the station Wi-Fi
// {ssid, passwd}, 1537 restarts the Wi-Fi; 2 sets one of the loose settings that 3 lists. A Wi-Fi
// restart (301, 1537) drops the camera's links a moment later.
package camera;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DeviceHandler {
    private final CameraServer camera;
    /** The camera's clock, as milliseconds ahead of this machine's. */
    public volatile long clockOffset;
    public volatile int wifiRestarts;

    public DeviceHandler(CameraServer camera) {
        this.camera = camera;
        camera.settings.put("sd_card_status", "normal");
        camera.settings.put("stream_num", "1");
    }

    public JSONObject answer(int msgId, JSONObject param) {
        switch (msgId) {
            case 6: {
                JSONObject d = camera.device;
                JSONObject info = new JSONObject(true);
                info.put("serialNum", d.getString("serialNum"));
                info.put("verifyCode", d.getString("verifyCode"));
                info.put("deviceType", d.getString("deviceType"));
                info.put("displayDeviceType", d.getString("displayDeviceType"));
                info.put("firmVer", d.getString("firmwareVersion"));
                info.put("firmDate", d.getString("firmwareDate"));
                info.put("language", 0);
                info.put("hardwareVer", d.getString("hardwareVer"));
                return info;
            }
            case 301:
                wifiRestarts++;
                camera.restartWifi();
                return new JSONObject();
            case 304: {
                JSONObject ap = new JSONObject(true);
                ap.put("ssid", camera.apSsid);
                ap.put("passwd", camera.apPassword);
                return ap;
            }
            default:
                return null;
        }
    }

    public JSONObject answer(int msgId, String paramName, JSONObject paramData) {
        if (msgId == 1400 && "deviceInfo".equals(paramName)) {
            JSONObject info = camera.device.clone();
            info.put("ssid", camera.apSsid);
            return info;
        }
        return null;
    }

    public JSONObject legacy(int msgId, JSONObject request) {
        JSONObject reply = new JSONObject(true);
        String type = request.getString("type");
        switch (msgId) {
            case 1:
                if (!"date_time".equals(type)) {
                    return null;
                }
                reply.put("type", type);
                reply.put("param", format().format(new Date(System.currentTimeMillis() + clockOffset)));
                return reply;
            case 2:
                if ("date_time".equals(type)) {
                    try {
                        String param = request.getString("param");
                        clockOffset = format().parse(param.substring(0, Math.min(19, param.length()))).getTime() - System.currentTimeMillis();
                    } catch (ParseException | RuntimeException e) {
                        reply.put("rval", -1);
                    }
                } else if (camera.settings.containsKey(type)) {
                    camera.settings.put(type, request.getString("param"));
                } else {
                    return null;
                }
                reply.put("type", type);
                return reply;
            case 11: {
                JSONObject d = camera.device;
                reply.put("serial_num", d.getString("serialNum"));
                reply.put("verify_code", d.getString("verifyCode"));
                reply.put("camera_type", d.getString("deviceType"));
                reply.put("firm_ver", d.getString("firmwareVersion"));
                reply.put("firm_date", d.getString("firmwareDate"));
                reply.put("language", d.getString("language"));
                return reply;
            }
            case 1552:
                return reply;
            case 1537:
                wifiRestarts++;
                camera.restartWifi();
                return reply;
            default:
                return null;
        }
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }
}
