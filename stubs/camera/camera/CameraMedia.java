// Part of the camera stand-in: its memory card, the files of one folder (the one StreamPorts and
// Recordings serve). Photos are its .jpg files, loop videos its .mp4 files, event videos the .mp4 files
// of its "event" folder (videos in the camera's recording format, Recording.video); a file's thumbnail
// is the .thm beside it and a video's GPS log the .gps beside it. A file's time is the date and time in
// its name (yyyyMMdd_HHmmss), or else its modification time. On the camera a file's path is its path
// in the folder with a leading '/'. Deleted files go; locked files are remembered.
package camera;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** Where the camera keeps the file, e.g. /event/20240105_101500.mp4. */
    public String path(File file) {
        return "/" + dir.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    }

    /**
     * The file a request names: its path, a download address ending in it, or its base name; a
     * video's GPS log may be asked for as its .txt.
     */
    public synchronized File find(String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        String n = name.trim();
        File file = Recordings.find(dir, n.contains(ROOT) ? n.substring(n.indexOf(ROOT) + ROOT.length()) : n);
        if (file == null && n.endsWith(".txt")) {
            file = Recordings.find(dir, n.substring(n.lastIndexOf('/') + 1, n.length() - 4) + ".gps");
        }
        return file;
    }

    /** Removes a photo or video with its thumbnail and GPS log; false when there is no such file. */
    public synchronized boolean delete(String name) {
        File file = find(name);
        if (file == null || locked.contains(file.getName())) {
            return false;
        }
        sibling(file, ".thm").delete();
        sibling(file, ".gps").delete();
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
     * Fills the folder with sample files: photos and loop and event videos of a minute, one a minute
     * back from 2024-01-05 10:15:00 (the phone's time zone), each with its thumbnail.
     */
    public CameraMedia fill(int photos, int videos, int events) throws IOException {
        Color[] colours = {new Color(0x0E, 0xB4, 0xFF), new Color(0x51, 0xD2, 0x87), new Color(0xFF, 0x95, 0x2C)};
        Calendar at = Calendar.getInstance();
        at.set(2024, Calendar.JANUARY, 5, 10, 15, 0);
        for (int i = 0; i < photos + videos + events; i++, at.add(Calendar.MINUTE, -1)) {
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(at.getTime());
            File folder = i < photos + videos ? dir : new File(dir, "event");
            File file;
            if (i < photos) {
                file = new File(folder, stamp + ".jpg");
                Files.write(file.toPath(), Recording.picture(colours[i % colours.length]));
                Files.write(sibling(file, ".thm").toPath(), Recording.picture(colours[i % colours.length]));
            } else {
                file = Recordings.write(folder, stamp + ".mp4", at.getTimeInMillis() / 1000, 60);
            }
            file.setLastModified(at.getTimeInMillis());
        }
        return this;
    }
}
