/*
 * Holds the text keys used to name setting parameters, each as a final String that javac inlines
 * into callers. The key is the string value, not the constant name, and String.equals is
 * case-sensitive. A value whose spelling or case differs from its name must therefore be sent
 * exactly as written. Several values repeat keys from EventNames, so the same text can appear as
 * both a setting key and an event name. The file ends with six short generic keys declared after
 * the feature keys.
 */
package app.camera.protocol;

/**
 * Keys for setting parameters.
 */
public class SettingKeys {

    /**
     * RESOLUTION and RES are two distinct keys, "resolution" and "res". Code that matches one will
     * not match the other.
     */
    public static final String RESOLUTION = "resolution";

    public static final String RES = "res";

    /** 长宽比
     */
    public static final String ASPECT_RATIO = "aspectRatio";

    public static final String ENCODE_MODE = "encodeMode";

    /**
     * 视频质量
     */
    public static final String VIDEO_QUALITY = "videoQuality";

    /**
     * From here on, each value is mostly the lower camel form of its constant name, so ENCODE_MODE
     * above is encodeMode. Any key that breaks this pattern has to be copied exactly.
     */
    public static final String DISTORTION_CALIBRATION = "distortionCalibration";

    public static final String VIDEO_FORMAT = "videoFormat";

    public static final String PACKAGE_FORMAT = "packageFormat";

    public static final String BIT_RATE = "bitRate";

    public static final String SUB_BIT_RATE = "subBitRate";

    public static final String AUDIO_ENCODE_MODE = "audioEncodeMode";

    public static final String AUDIO_BIT_RATE = "audioBitRate";

    public static final String AUDIO_SAMPLING_RATE = "audioSamplingRate";

    public static final String FRAME_RATE = "frameRate";

    public static final String CAPTURE = "capture";

    public static final String PIC_SIZE = "picSize";

    public static final String PIC_QUALITY = "picQuality";

    public static final String STREAM_TYPE = "streamType";

    public static final String RECORD_STREAM_TYPE = "recordStreamType";

    /**
     * The OSD keys keep OSD in upper case. Their casing is not uniform, though: OSD_NAME is
     * "OSDName", while OSD_TIME_FORMAT below is "OSDtimeFormat" with a lower-case t.
     */
    public static final String OSD_NAME = "OSDName";

    /**
     * The lower-case t after OSD in this value is part of the key. Because matching is
     * case-sensitive, "OSDTimeFormat" would be a different string.
     */
    public static final String OSD_TIME_FORMAT = "OSDtimeFormat";

    public static final String OSD_GPS = "OSDGps";

    public static final String OSD_SPEED = "OSDSpeed";

    public static final String CAPTURE_ALL = "captureAll";

    public static final String BRIGHTNESS = "brightness";

    public static final String CONTRAST = "contrast";

    public static final String SATURATION = "saturation";

    public static final String HUE = "hue";

    /**
     * The value is all upper case, unlike most keys here.
     */
    public static final String WDR = "WDR";

    public static final String LINKAGE_REC = "linkageRec";

    public static final String HORIZON_VANISH_LINE = "horizonVanishLine";

    public static final String VERTICAL_VANISH_LINE = "verticalVanishLine";

    public static final String PREVIEW_PROTOCOL = "previewProtocol";

    public static final String PLAYBACK_PROTOCOL = "playbackProtocol";

    public static final String SUB_REC = "subRec";

    public static final String STORAGE_TYPE = "storageType";

    /**
     * 预录时间
     */
    public static final String PRE_RECORD_TIME = "preRecordTime";

    public static final String MEDIA_STORE = "mediaStore";

    /**
     * 后录时间
     */
    public static final String POST_RECORD_TIME = "postRecordTime";

    public static final String HORIZONTAL_FLIP = "horizontalFlip";

    public static final String VERTICAL_FLIP = "verticalFlip";

    public static final String SHOW_SPEED = "showSpeed";

    public static final String SHOW_CAR_PLATE = "showCarPlate";

    public static final String PLATE_DETECT_INTERVAL = "plateDetectInterval";

    public static final String CHAN_NUM = "chanNum";

    public static final String STREAM_NUM = "streamNum";

    public static final String LANGUAGE = "language";

    public static final String PLATE_NUMBER = "plateNumber";

    public static final String PARAM_RESTORE = "paramRestore";

    public static final String TIME_AXIS = "timeAxis";

    public static final String SPEAKER_SWITCH = "speakerSwitch";

    public static final String VOLUME = "volume";

    public static final String DELETE_FILE = "deleteFile";

    public static final String WATER_MARK = "waterMark";

    public static final String TOUCH_TIP = "touchTip";

    /**
     * The value is "LCDPoweroff", with a lower-case o in off, even though the constant name splits
     * the word.
     */
    public static final String LCD_POWEROFF = "LCDPoweroff";

    public static final String DEVICE_MODE = "deviceMode";

    public static final String SCREEN_SAVER_TIME = "screenSaverTime";

    public static final String CUSTOM_SCREEN_SAVER = "customScreenSaver";

    public static final String RESTART = "restart";

    public static final String DEVICE_INFO = "deviceInfo";

    public static final String CHARACTER_SET = "characterSet";

    public static final String STANDBY_SCREEN = "standbyScreen";

    public static final String SCREEN_BRIGHTNESS = "screenBrightness";

    public static final String SCREEN_AUTO_BRIGHTNESS = "screenAutoBrightness";

    public static final String UNITS = "units";

    public static final String POWER_ON_MUSIC = "powerOnMusic";

    public static final String SUPPORT_SERVER_ACTIVE = "supportServerActive";

    public static final String SATELLITE = "satellite";

    public static final String HOUR_FORMAT = "hourFormat";

    public static final String AUTO_ROTATE = "autoRotate";

    public static final String TURN_SIGNAL_SWITCH = "turnSignalSwitch";

    public static final String STREAM_MEDIA_SWITCH = "streamMediaSwitch";

    public static final String LOGO_SWITCH = "logoSwitch";

    public static final String MODEL_PERSPECTIVE = "modelPerspective";

    public static final String CUSTOM_IMAGE = "customImage";

    public static final String RESERVE = "reserve";

    public static final String CAMERA_TYPE = "cameraType";

    public static final String SINGLE_VIEW_POINT = "singleViewPoint";
    public static final String STEERING_WHEEL_CONTROL = "steeringWheelControl";
    public static final String PLATE_NUM_WITH_CHOICE = "plateNumWithChoice";
    public static final String EPIDEMIC_AREA_WARNING = "epidemicAreaWarning";
    public static final String WEATHER_REPORT = "weatherReport";
    public static final String TRAFFIC_RESTRICTION_REPORT = "trafficRestrictionReport";
    public static final String LOCATION_AUTOMATIC_UPLOAD = "locationAutomaticUpload";
    public static final String MOBILE_DATA = "mobileData";
    /**
     * This value equals EventNames.WIFI_SHUTDOWN. Code receiving this text must know from context
     * whether it is reading a setting or an event.
     */
    public static final String WIFI_SHUTDOWN = "wifiShutdown";
    public static final String CFG_WIFI_PWD = "cfgWifiPwd";
    public static final String CFG_WIFI_STA = "cfgWifiSta";
    /**
     * The value ends in upper-case "APN", while the keys around it use lower camel case.
     */
    public static final String CFG_APN = "cfgAPN";
    public static final String WIFI_MODE = "wifiMode";
    public static final String CLIP_DURATION = "clipDuration";
    /**
     * This has the same text as EventNames.MICROPHONE.
     */
    public static final String MICROPHONE = "microphone";
    public static final String FORMATTING = "formatting";
    /**
     * The SD keys keep "SD" in upper case at the front, as in SDEncrypt, SDInfo and SDAbnormalTip
     * below.
     */
    public static final String SD_ENCRYPT = "SDEncrypt";
    public static final String SD_INFO = "SDInfo";
    public static final String DRIVERS = "drivers";
    public static final String PROMPT = "prompt";
    public static final String ALERT = "alert";
    public static final String SENSOR = "sensor";
    /**
     * From ADAS to VR, each value is exactly its upper-case constant name, so here the name and
     * the key match character for character.
     */
    public static final String ADAS = "ADAS";
    public static final String DBA = "DBA";
    public static final String BSD = "BSD";
    public static final String FACE = "face";
    public static final String PFS = "PFS";
    public static final String HANDOFF = "HANDOFF";
    public static final String LPR = "LPR";
    public static final String VR = "VR";
    public static final String LIGHT_ON_PROMPT = "lightOnPrompt";
    public static final String GREEN_LIGHT_PROMPT = "greenLightPrompt";
    public static final String FRONT_VEHICLE_STARTING_PROMPT = "frontVehicleStartingPrompt";
    public static final String MOTION_DETECT = "motionDetect";
    public static final String SPEED_LIMIT_DETECTION = "speedLimitDetection";
    public static final String FATIGUED_DRIVING_ALERT = "fatiguedDrivingAlert";
    public static final String COLLISION_PREVENTION_ALERT = "collisionPreventionAlert";
    public static final String LANE_DEVIATION_WARNING = "laneDeviationWarning";
    public static final String PEDESTRIAN_COLLISION_WARNING = "pedestrianCollisionWarning";
    public static final String HEADWAY_MONITORING_WARNING = "headwayMonitoringWarning";
    public static final String SPEEDING_PROMPT = "speedingPrompt";
    public static final String SPEED_SENSITIVITY = "speedSensitivity";
    public static final String SD_ABNORMAL_TIP = "SDAbnormalTip";
    public static final String G_SENSOR_ENABLE = "gSensorEnable";
    /**
     * The value is "gSensorSensitity", which is spelled differently from the constant name.
     * Lookups must use this exact text.
     */
    public static final String G_SENSOR_SENSITIVITY = "gSensorSensitity";
    public static final String PARKING_SURVEILLANCE = "parkingSurveillance";
    /**
     * The value is "partMontorThreshold", which differs from the name PART_MONITOR_THRESHOLD in
     * both its first word and its spelling.
     */
    public static final String PART_MONITOR_THRESHOLD = "partMontorThreshold";
    public static final String GPS = "gps";
    public static final String PARKING_SURVEILLANCE_VOLTAGE = "parkingSurveillanceVoltage";
    public static final String PARKING_SURVEILLANCE_MODE = "parkingSurveillanceMode";
    public static final String PARKING_SURVEILLANCE_COLLISION_ALERT = "parkingSurveillanceCollisionAlert";
    public static final String PARKING_SURVEILLANCE_COLLISION_SENSITIVITY = "parkingSurveillanceCollisionSensitivity";
    public static final String PARKING_MONITOR_DURATION = "parkingMonitorDuration";
    public static final String DATE_TIME = "dateTime";
    public static final String TIME_ZONE = "timeZone";
    /**
     * DST and DST_NEW are separate keys, and the second value, "DST_new", mixes an upper-case
     * prefix with a lower-case suffix after an underscore.
     */
    public static final String DST = "DST";
    public static final String DST_NEW = "DST_new";
    public static final String MODE_CHANGE = "modeChange";

    /**
     * This value equals EventNames.RECORD_STATUS.
     */
    public static final String RECORD_STATUS = "recordStatus";
    public static final String AUDIO_REC = "audioRec";
    public static final String VOICE_CONTROL = "voiceControl";
    public static final String VOICE_TAKE_PHOTO = "voiceTakePhoto";
    public static final String VOICE_AUDIO_RECORD = "voiceAudioRecord";

    /**
     * The last six keys are single words or short camel case: NUM is "num" and MAX_LEN is
     * "maxLen".
     */
    public static final String NUM = "num";
    public static final String MAX_LEN = "maxLen";
    public static final String MIN = "min";
    public static final String MAX = "max";
    public static final String INDEX = "index";
    public static final String STR = "str";


}
