// Stand-in camera: the settings of the driving reminders, voice control, horizon lines and AVM
// functions. AE dialect: read with all settings (1), set one at a time (2206 {type, value}). New
// dialect: their capabilities (200), the "ADAS", "horizon" and "kwsControl" entries of the configure
// table (1200), each switch set by name (2000 {content}), and the horizon lines (1200/2000 "horizon"
// {horizontal, vertical}).
// What is set is kept and read back.
package camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class DrivingSettingsHandler {
    /** AE setting keys and their values, as msg 1 reports them. */
    public final JSONObject settings = JSON.parseObject("{greenLightPrompt:1,frontVehicleStartingPrompt:0,speedLimitDetection:1,"
            + "fatiguedDrivingAlert:1,collisionPreventionAlert:1,laneDeviationWarning:1,pedestrianCollisionWarning:0,"
            + "headwayMonitoringWarning:1,epidemicAreaWarning:0,weatherReport:0,trafficRestrictionReport:0,"
            + "voiceControl:1,voiceTakePhoto:1,voiceAudioRecord:0,horizonVanishLine:'60',verticalVanishLine:'50',"
            + "autoRotate:0,turnSignalSwitch:1,streamMediaSwitch:0,logoSwitch:1,modelPerspective:0,singleViewPoint:0,"
            + "steeringWheelControl:0,plateNumWithChoice:'',turnViewSwitch:1,turnViewType:'auto',hourFormat:'24'}");

    /** New-dialect switches, by configure-table entry. */
    public final JSONObject adas = JSON.parseObject("{frontCarStart:'0',greenlight:'1',speedLimit:'1',pcw:'0',fcw:'1',horizon:'1'}");
    public final JSONObject kws = JSON.parseObject("{kwsCapture:'1',kwsRecAudio:'0',kwsRecording:'0',kwsEvent:'1',"
            + "kwsLockVideo:'0',kwsHotspot:'0',kwsFormat:'0',kwsRecStart:'1',voiceRecording:'0'}");
    public final JSONObject horizon = JSON.parseObject("{horizontal:60,vertical:50}");

    /** AE: the reply "param" of 1 (all settings) and 2206 (one setting), null for other ids. */
    public JSONObject answer(int msgId, JSONObject param) {
        if (msgId == 1) {
            return settings;
        }
        if (msgId == 2206 && param.getString("type") != null && settings.containsKey(param.getString("type"))) {
            Object old = settings.get(param.getString("type"));
            String value = param.getString("value");
            settings.put(param.getString("type"), old instanceof Number ? (Object) Integer.valueOf(value) : value);
            JSONObject reply = new JSONObject(true);
            reply.put("chanNo", param.getIntValue("chanNo"));
            reply.put("type", param.getString("type"));
            return reply;
        }
        return null;
    }

    /** New dialect: the reply "paramData" of 200 (their capabilities), 1200 and 2000 for these settings, null for others. */
    public JSONObject answer(int msgId, String paramName, JSONObject paramData) {
        if (msgId == 200) {
            return JSON.parseObject("{horizontal:{paramType:'slider',paramData:{content:{min:30,max:70}}},"
                    + "vertical:{paramType:'slider',paramData:{content:{min:30,max:70}}},"
                    + "kwsRecording:{paramType:'switch',paramData:{tips:'kwsRecordingTips'}}}");
        }
        if ("horizon".equals(paramName)) {
            if (msgId == 2000) {
                for (String key : new String[]{"horizontal", "vertical"}) {
                    if (paramData.containsKey(key)) {
                        horizon.put(key, paramData.getIntValue(key));
                    }
                }
                return new JSONObject();
            }
            return msgId == 1200 ? horizon : null;
        }
        if (msgId == 2000 && paramName != null && paramData != null) {
            JSONObject group = adas.containsKey(paramName) ? adas : kws.containsKey(paramName) ? kws : null;
            if (group != null) {
                group.put(paramName, paramData.getString("content"));
                return new JSONObject();
            }
        }
        return null;
    }

    /** The configure-table entries of these settings: {"ADAS": [...]}, {"horizon": "1"}, {"kwsControl": [...]}. */
    public JSONArray configureEntries() {
        JSONArray entries = new JSONArray();
        entries.add(entry("ADAS", list(adas)));
        entries.add(entry("horizon", "1"));
        entries.add(entry("kwsControl", list(kws)));
        return entries;
    }

    static JSONObject entry(String name, Object value) {
        JSONObject entry = new JSONObject(true);
        entry.put(name, value);
        return entry;
    }

    private static JSONArray list(JSONObject values) {
        JSONArray list = new JSONArray();
        for (String key : values.keySet()) {
            list.add(entry(key, values.getString(key)));
        }
        return list;
    }
}
