// Stand-in camera: live preview, snapshots and the recordings by day and time (the time line), from
// the recordings of its card (Recordings, CameraMedia), and its stream ports (StreamPorts, on the
// camera's own address, closed with it). A card without recordings is filled with sample files first.
// New dialect: 1000 "snapPictures" {channel} takes a photo onto the card; 1000 "timeDateList"
// {channel} gives the days with recordings; 1000 "timeSegment" {channel, startTime, endTime, splice,
// reverse, mode} gives the recordings in the window, oldest first when reverse is 1 ("display": one
// entry a recording, or a run of touching recordings when splice is 1; "stream": from startTime on,
// each named "ch<N> <start> <end> video" so that the file stream plays exactly that span).
// AE dialect: 2501 start preview {chanNo} -> {chanNo, headerSize}; 2502 stop preview; 2507 take photo;
// 2311 record days {chanNo} -> {listing:[{date}]}; 2310 a day's recordings {chanNo, date} ->
// {listing:[{startTime, endTime, type}]}.
package camera;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public final class VideoHandler implements Closeable {
    private final CameraServer camera;
    private final StreamPorts ports;

    public VideoHandler(CameraServer camera) throws IOException {
        this.camera = camera;
        if (Recordings.list(camera.folder).isEmpty()) {
            new CameraMedia(camera.folder).fill(2, 3, 1);
        }
        ports = StreamPorts.start(camera.folder, camera.host);
    }

    @Override
    public void close() {
        ports.close();
    }

    private static String text(long epochSec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(epochSec * 1000));
    }

    private static long epoch(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("not a time: " + text);
        }
    }

    private List<Recordings.Entry> recordings(int channel) {
        List<Recordings.Entry> list = new ArrayList<>();
        for (Recordings.Entry e : Recordings.list(camera.folder)) {
            if (e.channel == channel) {
                list.add(e);
            }
        }
        return list;
    }

    private List<String> days(int channel) {
        TreeSet<String> days = new TreeSet<>();
        for (Recordings.Entry e : recordings(channel)) {
            days.add(text(e.start).substring(0, 10));
        }
        return new ArrayList<>(days);
    }

    private boolean isEvent(Recordings.Entry e) {
        return e.file.getParentFile().getName().equals("event");
    }

    /** A photo of the live picture, written to the card; its file. */
    private File takePhoto() throws IOException {
        File file = new File(camera.folder, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        Files.write(file.toPath(), StreamPorts.snapshot());
        Files.write(CameraMedia.sibling(file, ".thm").toPath(), Recording.picture(new Color(0x2E, 0x7D, 0x32)));
        return file;
    }

    /** New dialect: the replies of group 1000 for these names, null for others. */
    public JSONObject answer(int msgId, String paramName, JSONObject data) throws IOException {
        if (msgId != 1000) {
            return null;
        }
        int channel = data.containsKey("channel") ? data.getIntValue("channel") : 1;
        JSONArray list = new JSONArray();
        if ("snapPictures".equals(paramName)) {
            File photo = takePhoto();
            CameraMedia media = new CameraMedia(camera.folder);
            JSONObject entry = new JSONObject(true);
            entry.put("index", 0);
            entry.put("channel", channel);
            entry.put("name", CameraMedia.ROOT + media.path(photo));
            entry.put("thumbnail", CameraMedia.ROOT + media.path(CameraMedia.sibling(photo, ".thm")));
            entry.put("startTime", CameraMedia.timeText(photo));
            list.add(entry);
        } else if ("timeDateList".equals(paramName)) {
            for (String day : days(channel)) {
                JSONObject entry = new JSONObject(true);
                entry.put("index", list.size());
                entry.put("date", day);
                list.add(entry);
            }
        } else if ("timeSegment".equals(paramName)) {
            timeSegments(channel, data, list);
        } else {
            return null;
        }
        JSONObject reply = new JSONObject(true);
        reply.put("total", list.size());
        reply.put("data", list);
        return reply;
    }

    private void timeSegments(int channel, JSONObject data, JSONArray list) {
        long from = data.containsKey("startTime") ? epoch(data.getString("startTime")) : 0;
        long to = data.containsKey("endTime") ? epoch(data.getString("endTime")) : Long.MAX_VALUE;
        boolean stream = "stream".equals(data.getString("mode"));
        boolean splice = data.getIntValue("splice") == 1;
        List<long[]> spans = new ArrayList<>();
        List<Recordings.Entry> owners = new ArrayList<>();
        for (Recordings.Entry e : recordings(channel)) {
            long start = Math.max(e.start, stream ? from : e.start);
            long end = Math.min(e.end, stream ? to : e.end);
            if (e.end <= from || e.start > to || start >= end) {
                continue;
            }
            long[] last = spans.isEmpty() ? null : spans.get(spans.size() - 1);
            if (splice && !stream && last != null && last[1] >= start && isEvent(owners.get(owners.size() - 1)) == isEvent(e)) {
                last[1] = Math.max(last[1], end);
                continue;
            }
            spans.add(new long[] {start, end});
            owners.add(e);
        }
        CameraMedia media = new CameraMedia(camera.folder);
        for (int i = 0; i < spans.size(); i++) {
            Recordings.Entry e = owners.get(i);
            long[] span = spans.get(i);
            JSONObject entry = new JSONObject(true);
            entry.put("index", i);
            entry.put("type", isEvent(e) ? "eventVideos" : "loopVideos");
            entry.put("startTime", text(span[0]));
            entry.put("endTime", text(span[1]));
            entry.put("name", stream ? "ch" + channel + " " + text(span[0]) + " " + text(span[1]) + " video"
                    : CameraMedia.ROOT + media.path(e.file));
            entry.put("thumbnail", CameraMedia.ROOT + media.path(e.beside(".thm")));
            entry.put("gps", CameraMedia.ROOT + media.path(e.beside(".gps")));
            entry.put("fileSize", e.file.length());
            entry.put("duration", (int) (span[1] - span[0]));
            list.add(entry);
        }
        if (data.getIntValue("reverse") != 1) {
            java.util.Collections.reverse(list);
        }
    }

    /** AE dialect: preview, photo and record-time messages, null for others. */
    public JSONObject answer(int msgId, JSONObject param) throws IOException {
        int channel = param.containsKey("chanNo") ? param.getIntValue("chanNo") : 1;
        JSONObject reply = new JSONObject(true);
        switch (msgId) {
            case 2501:
                reply.put("chanNo", channel);
                reply.put("headerSize", 40);
                return reply;
            case 2502:
                reply.put("chanNo", channel);
                return reply;
            case 2507:
                File photo = takePhoto();
                reply.put("chanNo", channel);
                camera.event("photo_taken", CameraMedia.ROOT + new CameraMedia(camera.folder).path(photo));
                return reply;
            case 2311: {
                JSONArray listing = new JSONArray();
                for (String day : days(channel)) {
                    JSONObject d = new JSONObject();
                    d.put("date", day);
                    listing.add(d);
                }
                reply.put("chanNo", channel);
                reply.put("listing", listing);
                return reply;
            }
            case 2310: {
                JSONArray listing = new JSONArray();
                String day = param.getString("date");
                for (Recordings.Entry e : recordings(channel)) {
                    if (day != null && text(e.start).startsWith(day)) {
                        JSONObject r = new JSONObject(true);
                        r.put("startTime", text(e.start));
                        r.put("endTime", text(e.end));
                        r.put("type", isEvent(e) ? 1 : 0);
                        listing.add(r);
                    }
                }
                reply.put("chanNo", channel);
                reply.put("listing", listing);
                return reply;
            }
            default:
                return null;
        }
    }
}
