// Stand-in camera: the general settings (video, sound and display, parking, system) in the three
// dialects of the control channel. Legacy JSON: all settings (3) as [{key: value}], the options of
// one (9), a set (2 {type, param}). AE: all settings (1), one set (2206 {type, value}) and the
// capabilities the app caches at connect (1901 their flags, 1921 device, 1941 storage, 1954 sensor, 1971 picture,
// 1981 compression). New dialect: the capabilities of the settings page (200), its configure-table
// sections (1200) and a set by name (2000 {content}). A set out of the offered options or range is refused with rval 1, as a camera would.
// What is set is kept and read back.
package camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class CameraSettingsHandler {

    private static final String LEGACY = "{video_resolution:'3840*2160 30p 16:9',linkage_rec:'on',sound_switch:'on',"
            + "video_log_duration:'1minute',wdr_switch:'on',dist_corr:'off',encode_mode:'H.265',speaker_switch:'on',"
            + "beep_volume:'5',lcd_autopoweroff:'1minute',g_sensor_sensitity:'mid',language:'english',car_plate_num:'',"
            + "horizonline:'50',cmd_capability:'[{\"cmd0\":11},{\"cmd1\":100},{\"cmd2\":1554},{\"cmd3\":12},{\"cmd4\":32}]'}";
    private static final String LEGACY_OPTIONS = "{video_resolution:['3840*2160 30p 16:9','2560*1440 30p 16:9','1920*1080 30p 16:9'],"
            + "video_log_duration:['1minute','3minute','5minute'],encode_mode:['H.264','H.265'],"
            + "lcd_autopoweroff:['off','1minute','3minute'],g_sensor_sensitity:['low','mid','hight'],language:['english','german']}";

    private static final String AE = "{resolution:39,res:3,encodeMode:1,clipDuration:1,microphone:1,linkageRec:1,WDR:1,"
            + "distortionCalibration:0,speakerSwitch:1,volume:'5',touchTip:1,powerOnMusic:1,waterMark:1,showSpeed:1,"
            + "showCarPlate:0,plateNumber:'',LCDPoweroff:1,screenSaverTime:1,standbyScreen:0,language:0,units:0,"
            + "gSensorEnable:1,gSensorSensitity:1,parkingSurveillance:0,parkingSurveillanceCollisionAlert:0,"
            + "parkingSurveillanceCollisionSensitivity:2,parkingMonitorDuration:0,parkingSurveillanceMode:0,"
            + "parkingSurveillanceVoltage:1,preRecordTime:'5',postRecordTime:'10',brightness:50,contrast:50,"
            + "saturation:50,sharpness:50,screenBrightness:'5',screenAutoBrightness:0,horizontalFlip:0,verticalFlip:0}";
    /** AE sets that take a number within a range. */
    private static final String AE_RANGES = "{volume:[0,10],brightness:[0,100],contrast:[0,100],saturation:[0,100],"
            + "sharpness:[0,100],screenBrightness:[1,10],preRecordTime:[0,15],postRecordTime:[0,30]}";

    private static final String NEW = "{resolution:'3840*2160 30p 16:9',captureLinkage:'1',microphone:'1',eventVideo:'1',"
            + "speakerVolume:'6',bootMusic:'1',speed:'1',standby:'livePreview',parkingMonitoringEnable:'0',"
            + "parkingMode:'motion_detect',parkingSensitivity:'middle',parkingMonitoringTime:'no_limit',collisionAlarm:'1',"
            + "units:'metric',language:'english'}";
    private static final String NEW_CAPABILITIES = "{"
            + "resolution:{paramType:'radio',paramData:{content:['3840*2160 30p 16:9','2560*1440 30p 16:9','1920*1080 30p 16:9']}},"
            + "captureLinkage:{paramType:'switch',paramData:{tips:'captureLinkageTips'}},"
            + "microphone:{paramType:'switch',paramData:{}},eventVideo:{paramType:'switch',paramData:{}},"
            + "speakerVolume:{paramType:'slider',paramData:{content:{min:0,max:10}}},"
            + "bootMusic:{paramType:'switch',paramData:{}},speed:{paramType:'switch',paramData:{}},"
            + "standby:{paramType:'radio',paramData:{content:['livePreview','screenSaver','screenOff']}},"
            + "parkingMonitoringEnable:{paramType:'switch',paramData:{}},"
            + "parkingMode:{paramType:'radio',paramData:{content:['motion_detect','time_lapse']}},"
            + "parkingSensitivity:{paramType:'radio',paramData:{content:['low','middle','high']}},"
            + "parkingMonitoringTime:{paramType:'radio',paramData:{content:['no_limit','4h','8h','12h','24h']}},"
            + "collisionAlarm:{paramType:'switch',paramData:{}},"
            + "units:{paramType:'radio',paramData:{content:['metric','imperial']}},"
            + "language:{paramType:'radio',paramData:{content:['english','german']}},"
            + "about:{paramType:'standard',paramData:{}},storage:{paramType:'standard',paramData:{}},"
            + "network:{paramType:'standard',paramData:{}},DST:{paramType:'standard',paramData:{}},"
            + "reset:{paramType:'dialog',paramData:{}},reboot:{paramType:'dialog',paramData:{}}}";
    private static final String[][] NEW_SECTIONS = {
            {"videoSettings", "resolution", "captureLinkage", "microphone", "eventVideo"},
            {"soundDisplay", "speakerVolume", "bootMusic", "speed", "standby"},
            {"parkingMonitoring", "parkingMonitoringEnable", "parkingMode", "parkingSensitivity", "parkingMonitoringTime", "collisionAlarm"},
            {"system", "about", "storage", "units", "language", "DST", "reset", "reboot"}};

    public final JSONObject legacy = JSON.parseObject(LEGACY);
    public final JSONObject ae = JSON.parseObject(AE);
    public final JSONObject settings = JSON.parseObject(NEW);
    private final JSONObject capabilities = JSON.parseObject(NEW_CAPABILITIES);

    /** Legacy JSON: the reply fields of 3, 9 or 2, null for other ids. */
    public JSONObject legacy(int msgId, JSONObject request) {
        JSONObject reply = new JSONObject(true);
        String key = request.getString(msgId == 9 ? "param" : "type");
        switch (msgId) {
            case 3: {
                JSONArray all = new JSONArray();
                for (String k : legacy.keySet()) {
                    all.add(DrivingSettingsHandler.entry(k, legacy.getString(k)));
                }
                reply.put("param", all);
                return reply;
            }
            case 9: {
                JSONArray options = JSON.parseObject(LEGACY_OPTIONS).getJSONArray(key);
                if (options == null) {
                    reply.put("rval", -1);
                    return reply;
                }
                reply.put("param", key);
                reply.put("options", options);
                reply.put("permission", "settable");
                return reply;
            }
            case 2: {
                if (!legacy.containsKey(key)) {
                    return null;
                }
                String value = request.getString("param");
                JSONArray options = JSON.parseObject(LEGACY_OPTIONS).getJSONArray(key);
                if (value == null || (options != null && !options.contains(value))) {
                    reply.put("rval", -1);
                } else {
                    legacy.put(key, value);
                }
                reply.put("type", key);
                reply.put("param", value);
                return reply;
            }
            default:
                return null;
        }
    }

    /** AE: the reply "param" of 1, 2206 and the capabilities, null for other ids. */
    public JSONObject answer(int msgId, JSONObject param) {
        switch (msgId) {
            case 1:
                return ae;
            case 2206: {
                String type = param.getString("type");
                if (type == null || !ae.containsKey(type)) {
                    return null;
                }
                String value = param.getString("value");
                JSONArray range = JSON.parseObject(AE_RANGES).getJSONArray(type);
                Object old = ae.get(type);
                int number;
                try {
                    number = Integer.parseInt(value.trim());
                } catch (RuntimeException e) {
                    if (old instanceof Number || range != null) {
                        throw new DrivingAssistHandler.Refused(1, type + " takes a number");
                    }
                    number = 0;
                }
                if (range != null && (number < range.getIntValue(0) || number > range.getIntValue(1))) {
                    throw new DrivingAssistHandler.Refused(1, type + " out of " + range);
                }
                ae.put(type, old instanceof Number ? (Object) number : value);
                JSONObject reply = new JSONObject(true);
                reply.put("chanNo", param.getIntValue("chanNo"));
                reply.put("type", type);
                return reply;
            }
            case 1901:
                return JSON.parseObject("{generic:1,storage:1,picture:1,compress:1}");
            case 1921:
                return JSON.parseObject("{chanNum:1,streamNum:2,language:[0,7],plateNumber:{min:0,max:10},paramRestore:1,"
                        + "timeAxis:1,speakerSwitch:1,volume:{min:0,max:10},deleteFile:1,waterMark:1,touchTip:1,"
                        + "LCDPoweroff:[0,1,3],deviceMode:[0,1],screenSaverTime:[0,1,3],restart:1,deviceInfo:1,"
                        + "standbyScreen:[0,1,2,3],screenBrightness:{min:1,max:10},screenAutoBrightness:1,units:[0,1],"
                        + "powerOnMusic:1,supportServerActive:1,customScreenSaver:{width:320,height:240,maxSize:102400}}");
            case 1941:
                return JSON.parseObject("{clipDuration:[1,3,5],microphone:1,formatting:1,SDEncrypt:1,SDInfo:1,"
                        + "drivers:['D:'],storageType:0,preRecordTime:{min:0,max:15},postRecordTime:{min:0,max:30},"
                        + "exportLogToPhone:1,mediaStore:[]}");
            case 1954:
                return JSON.parseObject("{gSensorEnable:1,gSensorSensitity:[0,1,2],parkingSurveillance:1,gps:1,"
                        + "partMontorThreshold:{min:1,max:5},parkingSurveillanceVoltage:[0,1,2],"
                        + "parkingSurveillanceMode:[0,1],parkingSurveillanceCollisionAlert:1,"
                        + "parkingSurveillanceCollisionSensitivity:{range:{min:0,max:4},level:[0,2,4]},"
                        + "parkingMonitorDuration:[0,4,8,12,24]}");
            case 1971:
                return JSON.parseObject("{OSDName:{num:1,maxLen:16},OSDtimeFormat:[0],OSDGps:1,OSDSpeed:1,"
                        + "brightness:{min:0,max:100},contrast:{min:0,max:100},saturation:{min:0,max:100},"
                        + "hue:{min:0,max:100},distortionCalibration:1,videoFormat:[0],capture:{picSize:[0],picQuality:[0]},"
                        + "streamType:[0,1],recordStreamType:[0],WDR:1,linkageRec:1,horizontalFlip:1,verticalFlip:1,"
                        + "showSpeed:1,showCarPlate:1,horizonVanishLine:{min:0,max:100},verticalVanishLine:{min:0,max:100}}");
            case 1981:
                return JSON.parseObject("{resolution:[39,6,10],res:[0,1,3],aspectRatio:[0],packageFormat:[0],bitRate:[0],"
                        + "frameRate:['30'],encodeMode:[0,1],audioEncodeMode:[0],audioBitRate:[0],audioSamplingRate:[0],"
                        + "videoQuality:[0],sharpness:{min:0,max:100}}");
            default:
                return null;
        }
    }

    /** New dialect: the reply "paramData" of 200, 1200 and 2000 for these settings, null for others. */
    public JSONObject answer(int msgId, String paramName, JSONObject paramData) {
        if (msgId == 200) {
            return capabilities;
        }
        if (msgId != 2000 || paramName == null) {
            return null;
        }
        JSONObject capability = capabilities.getJSONObject(paramName);
        if (!settings.containsKey(paramName) || capability == null) {
            return null;
        }
        String content = paramData == null ? null : paramData.getString("content");
        JSONObject data = capability.getJSONObject("paramData");
        boolean valid;
        switch (capability.getString("paramType")) {
            case "radio":
                valid = data.getJSONArray("content").contains(content);
                break;
            case "slider": {
                int value;
                try {
                    value = Integer.parseInt(String.valueOf(content));
                } catch (NumberFormatException e) {
                    value = Integer.MIN_VALUE;
                }
                JSONObject range = data.getJSONObject("content");
                valid = value >= range.getIntValue("min") && value <= range.getIntValue("max");
                break;
            }
            default:
                valid = "0".equals(content) || "1".equals(content);
                break;
        }
        if (!valid) {
            throw new DrivingAssistHandler.Refused(1, paramName + " = " + content);
        }
        settings.put(paramName, content);
        return new JSONObject();
    }

    /** Back to the settings the camera left the factory with (a reset to defaults). */
    public void restoreDefaults() {
        settings.clear();
        settings.putAll(JSON.parseObject(NEW));
        legacy.clear();
        legacy.putAll(JSON.parseObject(LEGACY));
        ae.clear();
        ae.putAll(JSON.parseObject(AE));
    }

    /** The sections of the new-dialect configure table (1200) for these settings. */
    public JSONArray configureSections() {
        JSONArray sections = new JSONArray();
        for (String[] section : NEW_SECTIONS) {
            JSONArray entries = new JSONArray();
            for (int i = 1; i < section.length; i++) {
                entries.add(DrivingSettingsHandler.entry(section[i], settings.containsKey(section[i]) ? settings.getString(section[i]) : "1"));
            }
            JSONObject s = new JSONObject(true);
            s.put("sectionName", section[0]);
            s.put("settings", entries);
            sections.add(s);
        }
        return sections;
    }
}
