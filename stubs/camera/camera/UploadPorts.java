// Part of the camera stand-in: the TCP ports the phone uploads files to, on loopback.
// - Screen saver picture: 7981. Request: AA BB, BE16 3010, BE32 201, BE32 0, BE32 length, then the
//   picture's bytes. Reply: 8 bytes, AA BB, BE16 3010, BE32 result (0 = kept, 1 = empty or cut short).
// - Firmware: 7879. The raw package, up to the end of the stream, written to the card as it comes
//   (FIRMWARE_FILE, where SystemHandler installs it from); no reply.
// What was received is kept: screenSaver(), firmware(); the picture is also the card's
// "wallpaper.jpeg", which the small-file port serves back.
package camera;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class UploadPorts implements Closeable {
    public static final int SCREEN_SAVER = 7981;
    public static final int FIRMWARE = 7879;

    public static final String WALLPAPER = "wallpaper.jpeg";
    public static final String FIRMWARE_FILE = "firmware.bin";

    private final File folder;
    private final List<ServerSocket> servers = new ArrayList<>();
    private volatile byte[] screenSaver;
    private volatile byte[] firmware;

    private UploadPorts(File folder) {
        this.folder = folder;
    }

    /** Listens on both ports of the camera's address; folder is the card (CameraMedia's folder). */
    public static UploadPorts start(File folder, String host) throws IOException {
        UploadPorts ports = new UploadPorts(folder);
        ports.listen(InetAddress.getByName(host), SCREEN_SAVER, ports::serveScreenSaver);
        ports.listen(InetAddress.getByName(host), FIRMWARE, ports::serveFirmware);
        return ports;
    }

    /** The last screen saver picture received, or null. */
    public byte[] screenSaver() {
        return screenSaver;
    }

    /** The last firmware package received, or null. */
    public byte[] firmware() {
        return firmware;
    }

    @Override
    public void close() {
        for (ServerSocket s : servers) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private void listen(InetAddress address, int port, StreamPorts.Link link) throws IOException {
        servers.add(StreamPorts.accept(address, port, "upload", link));
    }

    private void serveScreenSaver(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] head = new byte[16];
        in.readFully(head);
        ByteBuffer b = ByteBuffer.wrap(head);
        int magic = b.getShort() & 0xFFFF;
        int cmd = b.getShort() & 0xFFFF;
        b.getInt();
        b.getInt();
        int length = b.getInt();
        int result = 1;
        if (magic == 0xAABB && cmd == 3010 && length > 0) {
            byte[] picture = new byte[length];
            in.readFully(picture);
            screenSaver = picture;
            Files.write(new File(folder, WALLPAPER).toPath(), picture);
            result = 0;
        }
        OutputStream out = socket.getOutputStream();
        out.write(ByteBuffer.allocate(8).putShort((short) 0xAABB).putShort((short) cmd).putInt(result).array());
        out.flush();
    }

    private void serveFirmware(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[64 * 1024];
        int n;
        try (OutputStream card = new FileOutputStream(new File(folder, FIRMWARE_FILE))) {
            while ((n = in.read(buffer)) != -1) {
                data.write(buffer, 0, n);
                card.write(buffer, 0, n);
                card.flush();
            }
        }
        firmware = data.toByteArray();
    }
}
