// Stand-in camera, LingDu family: the settings page, the card and the firmware.
// Settings: 3031 the menu (<LIST><Item><Name/><Cmd/><MenuList><Option><Index/><Id/></Option>...), 3030
// the movie sizes (<LIST><Item><Name/><Index/><Size/><FrameRate/><Type/></Item>...); the current values
// are kept in camera.lingdu (a set with par lands there, the core's 3014 lists them): 2002 movie size,
// 2003 clip length, 2004 HDR, 2007 sound, 2008 date stamp, 2011 G-sensor, 3101 parking monitor, 3103
// flicker, 9552 volume, 9967 time lapse, 9968 time-lapse power off. 3011 puts back the values the
// camera started with.
// Card: 3024 its state (<Value> 1 normal, 0 none), 3017 its space in bytes (<Total>, <Value> free),
// 3010 par=1 formats it (empties the folder).
// Firmware: 3026 the address to post the package to (<String>http://<camera>/FW/FWLD.bin</String>; the
// app posts a multipart form to the part before the name), 3013 str=<sum>-<xor> (the low 16 bits of
// the byte sum and the byte XOR, hex) checks the package on the card and installs it (Status -1 when the
// check fails or there is no package).
package camera;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LingDuSettingsHandler {
    static final String FIRMWARE_NAME = "FWLD.bin";

    private final CameraServer camera;
    private final Map<Integer, String> defaults = new LinkedHashMap<>();
    public volatile int resets;
    public volatile int formats;
    public volatile int uploads;

    public LingDuSettingsHandler(CameraServer camera) {
        this.camera = camera;
        if (camera.family != CameraServer.Family.LINGDU) {
            return;
        }
        int[][] values = {{2002, 13}, {2003, 1}, {2004, 1}, {2007, 1}, {2008, 1}, {2011, 2}, {3101, 0}, {3103, 0},
                {9552, 2}, {9967, 0}, {9968, 0}};
        for (int[] v : values) {
            defaults.put(v[0], String.valueOf(v[1]));
        }
        camera.lingdu.putAll(defaults);
    }

    public void http(CameraServer server) {
        if (camera.family == CameraServer.Family.LINGDU) {
            server.route("/FW/", this::upload);
        }
    }

    private void upload(HttpExchange ex) throws IOException {
        byte[] body = CameraServer.readBody(ex);
        byte[] file = Multipart.file(body, ex.getRequestHeaders().getFirst("Content-Type"));
        if (file == null || !"POST".equals(ex.getRequestMethod())) {
            CameraServer.reply(ex, 400, "text/plain", "no file\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Files.write(new File(camera.folder, UploadPorts.FIRMWARE_FILE).toPath(), file);
        uploads++;
        CameraServer.reply(ex, 200, "text/plain", "OK\n".getBytes(StandardCharsets.UTF_8));
    }

    private static String menu(String name, int cmd, String... ids) {
        StringBuilder sb = new StringBuilder("<Item>\n<Name>").append(name).append("</Name>\n<Cmd>").append(cmd)
                .append("</Cmd>\n<MenuList>\n");
        for (int i = 0; i < ids.length; i++) {
            sb.append("<Option>\n<Index>").append(i).append("</Index>\n<Id>").append(ids[i]).append("</Id>\n</Option>\n");
        }
        return sb.append("</MenuList>\n</Item>\n").toString();
    }

    private static String size(int index, String name, String size, int frameRate) {
        return "<Item>\n<Name>" + name + "</Name>\n<Index>" + index + "</Index>\n<Size>" + size + "</Size>\n<FrameRate>"
                + frameRate + "</FrameRate>\n<Type>1</Type>\n</Item>\n";
    }

    /** The check the app sends with 3013: low 16 bits of the byte sum and of the byte XOR. */
    static String checksum(byte[] data) {
        int sum = 0;
        int xor = 0;
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xff;
            sum = i == 0 ? b : sum + b;
            xor = i == 0 ? b : xor ^ b;
        }
        return String.format("%04x-%04x", sum & 0xffff, xor & 0xffff);
    }

    public String lingdu(int cmd, String par, String str, String path) {
        if (camera.family != CameraServer.Family.LINGDU) {
            return null;
        }
        switch (cmd) {
            case 3031:
                return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n"
                        + menu("CYCLIC_REC", 2003, "1MIN", "3MIN", "5MIN")
                        + menu("MOVIE_WDR", 2004, "OFF", "ON")
                        + menu("MOVIE_AUDIO", 2007, "OFF", "ON")
                        + menu("MOVIE_DATEIMPRINT", 2008, "OFF", "ON")
                        + menu("GSENSOR", 2011, "OFF", "LOW", "MIDDLE", "HIGH")
                        + menu("PARKING_MONITOR", 3101, "OFF", "ON")
                        + menu("FREQUENCY", 3103, "50HZ", "60HZ")
                        + menu("VOLUME", 9552, "0", "1", "2", "3")
                        + menu("TIMELAPSE", 9967, "OFF", "1", "2", "5")
                        + menu("TIMELAPSE_POWEROFF", 9968, "OFF", "12H", "24H")
                        + "</LIST>\n";
            case 3030:
                return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n"
                        + size(1, "2160P", "3840x2160", 30)
                        + size(8, "1440P", "2560x1440", 30)
                        + size(13, "1080P", "1920x1080", 30)
                        + "</LIST>\n";
            case 3011:
                resets++;
                camera.lingdu.putAll(defaults);
                return "";
            case 3024:
                return "<Value>" + (camera.folder.isDirectory() ? 1 : 0) + "</Value>\n";
            case 3017: {
                long total = (long) StorageHandler.TOTAL_MB * 1024 * 1024;
                long free = (long) storage().freeMb() * 1024 * 1024;
                return "<Total>" + total + "</Total>\n<Value>" + free + "</Value>\n";
            }
            case 3010:
                formats++;
                StorageHandler.empty(camera.folder);
                return "";
            case 3026:
                return "<String>http://" + camera.host + ":" + camera.httpPort() + "/FW/" + FIRMWARE_NAME + "</String>\n";
            case 3013: {
                File file = new File(camera.folder, UploadPorts.FIRMWARE_FILE);
                byte[] pack;
                try {
                    pack = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                } catch (IOException e) {
                    pack = null;
                }
                if (pack == null || pack.length == 0 || !checksum(pack).equalsIgnoreCase(str)) {
                    file.delete();
                    throw new DrivingAssistHandler.Refused(-1, "firmware check failed");
                }
                for (Object h : camera.handlers) {
                    if (h instanceof SystemHandler && ((SystemHandler) h).install(false, false)) {
                        return "";
                    }
                }
                throw new DrivingAssistHandler.Refused(-1, "not firmware of this camera");
            }
            default:
                return null;
        }
    }

    private StorageHandler storage() {
        for (Object h : camera.handlers) {
            if (h instanceof StorageHandler) {
                return (StorageHandler) h;
            }
        }
        throw new IllegalStateException("no storage handler");
    }
}
