// Stand-in camera, new dialect, for a charging station ("chargingPile"): the settings 1200 (get)
// and 2000 (set) of chargingSwitch, chargingSettings, scheduledCharging, chargingCard,
// chargingRecord, chargingLog, plugAndCharge, authorizationMode, chargingMode and
// clearTotalCharged. The switch starts and stops a charge (7 kW while on); every charge that ends
// is kept as a record and a log line. What is set is kept and read back.
package camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

public final class ChargerHandler {
    static final double POWER_KW = 7.0;

    public final JSONObject settings = JSON.parseObject("{plugStatus:'chargerPlugged',chargingSwitch:0,systemStatus:'normal',"
            + "chargingStatus:'chagerStandby',errorType:'',totalCharged:'0.0',chargedAmount:'0.0',currentIntensity:'0',"
            + "voltage:'220',boxTemperature:'30',plugTemperature:'28',charged:'0.0KW',chargingDuration:0,chargingPower:'7',"
            + "authorizationMode:{noAuthorization:[]},chargingMode:{chargingModeRadio:'plugAndCharge'}}");
    public final JSONObject schedule = JSON.parseObject("{startChargingTime:'22:00',stopChargingTime:'06:00',chargingPeriod:28800,repeat:[]}");
    public final JSONArray cards = JSON.parseArray("['10000001','10000002']");
    public final JSONArray records = new JSONArray();
    public final JSONArray log = new JSONArray();
    public final JSONObject switches = JSON.parseObject("{plugAndCharge:0}");
    private long chargeStart;
    private final CameraServer camera;

    /** -Dcamera.product=chargingPile makes the camera a charging station (its device info says so). */
    public ChargerHandler(CameraServer camera) {
        this.camera = camera;
        if ("chargingPile".equals(System.getProperty("camera.product"))) {
            station(camera);
        }
    }

    /** The device info of a charging station: its product type and a model of the station family (-EVC1). */
    public static void station(CameraServer camera) {
        camera.device.put("productType", "chargingPile");
        camera.device.put("deviceType", "DC-EVC1");
        camera.device.put("displayDeviceType", "DC-EVC1");
    }

    /**
     * The reply "paramData" of a 1200 or 2000 request for one of these settings, null for any other.
     */
    public JSONObject answer(int msgId, String paramName, JSONObject paramData) {
        if (paramName == null) {
            return null;
        }
        boolean set = msgId == 2000;
        if (msgId != 1200 && !set) {
            return null;
        }
        JSONObject data = paramData == null ? new JSONObject() : paramData;
        switch (paramName) {
            case "chargingSettings":
                return set ? null : wrap("settings", current());
            case "scheduledCharging":
                if (set) {
                    schedule.putAll(data.getJSONObject("content"));
                    return new JSONObject();
                }
                return wrap("settings", schedule);
            case "chargingCard":
                if (set) {
                    cards.clear();
                    for (Object o : data.getJSONArray("data")) {
                        cards.add(((JSONObject) o).getString("cardNumber"));
                    }
                    return new JSONObject();
                }
                JSONObject reply = new JSONObject();
                reply.put("cards", cards);
                return reply;
            case "chargingRecord":
                return set ? null : page(records, data);
            case "chargingLog":
                return set ? null : page(log, data);
            case "chargingSwitch":
                if (!set) {
                    return null;
                }
                setSwitch("1".equals(data.getString("content")));
                return new JSONObject();
            case "plugAndCharge":
                if (!set) {
                    return null;
                }
                switches.put(paramName, data.getString("content"));
                return new JSONObject();
            case "authorizationMode":
            case "chargingMode":
                if (!set) {
                    return null;
                }
                settings.put(paramName, data.getJSONObject("content"));
                return new JSONObject();
            case "clearTotalCharged":
                if (!set) {
                    return null;
                }
                settings.put("totalCharged", "0.0");
                return new JSONObject();
            default:
                return null;
        }
    }

    /** The configure-table section of a charging station's settings page (none for a camera). */
    public JSONArray configureSections() {
        JSONArray entries = new JSONArray();
        if (!"chargingPile".equals(camera.device.getString("productType"))) {
            return entries;
        }
        entries.add(DrivingSettingsHandler.entry("plugAndCharge", switches.getString("plugAndCharge")));
        entries.add(DrivingSettingsHandler.entry("scheduledCharging", "1"));
        entries.add(DrivingSettingsHandler.entry("chargingCard", String.valueOf(cards.size())));
        entries.add(DrivingSettingsHandler.entry("chargeStats", settings.getString("totalCharged")));
        entries.add(DrivingSettingsHandler.entry("chargingLog", "1"));
        JSONObject section = new JSONObject(true);
        section.put("sectionName", "chargingManagement");
        section.put("settings", entries);
        JSONArray sections = new JSONArray();
        sections.add(section);
        return sections;
    }

    private static JSONObject wrap(String key, JSONObject item) {
        JSONArray array = new JSONArray();
        array.add(item);
        JSONObject reply = new JSONObject();
        reply.put(key, array);
        return reply;
    }

    /** The live state: while charging, the duration and the energy grow with the time. */
    private JSONObject current() {
        JSONObject now = (JSONObject) settings.clone();
        if (settings.getIntValue("chargingSwitch") == 1) {
            long seconds = (System.currentTimeMillis() - chargeStart) / 1000;
            now.put("chargingDuration", (int) seconds);
            now.put("chargedAmount", energy(seconds));
            now.put("currentIntensity", "32");
        }
        return now;
    }

    private static String energy(long seconds) {
        return String.format(Locale.US, "%.2f", POWER_KW * seconds / 3600.0);
    }

    /**
     * Switching on starts a charge when the cable is plugged; switching off ends it, adds its
     * energy to the total and keeps it as a record and a log line.
     */
    private void setSwitch(boolean on) {
        boolean charging = settings.getIntValue("chargingSwitch") == 1;
        if (on && !charging && "chargerPlugged".equals(settings.getString("plugStatus"))) {
            chargeStart = System.currentTimeMillis();
            settings.put("chargingSwitch", 1);
            settings.put("chargingStatus", "charging");
        } else if (!on && charging) {
            long stop = System.currentTimeMillis();
            long seconds = Math.max(1, (stop - chargeStart) / 1000);
            String amount = energy(seconds);
            settings.put("chargingSwitch", 0);
            settings.put("chargingStatus", "chagerStandby");
            settings.put("chargedAmount", amount);
            settings.put("chargingDuration", (int) seconds);
            settings.put("currentIntensity", "0");
            settings.put("totalCharged", String.format(Locale.US, "%.2f",
                    Double.parseDouble(settings.getString("totalCharged")) + Double.parseDouble(amount)));
            JSONObject record = new JSONObject(true);
            record.put("index", records.size() + 1);
            record.put("startTime", String.valueOf(chargeStart / 1000));
            record.put("stopTime", String.valueOf(stop / 1000));
            record.put("chargedAmount", amount);
            records.add(record);
            JSONObject line = new JSONObject(true);
            line.put("index", log.size() + 1);
            line.put("startTime", String.valueOf(stop / 1000));
            line.put("errorType", "chargingOver");
            line.put("temperature", settings.getString("plugTemperature"));
            line.put("currentIntensity", "32");
            line.put("voltage", settings.getString("voltage"));
            log.add(line);
        }
    }

    /** One page of a list, the newest first when "reverse" is 1: "num" items from "startIndex". */
    private static JSONObject page(JSONArray all, JSONObject query) {
        int num = query.containsKey("num") ? query.getIntValue("num") : all.size();
        int start = query.getIntValue("startIndex");
        boolean reverse = query.getIntValue("reverse") == 1;
        JSONArray data = new JSONArray();
        for (int i = start; i < all.size() && data.size() < num; i++) {
            data.add(all.get(reverse ? all.size() - 1 - i : i));
        }
        JSONObject reply = new JSONObject();
        reply.put("data", data);
        reply.put("total", all.size());
        return reply;
    }
}
