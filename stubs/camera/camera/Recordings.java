// Part of the camera stand-in: the recordings of its folder. A recording is any file of the folder
// that starts with the camera's 40-byte file header (Recording.video); its channel is the number
// after "ch" at the start of its name (1 otherwise), its time span comes from the header. Its
// thumbnail (.thm) and GPS log (.gps) are the files beside it of the same base name.
package camera;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Recordings {

    /** One recording of the folder. */
    public static final class Entry {
        public final File file;
        public final int channel;
        public final long start;
        public final long end;

        Entry(File file, int channel, long start, long end) {
            this.file = file;
            this.channel = channel;
            this.start = start;
            this.end = end;
        }

        /** Its path inside the folder, with '/' separators and a leading '/'. */
        public String path(File folder) {
            return "/" + folder.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
        }

        public File beside(String extension) {
            String n = file.getName();
            int dot = n.lastIndexOf('.');
            return new File(file.getParentFile(), (dot < 0 ? n : n.substring(0, dot)) + extension);
        }
    }

    private static final Pattern CHANNEL = Pattern.compile("^ch(\\d+)");

    private Recordings() {
    }

    /** Writes a sample recording, its thumbnail and its GPS log into dir; returns the video. */
    public static File write(File dir, String name, long startEpochSec, int seconds) throws IOException {
        dir.mkdirs();
        File video = new File(dir, name);
        Files.write(video.toPath(), Recording.video(startEpochSec, seconds));
        Entry e = new Entry(video, 1, startEpochSec, startEpochSec + seconds);
        Files.write(e.beside(".thm").toPath(), Recording.picture(new Color(0x1E, 0x88, 0xE5)));
        Files.write(e.beside(".gps").toPath(), Recording.gps(seconds));
        return video;
    }

    /** Every recording of the folder, oldest first. */
    public static List<Entry> list(File folder) {
        List<Entry> list = new ArrayList<>();
        collect(folder, list);
        list.sort(Comparator.comparingLong(e -> e.start));
        return list;
    }

    private static void collect(File dir, List<Entry> list) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, list);
                continue;
            }
            byte[] h = new byte[40];
            try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
                if (r.length() < 40) {
                    continue;
                }
                r.readFully(h);
            } catch (IOException e) {
                continue;
            }
            if (StreamPorts.isVideo(h)) {
                ByteBuffer b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
                Matcher m = CHANNEL.matcher(f.getName());
                list.add(new Entry(f, m.find() ? Integer.parseInt(m.group(1)) : 1,
                        b.getInt(24) & 0xffffffffL, b.getInt(28) & 0xffffffffL));
            }
        }
    }

    /** A file of the folder by its path inside it or by its base name. */
    public static File find(File folder, String name) {
        String n = name.replace('\\', '/');
        File direct = new File(folder, n.startsWith("/") ? n.substring(1) : n);
        if (direct.isFile()) {
            return direct;
        }
        String base = n.substring(n.lastIndexOf('/') + 1);
        return findBase(folder, base);
    }

    private static File findBase(File dir, String base) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File f : files) {
            File hit = f.isDirectory() ? findBase(f, base) : f.getName().equals(base) ? f : null;
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** A video, GPS log or picture of a channel's time range, from the first recording it overlaps. */
    public static byte[] range(File folder, int channel, long from, long to, String kind) throws IOException {
        for (Entry e : list(folder)) {
            if (e.channel != channel || e.end <= from || e.start >= to) {
                continue;
            }
            int skip = (int) Math.max(0, from - e.start);
            int length = (int) (Math.min(to, e.end) - Math.max(from, e.start));
            switch (kind) {
                case "video":
                    return cut(Files.readAllBytes(e.file.toPath()), skip, length);
                case "gps":
                    byte[] gps = Recording.gps((int) (e.end - e.start));
                    return Arrays.copyOfRange(gps, 48 * skip, 48 * (skip + length));
                default:
                    File thm = e.beside(".thm");
                    return thm.isFile() ? Files.readAllBytes(thm.toPath()) : Recording.picture(Color.GRAY);
            }
        }
        return null;
    }

    /** A video's seconds [fromSec, fromSec + lengthSec), with its header set to that span. */
    public static byte[] cut(byte[] video, int fromSec, int lengthSec) {
        ByteBuffer h = ByteBuffer.wrap(Arrays.copyOf(video, 40)).order(ByteOrder.LITTLE_ENDIAN);
        long start = (h.getInt(24) & 0xffffffffL) + fromSec;
        long end = Math.min(h.getInt(28) & 0xffffffffL, start + lengthSec);
        long lastFrame = (fromSec + Math.max(0, end - start)) * Recording.FPS;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 40;
        for (long frame = 0; at < video.length; frame++) {
            int next = nextPack(video, at + 4);
            int stop = next < 0 ? video.length : next;
            if (frame >= (long) fromSec * Recording.FPS && frame < lastFrame) {
                out.write(video, at, stop - at);
            }
            at = stop;
        }
        byte[] stream = out.toByteArray();
        h.putInt(24, (int) start).putInt(28, (int) end).putInt(32, 40 + stream.length);
        byte[] result = Arrays.copyOf(h.array(), 40 + stream.length);
        System.arraycopy(stream, 0, result, 40, stream.length);
        return result;
    }

    private static int nextPack(byte[] b, int from) {
        for (int i = from; i + 3 < b.length; i++) {
            if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1 && b[i + 3] == (byte) 0xBA) {
                return i;
            }
        }
        return -1;
    }
}
