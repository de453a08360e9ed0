// Stand-in camera: its network settings - the access-point Wi-Fi (name, password, band), the mobile
// data link (on/off, APN, the 4G module's state), the GPS receiver and the satellites it sees.
// New dialect: 1200/2000 "Wi-Fi" {ssid, password, band} and "APN" {enable, apn, telephone, username,
// password, mtu, band, verify}; 2000 "GPS"/"positioningService", "cellular"/"cellularEnable" and
// "carSearchAid" switches; 1400 "cellular" and "satelliteInfo"; their configure-table section and the
// capabilities the pages read (200 "Wi-Fi" bands, "APN" fields). AE: the switches in all settings
// (1) and 2206, the satellites (19). Legacy JSON: the switches in 3 and 2. An APN set that the
// camera cannot take (no APN, MTU out of range) is refused with rval 1. What is set is kept.
package camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class NetworkHandler {
    private static final int MTU_MIN = 576;
    private static final int MTU_MAX = 1500;

    private final CameraServer camera;
    public volatile String band = "2.4G";
    public final JSONObject apn = JSON.parseObject("{enable:1,apn:'internet',telephone:'*99#',username:'',password:'',"
            + "mtu:1500,band:'autoSwitch',verify:'autoSelect'}");
    /** The switches, by their AE names: mobile data, GPS, location upload. */
    public final JSONObject switches = JSON.parseObject("{mobileData:1,gps:1,locationAutomaticUpload:0}");

    public NetworkHandler(CameraServer camera) {
        this.camera = camera;
    }

    private String ssid() {
        return camera.apSsid == null || camera.apSsid.isEmpty() ? "HIKVISION-" + camera.device.getString("serialNum") : camera.apSsid;
    }

    /** The satellites in view: GPS and BeiDou, those with a strong signal used for the fix. */
    private static JSONArray satellites(boolean newDialect) {
        JSONArray list = new JSONArray();
        int[][] sats = {{3, 44}, {7, 41}, {12, 38}, {19, 30}, {24, 18}, {31, 12}};
        for (int i = 0; i < sats.length; i++) {
            for (String gnss : new String[]{"GPS", "BDS"}) {
                JSONObject s = new JSONObject(true);
                s.put("index", sats[i][0] + ("BDS".equals(gnss) ? 100 : 0));
                s.put("SNR", sats[i][1] - ("BDS".equals(gnss) ? 4 : 0));
                s.put("GNSS", gnss);
                s.put("type", "BDS".equals(gnss) ? 1 : 2);
                s.put(newDialect ? "isPosition" : "locate", sats[i][1] >= 30 ? 1 : 0);
                list.add(s);
            }
        }
        return list;
    }

    /** AE: the switches of all settings (1), their set (2206) and the satellites (19). */
    public JSONObject answer(int msgId, JSONObject param) {
        if (msgId == 1) {
            return switches;
        }
        if (msgId == 2206 && switches.containsKey(param.getString("type"))) {
            String type = param.getString("type");
            switches.put(type, "1".equals(param.getString("value")) ? 1 : 0);
            JSONObject reply = new JSONObject(true);
            reply.put("chanNo", param.getIntValue("chanNo"));
            reply.put("type", type);
            return reply;
        }
        if (msgId == 19) {
            JSONObject gps = new JSONObject(true);
            gps.put("infos", satellites(false));
            gps.put("satelliteCount", 12);
            gps.put("HDOP", 0.9);
            gps.put("positionAccuracy", 2.5);
            gps.put("valid", switches.getIntValue("gps"));
            return gps;
        }
        return null;
    }

    /** Legacy JSON: the switches in all settings (3) and their set (2). */
    public JSONObject legacy(int msgId, JSONObject request) {
        String[][] names = {{"mobile_data", "mobileData"}, {"gps", "gps"}};
        if (msgId == 3) {
            JSONArray all = new JSONArray();
            for (String[] n : names) {
                all.add(DrivingSettingsHandler.entry(n[0], switches.getIntValue(n[1]) == 1 ? "on" : "off"));
            }
            JSONObject reply = new JSONObject();
            reply.put("param", all);
            return reply;
        }
        if (msgId == 2) {
            for (String[] n : names) {
                if (n[0].equals(request.getString("type"))) {
                    switches.put(n[1], "on".equals(request.getString("param")) ? 1 : 0);
                    JSONObject reply = new JSONObject();
                    reply.put("type", n[0]);
                    reply.put("param", request.getString("param"));
                    return reply;
                }
            }
        }
        return null;
    }

    /** New dialect: the reply "paramData" for these settings, null for others. */
    public JSONObject answer(int msgId, String paramName, JSONObject paramData) {
        if (msgId == 200) {
            return JSON.parseObject("{'Wi-Fi':{paramType:'standard',paramData:{detail:{band:{content:['2.4G','5G']}}}},"
                    + "APN:{paramType:'standard',paramData:{detail:{enable:{},apn:{lengthMin:1,lengthMax:32},"
                    + "telephone:{lengthMin:0,lengthMax:16},username:{lengthMin:0,lengthMax:32},password:{lengthMin:0,lengthMax:32},"
                    + "mtu:{content:{minimum:" + MTU_MIN + ",maximum:" + MTU_MAX + "}},verify:{content:['autoSelect','PAP','CHAP']},"
                    + "band:{content:['autoSwitch','Force4G']}}}},"
                    + "GPS:{paramType:'standard',paramData:{}},cellular:{paramType:'standard',paramData:{}}}");
        }
        if (paramName == null) {
            return null;
        }
        boolean set = msgId == 2000;
        switch (paramName) {
            case "Wi-Fi":
                if (set) {
                    if (paramData.containsKey("password")) {
                        String password = paramData.getString("password");
                        if (password == null || password.length() < 8) {
                            throw new DrivingAssistHandler.Refused(1, "the password needs 8 characters");
                        }
                        camera.apPassword = password;
                    }
                    if (paramData.getString("ssid") != null && !paramData.getString("ssid").isEmpty()) {
                        camera.apSsid = paramData.getString("ssid");
                    }
                    if (paramData.getString("band") != null) {
                        band = paramData.getString("band");
                    }
                    return new JSONObject();
                }
                if (msgId != 1200) {
                    return null;
                }
                JSONObject wifi = new JSONObject(true);
                wifi.put("ssid", ssid());
                wifi.put("password", camera.apPassword);
                wifi.put("band", band);
                return wifi;
            case "APN":
                if (set) {
                    String name = paramData.getString("apn");
                    int mtu = paramData.containsKey("mtu") ? paramData.getIntValue("mtu") : -1;
                    if (name == null || name.isEmpty() || (mtu != -1 && (mtu < MTU_MIN || mtu > MTU_MAX))) {
                        throw new DrivingAssistHandler.Refused(1, "APN " + name + " mtu " + mtu);
                    }
                    for (String key : apn.keySet()) {
                        if (paramData.containsKey(key) && !(key.equals("mtu") && mtu == -1)) {
                            apn.put(key, paramData.get(key));
                        }
                    }
                    return new JSONObject();
                }
                return msgId == 1200 ? apn : null;
            case "GPS":
            case "positioningService":
                if (set) {
                    return setSwitch("gps", paramData);
                }
                break;
            case "cellular":
            case "cellularEnable":
                if (set) {
                    return setSwitch("mobileData", paramData);
                }
                break;
            case "carSearchAid":
                if (set) {
                    return setSwitch("locationAutomaticUpload", paramData);
                }
                break;
            default:
                break;
        }
        if (msgId != 1400) {
            return null;
        }
        if ("cellular".equals(paramName)) {
            boolean on = switches.getIntValue("mobileData") == 1;
            return JSON.parseObject("{signal:'level_" + (on ? 4 : 0) + "',standard:'" + (on ? "4G" : "") + "',SIMStatus:'normal',status:'normal'}");
        }
        if ("satelliteInfo".equals(paramName)) {
            JSONObject gps = new JSONObject(true);
            gps.put("data", satellites(true));
            gps.put("satelliteNum", 12);
            gps.put("HDOP", 0.9);
            gps.put("PDOP", 1.4);
            gps.put("positionStatus", switches.getIntValue("gps") == 1 ? "valid" : "invalid");
            return gps;
        }
        return null;
    }

    private JSONObject setSwitch(String name, JSONObject paramData) {
        String content = paramData.getString("content");
        if (!"0".equals(content) && !"1".equals(content)) {
            throw new DrivingAssistHandler.Refused(1, name + " = " + content);
        }
        switches.put(name, Integer.parseInt(content));
        return new JSONObject();
    }

    /** The configure-table section of these settings. */
    public JSONArray configureSections() {
        String gps = switches.getString("gps");
        String cellular = switches.getString("mobileData");
        JSONArray entries = new JSONArray();
        entries.add(DrivingSettingsHandler.entry("Wi-Fi", "1"));
        entries.add(DrivingSettingsHandler.entry("GPS", JSON.parseArray("[{positioningService:'" + gps + "'},{satelliteInfo:'1'}]")));
        entries.add(DrivingSettingsHandler.entry("cellular", JSON.parseArray("[{cellularEnable:'" + cellular + "'},{APN:'1'},{cloudBox:'1'}]")));
        entries.add(DrivingSettingsHandler.entry("carSearchAid", switches.getString("locationAutomaticUpload")));
        entries.add(DrivingSettingsHandler.entry("network",
                JSON.parseArray("[{GPS:'" + gps + "'},{cellular:'" + cellular + "'},{'Wi-Fi':'1'},{APN:'1'}]")));
        JSONObject section = new JSONObject(true);
        section.put("sectionName", "network");
        section.put("settings", entries);
        JSONArray sections = new JSONArray();
        sections.add(section);
        return sections;
    }
}
