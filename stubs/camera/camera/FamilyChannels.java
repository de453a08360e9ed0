// Part of the camera stand-in's core (see CameraServer): the control channels of the two families
// whose control is HTTP, and what cameras announce on their own.
// - Oneed: GET /cgi-bin/Config.cgi?action=get|set|del|dir|setcamid&property=P&value=V (a set may carry
//   several property/value pairs). Reply, plain text: "0\nOK\n" then "property=value" lines; a refusal
//   is "<code>\nFAIL\n". Handlers answer with cgi(action, property, value); a set that none claims is
//   kept in camera.properties and a get reads it from there ("X.*" reads every property of prefix X).
//   Events: UDP datagrams to the phone's port 49142, "<type>\n<data>" (e.g. "sd_status", "status=0").
// - LingDu: GET /?custom=1&cmd=N[&par=P][&str=S], or <file path>?custom=1&cmd=N (4001: its thumbnail). Reply, XML:
//   <Function><Cmd>N</Cmd><Status>S</Status>...</Function>, Status 0 OK, -256 an unknown command.
//   Handlers answer with lingdu(cmd, par, str, path): the elements after Status, or a whole document
//   (starting with "<"); a set (with par) that none claims is kept in camera.lingdu and 3014 lists them.
//   Other paths are files from the camera's folder. Events: on TCP 3333, event("3020", 3) writes
//   <Function><Cmd>3020</Cmd><Status>3</Status></Function>.
// - The framed and legacy families announce {"ssid", "verify"} twice a second on UDP to the phone's
//   port 7900 (camera.verify: true, false, or null for no announcement).
package camera;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FamilyChannels {
    static final int LINGDU_EVENT_PORT = 3333;
    static final int ONEED_EVENT_PORT = 49142;
    static final int VERIFY_PORT = 7900;
    static final int LINGDU_UNKNOWN = -256;

    private final CameraServer camera;
    private final DatagramSocket udp;
    private volatile boolean closed;

    FamilyChannels(CameraServer camera) throws IOException {
        this.camera = camera;
        udp = new DatagramSocket();
        if (camera.family == CameraServer.Family.ONEED) {
            camera.route("/cgi-bin/Config.cgi", this::cgi);
        } else if (camera.family == CameraServer.Family.LINGDU) {
            camera.route("/", this::lingdu);
        } else {
            Thread t = new Thread(this::announce, "camera-verify");
            t.setDaemon(true);
            t.start();
        }
    }

    void close() {
        closed = true;
        udp.close();
    }

    // ---- Oneed

    private void cgi(HttpExchange ex) throws IOException {
        List<String[]> query = query(ex, true);
        String action = "";
        List<String> props = new ArrayList<>();
        List<String> values = new ArrayList<>();
        String from = null;
        for (String[] kv : query) {
            if ("from".equals(kv[0])) {
                from = kv[1];
            } else if ("action".equals(kv[0])) {
                action = kv[1];
            } else if ("property".equals(kv[0])) {
                props.add(kv[1]);
            } else if ("value".equals(kv[0])) {
                values.add(kv[1]);
            }
        }
        StringBuilder lines = new StringBuilder();
        String text;
        try {
            for (int i = 0; i < props.size(); i++) {
                // a listing (dir) carries its first index as "from"
                String value = i < values.size() ? values.get(i) : from;
                camera.received.add(record("oneed", action, props.get(i), value));
                String answer = (String) camera.ask("cgi", new Class<?>[]{String.class, String.class, String.class}, action, props.get(i), value);
                if (answer == null) {
                    answer = keep(action, props.get(i), value);
                }
                if (answer == null) {
                    throw new Refusal(-1);
                }
                lines.append(answer);
            }
            text = lines.toString().startsWith("<") ? lines.toString() : "0\nOK\n" + lines;
        } catch (RuntimeException e) {
            text = rval(e) + "\nFAIL\n";
        }
        CameraServer.reply(ex, 200, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The property store: a set keeps the value, a get reads it (a prefix with ".*"). */
    private String keep(String action, String property, String value) {
        Map<String, String> store = camera.properties;
        if ("set".equals(action) && value != null) {
            store.put(property, value);
            return "";
        }
        if ("get".equals(action)) {
            StringBuilder sb = new StringBuilder();
            String prefix = property.endsWith("*") ? property.substring(0, property.length() - 1) : null;
            for (Map.Entry<String, String> e : store.entrySet()) {
                if (prefix != null ? e.getKey().startsWith(prefix) : e.getKey().equals(property)) {
                    sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
                }
            }
            return sb.length() == 0 ? null : sb.toString();
        }
        return null;
    }

    // ---- LingDu

    private void lingdu(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String cmdText = null;
        String par = null;
        String str = null;
        for (String[] kv : query(ex, false)) {
            if ("cmd".equals(kv[0])) {
                cmdText = kv[1];
            } else if ("par".equals(kv[0])) {
                par = kv[1];
            } else if ("str".equals(kv[0])) {
                str = kv[1];
            }
        }
        if (cmdText == null || "4001".equals(cmdText)) {
            // 4001 on a file: its thumbnail, the .thm beside it
            CameraServer.sendFile(ex, camera.folder, cmdText == null ? path : path.replaceAll("\\.[^./]*$", ".thm"));
            return;
        }
        int cmd = Integer.parseInt(cmdText);
        camera.received.add(record("lingdu", cmdText, par, str));
        int status = 0;
        String elements;
        try {
            elements = (String) camera.ask("lingdu", new Class<?>[]{int.class, String.class, String.class, String.class}, cmd, par, str, path);
            if (elements == null && cmd == 3014) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<Integer, String> e : camera.lingdu.entrySet()) {
                    sb.append("<Cmd>").append(e.getKey()).append("</Cmd>\n<Status>").append(e.getValue()).append("</Status>\n");
                }
                elements = sb.toString();
            } else if (elements == null && par != null) {
                camera.lingdu.put(cmd, par);
                elements = "";
            } else if (elements == null) {
                status = LINGDU_UNKNOWN;
                elements = "";
            }
        } catch (RuntimeException e) {
            status = rval(e);
            elements = "";
        }
        String xml = elements.startsWith("<?xml") || elements.startsWith("<LIST") ? elements
                : "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
                + "</Status>\n" + elements + "</Function>\n";
        CameraServer.reply(ex, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---- what the camera sends on its own

    void event(String type, Object data, List<CameraServer.Link> links) {
        if (camera.family == CameraServer.Family.ONEED) {
            send(type + "\n" + data, ONEED_EVENT_PORT);
            return;
        }
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + type + "</Cmd>\n<Status>" + data
                + "</Status>\n</Function>\n").getBytes(StandardCharsets.UTF_8);
        for (CameraServer.Link link : links) {
            link.raw(xml);
        }
    }

    private void announce() {
        while (!closed) {
            Boolean verify = camera.verify;
            if (verify != null) {
                JSONObject beacon = new JSONObject(true);
                beacon.put("ssid", camera.apSsid);
                beacon.put("verify", verify);
                send(beacon.toJSONString(), VERIFY_PORT);
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void send(String text, int port) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        try {
            udp.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), port));
        } catch (IOException ignored) {
            // nobody listening, or closed
        }
    }

    // ---- helpers

    /** The query's name/value pairs in order; Oneed's values are form-encoded, LingDu's str is sent raw. */
    private static List<String[]> query(HttpExchange ex, boolean form) throws UnsupportedEncodingException {
        List<String[]> pairs = new ArrayList<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) {
            return pairs;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            pairs.add(new String[]{name, URLDecoder.decode(form ? value : value.replace("+", "%2B"), "UTF-8")});
        }
        return pairs;
    }

    private static JSONObject record(String dialect, String a, String b, String c) {
        boolean oneed = "oneed".equals(dialect);
        JSONObject r = new JSONObject(true);
        r.put("dialect", dialect);
        r.put(oneed ? "action" : "cmd", a);
        r.put(oneed ? "property" : "par", b);
        r.put(oneed ? "value" : "str", c);
        return r;
    }

    private static int rval(RuntimeException e) {
        try {
            return e.getClass().getField("rval").getInt(e);
        } catch (ReflectiveOperationException notRefusal) {
            throw e;
        }
    }

    /** A refusal with the camera's code (an Oneed error line, a LingDu Status). */
    static final class Refusal extends RuntimeException {
        public final int rval;

        public Refusal(int rval) {
            super("refused " + rval);
            this.rval = rval;
        }
    }
}
