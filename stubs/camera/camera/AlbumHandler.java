// Stand-in camera: the album messages of each family, answered from the card (CameraMedia).
// - Legacy JSON: 1280 (the three folders: normal, event, photos), 1288 loop videos, 1289 event videos,
//   1290 photos ({param: first index} -> {totalFileNum, param, listing:[{name}]}, 20 a page), 2304
//   delete {list: [paths]}.
// - AE: 2301 videos (type 1 events, else all) and 2302 photos ({index, pageSize} -> {totalFileNum,
//   index, listing} of HTTP download addresses), 2304 delete, 2307 lock and 2308 unlock ({list:
//   [names]}); a missing file is refused with rval 112 (file does not exist).
// - New: 1000 video/timeSegment of type pictures, loopVideos or eventVideos ({startIndex, num} ->
//   {total, data}), and with mode "delete" of fileName.
// - Oneed (Config.cgi): action dir/reardir of Photo, Normal or Event (from the request's "from", 20) as
//   XML of /SD/<path> names, action del of a path whose '/' are '$'.
// - LingDu (?custom=1&cmd=): 8016 chooses the list (str "kind-index-count": 1/2 loop, 3/4 photos,
//   5/6 event videos), 3015 lists it as XML (FPATH A:\<path>), 4003 deletes str.
// - Files over HTTP: /SMCAR/DOWNLOAD/mnt/mmc01/... and Oneed's /SD/... beside the core's paths, a GPS
//   log asked for as .txt; small files on TCP 7891 (SmallFilePort).
package camera;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public final class AlbumHandler implements Closeable {
    static final int PAGE = 20;
    static final int RVAL_FILE_NOT_EXIST = 112;

    private final CameraMedia card;
    private final SmallFilePort smallFiles;
    /** Where the camera's files are downloaded over HTTP. */
    private final String download;
    private int lingDuKind = 3;
    private int lingDuIndex;
    private int lingDuCount = PAGE;

    public AlbumHandler(CameraServer camera) throws IOException {
        this.card = new CameraMedia(camera.folder);
        this.smallFiles = SmallFilePort.start(card, camera.host);
        int port = Integer.getInteger("camera.http.port", CameraServer.HTTP_PORT);
        this.download = "http://" + camera.host + (port == 80 ? "" : ":" + port) + "/SMCAR/DOWNLOAD" + CameraMedia.ROOT;
    }

    @Override
    public void close() throws IOException {
        smallFiles.close();
    }

    /** The files of a kind: photos, loop videos or event videos. */
    private List<File> files(String kind) {
        return card.list(!"photos".equals(kind), "events".equals(kind));
    }

    // ---- legacy JSON

    /** The fields of the reply to a legacy request, null when it is not an album message. */
    public JSONObject legacy(int msgId, JSONObject request) {
        JSONObject reply = new JSONObject(true);
        switch (msgId) {
            case 1280:
                JSONArray folders = new JSONArray();
                folders.add(folder(CameraMedia.ROOT, "NORMAL"));
                folders.add(folder(CameraMedia.ROOT + "/event", "EVENT"));
                folders.add(folder(CameraMedia.ROOT, "PHOTO"));
                reply.put("listing", folders);
                return reply;
            case 1288:
            case 1289:
            case 1290:
                List<File> all = files(msgId == 1290 ? "photos" : msgId == 1289 ? "events" : "loop");
                int index = request.getIntValue("param");
                JSONArray listing = new JSONArray();
                for (File file : CameraMedia.page(all, index, PAGE)) {
                    listing.add(new JSONObject().fluentPut("name", file.getName()));
                }
                reply.put("totalFileNum", all.size());
                reply.put("param", index);
                reply.put("listing", listing);
                return reply;
            case 2304:
                if (!deleteAll(request.getJSONArray("list"))) {
                    reply.put("rval", -1);
                }
                return reply;
            default:
                return null;
        }
    }

    private static JSONObject folder(String path, String type) {
        return new JSONObject(true).fluentPut("path", path).fluentPut("type", type);
    }

    private boolean deleteAll(JSONArray names) {
        boolean all = names != null;
        for (int i = 0; names != null && i < names.size(); i++) {
            all &= card.delete(names.getString(i));
        }
        return all;
    }

    // ---- AE

    /** The reply "param" of an AE request, null when it is not an album message. */
    public JSONObject answer(int msgId, JSONObject param) {
        switch (msgId) {
            case 2301:
            case 2302:
                List<File> all = files(msgId == 2302 ? "photos" : param.getIntValue("type") == 1 ? "events" : "loop");
                if (msgId == 2301 && param.getIntValue("type") == -1) {
                    all.addAll(files("events"));
                }
                int index = param.getIntValue("index");
                JSONArray listing = new JSONArray();
                for (File file : CameraMedia.page(all, index, param.getIntValue("pageSize") > 0 ? param.getIntValue("pageSize") : PAGE)) {
                    // the AE camera's files are downloaded over HTTP (its picture capabilities name no other way)
                    JSONObject entry = entry(file, download);
                    entry.put("name", entry.remove("path"));
                    entry.put("locked", card.isLocked(file) ? 1 : 0);
                    entry.put("chanNo", 1);
                    entry.put("type", file.getParentFile().getName().equals("event") ? 1 : 0);
                    listing.add(entry);
                }
                return new JSONObject(true).fluentPut("totalFileNum", all.size()).fluentPut("index", index)
                        .fluentPut("listing", listing);
            case 2304:
            case 2307:
            case 2308:
                JSONArray names = param.getJSONArray("list");
                for (int i = 0; names != null && i < names.size(); i++) {
                    boolean done = msgId == 2304 ? card.delete(names.getString(i)) : card.lock(names.getString(i), msgId == 2307);
                    if (!done) {
                        throw new DrivingAssistHandler.Refused(RVAL_FILE_NOT_EXIST, names.getString(i));
                    }
                }
                return new JSONObject();
            default:
                return null;
        }
    }

    /** A file as the AE and new dialects describe it, its paths under root. */
    private JSONObject entry(File file, String root) {
        JSONObject entry = new JSONObject(true);
        entry.put("path", root + card.path(file));
        entry.put("thumbnail", root + card.path(CameraMedia.sibling(file, ".thm")));
        boolean video = file.getName().endsWith(".mp4");
        entry.put("gps", video ? root + card.path(CameraMedia.sibling(file, ".gps")) : "");
        entry.put("startTime", CameraMedia.timeText(file));
        entry.put("duration", video ? 60 : 0);
        entry.put("fileSize", (int) file.length());
        return entry;
    }

    // ---- new dialect

    /** The reply "paramData" of a new-dialect request, null when it is not an album message. */
    public JSONObject answer(int msgId, String paramName, JSONObject paramData) {
        if (msgId != 1000 || !"timeSegment".equals(paramName)) {
            return null;
        }
        if ("delete".equals(paramData.getString("mode"))) {
            if (!card.delete(paramData.getString("fileName"))) {
                throw new DrivingAssistHandler.Refused(RVAL_FILE_NOT_EXIST, paramData.getString("fileName"));
            }
            return new JSONObject();
        }
        String type = paramData.getString("type");
        String kind = "pictures".equals(type) ? "photos" : "loopVideos".equals(type) ? "loop"
                : "eventVideos".equals(type) ? "events" : null;
        if (kind == null) {
            return null;
        }
        List<File> all = files(kind);
        int index = Math.max(0, paramData.getIntValue("startIndex"));
        JSONArray data = new JSONArray();
        for (File file : CameraMedia.page(all, index, paramData.getIntValue("num") > 0 ? paramData.getIntValue("num") : PAGE)) {
            JSONObject entry = entry(file, CameraMedia.ROOT);
            entry.put("name", entry.remove("path"));
            entry.put("index", index + data.size());
            entry.put("type", type);
            entry.put("endTime", entry.getString("startTime"));
            data.add(entry);
        }
        return new JSONObject(true).fluentPut("total", all.size()).fluentPut("data", data);
    }

    // ---- Oneed

    /**
     * The answer to a Config.cgi action of the album, null for the others: a listing (value: the
     * request's first index) as XML, or a delete.
     */
    public String cgi(String action, String property, String value) {
        if ("dir".equals(action) || "reardir".equals(action)) {
            String kind = "Photo".equals(property) ? "photos" : "Event".equals(property) ? "events" : "loop";
            List<File> page = CameraMedia.page(files(kind), parse(value), PAGE);
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DCIM>\n");
            for (File file : page) {
                xml.append("<file><name>/SD").append(card.path(file)).append("</name><format>all</format><size>")
                        .append(file.length()).append("</size><attr>RW</attr><time>").append(CameraMedia.timeText(file))
                        .append("</time></file>\n");
            }
            return xml.append("<amount>").append(page.size()).append("</amount>\n</DCIM>\n").toString();
        }
        if ("del".equals(action)) {
            if (property == null || !card.delete(property.replace('$', '/'))) {
                throw new DrivingAssistHandler.Refused(RVAL_FILE_NOT_EXIST, property);
            }
            return "";
        }
        return null;
    }

    private static int parse(String number) {
        try {
            return number == null ? 0 : Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- LingDu

    /** The answer to a LingDu command of the album, null for the others. */
    public String lingdu(int cmd, String par, String str, String path) {
        switch (cmd) {
            case 8016:
                String[] parts = str == null ? new String[0] : str.split("-");
                if (parts.length == 3) {
                    lingDuKind = parse(parts[0]);
                    lingDuIndex = parse(parts[1]);
                    lingDuCount = parse(parts[2]);
                }
                return "";
            case 3015:
                List<File> all = files(lingDuKind == 3 || lingDuKind == 4 ? "photos" : lingDuKind >= 5 ? "events" : "loop");
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n<ALLFile>\n");
                for (File file : CameraMedia.page(all, lingDuIndex, lingDuCount)) {
                    xml.append("<File><NAME>").append(file.getName()).append("</NAME><FPATH>A:")
                            .append(card.path(file).replace('/', '\\')).append("</FPATH><SIZE>").append(file.length())
                            .append("</SIZE><TIMECODE>").append(CameraMedia.time(file) / 1000).append("</TIMECODE><TIME>")
                            .append(CameraMedia.timeText(file)).append("</TIME></File>\n");
                }
                return xml.append("</ALLFile>\n<totalFileNum>").append(all.size()).append("</totalFileNum>\n</LIST>\n").toString();
            case 4003:
                if (str == null || !card.delete(str.substring(str.indexOf(':') + 1).replace('\\', '/'))) {
                    throw new DrivingAssistHandler.Refused(-1, str);
                }
                return "";
            default:
                return null;
        }
    }

    // ---- files over HTTP

    /** Serves the card under the camera's own paths too: /SMCAR/DOWNLOAD/mnt/mmc01/..., and Oneed's /SD/... */
    public void http(CameraServer camera) {
        camera.route("/SD", ex -> {
            byte[] body = file(ex.getRequestURI().getPath().substring("/SD".length()));
            CameraServer.reply(ex, body == null ? 404 : 200, "application/octet-stream", body == null ? new byte[0] : body);
        });
        camera.route("/SMCAR/DOWNLOAD" + CameraMedia.ROOT.substring(0, CameraMedia.ROOT.indexOf('/', 1)), ex -> {
            byte[] body = file(ex.getRequestURI().getPath());
            CameraServer.reply(ex, body == null ? 404 : 200, "application/octet-stream", body == null ? new byte[0] : body);
        });
    }

    /** The bytes an HTTP path names (decoded, without its query), or null: a file of the card. */
    byte[] file(String path) throws IOException {
        if (path == null) {
            return null;
        }
        String name = path.startsWith("/SMCAR/DOWNLOAD") ? path.substring("/SMCAR/DOWNLOAD".length()) : path;
        File file = card.find(name);
        return file == null || !file.isFile() ? null : Files.readAllBytes(file.toPath());
    }
}
