// Stand-in camera, AE dialect: the driver assistance messages (ADAS 901-918, BSD 920/921) and the
// capabilities the app reads for them at connect (1901 its function flags, 1951 the intelligent
// functions, 1952 prompts, 1953 alerts, 1955 ADAS, 1958 BSD, 1964 voice control). What is set is kept and read back; a set out of the reported range is
// refused with rval 1 (invalid parameter), as a camera would.
package camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class DrivingAssistHandler {
    static final int ALL_TYPES = 0x63;
    static final int RVAL_INVALID = 1;

    private final JSONObject adasCapabilities = JSON.parseObject("{enable:1,supportType:[0,1,2,3],volumeEnable:1,"
            + "volume:{min:1,max:10},speedCalibration:1,supportBrake:1,supportTurn:1,"
            + "calibration:{verticalDistance:{min:50,max:300},headerDistance:{min:0,max:300},"
            + "headerLinePercent:{min:0,max:100},leftWheelDistance:{min:0,max:200},rightWheelDistance:{min:0,max:200}},"
            + "info:[" + adasInfo(0) + "," + adasInfo(1) + "," + adasInfo(2) + "," + adasInfo(3) + "]}");
    private final JSONObject bsdCapabilities = JSON.parseObject("{enable:1,supportType:[0,1],volumeEnable:1,"
            + "volume:{min:1,max:10},info:[" + bsdInfo(0) + "," + bsdInfo(1) + "]}");

    /** The parameters as set: 901/902 (ADAS), 903/904 (its calibration), 920/921 (BSD). */
    public final JSONObject adas = JSON.parseObject("{enable:1,volumeEnable:1,volume:5,info:["
            + adasParam(0) + "," + adasParam(1) + "," + adasParam(2) + "," + adasParam(3) + "]}");
    public final JSONObject adasCalibration = JSON.parseObject("{verticalDistance:120,headerDistance:150,"
            + "headerLinePercent:80,leftWheelDistance:75,rightWheelDistance:75}");
    public final JSONObject bsd = JSON.parseObject("{enable:1,volumeEnable:1,volume:5,cameraPosition:0,info:["
            + bsdParam(0, "[{pointIndex:1,left:0.05,top:0.45},{pointIndex:2,left:0.45,top:0.45},"
            + "{pointIndex:3,left:0.45,top:0.95},{pointIndex:4,left:0.05,top:0.95}]") + ","
            + bsdParam(1, "[{pointIndex:1,left:0.55,top:0.45},{pointIndex:2,left:0.95,top:0.45},"
            + "{pointIndex:3,left:0.95,top:0.95},{pointIndex:4,left:0.55,top:0.95}]") + "]}");

    private static String adasInfo(int type) {
        return "{type:" + type + ",enable:1,volumeEnable:1,volume:{min:1,max:10},speed:{min:0,max:120},"
                + "sensitivity:{min:1,max:5},sensitivityLevel:[0,1,2],snapshot:{number:{min:1,max:3},upload:1,save:1},"
                + "clip:{time:{min:5,max:10},upload:1,save:1}" + (type == 1 ? ",ttc:{min:0,max:10}" : "")
                + (type == 0 ? ",confidence:{min:1,max:100}" : "") + "}";
    }

    private static String adasParam(int type) {
        return "{type:" + type + ",enable:1,volumeEnable:1,volume:5,speed:30,sensitivity:3,sensitivityLevel:1,"
                + "confidence:50,ttc:2,snapshot:{number:1,interval:0,upload:0,save:1},clip:{time:5,upload:0,save:1}}";
    }

    private static String bsdInfo(int type) {
        return "{type:" + type + ",enable:1,volumeEnable:1,volume:{min:1,max:10},speed:{min:0,max:120},"
                + "sensitivity:{min:1,max:5},area:1,angle:{min:0,max:90},snapshot:{number:{min:1,max:3},upload:1,save:1},"
                + "clip:{time:{min:5,max:10},upload:1,save:1}}";
    }

    private static String bsdParam(int type, String area) {
        return "{type:" + type + ",enable:1,volumeEnable:1,volume:5,speed:20,sensitivity:3,angle:45,area:[" + area + "],"
                + "snapshot:{number:1,interval:0,upload:0,save:1},clip:{time:5,upload:0,save:1}}";
    }

    /**
     * The reply "param" of an AE request, null when the message is not one of these. A refused set
     * throws {@link Refused}.
     */
    public JSONObject answer(int msgId, JSONObject param) {
        switch (msgId) {
            case 1901:
                return JSON.parseObject("{intelliDrive:1,calibration:1}");
            case 1951:
                return JSON.parseObject("{prompt:1,alert:1,sensor:1,ADAS:1,BSD:1,VR:1}");
            case 1952:
                return JSON.parseObject("{greenLightPrompt:1,frontVehicleStartingPrompt:1,speedLimitDetection:1}");
            case 1953:
                return JSON.parseObject("{fatiguedDrivingAlert:1,collisionPreventionAlert:1,laneDeviationWarning:1,"
                        + "pedestrianCollisionWarning:1,headwayMonitoringWarning:1}");
            case 1955:
                return adasCapabilities;
            case 1958:
                return bsdCapabilities;
            case 1964:
                return JSON.parseObject("{voiceControl:1,voiceTakePhoto:1,voiceAudioRecord:1}");
            case 901:
                return ofType(adas, param.getIntValue("type"));
            case 902:
                check(adasCapabilities, param);
                merge(adas, param);
                return new JSONObject();
            case 903:
                return adasCalibration;
            case 904:
                checkRanges(adasCapabilities.getJSONObject("calibration"), param);
                merge(adasCalibration, param);
                return new JSONObject();
            case 920:
                return ofType(bsd, param.getIntValue("type"));
            case 921:
                check(bsdCapabilities, param);
                merge(bsd, param);
                return new JSONObject();
            default:
                // 907-918: calibration steps and car status; they carry no state here
                return msgId >= 905 && msgId <= 918 ? new JSONObject() : null;
        }
    }

    /** Thrown for a set the camera refuses; the reply carries rval. */
    public static final class Refused extends RuntimeException {
        public final int rval;

        Refused(int rval, String what) {
            super(what);
            this.rval = rval;
        }
    }

    private static void check(JSONObject capabilities, JSONObject set) {
        JSONArray infos = set.getJSONArray("info");
        if (infos != null) {
            for (Object o : infos) {
                JSONObject item = (JSONObject) o;
                JSONObject info = byType(capabilities.getJSONArray("info"), item.getIntValue("type"));
                if (info == null) {
                    throw new Refused(RVAL_INVALID, "type " + item.get("type"));
                }
                checkRanges(info, item);
            }
        }
    }

    /** A number set for a key whose capability is a {min,max} range must lie in it. */
    static void checkRanges(JSONObject capabilities, JSONObject set) {
        for (String key : set.keySet()) {
            JSONObject range = capabilities.get(key) instanceof JSONObject ? capabilities.getJSONObject(key) : null;
            if (range != null && range.containsKey("min") && set.get(key) instanceof Number) {
                int value = set.getIntValue(key);
                if (value < range.getIntValue("min") || value > range.getIntValue("max")) {
                    throw new Refused(RVAL_INVALID, key + " " + value);
                }
            }
        }
    }

    /**
     * Copies the set fields into the stored object. A set that carries "info" entries changes
     * those entries only (merged by their "type"); one without sets the fields of the whole function.
     */
    static void merge(JSONObject stored, JSONObject set) {
        boolean perType = set.get("info") instanceof JSONArray;
        for (String key : set.keySet()) {
            if ("chanNo".equals(key) || (perType && !"info".equals(key))) {
                continue;
            }
            Object value = set.get(key);
            if ("info".equals(key) && value instanceof JSONArray && stored.get("info") instanceof JSONArray) {
                JSONArray infos = stored.getJSONArray("info");
                for (Object o : (JSONArray) value) {
                    JSONObject item = (JSONObject) o;
                    JSONObject old = byType(infos, item.getIntValue("type"));
                    if (old == null) {
                        infos.add(item);
                    } else {
                        old.putAll(item);
                    }
                }
            } else {
                stored.put(key, value);
            }
        }
    }

    public static JSONObject byType(JSONArray infos, int type) {
        for (Object o : infos) {
            if (((JSONObject) o).getIntValue("type") == type) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The stored parameters with the "info" entry of one type only (0x63: all of them). */
    static JSONObject ofType(JSONObject stored, int type) {
        JSONObject reply = (JSONObject) stored.clone();
        if (type != ALL_TYPES) {
            JSONArray one = new JSONArray();
            JSONObject item = byType(stored.getJSONArray("info"), type);
            if (item != null) {
                one.add(item);
            }
            reply.put("info", one);
        }
        return reply;
    }
}
