// Stand-in camera: the geo-fences (electronic barriers) it watches. AE 926 lists them ({index:99} asks for
// all), 927 sets them (each "listing" entry with mod 0 adds or changes the fence at its index, mod 1 clears
// it); the new dialect's 1200/2000 "electricFence" does the same with "data" entries, alarmType as text
// (driveIn, driveOut, driveInOut) and "mode". The camera holds at most MAX fences, a radius of
// RADIUS_MIN..RADIUS_MAX km and a name of 1..NAME_LENGTH characters, refuses anything else (rval 1), and
// reports these limits in its capabilities (AE 1953 "electronicBarrier", new 200 "electricFence").
package camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public final class FenceHandler {
    public static final int MAX = 3;
    public static final int NAME_LENGTH = 16;
    public static final int RADIUS_MIN = 1;
    public static final int RADIUS_MAX = 100;
    private static final List<String> ALARM_TEXT = Arrays.asList("", "driveIn", "driveOut", "driveInOut");

    /** The fences by index: {index, latitude, longitude, divisionNS, divisionEW, radius, enable, name, alarmType (1..3)}. */
    public final Map<Integer, JSONObject> fences = new ConcurrentSkipListMap<>();

    /** The fence handler of a camera. */
    public static FenceHandler fences(CameraServer camera) {
        for (Object h : camera.handlers) {
            if (h instanceof FenceHandler) {
                return (FenceHandler) h;
            }
        }
        throw new IllegalStateException("no fence handler");
    }

    /** AE dialect: the reply "param" of 926/927 and the fence part of 1953, null for other messages. */
    public JSONObject answer(int msgId, JSONObject param) {
        switch (msgId) {
            case 1953:
                return JSON.parseObject("{electronicBarrier:{electronicBarrierNum:" + MAX + ",electronicBarrierNameLength:"
                        + NAME_LENGTH + ",electronicBarrierRadius:{min:" + RADIUS_MIN + ",max:" + RADIUS_MAX + "}}}");
            case 926:
                JSONObject list = new JSONObject();
                list.put("listing", list(false));
                return list;
            case 927:
                set(param.getJSONArray("listing"), "mod", false);
                return new JSONObject();
            default:
                return null;
        }
    }

    /** New dialect: the reply "paramData" of 200 (the name length), 1200 and 2000 "electricFence", null for others. */
    public JSONObject answer(int msgId, String paramName, JSONObject paramData) {
        if (msgId == 200) {
            return JSON.parseObject("{electricFence:{paramType:'slider',paramData:{content:{min:1,max:" + NAME_LENGTH + "}}}}");
        }
        if (!"electricFence".equals(paramName) || (msgId != 1200 && msgId != 2000)) {
            return null;
        }
        if (msgId == 2000) {
            set(paramData.getJSONArray("data"), "mode", true);
            return new JSONObject();
        }
        JSONObject reply = new JSONObject();
        reply.put("data", list(true));
        return reply;
    }

    /** The settings page of a new-dialect camera shows the fence row when the table names it. */
    public JSONArray configureEntries() {
        JSONArray entries = new JSONArray();
        entries.add(DrivingSettingsHandler.entry("electricFence", String.valueOf(fences.size())));
        return entries;
    }

    private JSONArray list(boolean alarmText) {
        JSONArray list = new JSONArray();
        for (JSONObject fence : fences.values()) {
            JSONObject copy = new JSONObject(true);
            copy.putAll(fence);
            if (alarmText) {
                copy.put("alarmType", ALARM_TEXT.get(fence.getIntValue("alarmType")));
            }
            list.add(copy);
        }
        return list;
    }

    private void set(JSONArray entries, String modeKey, boolean alarmText) {
        if (entries == null) {
            throw new DrivingAssistHandler.Refused(DrivingAssistHandler.RVAL_INVALID, "no fences");
        }
        for (Object o : entries) {
            JSONObject entry = (JSONObject) o;
            int index = entry.getIntValue("index");
            if (index < 0 || index >= MAX) {
                throw new DrivingAssistHandler.Refused(DrivingAssistHandler.RVAL_INVALID, "index " + index);
            }
            if (entry.getIntValue(modeKey) == 1) {
                fences.remove(index);
                continue;
            }
            String name = entry.getString("name");
            int radius = entry.getIntValue("radius");
            int alarmType = alarmText ? ALARM_TEXT.indexOf(String.valueOf(entry.getString("alarmType"))) : entry.getIntValue("alarmType");
            if (name == null || name.isEmpty() || name.length() > NAME_LENGTH || radius < RADIUS_MIN || radius > RADIUS_MAX
                    || alarmType < 1) {
                throw new DrivingAssistHandler.Refused(DrivingAssistHandler.RVAL_INVALID, "fence " + entry);
            }
            JSONObject fence = new JSONObject(true);
            fence.put("index", index);
            fence.put("latitude", Math.abs(entry.getLongValue("latitude")));
            fence.put("longitude", Math.abs(entry.getLongValue("longitude")));
            fence.put("divisionNS", "S".equalsIgnoreCase(entry.getString("divisionNS")) ? "S" : "N");
            fence.put("divisionEW", "W".equalsIgnoreCase(entry.getString("divisionEW")) ? "W" : "E");
            fence.put("radius", radius);
            fence.put("enable", entry.getIntValue("enable"));
            fence.put("name", name);
            fence.put("alarmType", alarmType);
            fences.put(index, fence);
        }
    }
}
