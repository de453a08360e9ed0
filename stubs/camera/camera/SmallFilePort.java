// Part of the camera stand-in: the small-file port TCP 7891 (pictures, logs, wallpapers), beside the
// file stream ports of StreamPorts. Request: AA BB BB 0B and 32 more bytes, then a 128-byte name, or
// the JSON 1100 stream/log {fileName}. Reply: a 16-byte header (status 0, packet size, file size,
// big-endian) and the file of the card, or status 2 when there is no such file.
package camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class SmallFilePort implements Closeable {

    public static final int PORT = 7891;

    private final CameraMedia media;
    private final List<ServerSocket> servers = new ArrayList<>();

    private SmallFilePort(CameraMedia media) {
        this.media = media;
    }

    /** Listens on the port of the camera's address. */
    public static SmallFilePort start(CameraMedia media, String host) throws IOException {
        SmallFilePort handler = new SmallFilePort(media);
        handler.servers.add(StreamPorts.accept(InetAddress.getByName(host), PORT, "file", handler::serve));
        return handler;
    }

    /** The name a request asks for. */
    static String requestedName(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        int first = in.read();
        if (first == '{') {
            ByteArrayOutputStream json = new ByteArrayOutputStream();
            json.write(first);
            StreamPorts.readObject(in, json);
            JSONObject data = JSON.parseObject(json.toString("UTF-8")).getJSONObject("paramData");
            return data == null ? "" : data.getString("fileName");
        }
        byte[] head = new byte[3];
        in.readFully(head);
        byte[] rest = new byte[(head[1] & 0xFF) == 0xB9 ? 140 : 160];
        in.readFully(rest);
        int end = rest.length - 128;
        while (end < rest.length && rest[end] != 0) {
            end++;
        }
        return new String(rest, rest.length - 128, end - (rest.length - 128), StandardCharsets.UTF_8);
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            String name = requestedName(s.getInputStream());
            File file = media.find(name);
            byte[] bytes = file == null ? new byte[0] : Files.readAllBytes(file.toPath());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            DataOutputStream header = new DataOutputStream(reply);
            header.writeInt(0xAABB0000);
            header.writeInt(file == null ? 2 : 0);
            header.writeInt(bytes.length);
            header.writeInt(bytes.length);
            reply.write(bytes);
            out.write(reply.toByteArray());
            out.flush();
            s.shutdownOutput();
            s.setSoTimeout(2000);
            InputStream in = s.getInputStream();
            while (in.read() >= 0) {
                // the client's closing request, if any
            }
        } catch (Exception ignored) {
            // the app closed the connection
        }
    }

    @Override
    public void close() throws IOException {
        for (ServerSocket server : servers) {
            server.close();
        }
    }
}
