// Stand-in for the camera's memory card: the files of one folder. Photos are its .jpg files, loop
// videos its .mp4 files, event videos the .mp4 files of its "event" folder; a file's thumbnail is the
// .thm beside it and a video's GPS log the .txt beside it. A file's time is the date and time in its
// name (yyyyMMdd_HHmmss), or else its modification time. On the camera a file lives at
// /mnt/mmc01/DCIM/<its path in the folder>. Deleted files go; locked files are remembered.
package camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class CameraMedia {

    public static final String ROOT = "/mnt/mmc01/DCIM";
    private static final Pattern NAME_TIME = Pattern.compile("(\\d{8})_(\\d{6})");

    public final File dir;
    private final Set<String> locked = new HashSet<>();

    public CameraMedia(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /** The photos (events false, videos false), loop videos or event videos, newest first. */
    public synchronized List<File> list(boolean videos, boolean events) {
        File folder = events ? new File(dir, "event") : dir;
        File[] files = folder.listFiles();
        List<File> list = new ArrayList<>();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(videos ? ".mp4" : ".jpg")) {
                list.add(file);
            }
        }
        list.sort((a, b) -> Long.compare(time(b), time(a)));
        return list;
    }

    /** Entries index .. index+count-1 of a list (fewer at its end). */
    public static List<File> page(List<File> list, int index, int count) {
        return new ArrayList<>(list.subList(Math.min(Math.max(index, 0), list.size()),
                Math.min(Math.max(index, 0) + Math.max(count, 0), list.size())));
    }

    public static long time(File file) {
        Matcher m = NAME_TIME.matcher(file.getName());
        if (m.find()) {
            try {
                return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(m.group(1) + m.group(2)).getTime();
            } catch (ParseException ignored) {
            }
        }
        return file.lastModified();
    }

    public static String timeText(File file) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time(file)));
    }

    /** Where the camera keeps the file, e.g. /mnt/mmc01/DCIM/event/20240105_101500.mp4. */
    public String path(File file) {
        return ROOT + "/" + dir.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    }

    /** The file a request names: a camera path, a download address ending in one, or a bare name. */
    public synchronized File find(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        name = name.trim();
        int at = name.indexOf(ROOT + "/");
        File file = at >= 0 ? new File(dir, name.substring(at + ROOT.length() + 1)) : null;
        if (file == null || !file.isFile()) {
            String base = name.substring(name.lastIndexOf('/') + 1);
            file = new File(dir, base);
            if (!file.isFile()) {
                file = new File(new File(dir, "event"), base);
            }
        }
        return file.isFile() && file.toPath().normalize().startsWith(dir.toPath().normalize()) ? file : null;
    }

    /** Removes a photo or video with its thumbnail and GPS log; false when there is no such file. */
    public synchronized boolean delete(String name) {
        File file = find(name);
        if (file == null || locked.contains(file.getName())) {
            return false;
        }
        sibling(file, ".thm").delete();
        sibling(file, ".txt").delete();
        return file.delete();
    }

    public synchronized boolean lock(String name, boolean lock) {
        File file = find(name);
        if (file == null) {
            return false;
        }
        if (lock) {
            locked.add(file.getName());
        } else {
            locked.remove(file.getName());
        }
        return true;
    }

    public synchronized boolean isLocked(File file) {
        return locked.contains(file.getName());
    }

    public static File sibling(File file, String extension) {
        String name = file.getName();
        return new File(file.getParentFile(), name.substring(0, name.lastIndexOf('.')) + extension);
    }

    /**
     * Fills the folder with sample files: photos and loop and event videos, one a minute back from
     * 2024-01-05 10:15:00, each with its thumbnail, the videos with a GPS log.
     */
    public CameraMedia fill(int photos, int videos, int events) throws IOException {
        long t = 1704449700000L;
        for (int i = 0; i < photos + videos + events; i++, t -= 60_000) {
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(t));
            boolean photo = i < photos;
            File file = i < photos + videos ? new File(dir, stamp + (photo ? ".jpg" : ".mp4"))
                    : new File(new File(dir, "event"), stamp + ".mp4");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), photo ? jpeg(640, 360, i) : mp4(60));
            Files.write(sibling(file, ".thm").toPath(), jpeg(160, 90, i));
            if (!photo) {
                Files.write(sibling(file, ".txt").toPath(), ("$GPRMC,101500.00,A,3015.00,N,12010.00,E,0.0,0.0,050124,,,A*00\n")
                        .getBytes(StandardCharsets.US_ASCII));
            }
            file.setLastModified(t);
        }
        return this;
    }

    /** A plain JPEG in one of a few colours. */
    static byte[] jpeg(int width, int height, int shade) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color[] colours = {new Color(0x0E, 0xB4, 0xFF), new Color(0x51, 0xD2, 0x87), new Color(0xFF, 0x95, 0x2C)};
        g.setColor(colours[shade % colours.length]);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** An MP4 with only a file type and a movie header of the given length in seconds. */
    static byte[] mp4(int seconds) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(16);
        out.writeBytes("ftypisom");
        out.writeInt(0);
        out.writeInt(8 + 108);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(1000);
        out.writeInt(seconds * 1000);
        out.write(new byte[108 - 28]);
        return bytes.toByteArray();
    }
}
