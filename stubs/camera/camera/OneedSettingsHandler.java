// Stand-in camera, Oneed family: the settings page, the card and the firmware. The settings the app
// sets under their menu names (Videores, VideoClipTime, RecStamp, GSensor, Timelapse,
// TimelapsePowerOff, Flicker, SoundRecord, ParkingMonitor, Volume) are kept as the
// Camera.Menu.<name> properties the page reads back (Camera.Menu.VideoRes for Videores); the G-sensor
// in the app's levels (OFF, LEVEL0, LEVEL2, LEVEL4). FactoryReset=FactoryReset puts back the
// settings the camera started with. SD0=format empties the card's folder and reports "sd_format"
// "status=0" on the event channel. Firmware: OTAUpdate "<version>:<length>" is not taken (the app
// uploads the package only when it is not, UpgradeDialogFragment.checkFirmwareAndUpload); the package
// then comes as a multipart POST to /action/upload (kept on the card), and OTAUpdate 1 installs it
// (SystemHandler.install).
package camera;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class OneedSettingsHandler {
    private static final String MENU = "Camera.Menu.";
    private static final String[] SETTINGS = {"VideoRes", "VideoClipTime", "RecStamp", "GSensor", "Timelapse",
            "TimelapsePowerOff", "Flicker", "SoundRecord", "ParkingMonitor", "Volume", "MirrorFlip"};

    private final CameraServer camera;
    private final Map<String, String> defaults = new HashMap<>();
    public volatile int resets;
    public volatile int formats;
    public volatile int uploads;

    public OneedSettingsHandler(CameraServer camera) {
        this.camera = camera;
        if (camera.family != CameraServer.Family.ONEED) {
            return;
        }
        // the values as this app reads them: the G-sensor level, the mirror/flip code (11: neither)
        camera.properties.put(MENU + "GSensor", "LEVEL2");
        camera.properties.put(MENU + "MirrorFlip", "11");
        camera.properties.putIfAbsent(MENU + "Timelapse", "OFF");
        camera.properties.putIfAbsent(MENU + "TimelapsePowerOff", "OFF");
        for (String name : SETTINGS) {
            String value = camera.properties.get(MENU + name);
            if (value != null) {
                defaults.put(name, value);
            }
        }
    }

    public void http(CameraServer server) {
        if (camera.family == CameraServer.Family.ONEED) {
            server.route("/action/upload", this::upload);
        }
    }

    private void upload(HttpExchange ex) throws IOException {
        byte[] body = CameraServer.readBody(ex);
        byte[] file = Multipart.file(body, ex.getRequestHeaders().getFirst("Content-Type"));
        if (file == null) {
            CameraServer.reply(ex, 400, "text/plain", "no file\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Files.write(new File(camera.folder, UploadPorts.FIRMWARE_FILE).toPath(), file);
        uploads++;
        CameraServer.reply(ex, 200, "text/plain", "0\nOK\n".getBytes(StandardCharsets.UTF_8));
    }

    public String cgi(String action, String property, String value) {
        if (camera.family != CameraServer.Family.ONEED || !"set".equals(action) || value == null) {
            return null;
        }
        String name = "Videores".equals(property) ? "VideoRes" : property;
        for (String s : SETTINGS) {
            if (s.equals(name)) {
                camera.properties.put(MENU + name, value);
                return "";
            }
        }
        switch (property) {
            case "FactoryReset":
                resets++;
                for (Map.Entry<String, String> e : defaults.entrySet()) {
                    camera.properties.put(MENU + e.getKey(), e.getValue());
                }
                return "";
            case "SD0":
                if (!"format".equals(value)) {
                    return null;
                }
                formats++;
                StorageHandler.empty(camera.folder);
                later(() -> camera.event("sd_format", "status=0"));
                return "";
            case "OTAUpdate":
                if ("1".equals(value)) {
                    for (Object h : camera.handlers) {
                        if (h instanceof SystemHandler && ((SystemHandler) h).install(false, false)) {
                            return "";
                        }
                    }
                    throw new DrivingAssistHandler.Refused(1, "no firmware on the card");
                }
                // "<version>:<length>": the camera waits for the package.
                throw new DrivingAssistHandler.Refused(1, "send the package first");
            default:
                return null;
        }
    }

    static void later(Runnable run) {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            run.run();
        }, "camera-later");
        t.setDaemon(true);
        t.start();
    }
}
