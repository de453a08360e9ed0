// Stand-in for the cloud's remote album service (/app/device/* file lists, thumbnails and addresses, and
// the live view address). It answers from the media folder of the camera that attached (DeviceHandler):
// photos are its .jpg files, videos its .mp4 files (event videos in a folder named "event"), a file's
// thumbnail is the .thm beside it. A file's time is the date and time in its name (yyyyMMdd_HHmmss or
// yyyyMMddHHmmss), or else its modification time; a video spans what its recording header says (the
// camera stand-in's Recordings). The files themselves are served under /media/<serial>/<path on the card>; the live
// view is the newest video, streamed by LiveServer.
package cloud;

import camera.Recordings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaHandler implements CloudServer.Group {

    private static final Pattern NAME_TIME = Pattern.compile("(\\d{8})_?(\\d{6})");

    /** A photo or video of a device. */
    static final class Media {
        File file;
        boolean video;
        boolean event;
        long start;
        long end;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static long parse(String time, long fallback) {
        try {
            return time == null ? fallback : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return fallback;
        }
    }

    /** Every photo or every video of a device, oldest first. */
    static List<Media> media(DeviceHandler.Device device, boolean videos) {
        List<Media> list = new ArrayList<>();
        collect(device.media, videos, list);
        for (Recordings.Entry entry : videos && device.media != null ? Recordings.list(device.media) : new ArrayList<Recordings.Entry>()) {
            for (Media media : list) {
                if (media.file.equals(entry.file)) {
                    media.start = entry.start * 1000;
                    media.end = entry.end * 1000;
                }
            }
        }
        list.sort((a, b) -> Long.compare(a.start, b.start));
        return list;
    }

    private static void collect(File dir, boolean videos, List<Media> list) {
        File[] files = dir == null ? null : dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                collect(file, videos, list);
                continue;
            }
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (!name.endsWith(videos ? ".mp4" : ".jpg")) {
                continue;
            }
            Media media = new Media();
            media.file = file;
            media.video = videos;
            media.event = "event".equalsIgnoreCase(file.getParentFile().getName());
            Matcher matcher = NAME_TIME.matcher(file.getName());
            media.start = file.lastModified();
            if (matcher.find()) {
                try {
                    media.start = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                            .parse(matcher.group(1) + matcher.group(2)).getTime();
                } catch (ParseException ignored) {
                }
            }
            media.end = media.start;
            list.add(media);
        }
    }

    static Media find(DeviceHandler.Device device, String name) {
        for (boolean videos : new boolean[]{false, true}) {
            for (Media media : media(device, videos)) {
                if (media.file.getName().equals(name)) {
                    return media;
                }
            }
        }
        return null;
    }

    private static String url(CloudServer cloud, DeviceHandler.Device device, File file) {
        return file == null ? "" : cloud.url() + "/media/" + device.serial + "/"
                + device.media.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    }

    /** A file of the device's card by its path there, or else by its name. */
    static File file(DeviceHandler.Device device, String name) throws IOException {
        File at = new File(device.media, name);
        if (at.isFile() && at.getCanonicalPath().startsWith(device.media.getCanonicalPath())) {
            return at;
        }
        List<File> found = new ArrayList<>();
        Files.walk(device.media.toPath()).forEach(path -> {
            if (path.getFileName().toString().equals(new File(name).getName())) {
                found.add(path.toFile());
            }
        });
        return found.isEmpty() ? null : found.get(0);
    }

    private static String thumbnail(CloudServer cloud, DeviceHandler.Device device, Media media) {
        String name = media.file.getName();
        File thm = new File(media.file.getParentFile(), name.substring(0, name.lastIndexOf('.')) + ".thm");
        return thm.isFile() ? url(cloud, device, thm) : media.video ? "" : url(cloud, device, media.file);
    }

    /** The request's parameters with those of its "params" JSON text. */
    static JSONObject args(CloudServer.Request request) {
        JSONObject args = new JSONObject(true);
        args.putAll(request.json());
        String params = request.param("params");
        if (params != null && params.trim().startsWith("{")) {
            args.putAll(JSON.parseObject(params));
        }
        return args;
    }

    /** One page of the photos or videos within {startTime, endTime} of the asked fileType. */
    private static String page(CloudServer.Request request, DeviceHandler.Device device, boolean videos) {
        JSONObject args = args(request);
        long from = parse(args.getString("startTime"), Long.MIN_VALUE);
        long to = parse(args.getString("endTime"), Long.MAX_VALUE);
        int fileType = args.getIntValue("fileType");
        List<Media> matching = new ArrayList<>();
        for (Media media : media(device, videos)) {
            if (media.start >= from && media.start <= to && (!videos || fileType != 2 || media.event)
                    && (!videos || fileType != 1 || !media.event)) {
                matching.add(0, media);
            }
        }
        int start = Math.max(0, args.getIntValue("startIndex"));
        int count = args.getIntValue("pageNum") <= 0 ? 20 : args.getIntValue("pageNum");
        JSONArray list = new JSONArray();
        for (int i = start; i < Math.min(matching.size(), start + count); i++) {
            Media media = matching.get(i);
            JSONObject item = DeviceHandler.data("name", media.file.getName(), "size", (int) media.file.length(),
                    "thmUrl", thumbnail(request.cloud, device, media));
            if (videos) {
                item.put("startTime", time(media.start));
                item.put("endTime", time(media.end));
            } else {
                item.put("time", time(media.start));
            }
            list.add(item);
        }
        return CloudServer.ok(DeviceHandler.data("total", matching.size(), "list", list));
    }

    /** The address of the file a request names by "name" or "fileName". */
    private static String fileUrl(CloudServer.Request request, DeviceHandler.Device device) {
        JSONObject args = args(request);
        String name = args.containsKey("name") ? args.getString("name") : args.getString("fileName");
        Media media = find(device, name);
        if (media == null) {
            return CloudServer.fail("device.paramError", "no such file");
        }
        return CloudServer.ok(DeviceHandler.data("name", media.file.getName(), "size", (int) media.file.length(),
                "time", time(media.start), "url", url(request.cloud, device, media.file)));
    }

    @Override
    public void register(CloudServer cloud) {
        cloud.on("/app/device/getPhotoList", DeviceHandler.owned((request, device) -> page(request, device, false)));
        cloud.on("/app/device/getPhotoListNoThm", DeviceHandler.owned((request, device) -> page(request, device, false)));
        cloud.on("/app/device/getVideoList", DeviceHandler.owned((request, device) -> page(request, device, true)));
        cloud.on("/app/device/getVideoListNoThm", DeviceHandler.owned((request, device) -> page(request, device, true)));
        cloud.on("/app/device/getDetailImg", DeviceHandler.owned(MediaHandler::fileUrl));
        cloud.on("/app/device/getVideoUrl", DeviceHandler.owned(MediaHandler::fileUrl));
        cloud.on("/app/device/getVideoDownloadUrl", DeviceHandler.owned(MediaHandler::fileUrl));

        cloud.on("/app/device/getThmList", DeviceHandler.owned((request, device) -> {
            JSONArray names = args(request).getJSONArray("fileNames");
            JSONArray list = new JSONArray();
            for (int i = 0; names != null && i < names.size(); i++) {
                Media media = find(device, names.getString(i));
                if (media != null) {
                    list.add(DeviceHandler.data("name", names.getString(i), "thmUrl", thumbnail(cloud, device, media)));
                }
            }
            return CloudServer.ok(DeviceHandler.data("list", list));
        }));

        // {data:[{fileName,...}]} -> {fileName: address} for the files the device has.
        cloud.on("/app/device/getFileUrlList", DeviceHandler.owned((request, device) -> {
            JSONArray files = request.json().getJSONArray("data");
            JSONObject urls = new JSONObject(true);
            for (int i = 0; files != null && i < files.size(); i++) {
                String name = files.getJSONObject(i).getString("fileName");
                File file = name == null ? null : file(device, name);
                if (file != null) {
                    urls.put(name, url(cloud, device, file));
                }
            }
            return CloudServer.ok(urls);
        }));

        // {startTime, endTime}: a position a second of the recordings within the span, from their GPS logs
        // (records of 48 bytes: longitude and latitude at 16 and 20 in 1/360000 degree, valid at 36).
        cloud.on("/app/device/getVideoGPSByTime", DeviceHandler.owned((request, device) -> {
            JSONObject args = args(request);
            long from = parse(args.getString("startTime"), Long.MIN_VALUE);
            long to = parse(args.getString("endTime"), Long.MAX_VALUE);
            JSONArray list = new JSONArray();
            for (Media media : media(device, true)) {
                File gps = new File(media.file.getParentFile(), media.file.getName().replaceAll("\\.[^.]*$", ".gps"));
                byte[] log = gps.isFile() ? Files.readAllBytes(gps.toPath()) : new byte[0];
                ByteBuffer records = ByteBuffer.wrap(log);
                for (int i = 0; i + 48 <= log.length; i += 48) {
                    long at = media.start + i / 48 * 1000L;
                    if (at >= from && at <= to) {
                        list.add(DeviceHandler.data("gpsValid", log[i + 36] == 1 ? 1 : 0,
                                "latitude", records.getInt(i + 20) / 360000.0, "longitude", records.getInt(i + 16) / 360000.0));
                    }
                }
            }
            return CloudServer.ok(DeviceHandler.data("total", list.size(), "list", list));
        }));

        // The live view: the device streams its newest recording through the cloud's RTSP relay.
        cloud.on("/app/device/getLivePreview", DeviceHandler.owned((request, device) -> {
            if (!device.online || media(device, true).isEmpty()) {
                return CloudServer.fail("device.notOnline", "no stream");
            }
            LiveServer live = LiveServer.of(cloud);
            int channel = args(request).getIntValue("channelNo");
            return CloudServer.ok(DeviceHandler.data("url", live.url(device, Math.max(1, channel))));
        }));

        cloud.onFiles("/media/", request -> {
            String[] parts = request.path.substring("/media/".length()).split("/", 2);
            DeviceHandler.Device device = DeviceHandler.devices(cloud).get(parts[0]);
            File file = device == null || parts.length < 2 ? null : file(device, parts[1]);
            return file == null ? null : Files.readAllBytes(file.toPath());
        });
    }
}
