// Stand-in camera: reboot, reset to defaults and the firmware upgrade. A firmware package starts with
// a line "DC-FIRMWARE <version>" (as the cloud stand-in's does); the camera takes it from its card
// (UploadPorts.FIRMWARE_FILE: TCP 7879, or HTTP POST /SMCAR/UPGRADE, which answers "200 OK" before it
// reads the package), installs it - its firmware version becomes the package's - and reports the
// progress as events: "upgradeProgress" {paramValue} (new and AE dialects) or "upgrade_status" then
// "app_upgrade" "success" (legacy). A package without that line is refused ("upgrade_file" event on
// the legacy link, rval 1 otherwise). New and AE dialects: 1100 "upgradePackage" {request: "transfer"
// (the size, before the TCP upload), "package" (one hex chunk), "upgrade" (install)}, 2000 "reset"
// and "reboot"; AE 2201 reset, 2202 reboot. Legacy JSON: 12 reset, 32 reboot.
package camera;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class SystemHandler {
    private static final String MAGIC = "DC-FIRMWARE ";

    private final CameraServer camera;
    private final ByteArrayOutputStream chunks = new ByteArrayOutputStream();
    public volatile int reboots;
    public volatile int resets;

    public SystemHandler(CameraServer camera) {
        this.camera = camera;
    }

    /** HTTP: the firmware upload of cameras without a session key. */
    public void http(CameraServer server) {
        server.route("/SMCAR/UPGRADE", this::upload);
    }

    private void upload(HttpExchange ex) throws IOException {
        // "OK" first: the app sends the package only once it has read it.
        ex.sendResponseHeaders(200, 0);
        ex.getResponseBody().flush();
        byte[] body = CameraServer.readBody(ex);
        ex.getResponseBody().close();
        Files.write(new File(camera.folder, UploadPorts.FIRMWARE_FILE).toPath(), body);
        later(() -> install(true));
    }

    private static void later(Runnable run) {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            run.run();
        }, "camera-upgrade");
        t.setDaemon(true);
        t.start();
    }

    /** The version in a package's first line, null when it is no firmware of this camera. */
    public static String version(byte[] pack) {
        String head = new String(pack, 0, Math.min(pack.length, 64), StandardCharsets.ISO_8859_1);
        int end = head.indexOf('\n');
        return head.startsWith(MAGIC) && end > MAGIC.length() ? head.substring(MAGIC.length(), end) : null;
    }

    /** Installs the package on the card; false when there is none or it is not firmware. */
    boolean install(boolean legacy) {
        return install(legacy, true);
    }

    /** The same, with or without the progress events (the Oneed and LingDu cameras send none). */
    boolean install(boolean legacy, boolean events) {
        File file = new File(camera.folder, UploadPorts.FIRMWARE_FILE);
        String version = null;
        try {
            version = file.isFile() ? version(Files.readAllBytes(file.toPath())) : null;
        } catch (IOException ignored) {
        }
        file.delete();
        if (version == null) {
            if (legacy && events) {
                camera.event("upgrade_file", "error");
            }
            return false;
        }
        camera.device.put("firmwareVersion", version);
        if (!events) {
            return true;
        }
        if (legacy) {
            camera.event("upgrade_status", "50");
            camera.event("app_upgrade", "success");
        } else {
            JSONObject half = new JSONObject();
            half.put("paramValue", "50");
            camera.event("upgradeProgress", half);
            JSONObject done = new JSONObject();
            done.put("paramValue", "100");
            camera.event("upgradeProgress", done);
        }
        return true;
    }

    private void resetSettings() {
        resets++;
        for (Object h : camera.handlers) {
            if (h instanceof CameraSettingsHandler) {
                ((CameraSettingsHandler) h).restoreDefaults();
            }
        }
    }

    /** AE: 2201 reset, 2202 reboot. */
    public JSONObject answer(int msgId, JSONObject param) {
        if (msgId == 2201) {
            resetSettings();
            return new JSONObject();
        }
        if (msgId == 2202) {
            reboots++;
            return new JSONObject();
        }
        return null;
    }

    /** New dialect (and AE cameras, which take these too): 2000 "reset"/"reboot", 1100 "upgradePackage". */
    public JSONObject answer(int msgId, String paramName, JSONObject paramData) {
        if (msgId == 2000 && ("reset".equals(paramName) || "reboot".equals(paramName))) {
            return "reset".equals(paramName) ? answer(2201, paramData) : answer(2202, paramData);
        }
        if (msgId != 1100 || !"upgradePackage".equals(paramName)) {
            return null;
        }
        String request = paramData.getString("request");
        if ("transfer".equals(request)) {
            chunks.reset();
            new File(camera.folder, UploadPorts.FIRMWARE_FILE).delete();
            JSONObject reply = new JSONObject();
            reply.put("package", 1024);
            return reply;
        }
        if ("package".equals(request)) {
            byte[] chunk = CameraServer.unhex(paramData.getString("data"));
            chunks.write(chunk, 0, chunk.length);
            return new JSONObject();
        }
        if ("upgrade".equals(request)) {
            File file = new File(camera.folder, UploadPorts.FIRMWARE_FILE);
            try {
                if (!file.isFile() && chunks.size() > 0) {
                    Files.write(file.toPath(), chunks.toByteArray());
                }
                if (!file.isFile() || version(Files.readAllBytes(file.toPath())) == null) {
                    throw new DrivingAssistHandler.Refused(1, "no firmware on the card");
                }
            } catch (IOException e) {
                throw new DrivingAssistHandler.Refused(1, "no firmware on the card");
            }
            later(() -> install(false));
            return new JSONObject();
        }
        return null;
    }

    /** Legacy JSON: 12 reset, 32 reboot. */
    public JSONObject legacy(int msgId, JSONObject request) {
        if (msgId == 12) {
            resetSettings();
            return new JSONObject();
        }
        if (msgId == 32) {
            reboots++;
            return new JSONObject();
        }
        return null;
    }
}
