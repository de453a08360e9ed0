// Stand-in camera, Oneed family (CGI over HTTP, see FamilyChannels): who it is, the link and the
// activation. Reads: Camera.menu.UUID (the serial), Camera.menu.FWVersion ("<type>_<version>_<date>@"
// and the capability digits, all 0), activationStatus (0 until activated), Net.WIFI_AP.SSID and
// .CryptoKey; the device page's Camera.Menu.* and the card's Camera.Menu.SDInfo and CardInfo.* are
// kept properties, so a set of them is read back. Sets: Net.WIFI_AP.SSID/.CryptoKey and
// activationStatus (the activation sends all three), StreamStatus (the heartbeat),
// Camera.Menu.APPConnection enter/exit, TimeSettings, Net=reset (restarts the Wi-Fi).
package camera;

public final class OneedHandler {
    private final CameraServer camera;
    public volatile int heartbeats;
    public volatile String time = "";
    public volatile int wifiRestarts;

    public OneedHandler(CameraServer camera) {
        this.camera = camera;
        if (camera.family != CameraServer.Family.ONEED) {
            return;
        }
        camera.device.put("deviceType", "DC-D1");
        camera.device.put("displayDeviceType", "DC-D1");
        String[][] menu = {{"DeviceType", "DC-D1"}, {"DeviceTypeForDisplay", "DC-D1"}, {"VideoRes", "1080P"},
                {"SoundRecord", "ON"}, {"VideoClipTime", "1MIN"}, {"Volume", "5"}, {"RecStamp", "ON"},
                {"ParkingMonitor", "DISABLE"}, {"GSensor", "MIDDLE"}, {"Flicker", "50HZ"}, {"DeviceLanguage", "2"},
                {"FWLanguage", "EN"}, {"PlayBackMode", "0"}, {"SDInfo", "NORMAL"}, {"RearStarus", "0"},
                {"MirrorFlip", "OFF"}, {"CardInfo.LifeTimeTotal", "30436"}, {"CardInfo.RemainLifeTime", "29000"}};
        for (String[] p : menu) {
            camera.properties.put("Camera.Menu." + p[0], p[1]);
        }
        camera.properties.put("Camera.Preview.RTSP.av", "4");
    }

    public String cgi(String action, String property, String value) {
        boolean set = "set".equals(action);
        boolean get = "get".equals(action);
        switch (property) {
            case "activationStatus":
                if (set) {
                    camera.activated = "1".equals(value);
                    return "";
                }
                return get ? "activationStatus=" + (camera.activated ? 1 : 0) + "\n" : null;
            case "Net.WIFI_AP.SSID":
                if (set) {
                    camera.apSsid = value;
                    return "";
                }
                return get ? property + "=" + camera.apSsid + "\n" : null;
            case "Net.WIFI_AP.CryptoKey":
                if (set) {
                    camera.apPassword = value;
                    return "";
                }
                return get ? property + "=" + camera.apPassword + "\n" : null;
            case "Camera.menu.UUID":
                return get ? "Camera.Menu.UUID=" + camera.device.getString("serialNum") + "\n" : null;
            case "Camera.menu.FWVersion":
                return get ? "Camera.Menu.FWVersion=" + camera.device.getString("deviceType") + "_"
                        + camera.device.getString("firmwareVersion") + "_" + camera.device.getString("firmwareDate").replace("-", "")
                        + "@0000000000000000000000000000\n" : null;
            case "StreamStatus":
                heartbeats++;
                return set ? "" : null;
            case "Camera.Menu.APPConnection":
                return set ? "" : null;
            case "TimeSettings":
                time = value;
                return set ? "" : null;
            case "Net":
                if (set && "reset".equals(value)) {
                    wifiRestarts++;
                    return "";
                }
                return null;
            default:
                return null;
        }
    }
}
