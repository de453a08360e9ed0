// Part of the camera stand-in: its TCP stream ports, on the camera's (loopback) address.
// - Live preview: 9800 + channel (request: 12 bytes, stream type, package format, protocol) and 9801
//   (request: the JSON 1100/stream/previewData {channel}). Reply: a 40-byte stream header, then the
//   camera's live MPEG-PS stream (Recording.frame, 25 frames a second in real time) in records of a
//   big-endian length and a 1400-byte block. A JSON {"msgId":258} from the phone ends it.
// - File stream: 7881 (request: AA BB B9 0B, seek type, seek value, channel, a 128-byte name) and 9821
//   (request: the JSON 1100/stream/videoData {fileName, seek}). Reply: packets of a 16-byte header
//   (AA BB 0B B9, status 0, payload size, total size; big-endian) and the payload; a video's 40-byte
//   file header goes alone in the first packet. A name is a file of the folder (by relative path or
//   base name) or "ch<N> <start> <end> video|gps|picture", cut from the channel's recordings; seek
//   is in seconds from the start of a video. A name that is found nowhere gets status 2.
package camera;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StreamPorts implements Closeable {
    public static final int LIVE_BASE = 9800;
    public static final int LIVE_CHANNELS = 2;
    public static final int FILE_OLD = 7881;
    public static final int FILE_NEW = 9821;

    private final File folder;
    private final InetAddress address;
    private final List<ServerSocket> servers = new ArrayList<>();
    private volatile boolean open = true;

    private StreamPorts(File folder, InetAddress address) {
        this.folder = folder;
        this.address = address;
    }

    /** Listens on every stream port of the camera at 127.0.0.1; the files come from folder. */
    public static StreamPorts start(File folder) throws IOException {
        return start(folder, "127.0.0.1");
    }

    /** Listens on every stream port of the camera at its address; the files come from folder. */
    public static StreamPorts start(File folder, String host) throws IOException {
        StreamPorts ports = new StreamPorts(folder, InetAddress.getByName(host));
        for (int channel = 1; channel <= LIVE_CHANNELS; channel++) {
            ports.listen(LIVE_BASE + channel, ports::serveLive);
        }
        ports.listen(FILE_OLD, ports::serveFile);
        ports.listen(FILE_NEW, ports::serveFile);
        return ports;
    }

    @Override
    public void close() {
        open = false;
        for (ServerSocket s : servers) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private interface Session {
        void serve(Socket socket, int port) throws IOException;
    }

    private void listen(int port, Session session) throws IOException {
        servers.add(accept(address, port, "session", socket -> session.serve(socket, port)));
    }

    /** A link the phone opened to one of the camera's ports. */
    interface Link {
        void serve(Socket socket) throws IOException;
    }

    /**
     * Listens on the port of the address and serves every link on a thread of its own until the
     * server socket is closed; the link is closed after it.
     */
    static ServerSocket accept(InetAddress address, int port, String kind, Link link) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port));
        daemon("camera-" + port, () -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    daemon("camera-" + port + "-" + kind, () -> {
                        try (Socket s = socket) {
                            link.serve(s);
                        } catch (IOException ignored) {
                            // the phone went away
                        }
                    });
                } catch (IOException e) {
                    return;
                }
            }
        });
        return server;
    }

    private static void daemon(String name, Runnable run) {
        Thread t = new Thread(run, name);
        t.setDaemon(true);
        t.start();
    }

    /** The request: a JSON object (up to its closing brace) or the given number of bytes. */
    private static String readRequest(InputStream in, int binaryLength) throws IOException {
        int first = in.read();
        if (first < 0) {
            throw new IOException("no request");
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(first);
        if (first == '{') {
            readObject(in, b);
        } else {
            byte[] rest = new byte[binaryLength - 1];
            new DataInputStream(in).readFully(rest);
            b.write(rest, 0, rest.length);
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The rest of a JSON object whose opening brace was read, up to its closing brace, into b. */
    static void readObject(InputStream in, ByteArrayOutputStream b) throws IOException {
        int depth = 1;
        while (depth > 0) {
            int c = in.read();
            if (c < 0) {
                break;
            }
            depth += c == '{' ? 1 : c == '}' ? -1 : 0;
            b.write(c);
        }
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|-?\\d+)").matcher(json);
        return m.find() ? (m.group(2) != null ? m.group(2).replace("\\/", "/") : m.group(1)) : null;
    }

    private void serveLive(Socket socket, int port) throws IOException {
        InputStream in = socket.getInputStream();
        String request = readRequest(in, 12);
        if (request.startsWith("{") && !"previewData".equals(field(request, "paramName"))) {
            return;
        }
        OutputStream out = socket.getOutputStream();
        byte[] header = new byte[40];
        System.arraycopy(new byte[] {'I', 'M', 'K', 'H', 1, 1, 0, 0, 2, 0, 0, 1}, 0, header, 0, 12);
        out.write(header);
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        long started = System.currentTimeMillis();
        for (long i = 0; open && !socket.isClosed(); i++) {
            if (in.available() > 0 && readRequest(in, 12).contains("258")) {
                return;
            }
            byte[] f = Recording.frame(i);
            pending.write(f, 0, f.length);
            byte[] bytes = pending.toByteArray();
            int at = 0;
            for (; bytes.length - at >= 1400; at += 1400) {
                out.write(ByteBuffer.allocate(4).putInt(1400).array());
                out.write(bytes, at, 1400);
            }
            pending.reset();
            pending.write(bytes, at, bytes.length - at);
            out.flush();
            long due = started + (i + 1) * 1000 / Recording.FPS;
            long wait = due - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void serveFile(Socket socket, int port) throws IOException {
        InputStream in = socket.getInputStream();
        String request = readRequest(in, 144);
        String name;
        int seek = 0;
        if (request.startsWith("{")) {
            name = field(request, "fileName");
            String s = field(request, "seek");
            seek = s == null ? 0 : Integer.parseInt(s);
        } else {
            byte[] b = request.getBytes(StandardCharsets.ISO_8859_1);
            ByteBuffer r = ByteBuffer.wrap(b);
            seek = r.getInt(8);
            int end = 16;
            while (end < b.length && b[end] != 0) {
                end++;
            }
            name = new String(b, 16, end - 16, StandardCharsets.UTF_8);
        }
        OutputStream out = socket.getOutputStream();
        byte[] content = name == null ? null : content(name.trim());
        if (content == null) {
            out.write(packetHeader(2, 0, 0));
            out.flush();
            return;
        }
        boolean video = isVideo(content);
        if (video && seek > 0) {
            content = Recordings.cut(content, seek, Integer.MAX_VALUE);
        }
        int at = 0;
        while (at < content.length) {
            int n = video && at == 0 ? 40 : Math.min(64 * 1024, content.length - at);
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            packet.write(packetHeader(0, n, content.length));
            packet.write(content, at, n);
            out.write(packet.toByteArray());
            out.flush();
            at += n;
        }
        out.flush();
        socket.shutdownOutput();
        // The phone may still send its closing token; it is read and dropped.
        while (in.read() >= 0) {
            // drain
        }
    }

    private static byte[] packetHeader(int status, int size, int total) {
        return ByteBuffer.allocate(16).put(new byte[] {(byte) 0xAA, (byte) 0xBB, 0x0B, (byte) 0xB9})
                .putInt(status).putInt(size).putInt(total).array();
    }

    static boolean isVideo(byte[] b) {
        return b.length >= 40 && b[0] == 'I' && b[1] == 'M' && b[2] == 'K' && b[3] == 'H';
    }

    private static final Pattern RANGE = Pattern.compile(
            "ch(\\d+) (\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d) (\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d) (video|gps|picture)");

    /** The bytes a name stands for, or null. */
    byte[] content(String name) throws IOException {
        Matcher m = RANGE.matcher(name);
        if (m.matches()) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                long from = f.parse(m.group(2)).getTime() / 1000;
                long to = f.parse(m.group(3)).getTime() / 1000;
                return Recordings.range(folder, Integer.parseInt(m.group(1)), from, to, m.group(4));
            } catch (ParseException e) {
                return null;
            }
        }
        File file = Recordings.find(folder, name);
        if (file != null) {
            return Files.readAllBytes(file.toPath());
        }
        return null;
    }

    /** A snapshot of the live picture. */
    static byte[] snapshot() {
        return Recording.picture(new Color(0x2E, 0x7D, 0x32));
    }
}
