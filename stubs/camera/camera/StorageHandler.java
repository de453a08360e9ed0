// Stand-in camera: its storage card - a 32 GB card whose used space is the size of the camera's
// folder, its password lock and its format (which empties the folder). AE: the card (402), the lock
// and password (403: "locked" with a password sets it, "unlocked" clears it and needs the password
// set before), the format (405, with the password while locked; the outcome follows as an "sdFormat"
// event) and the storage capabilities (1941). New dialect: 1400 "storageMedium" lists the card, and
// with {format: {index}} formats it. Legacy JSON: the card (100 {total_space, free_space}, in MB), the
// format (4 "D:", then notification "format_success"), the password (104 {sd_passwd}) and its
// clearing (102 {sd_status: "unlocked"}). A wrong password is refused with rval 1.
package camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

public final class StorageHandler {
    public static final int TOTAL_MB = 30436;

    private final CameraServer camera;
    /** The card's password; null while the card is not locked. */
    public volatile String password;
    public volatile int formats;

    public StorageHandler(CameraServer camera) {
        this.camera = camera;
    }

    private static long size(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long sum = 0;
        File[] children = f.listFiles();
        for (File c : children == null ? new File[0] : children) {
            sum += size(c);
        }
        return sum;
    }

    public int freeMb() {
        return (int) Math.max(0, TOTAL_MB - size(camera.folder) / (1024 * 1024));
    }

    static void empty(File dir) {
        File[] children = dir.listFiles();
        for (File c : children == null ? new File[0] : children) {
            if (c.isDirectory()) {
                empty(c);
            }
            c.delete();
        }
    }

    /** Empties the card, then tells the app how the format went, as the camera does once it is done. */
    private void format(boolean legacy) {
        empty(camera.folder);
        formats++;
        Thread done = new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            if (legacy) {
                camera.event("format_success", "D:");
            } else {
                camera.event("sdFormat", JSON.parseArray("[{status:0}]"));
            }
        }, "camera-format");
        done.setDaemon(true);
        done.start();
    }

    private void checkPassword(String given) {
        if (password != null && !password.equals(given)) {
            throw new DrivingAssistHandler.Refused(1, "wrong card password");
        }
    }

    /** AE: 402 card, 403 lock, 405 format, 1941 capabilities are in the settings handler. */
    public JSONObject answer(int msgId, JSONObject param) {
        switch (msgId) {
            case 402: {
                JSONObject card = new JSONObject(true);
                card.put("totalSpace", TOTAL_MB);
                card.put("freeSpace", freeMb());
                card.put("sdStatus", password == null ? "unlocked" : "locked");
                card.put("healthStatus", "good");
                card.put("residualLife", "100%");
                return card;
            }
            case 403: {
                String status = param.getString("sdStatus");
                String given = param.getString("sdPasswd");
                if ("locked".equals(status)) {
                    if (given == null || given.isEmpty()) {
                        throw new DrivingAssistHandler.Refused(1, "no password");
                    }
                    password = given;
                } else if ("unlocked".equals(status)) {
                    if (!"true".equals(param.getString("reset"))) {
                        checkPassword(given);
                    }
                    password = null;
                } else {
                    return null;
                }
                return new JSONObject();
            }
            case 405:
                checkPassword(param.getString("sdPasswd"));
                format(false);
                return new JSONObject();
            default:
                return null;
        }
    }

    /** New dialect: 1400 "storageMedium", with a format when paramData carries one. */
    public JSONObject answer(int msgId, String paramName, JSONObject paramData) {
        if (msgId != 1400 || !"storageMedium".equals(paramName)) {
            return null;
        }
        if (paramData.containsKey("format")) {
            format(false);
            JSONObject reply = new JSONObject();
            reply.put("result", 1);
            return reply;
        }
        JSONObject card = new JSONObject(true);
        card.put("index", 1);
        card.put("type", "SD");
        card.put("status", "sdNormal");
        card.put("totalCapacity", TOTAL_MB);
        card.put("remainingCapacity", freeMb());
        card.put("fileSystem", "FAT32");
        JSONArray cards = new JSONArray();
        cards.add(card);
        JSONObject reply = new JSONObject(true);
        reply.put("total", 1);
        reply.put("data", cards);
        return reply;
    }

    /** Legacy JSON: 100 card, 4 format, 104 password, 102 clear it. */
    public JSONObject legacy(int msgId, JSONObject request) {
        JSONObject reply = new JSONObject(true);
        switch (msgId) {
            case 100:
                reply.put("total_space", TOTAL_MB);
                reply.put("free_space", freeMb());
                return reply;
            case 4:
                format(true);
                return reply;
            case 104: {
                String given = request.getString("sd_passwd");
                if (given == null || given.isEmpty()) {
                    reply.put("rval", -1);
                } else {
                    password = given;
                }
                return reply;
            }
            case 102:
                if ("unlocked".equals(request.getString("sd_status"))) {
                    password = null;
                }
                reply.put("sd_status", password == null ? "unlocked" : "locked");
                return reply;
            default:
                return null;
        }
    }
}
