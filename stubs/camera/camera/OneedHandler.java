// Stand-in camera of the Oneed family: GET /cgi-bin/Config.cgi?action=get|set&property=P&value=V on its
// HTTP port (a set may carry several property/value pairs). Every answer is plain text: "0\nOK\n" and,
// for a get, a "P=value" line for the property, or for each property under a "P.*" prefix. It starts
// as a new camera (activationStatus 0); what is set is kept and read back. Only for Family.ONEED.
package camera;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public final class OneedHandler {
    public final Map<String, String> properties = new TreeMap<>();

    public OneedHandler(CameraServer camera) {
        String[] defaults = {
            "activationStatus", "0",
            "Camera.menu.UUID", camera.device.getString("serialNum"),
            "Camera.menu.FWVersion", camera.device.getString("deviceType") + "_" + camera.device.getString("firmwareVersion")
                    + "_" + camera.device.getString("firmwareDate").replace("-", "") + "@0000000",
            "Camera.Menu.DeviceType", camera.device.getString("deviceType"),
            "Camera.Menu.DeviceTypeForDisplay", camera.device.getString("displayDeviceType"),
            "Camera.Menu.DeviceLanguage", "2",
            "Camera.Menu.FWLanguage", camera.device.getString("language"),
            "Camera.Menu.VideoRes", "1080P30",
            "Camera.Menu.SoundRecord", "ON",
            "Camera.Menu.VideoClipTime", "1MIN",
            "Camera.Menu.Volume", "5",
            "Camera.Menu.RecStamp", "ON",
            "Camera.Menu.GSensor", "MIDDLE",
            "Camera.Menu.ParkingMonitor", "DISABLE",
            "Camera.Menu.SDInfo", "ON",
            "Net.WIFI_AP.SSID", "",
            "Net.WIFI_AP.CryptoKey", "",
        };
        for (int i = 0; i < defaults.length; i += 2) {
            properties.put(defaults[i], defaults[i + 1]);
        }
    }

    public void http(CameraServer camera) {
        if (camera.family == CameraServer.Family.ONEED) {
            camera.route("/cgi-bin/Config.cgi", ex -> config(camera, ex));
        }
    }

    private synchronized void config(CameraServer camera, HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        CameraServer.log("camera <- ", "cgi " + raw);
        String action = "";
        String property = null;
        StringBuilder reply = new StringBuilder("0\nOK\n");
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if ("action".equals(key)) {
                action = value;
            } else if ("property".equals(key)) {
                property = value;
                if ("get".equals(action)) {
                    for (Map.Entry<String, String> p : properties.entrySet()) {
                        if (p.getKey().equals(value) || (value.endsWith("*") && p.getKey().startsWith(value.substring(0, value.length() - 1)))) {
                            reply.append(p.getKey()).append('=').append(p.getValue()).append('\n');
                        }
                    }
                }
            } else if ("value".equals(key) && "set".equals(action) && property != null) {
                properties.put(property, value);
                if (property.startsWith("Net.WIFI_AP.")) {
                    camera.apSsid = properties.get("Net.WIFI_AP.SSID");
                    camera.apPassword = properties.get("Net.WIFI_AP.CryptoKey");
                } else if ("activationStatus".equals(property)) {
                    camera.activated = "1".equals(value);
                }
            }
        }
        CameraServer.log("camera -> ", reply);
        CameraServer.reply(ex, 200, "text/plain", reply.toString().getBytes(StandardCharsets.UTF_8));
    }
}
