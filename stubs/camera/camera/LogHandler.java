// Part of the camera stand-in: the camera's own log, which the app reads for a feedback. The log is
// the file "log" of the card (written when the camera starts, if the card has none), served with the
// card's other small files on the camera's port 7891 (SmallFilePort) for as long as the camera runs.
package camera;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class LogHandler implements Closeable {

    private final SmallFilePort files;

    public LogHandler(CameraServer camera) throws IOException {
        File log = new File(camera.folder, "log");
        if (!log.exists()) {
            Files.write(log.toPath(), ("camera " + camera.device.getString("serialNum") + " started\n"
                    + "card mounted\nrecording started\n").getBytes(StandardCharsets.UTF_8));
        }
        files = SmallFilePort.start(new CameraMedia(camera.folder), camera.host);
    }

    @Override
    public void close() throws IOException {
        files.close();
    }
}
