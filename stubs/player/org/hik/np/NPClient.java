// Stand-in for the maker's native NPClient stream client (org.hik.np.NPClient), which is not served
// and is not rebuilt here. It pulls the bytes of the URL it is given with plain public protocols and
// hands them on through the callbacks the player classes of com.hikvision.playerlibrary register:
// - rtsp://[user:password@]host[:port]/path: DESCRIBE (the SDP goes out as data type 0), SETUP of each
//   m= section over TCP interleaved channels, PLAY; then each RTP packet goes out as data type 1
//   (video) or 2 (audio). Basic and Digest authentication are answered from the URL's user part.
// - http:// and https://: a GET, with "Range: bytes=<offset>-" for npcOpenEx; the body goes out in
//   chunks as data type 3.
// When the server ends the stream or the connection breaks, message type 1 (stream closed) is sent;
// npcClose itself sends nothing. Errors are negative: -1 a URL it cannot play, -2 an unknown handle,
// -3 no connection or a refused request, -4 a session that is already open.
package org.hik.np;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NPClient {

    public enum NPCSignalProtocol {
        NPC_PRO_AUTO
    }

    private static final int ERR_URL = -1;
    private static final int ERR_HANDLE = -2;
    private static final int ERR_CONNECT = -3;
    private static final int ERR_OPEN = -4;

    private static final int DATA_HEADER = 0;
    private static final int DATA_VIDEO = 1;
    private static final int DATA_AUDIO = 2;
    private static final int DATA_CHUNK = 3;
    private static final int MSG_STREAM_CLOSE = 1;
    private static final int TIMEOUT_MS = 5000;

    private static NPClient instance;

    private final Map<Integer, Session> sessions = new HashMap<>();
    private int nextHandle;

    private static final class Session {
        final int handle;
        final URI uri;
        NPClientCB.NPCMsgCB msgCB;
        byte[] msgUser;
        NPClientCB.NPCDataCB dataCB;
        byte[] dataUser;
        volatile boolean closed = true;
        Socket socket;
        HttpURLConnection http;
        int cseq;
        String rtspSession;
        String challenge;

        Session(int handle, URI uri) {
            this.handle = handle;
            this.uri = uri;
        }
    }

    /** One RTSP reply. */
    private static final class Reply {
        int status;
        final Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];
    }

    public static synchronized NPClient getInstance() {
        if (instance == null) {
            instance = new NPClient();
        }
        return instance;
    }

    /** A handle of 0 or more, or -1 for a URL that is not rtsp, http or https. */
    public synchronized int npcCreate(String url, NPCSignalProtocol protocol) {
        URI uri;
        try {
            uri = new URI(url == null ? "" : url.trim());
        } catch (Exception e) {
            return ERR_URL;
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        if (uri.getHost() == null || !(scheme.equals("rtsp") || scheme.equals("http") || scheme.equals("https"))) {
            return ERR_URL;
        }
        int handle = nextHandle++;
        sessions.put(handle, new Session(handle, uri));
        return handle;
    }

    public synchronized int npcSetMsgCallBack(int handle, NPClientCB.NPCMsgCB callBack, byte[] userData) {
        Session s = sessions.get(handle);
        if (s == null) {
            return ERR_HANDLE;
        }
        s.msgCB = callBack;
        s.msgUser = userData;
        return 0;
    }

    public int npcOpen(int handle, NPClientCB.NPCDataCB callBack, byte[] userData) {
        return npcOpenEx(handle, callBack, userData, 0);
    }

    /** Opens the session; for HTTP the body starts at the given byte offset. */
    public int npcOpenEx(int handle, NPClientCB.NPCDataCB callBack, byte[] userData, int offset) {
        Session s;
        synchronized (this) {
            s = sessions.get(handle);
            if (s == null) {
                return ERR_HANDLE;
            }
            if (!s.closed) {
                return ERR_OPEN;
            }
            s.closed = false;
            s.dataCB = callBack;
            s.dataUser = userData;
        }
        try {
            if ("rtsp".equalsIgnoreCase(s.uri.getScheme())) {
                Socket socket = new Socket();
                int port = s.uri.getPort() > 0 ? s.uri.getPort() : 554;
                socket.connect(new InetSocketAddress(s.uri.getHost(), port), TIMEOUT_MS);
                s.socket = socket;
                startThread(s, () -> runRtsp(s, socket));
            } else {
                HttpURLConnection http = (HttpURLConnection) new URL(s.uri.toString()).openConnection();
                http.setConnectTimeout(TIMEOUT_MS);
                if (offset > 0) {
                    http.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                if (http.getResponseCode() / 100 != 2) {
                    http.disconnect();
                    s.closed = true;
                    return ERR_CONNECT;
                }
                s.http = http;
                startThread(s, () -> runHttp(s, http));
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            s.closed = true;
            return ERR_CONNECT;
        }
    }

    /** Ends the session without a stream-closed message; the handle stays for npcOpenEx. */
    public int npcClose(int handle) {
        Session s;
        synchronized (this) {
            s = sessions.get(handle);
        }
        if (s == null) {
            return ERR_HANDLE;
        }
        close(s);
        return 0;
    }

    public int npcDestroy(int handle) {
        Session s;
        synchronized (this) {
            s = sessions.remove(handle);
        }
        if (s == null) {
            return ERR_HANDLE;
        }
        close(s);
        return 0;
    }

    private void close(Session s) {
        boolean wasOpen = !s.closed;
        s.closed = true;
        Socket socket = s.socket;
        if (socket != null) {
            if (wasOpen && s.rtspSession != null) {
                try {
                    send(s, socket.getOutputStream(), "TEARDOWN", requestUrl(s.uri), "");
                } catch (IOException ignored) {
                    // the socket closes below either way
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        HttpURLConnection http = s.http;
        if (http != null) {
            http.disconnect();
        }
        s.socket = null;
        s.http = null;
    }

    private static void startThread(Session s, Runnable body) {
        Thread thread = new Thread(body, "NPClient-stand-in-" + s.handle);
        thread.setDaemon(true);
        thread.start();
    }

    private static void data(Session s, int type, byte[] bytes, int length) {
        NPClientCB.NPCDataCB cb = s.dataCB;
        if (cb != null && !s.closed) {
            cb.onNPCData(s.handle, type, bytes, length, s.dataUser);
        }
    }

    /** Tells the message callback that the stream ended, unless npcClose ended it. */
    private static void streamClosed(Session s) {
        if (s.closed) {
            return;
        }
        s.closed = true;
        NPClientCB.NPCMsgCB cb = s.msgCB;
        if (cb != null) {
            cb.onNPCMsg(s.handle, MSG_STREAM_CLOSE, new byte[0], 0, s.msgUser);
        }
    }

    private static void runHttp(Session s, HttpURLConnection http) {
        try (InputStream in = http.getInputStream()) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while (!s.closed && (n = in.read(buffer)) != -1) {
                if (n > 0) {
                    byte[] chunk = new byte[n];
                    System.arraycopy(buffer, 0, chunk, 0, n);
                    data(s, DATA_CHUNK, chunk, n);
                }
            }
        } catch (IOException ignored) {
            // reported as the end of the stream
        }
        streamClosed(s);
    }

    private static void runRtsp(Session s, Socket socket) {
        try {
            socket.setSoTimeout(0);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String url = requestUrl(s.uri);
            Reply reply = exchange(s, in, out, "DESCRIBE", url, "Accept: application/sdp\r\n");
            if (reply.status != 200) {
                throw new IOException("DESCRIBE " + reply.status);
            }
            data(s, DATA_HEADER, reply.body, reply.body.length);
            String base = reply.headers.containsKey("content-base") ? reply.headers.get("content-base") : url;
            List<String[]> media = media(new String(reply.body, StandardCharsets.UTF_8));
            Map<Integer, Integer> types = new HashMap<>();
            int channel = 0;
            for (String[] m : media) {
                String transport = "Transport: RTP/AVP/TCP;unicast;interleaved=" + channel + "-" + (channel + 1) + "\r\n";
                reply = exchange(s, in, out, "SETUP", controlUrl(base, m[1]), transport);
                if (reply.status != 200) {
                    throw new IOException("SETUP " + reply.status);
                }
                String session = reply.headers.get("session");
                if (session != null) {
                    s.rtspSession = session.split(";")[0].trim();
                }
                types.put(channel, "video".equals(m[0]) ? DATA_VIDEO : DATA_AUDIO);
                channel += 2;
            }
            reply = exchange(s, in, out, "PLAY", base, "Range: npt=0.000-\r\n");
            if (reply.status != 200) {
                throw new IOException("PLAY " + reply.status);
            }
            while (!s.closed) {
                int first = in.read();
                if (first == -1) {
                    break;
                }
                if (first == '$') {
                    int ch = in.read();
                    int length = (in.read() << 8) | in.read();
                    byte[] packet = readFully(in, length);
                    Integer type = types.get(ch);
                    if (type != null) {
                        data(s, type, packet, packet.length);
                    }
                } else if (first == 'R') {
                    readReply(in, "R");
                }
            }
        } catch (IOException ignored) {
            // reported as the end of the stream
        }
        streamClosed(s);
    }

    /** The video and audio m= sections of an SDP, video first, each as {kind, control}. */
    private static List<String[]> media(String sdp) {
        List<String[]> video = new ArrayList<>();
        List<String[]> audio = new ArrayList<>();
        String[] current = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                current = new String[] {line.substring(2).split(" ")[0], ""};
                if ("video".equals(current[0])) {
                    video.add(current);
                } else if ("audio".equals(current[0])) {
                    audio.add(current);
                }
            } else if (current != null && line.startsWith("a=control:")) {
                current[1] = line.substring("a=control:".length()).trim();
            }
        }
        video.addAll(audio);
        return video;
    }

    private static String controlUrl(String base, String control) {
        if (control.isEmpty() || "*".equals(control)) {
            return base;
        }
        if (control.toLowerCase(Locale.ROOT).startsWith("rtsp://")) {
            return control;
        }
        return base.endsWith("/") ? base + control : base + "/" + control;
    }

    /** The URL without its user part. */
    private static String requestUrl(URI uri) {
        StringBuilder sb = new StringBuilder("rtsp://").append(uri.getHost());
        if (uri.getPort() > 0) {
            sb.append(':').append(uri.getPort());
        }
        sb.append(uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath());
        if (uri.getRawQuery() != null) {
            sb.append('?').append(uri.getRawQuery());
        }
        return sb.toString();
    }

    /** Sends a request and reads its reply, answering one authentication challenge. */
    private static Reply exchange(Session s, InputStream in, OutputStream out, String method, String url,
                                  String headers) throws IOException {
        send(s, out, method, url, headers);
        Reply reply = readReply(in, "");
        String challenge = reply.headers.get("www-authenticate");
        String userInfo = s.uri.getUserInfo();
        if (reply.status == 401 && challenge != null && userInfo != null && s.challenge == null) {
            s.challenge = challenge;
            send(s, out, method, url, headers);
            reply = readReply(in, "");
        }
        return reply;
    }

    private static void send(Session s, OutputStream out, String method, String url, String headers)
            throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(method).append(' ').append(url).append(" RTSP/1.0\r\n");
        sb.append("CSeq: ").append(++s.cseq).append("\r\n");
        sb.append("User-Agent: NPClient-stand-in\r\n");
        if (s.rtspSession != null) {
            sb.append("Session: ").append(s.rtspSession).append("\r\n");
        }
        if (s.challenge != null) {
            sb.append("Authorization: ").append(authorization(s.challenge, s.uri.getUserInfo(), method, url)).append("\r\n");
        }
        sb.append(headers).append("\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Basic, or Digest (RFC 2617 without qop) from the challenge's realm and nonce. */
    private static String authorization(String challenge, String userInfo, String method, String url) {
        int colon = userInfo.indexOf(':');
        String user = colon < 0 ? userInfo : userInfo.substring(0, colon);
        String password = colon < 0 ? "" : userInfo.substring(colon + 1);
        if (!challenge.trim().toLowerCase(Locale.ROOT).startsWith("digest")) {
            return "Basic " + Base64.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP);
        }
        String realm = param(challenge, "realm");
        String nonce = param(challenge, "nonce");
        String response = md5(md5(user + ":" + realm + ":" + password) + ":" + nonce + ":" + md5(method + ":" + url));
        return "Digest username=\"" + user + "\", realm=\"" + realm + "\", nonce=\"" + nonce + "\", uri=\"" + url
                + "\", response=\"" + response + "\"";
    }

    private static String param(String challenge, String name) {
        int at = challenge.indexOf(name + "=\"");
        if (at < 0) {
            return "";
        }
        int start = at + name.length() + 2;
        int end = challenge.indexOf('"', start);
        return end < 0 ? challenge.substring(start) : challenge.substring(start, end);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a reply whose first characters (already read) are given. */
    private static Reply readReply(InputStream in, String start) throws IOException {
        Reply reply = new Reply();
        String statusLine = start + readLine(in);
        String[] parts = statusLine.split(" ");
        reply.status = parts.length > 1 && parts[1].matches("\\d+") ? Integer.parseInt(parts[1]) : 0;
        String line;
        while (!(line = readLine(in)).isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                reply.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        String length = reply.headers.get("content-length");
        if (length != null && length.matches("\\d+")) {
            reply.body = readFully(in, Integer.parseInt(length));
        }
        return reply;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            throw new IOException("connection closed");
        }
        return line.toString("UTF-8");
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] bytes = new byte[Math.max(0, length)];
        int at = 0;
        while (at < bytes.length) {
            int n = in.read(bytes, at, bytes.length - at);
            if (n == -1) {
                throw new IOException("connection closed");
            }
            at += n;
        }
        return bytes;
    }
}
