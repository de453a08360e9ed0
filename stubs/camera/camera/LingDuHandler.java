// Stand-in camera of the LingDu family: GET /?custom=1&cmd=N[&par=P][&str=S] on its HTTP port, answered
// in XML (<Function><Cmd>N</Cmd><Status>0</Status>...</Function>, a negative Status for a refusal), and
// its event channel on TCP 3333 (<Cmd>3020</Cmd><Status>s</Status> notifications, see event()). The
// settings set by par are kept per command and listed by 3014. The app authenticates with 8018: par=1
// hands out a random value, par=2 takes str = Base64 of that value AES-ECB/PKCS#5-encrypted with the
// shared key (SecretKeyUtil's), and refuses anything else with Status -1. It starts as a new camera
// (9666 activation status 0). Only for Family.LINGDU.
package camera;

import com.hikvision.secretkey.SecretKeyUtil;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class LingDuHandler {
    public static final int EVENT_PORT = 3333;

    private final CameraServer camera;
    /** The value of each setting command (par), as the camera reports them in 3014. */
    public final Map<Integer, Integer> settings = new TreeMap<>();
    public volatile boolean authenticated;
    private volatile String random;
    private final List<Socket> eventLinks = new CopyOnWriteArrayList<>();
    private ServerSocket events;

    public LingDuHandler(CameraServer camera) {
        this.camera = camera;
        int[] defaults = {2001, 1, 2002, 0, 2003, 1, 2004, 0, 2007, 1, 2008, 1, 2011, 2, 3101, 0, 9552, 5};
        for (int i = 0; i < defaults.length; i += 2) {
            settings.put(defaults[i], defaults[i + 1]);
        }
    }

    public void http(CameraServer camera) throws IOException {
        if (camera.family != CameraServer.Family.LINGDU) {
            return;
        }
        camera.route("/", this::command);
        events = new ServerSocket();
        events.setReuseAddress(true);
        events.bind(new InetSocketAddress(camera.host(), EVENT_PORT));
        Thread t = new Thread(() -> {
            while (!events.isClosed()) {
                try {
                    eventLinks.add(events.accept());
                } catch (IOException e) {
                    return;
                }
            }
        }, "camera-lingdu-events");
        t.setDaemon(true);
        t.start();
        camera.onClose(() -> {
            try {
                events.close();
                for (Socket s : eventLinks) {
                    s.close();
                }
            } catch (IOException ignored) {
            }
        });
    }

    /** Sends a notification on the event channel: status 3 shutting down, 10 card removed, 29 card ready. */
    public void event(int status) {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>3020</Cmd>\n<Status>" + status
                + "</Status>\n</Function>").getBytes(StandardCharsets.UTF_8);
        for (Socket s : eventLinks) {
            try {
                OutputStream out = s.getOutputStream();
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                eventLinks.remove(s);
            }
        }
    }

    private synchronized void command(HttpExchange ex) throws IOException {
        Map<String, String> query = new TreeMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        CameraServer.log("camera <- ", "lingdu " + query);
        int cmd;
        try {
            cmd = Integer.parseInt(query.getOrDefault("cmd", ""));
        } catch (NumberFormatException e) {
            CameraServer.reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String par = query.get("par");
        String str = query.get("str");
        int status = 0;
        StringBuilder body = new StringBuilder();
        switch (cmd) {
            case 3012:
                body.append(tag("String", camera.device.getString("deviceType") + "_" + camera.device.getString("firmwareVersion") + "_"
                        + camera.device.getString("firmwareDate").replace("-", "") + "_" + camera.device.getString("serialNum")
                        + "_" + camera.device.getString("language")));
                break;
            case 9666:
                body.append(tag("String", camera.activated ? "1" : "0"));
                break;
            case 8018:
                if ("1".equals(par)) {
                    random = Long.toHexString(new SecureRandom().nextLong());
                    body.append(tag("String", random));
                } else {
                    authenticated = random != null && expectedAnswer(random).equals(str);
                    status = authenticated ? 0 : -1;
                }
                break;
            case 8017:
                body.append(tag("Total", "1")).append(tag("Value", "1"));
                break;
            case 2019:
                String link = "rtsp://" + camera.host() + "/xxx.mov";
                body.append(tag("MovieLiveViewLink", link)).append(tag("PhotoLiveViewLink", link));
                break;
            case 3024:
                body.append(tag("Value", "1"));
                break;
            case 3014:
                for (Map.Entry<Integer, Integer> s : settings.entrySet()) {
                    body.append(tag("Cmd", String.valueOf(s.getKey()))).append(tag("Status", String.valueOf(s.getValue())));
                }
                break;
            case 3004:
                if (str != null && str.length() < 8) {
                    status = -1;
                } else if (str != null) {
                    camera.apPassword = str;
                    camera.activated = true;
                }
                break;
            default:
                if (par != null && settings.containsKey(cmd)) {
                    try {
                        settings.put(cmd, Integer.parseInt(par));
                    } catch (NumberFormatException e) {
                        status = -1;
                    }
                }
                break;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n" + tag("Cmd", String.valueOf(cmd))
                + tag("Status", String.valueOf(status)) + body + "</Function>";
        CameraServer.log("camera -> ", xml);
        CameraServer.reply(ex, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** What the app must answer to the random value: Base64(AES-ECB/PKCS#5 with the shared key). */
    static String expectedAnswer(String random) {
        try {
            String hex = SecretKeyUtil.getAESPublicKey();
            byte[] key = new byte[hex.length() / 2];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.getEncoder().encodeToString(aes.doFinal(random.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + value + "</" + name + ">\n";
    }
}
