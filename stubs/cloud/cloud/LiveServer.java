// Part of the cloud stand-in: the live view relay. An RTSP server on loopback that streams a camera's
// newest recording as its live picture, as long as the app watches: DESCRIBE gives an SDP whose
// "a=Media_header:MEDIAINFO=" carries the recording's 40-byte stream header, SETUP takes TCP-interleaved
// transport, PLAY starts RTP packets (payload type 96) of the recording's stream at the recording's own
// rate, from its start again when it ends. Addresses are rtsp://127.0.0.1:<port>/live/<serial>/<channel>.
package cloud;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

final class LiveServer {
    private static final int PACKET = 1400;

    private final CloudServer cloud;
    private final ServerSocket server;

    /** The cloud's relay, started on first use. */
    static LiveServer of(CloudServer cloud) {
        return cloud.state("live", () -> {
            try {
                return new LiveServer(cloud);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private LiveServer(CloudServer cloud) throws IOException {
        this.cloud = cloud;
        server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "cloud-live");
        accept.setDaemon(true);
        accept.start();
    }

    String url(DeviceHandler.Device device, int channel) {
        return "rtsp://127.0.0.1:" + server.getLocalPort() + "/live/" + device.serial + "/" + channel;
    }

    void stop() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread session = new Thread(() -> session(socket), "cloud-live-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The newest recording of the device a request path /live/<serial>/<channel> names, or null. */
    private File recording(String url) {
        String path = url.replaceFirst("^rtsp://[^/]*", "");
        String[] parts = path.split("/");
        DeviceHandler.Device device = parts.length > 2 ? DeviceHandler.devices(cloud).get(parts[2]) : null;
        if (device == null || !device.online) {
            return null;
        }
        List<MediaHandler.Media> videos = MediaHandler.media(device, true);
        return videos.isEmpty() ? null : videos.get(videos.size() - 1).file;
    }

    private void session(Socket socket) {
        try (Socket s = socket; OutputStream out = s.getOutputStream()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            byte[] video = null;
            String line;
            while ((line = in.readLine()) != null) {
                String[] request = line.split(" ");
                String cseq = "0";
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    if (line.toLowerCase().startsWith("cseq:")) {
                        cseq = line.substring(5).trim();
                    }
                }
                File file = request.length > 1 ? recording(request[1]) : null;
                if (file == null) {
                    reply(out, "404 Not Found", cseq, "", "");
                    continue;
                }
                video = Files.readAllBytes(file.toPath());
                if ("DESCRIBE".equals(request[0])) {
                    StringBuilder header = new StringBuilder();
                    for (int i = 0; i < 40; i++) {
                        header.append(String.format("%02X", video[i] & 0xff));
                    }
                    String sdp = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=live\r\nt=0 0\r\n"
                            + "a=Media_header:MEDIAINFO=" + header + "\r\n"
                            + "m=video 0 RTP/AVP 96\r\na=control:trackID=0\r\n";
                    reply(out, "200 OK", cseq, "Content-Type: application/sdp\r\n", sdp);
                } else if ("SETUP".equals(request[0])) {
                    // The client's Transport header is ignored here: the answer is always TCP
                    // interleaved on channels 0-1 with session 1. A real RTSP server instead
                    // answers with a transport that the client offered.
                    reply(out, "200 OK", cseq, "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\nSession: 1\r\n", "");
                } else if ("PLAY".equals(request[0])) {
                    reply(out, "200 OK", cseq, "Session: 1\r\n", "");
                    // No request is read after PLAY, so PAUSE and TEARDOWN have no effect in this
                    // stub, unlike in an RTSP server. The stream ends only when a write to the
                    // socket fails.
                    stream(out, video);
                    return;
                } else {
                    reply(out, "200 OK", cseq, "", "");
                }
            }
        } catch (IOException | InterruptedException ignored) {
            // the app stopped watching
        }
    }

    private static void reply(OutputStream out, String status, String cseq, String headers, String body) throws IOException {
        byte[] content = body.getBytes(StandardCharsets.UTF_8);
        String head = "RTSP/1.0 " + status + "\r\nCSeq: " + cseq + "\r\n" + headers
                + (content.length > 0 ? "Content-Length: " + content.length + "\r\n" : "") + "\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(content);
        out.flush();
    }

    /** The stream after the 40-byte header, in RTP packets at the rate its header's time span gives. */
    private static void stream(OutputStream out, byte[] video) throws IOException, InterruptedException {
        ByteBuffer header = ByteBuffer.wrap(video, 0, 40).order(ByteOrder.LITTLE_ENDIAN);
        long seconds = Math.max(1, (header.getInt(28) & 0xffffffffL) - (header.getInt(24) & 0xffffffffL));
        long bytesPerSecond = Math.max(PACKET, (video.length - 40) / seconds);
        long started = System.currentTimeMillis();
        long sent = 0;
        int sequence = 0;
        while (true) {
            for (int at = 40; at < video.length; at += PACKET) {
                int length = Math.min(PACKET, video.length - at);
                ByteBuffer packet = ByteBuffer.allocate(4 + 12 + length);
                packet.put((byte) '$').put((byte) 0).putShort((short) (12 + length));
                packet.put((byte) 0x80).put((byte) 96).putShort((short) sequence++);
                // The SSRC here is a fixed value, whereas RTP senders pick it at random. The
                // marker bit is never set.
                packet.putInt((int) (sent * 90000 / bytesPerSecond)).putInt(0x43414D31);
                packet.put(video, at, length);
                out.write(packet.array());
                out.flush();
                sent += length;
                long due = started + sent * 1000 / bytesPerSecond;
                long wait = due - System.currentTimeMillis();
                if (wait > 0) {
                    Thread.sleep(wait);
                }
            }
        }
    }
}
