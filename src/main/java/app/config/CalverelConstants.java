/*
 * Names, in one place, the string keys, relative request paths and small integer codes the app
 * passes around, so callers share one spelling instead of repeating literals. Every final field
 * here is a compile-time constant, which Java copies into each class that reads it, so a changed
 * value takes effect only after those classes are recompiled too. The "/app/..." paths carry no
 * scheme or host and become full addresses only once joined after GlobalState.platformUrl. Keys
 * are case-sensitive strings, and many begin with another key's full text, so matching with
 * startsWith or contains instead of equals can hit more than one. SELECTED_VALUE and CHECKED_FLAGS
 * are the only members that are not constants; they are shared mutable state with no locking.
 */
package app.config;

import android.util.SparseBooleanArray;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance holds no
 * state, and every member is static and read through the class name.
 */
public class CalverelConstants {

    /**
     * The value "cmd_capability" is singular, so a suffix test for "_capabilities" used on the
     * capability keys lower down does not pick it up.
     */
    public static final String CMD_CAPABILITY = "cmd_capability";
    public static final String SIM_DATA = "sim_data";
    public static final String MOBILE_NUM = "mobile_num";
    /**
     * A relative path with no host: joined with + after a base such as GlobalState.platformUrl it
     * gives base + "/app/device/getFileUrlList", and a null base turns into the text
     * "null/app/device/getFileUrlList" instead of throwing.
     */
    public static final String FILE_URL_LIST_PATH = "/app/device/getFileUrlList";

    public static final String NICKNAME = "nickname";

    /**
     * EZVIZ_ACCESS_TOKEN_TIME begins with this value, so startsWith("ezviz_access_token") accepts
     * both keys; only equals tells them apart.
     */
    public static final String EZVIZ_ACCESS_TOKEN = "ezviz_access_token";
    public static final String EZVIZ_ACCESS_TOKEN_TIME = "ezviz_access_token_time";


    /**
     * These two, with THIRD_PARTY_LOGIN_PATH and THIRD_PARTY_REGISTER_PATH further down, are the
     * four paths under "/app/thirdParty/"; bindUser and unbindUser differ only by the "un" in
     * front.
     */
    public static final String THIRD_PARTY_BIND_PATH = "/app/thirdParty/bindUser";
    public static final String THIRD_PARTY_UNBIND_PATH = "/app/thirdParty/unbindUser";

    public static final String AUTO_LOGIN ="auto_login";

    public static final String HTTP_PREFIX = "http://";
    /**
     * Eight hex digits, all F: Long.parseLong(FULL_HEX_MASK, 16) gives 4294967295 and
     * Integer.parseUnsignedInt(FULL_HEX_MASK, 16) gives -1, while Integer.parseInt(FULL_HEX_MASK,
     * 16) throws NumberFormatException because the value exceeds Integer.MAX_VALUE.
     */
    public static final String FULL_HEX_MASK = "FFFFFFFF";
    /**
     * The four "sd" states are camel-case words, and none equals the "normal", "no card" or "card
     * error" text GlobalState.sdCardStatus holds, so SD_NORMAL.equals("normal") is false.
     */
    public static final String SD_ERROR = "sdError";
    public static final String SD_NOT_EXIST = "sdNotExist";
    public static final String SD_FORMAT_ERROR = "sdFormatError";
    public static final String SD_NORMAL = "sdNormal";


    /**
     * These two values contain a space and equal two of the texts GlobalState.sdCardStatus holds,
     * so sdCardStatus.equals(NO_CARD) can be true; the third text, "normal", is the value of
     * NORMAL_MODE further down.
     */
    public static final String CARD_ERROR = "card error";
    public static final String NO_CARD = "no card";


    /**
     * Lower case with an "oneed_sd_" start, distinct from the camel-case sd keys above;
     * ONEED_FORMAT_SUCCESS and ONEED_FORMAT_FAILURE begin with "oneed_" but not "oneed_sd_".
     */
    public static final String ONEED_SD_REMOVED = "oneed_sd_removed";
    public static final String ONEED_SD_INSERTED = "oneed_sd_inserted";
    public static final String ONEED_SD_ERROR = "oneed_sd_error";


    /**
     * Each value equals the number spelled in its name, one through ten with no gaps. The _ALT
     * constants further down reuse 1 to 5, and equal constant values are duplicate case labels, so
     * one switch cannot list both SETTING_MODE_TWO and SETTING_MODE_TWO_ALT.
     */
    public static final int SETTING_MODE_ONE = 1;
    public static final int SETTING_MODE_TWO = 2;
    public static final int SETTING_MODE_THREE = 3;
    public static final int SETTING_MODE_FOUR = 4;
    public static final int SETTING_MODE_FIVE = 5;
    public static final int SETTING_MODE_SIX = 6;
    public static final int SETTING_MODE_SEVEN = 7;
    public static final int SETTING_MODE_EIGHT = 8;
    public static final int SETTING_MODE_NINE = 9;
    public static final int SETTING_MODE_TEN = 10;

    /**
     * Not final and so not a constant: each read fetches the current value at run time. It starts
     * at 0, outside the 1 to 10 range of the SETTING_MODE codes, and any thread may write it
     * without locking.
     */
    public static int SELECTED_VALUE;

    // Preference/state key for GPS setting
    public static final String GPS_SETTING_KEY = "S_GPS";


    /**
     * Most keys from here on carry a letter and underscore in front, and case counts:
     * "u_device_activate" and "u_time_zone" start with a lower-case u, so equals treats
     * "U_time_zone" as a different key.
     */
    public static final String DEVICE_ACTIVATE_KEY = "u_device_activate";
    public static final String VOICE_KEY = "D_voice";
    public static final String LIVE_KEY = "D_live";
    public static final String TIME_AXIS_PLAYBACK_KEY = "D_time_axis_playback";
    public static final String SETTING_KEY = "D_setting";
    public static final String STARTUP_KEY = "S_startup";
    public static final String STANDBY_SCREEN_KEY = "S_standby_screen";
    /**
     * "S_G_sensor" is the start of G_SENSOR_SENSITIVITY_KEY's value, so startsWith on this key
     * also accepts "S_G_sensor_sensitivity".
     */
    public static final String G_SENSOR_KEY = "S_G_sensor";
    public static final String LANGUAGE_KEY = "S_language";
    /**
     * This and MESSAGE_INFO_PATH below are request paths set among the keys; they take no prefix
     * letter and start with a slash.
     */
    public static final String MESSAGE_LIST_PATH = "/app/message/getMessageList";
    public static final String DEVICE_INFORMATION_KEY = "S_device_information";
    public static final String MESSAGE_INFO_PATH = "/app/message/getMessageInfo";
    /**
     * "u_time_zone" is a different string from TIME_ZONE ("time_zone"), and GlobalState.timeZone
     * is a field, not a key; none of the three can stand for another.
     */
    public static final String TIME_ZONE_KEY = "u_time_zone";
    public static final String RESET_KEY = "S_reset";
    public static final String VERSION_KEY = "M_version";
    public static final String ALIAS_KEY = "H_alias";
    public static final String CHECK_UPDATE_KEY = "M_check_update";
    public static final String FAQ_KEY = "M_FAQ";
    public static final String CLEAR_CACHE_KEY = "M_clear_cache";
    public static final String DISCONNECT_KEY = "D_disconnect";
    public static final String SHARE_KEY = "A_share";
    public static final String EDIT_KEY = "A_edit";
    public static final String DELETE_KEY = "A_delete";
    public static final String SELECT_ALL_KEY = "A_select_all";
    /**
     * Three resolution spellings exist here: "S_resolution", VIDEO_RESOLUTION ("video_resolution")
     * and VIDEO_RES ("Videores"); each compares unequal to the others.
     */
    public static final String RESOLUTION_KEY = "S_resolution";
    public static final String SPEAK_KEY = "S_speak";
    public static final String LINKRED_KEY = "S_linkred";
    public static final String PICTURE_KEY = "A_picture";
    public static final String CYCLE_KEY = "A_cycle";
    public static final String EMERGENCY_KEY = "A_emergency";
    public static final String DURATION_KEY = "S_duration";
    public static final String LCD_SHUTDOWN_KEY = "S_LCD_shutdown";
    public static final String WDR_KEY = "S_WDR";
    public static final String POWER_ON_MUSIC_KEY = "S_power_on_music";
    public static final String FORMAT_SD_KEY = "S_format_SD";
    /**
     * One of three parking spellings, with PARKING_MONITOR ("ParkingMonitor") and PARK_MONITOR
     * ("park_monitor"); "S_park_monitor" contains "park_monitor", so contains matches two of them.
     */
    public static final String PARK_MONITOR_KEY = "S_park_monitor";
    public static final String RED_LIGHT_KEY = "S_red_light";
    public static final String LIMIT_SIGN_KEY = "S_limit_sign";
    public static final String CORRECTION_KEY = "S_correction";
    public static final String ENCODE_KEY = "S_encode";
    public static final String HORIZON_VANISH_KEY = "S_horizon_vanish";
    public static final String VERTICAL_VANISH_KEY = "S_vertical_vanish";
    /**
     * "gps" has no prefix and differs from GPS_SETTING_KEY ("S_GPS"); even equalsIgnoreCase
     * returns false between them.
     */
    public static final String GPS_KEY = "gps";
    /**
     * Like GPS_KEY this key has no prefix letter, and LIMIT_SIGN_KEY ("S_limit_sign") is a
     * separate string.
     */
    public static final String SPEED_LIMIT_RECOGNITION = "speed_limit_recognition";
    public static final String MOBILE_DATA_KEY = "S_mobile_data";
    public static final String STORAGE_CAPACITY_KEY = "O_storage_capacity";
    public static final String FULL_KEY = "D_full";
    public static final String DOWNLOAD_KEY = "G_download";
    public static final String HORIZONTAL_FLIP_KEY = "S_horizontal_flip";
    public static final String VERTICAL_FLIP_KEY = "S_vertical_flip";
    public static final String DRIVER_FATIGUE_KEY = "S_driver_fatigue";
    public static final String SHOW_SPEED_KEY = "S_show_speed";
    public static final String G_SENSOR_SENSITIVITY_KEY = "S_G_sensor_sensitivity";
    public static final String TOUCH_TIP_KEY = "S_touch_tip";
    /**
     * "lcd_autopoweroff" runs the words together and is unrelated in text to LCD_SHUTDOWN_KEY
     * ("S_LCD_shutdown").
     */
    public static final String LCD_AUTO_POWER_OFF = "lcd_autopoweroff";
    /**
     * WATER_MARK further down holds "waterMark", a different key from "S_water_mark".
     */
    public static final String WATER_MARK_KEY = "S_water_mark";
    public static final String SHOW_CAR_PLATE_KEY = "S_show_car_plate";
    public static final String SCREEN_SAVER_TIME_KEY = "S_screen_saver_time";
    public static final String SCREEN_AUTO_BRIGHTNESS_KEY = "S_screen_auto_brightness";
    public static final String PLATE_NUM_KEY = "S_plate_num";
    public static final String BIND_NUMBER_KEY = "H_bind_number";

    public static final String CAPTURE_KEY = "D_capture";

    /**
     * The value "device_uuid" does not contain the word "user" from the constant's name;
     * comparisons see only the value.
     */
    public static final String DEVICE_USER_UUID = "device_uuid";
    public static final String DATE_TIME = "date_time";



    /**
     * From here to IS_FIRST the values follow no single style: snake case, capitalised words such
     * as "RecStamp", and the dotted "Camera.Menu.MirrorFlip", so each must be copied exactly.
     */
    public static final String LANGUAGE =  "language";
    public static final String TIME_ZONE =  "time_zone";

    public static final String VIDEO_RESOLUTION = "video_resolution";
    /**
     * "Volume" begins with a capital, so it equals neither "volume" nor BEEP_VOLUME's
     * "beep_volume".
     */
    public static final String VOLUME =  "Volume";

    public static final String LOCAL_ALBUM =  "local_album";
    /**
     * "Timelapse" is the start of TIMELAPSE_POWER_OFF's "TimelapsePowerOff", so startsWith on it
     * accepts both.
     */
    public static final String TIMELAPSE =  "Timelapse";
    public static final String TIMELAPSE_POWER_OFF =  "TimelapsePowerOff";
    public static final String REC_STAMP =  "RecStamp";

    public static final String PARKING_MONITOR =  "ParkingMonitor";

    public static final String PARKING_GUARD =  "ParkingGuard";

    public static final String FLICKER =  "Flicker";

    /**
     * "GSensor" differs from G_SENSOR_KEY ("S_G_sensor") and G_SENSOR_SENSITIVITY
     * ("g_sensor_sensitity"); no case-insensitive test joins them.
     */
    public static final String G_SENSOR_NAME =  "GSensor";

    public static final String CAR_PLATE_NUM =  "car_plate_num";

    public static final String SOUND_RECORD =  "SoundRecord";

    public static final String VIDEO_CLIP_TIME = "VideoClipTime";
    public static final String MIRROR_FLIP_MENU = "Camera.Menu.MirrorFlip";


    /**
     * "horizonline" is one word and unrelated in text to PREVIEW_HORIZONTAL_LINE
     * ("preview_horizontal_line").
     */
    public static final String HORIZON_LINE = "horizonline";

    /**
     * The key "isFirst" is a string; GlobalState.isFirstLaunch is a separate boolean field.
     */
    public static final String IS_FIRST = "isFirst";

    /**
     * Codes 0 to 4 in order. GlobalState.playbackMode starts at 1, which equals PLAY_MODE_ONE and
     * each of PLAY_MODE_ONE_ALT, PLAY_MODE_ONE_ALT2 and PLAY_MODE_ONE_ALT3.
     */
    public static final int PLAY_MODE_ZERO = 0;
    public static final int PLAY_MODE_ONE = 1;
    public static final int PLAY_MODE_TWO = 2;
    public static final int PLAY_MODE_THREE = 3;
    public static final int PLAY_MODE_FOUR = 4;
    /**
     * The _ALT, _ALT2 and _ALT3 sets reuse values already taken, so == and switch treat
     * PLAY_MODE_TWO_ALT3 exactly as PLAY_MODE_TWO, a stored 2 cannot show which set it came from,
     * and two of them in one switch are a compile error.
     */
    public static final int PLAY_MODE_ONE_ALT = 1;
    public static final int PLAY_MODE_TWO_ALT = 2;
    public static final int PLAY_MODE_THREE_ALT = 3;
    public static final int PLAY_MODE_ONE_ALT2 = 1;
    public static final int PLAY_MODE_TWO_ALT2 = 2;
    public static final int PLAY_MODE_ONE_ALT3 = 1;
    public static final int PLAY_MODE_TWO_ALT3 = 2;


    /**
     * The same rule holds here: SETTING_MODE_TWO, SETTING_MODE_TWO_ALT and SETTING_MODE_TWO_ALT2
     * are three names for 2.
     */
    public static final int SETTING_MODE_ONE_ALT = 1;
    public static final int SETTING_MODE_TWO_ALT = 2;
    public static final int SETTING_MODE_THREE_ALT = 3;
    public static final int SETTING_MODE_FOUR_ALT = 4;
    public static final int SETTING_MODE_FIVE_ALT = 5;
    public static final int SETTING_MODE_TWO_ALT2 = 2;


    /**
     * "play_buffer" begins the three suffixed keys, so startsWith on it accepts all four; the
     * suffixes 0, 5 and 10 are the only ones defined.
     */
    public static final String PLAY_BUFFER = "play_buffer";
    public static final String PLAY_BUFFER_0 = "play_buffer_0";
    public static final String PLAY_BUFFER_5 = "play_buffer_5";

    public static final String PLAY_BUFFER_10 = "play_buffer_10";

    public static final String GETUI_ID = "getui_id";
    public static final String TOKEN_PATH = "/app/device/getToken";

    public static final String FEEDBACK = "feedback";
    /**
     * "login_session" and LOGIN_USER_SESSION's "login_user_session" share only "login_", so
     * neither is a prefix of the other.
     */
    public static final String LOGIN_SESSION = "login_session";

    public static final String USER_INFO_PATH = "/app/user/getUserInfo";

    /**
     * The device paths below all begin "/app/device/"; VIDEO_URL_PATH is a prefix of
     * VIDEO_URL_BY_TIME_PATH, so a startsWith route on the shorter one also catches the longer.
     */
    public static final String LIVE_PREVIEW_PATH = "/app/device/getLivePreview";
    public static final String THM_LIST_PATH = "/app/device/getThmList";
    public static final String VIDEO_LIST_PATH = "/app/device/getVideoList";
    public static final String VIDEO_LIST_BY_TIME_PATH = "/app/device/getVideoListByTime";
    public static final String PHOTO_LIST_PATH = "/app/device/getPhotoList";
    /**
     * "/app/device/getPhotoList" begins PHOTO_LIST_NO_THM_PATH as well, just as VIDEO_LIST_PATH
     * begins VIDEO_LIST_NO_THM_PATH.
     */
    public static final String PHOTO_LIST_NO_THM_PATH = "/app/device/getPhotoListNoThm";
    public static final String VIDEO_INFO_PATH = "/app/device/getVideoInfo";
    public static final String VIDEO_URL_PATH = "/app/device/getVideoUrl";
    public static final String VIDEO_URL_BY_TIME_PATH = "/app/device/getVideoUrlByTime";
    /**
     * VIDEO_DOWNLOAD_URL_PATH below is a prefix of this value; the two are distinct paths.
     */
    public static final String VIDEO_DOWNLOAD_URL_BY_TIME_PATH = "/app/device/getVideoDownloadUrlByTime";
    public static final String VIDEO_GPS_BY_TIME_PATH = "/app/device/getVideoGPSByTime";
    public static final String DEVICE_SIGNAL_PATH = "/app/device/getDeviceSignal";
    public static final String CAMERA_STATUS_PATH = "/app/device/getCameraStatus";
    public static final String TAKE_PHOTO_PATH = "/app/device/takePhoto";
    public static final String VIDEO_DATE_PATH = "/app/device/getVideoDate";
    public static final String VIDEO_DOWNLOAD_URL_PATH = "/app/device/getVideoDownloadUrl";
    public static final String DETAIL_IMG_PATH = "/app/device/getDetailImg";
    public static final String ODM_DEVICE_LIST_PATH = "/app/device/getOdmDeviceList";
    public static final String ODM_DEVICE_BIND_INFO_PATH = "/app/device/getOdmDeviceBindInfo";
    /**
     * Differs from ODM_DEVICE_BIND_INFO_PATH only in its set verb, so the two cannot be swapped.
     */
    public static final String SET_ODM_DEVICE_BIND_INFO_PATH = "/app/device/setOdmDeviceBindInfo";
    public static final String LIVE_INFO_PATH = "/app/device/getLiveInfo";
    public static final String DEVICE_REAL_GPS_PATH = "/app/device/getDeviceRealGps";
    public static final String VIDEO_THM_BY_TIME_PATH = "/app/device/getVideoThmByTime";
    public static final String REMOTE_DEVICE_UPGRADE_PATH = "/app/device/remoteDeviceUpgrade";
    public static final String ONLINE_PERMISSION_PATH = "/app/device/onlinePermission";
    public static final String OPEN_LIVE_PATH = "/app/device/openLive";
    public static final String CLOSE_LIVE_PATH = "/app/device/closeLive";
    public static final String UPLOAD_DEVICE_INFO_PATH = "/app/device/uploadDeviceInfo";
    public static final String OFFLINE_CONFIRMATION_PATH = "/app/device/offlineConfirmation";

    /**
     * A key, not a path: it has no leading slash, though it sits among the paths.
     */
    public static final String SD_INFORMATION_KEY = "S_SD_information";
    public static final String DELETE_DEVICE_PATH = "/app/device/deleteDevice";
    public static final String BIND_DEVICE_PATH = "/app/device/bindDevice";
    /**
     * "unBindDevice" has a capital B while THIRD_PARTY_UNBIND_PATH uses "unbindUser"; each text is
     * used exactly as written.
     */
    public static final String UNBIND_DEVICE_PATH = "/app/device/unBindDevice";
    public static final String LAST_LOCATION_PATH = "/app/others/getLastLocation";
    public static final String DEL_LAST_LOCATION_PATH = "/app/others/delLastLocation";
    public static final String UNREAD_NUM_PATH = "/app/message/getUnreadNum";
    /**
     * The values read "setReadedAll" and "setReaded" while the names say READ; renaming a constant
     * leaves the text unchanged.
     */
    public static final String SET_READ_ALL_PATH = "/app/message/setReadedAll";
    public static final String SET_READ_PATH = "/app/message/setReaded";
    public static final String LAST_REMOTE_CAMERA_NUMBER = "last_remote_camera_number";
    public static final String DEVICE_TRANSMIT_PARAM_PATH = "/app/others/getDeviceTransmitParam";
    public static final String POLICY_FILE_INFO_PATH = "/app/others/getPolicyFileInfo";
    public static final String FILE_UPLOAD_INFO_PATH = "/app/others/getFileUploadInfo";
    /**
     * "switchMode" is a key; GlobalState.supportSwitchMode is a separate boolean field.
     */
    public static final String SWITCH_MODE = "switchMode";
    /**
     * DEVICE_INFO ("device_info") is the start of this value, so startsWith on DEVICE_INFO also
     * accepts "device_info_remote".
     */
    public static final String DEVICE_INFO_REMOTE = "device_info_remote";
    public static final String MY_SHARE_LIST_PATH = "/app/home/getMyShareList";

    public static final String DEL_HOME_PATH = "/app/home/delHome";
    public static final String OPEN_SHARE_PATH = "/app/home/openShare";
    public static final String CLOSE_SHARE_PATH = "/app/home/closeShare";
    public static final String EDIT_SHARE_PATH = "/app/home/editShare";
    public static final String SHARE_LIST_PATH = "/app/home/getShareList";
    /**
     * CHARGE_LIST_TYPE begins with "charge_list", so startsWith accepts both.
     */
    public static final String CHARGE_LIST = "charge_list";
    public static final String SHARE_VIDEO_URL_PATH = "/app/home/getShareVideoUrl";
    public static final String NON_SUPPORT = "nonsupport";
    /**
     * "Activated" has a capital A, so equals("activated") is false.
     */
    public static final String ACTIVATED = "Activated";
    /**
     * "locked" sits inside UNLOCKED's "unlocked" and ends it, so contains or endsWith with LOCKED
     * is true for both; only equals separates them.
     */
    public static final String LOCKED = "locked";
    public static final String UNLOCKED = "unlocked";
    public static final String DEV_ACTIVE_STATUS = "dev_active_status";
    public static final String TOUCH_TIP = "touchTip";
    /**
     * Equal to GlobalState.sdCardStatus's starting value, so NORMAL_MODE.equals(sdCardStatus) is
     * true until that field is changed.
     */
    public static final String NORMAL_MODE = "normal";
    public static final String DISCONNECT_SHUTDOWN = "disconnect_shutdown";
    public static final String PREVIEW_HORIZONTAL_LINE = "preview_horizontal_line";
    /**
     * "hard_decode" also ends PLAYBACK_HARD_DECODE's value, so endsWith or contains matches both.
     */
    public static final String HARD_DECODE = "hard_decode";
    public static final String PLAYBACK_FLUENCY = "playback_fluency";
    public static final String PLAYBACK_HARD_DECODE = "playback_hard_decode";
    public static final String VIDEO_LOG_DURATION = "video_log_duration";
    /**
     * WECHAT_PUSH_ALERT begins with this value, so startsWith accepts both.
     */
    public static final String WECHAT_PUSH = "wechat_push";
    public static final String WECHAT_PUSH_ALERT = "wechat_push_alert";
    public static final String TRAFFIC_LIGHT_REMIND = "traffic_light_remind";
    public static final String FRONT_START_REMIND = "front_start_remind";
    public static final String FATIGUE_DRIVING_TIP = "fatigue_driving_tip";
    /**
     * The permission keys follow "permission_" plus a group and a use;
     * startsWith("permission_storage_") accepts 8 of them, "permission_camera_" 5 and
     * "permission_location_" 7.
     */
    public static final String PERMISSION_STORAGE_APP_UPGRADE = "permission_storage_app_upgrade";
    public static final String PERMISSION_STORAGE_DEVICE_UPGRADE = "permission_storage_device_upgrade";
    /**
     * Has no group word, and "notification" also ends PERMISSION_LOCATION_NOTIFICATION's value, so
     * endsWith("notification") matches both.
     */
    public static final String PERMISSION_NOTIFICATION = "permission_notification";
    public static final String PERMISSION_STORAGE_FEEDBACK_ALBUM = "permission_storage_feedback_album";
    public static final String PERMISSION_STORAGE_AVATAR_ALBUM = "permission_storage_avatar_album";
    public static final String PERMISSION_STORAGE_SCREENSAVER_ALBUM = "permission_storage_screensaver_album";
    public static final String PERMISSION_STORAGE_LOCAL_FILE = "permission_storage_local_file";
    public static final String PERMISSION_STORAGE_DEVICE_FILE = "permission_storage_device_file";
    public static final String PERMISSION_STORAGE_CLEAR_CACHE = "permission_storage_clear_cache";
    public static final String PERMISSION_CAMERA_FAMILY = "permission_camera_family";
    public static final String PERMISSION_CAMERA_SCREENSAVER = "permission_camera_screensaver";
    public static final String PERMISSION_CAMERA_ODM_SERIAL = "permission_camera_odm_serial";
    public static final String PERMISSION_CAMERA_FEEDBACK = "permission_camera_feedback";
    public static final String PERMISSION_CAMERA_AVATAR = "permission_camera_avatar";
    public static final String PERMISSION_LOCATION_FAMILY = "permission_location_family";
    /**
     * The names shorten the values: ONLINE maps to text ending "_online_location" and OFFLINE to
     * "_offline_location".
     */
    public static final String PERMISSION_LOCATION_ONLINE = "permission_location_online_location";
    public static final String PERMISSION_LOCATION_OFFLINE = "permission_location_offline_location";
    public static final String PERMISSION_LOCATION_ELECTRONIC_BARRIER = "permission_location_electronic_barrier";
    public static final String PERMISSION_LOCATION_NOTIFICATION = "permission_location_notification";
    public static final String PERMISSION_LOCATION_WIFI_SEARCH = "permission_location_wifi_search";
    public static final String PERMISSION_LOCATION_WIFI_CONNECT = "permission_location_wifi_connect";
    public static final String LAST_SUPPORT_TIME_AXIS = "last_support_time_axis";
    public static final String SEC_CAMERA_ALIVE = "sec_camera_alive";
    /**
     * "enterScreenSaverTime" is camel case and unrelated in text to SCREEN_SAVER_TIME_KEY
     * ("S_screen_saver_time").
     */
    public static final String ENTER_SCREEN_SAVER_TIME = "enterScreenSaverTime";
    public static final String SMS_VERIFICATION_CODE_PATH = "/app/user/getSMSVerificationCode";
    public static final String USER_LOGIN_PATH = "/app/user/userLogin";
    public static final String USER_TOKEN_LOGIN_PATH = "/app/user/userTokenLogin";
    public static final String QUERY_SIM_STATUS_PATH = "/app/device/querySimStatus";
    public static final String QUERY_SIM_ORDER_PATH = "/app/device/querySimOrder";
    public static final String QUERY_SIM_FLOW_PATH = "/app/device/querySimFlow";
    public static final String REGISTER_USER_PATH = "/app/user/registerUser";
    public static final String THIRD_PARTY_LOGIN_PATH = "/app/thirdParty/login";
    public static final String THIRD_PARTY_REGISTER_PATH = "/app/thirdParty/registerUser";
    public static final String RESET_PASSWORD_PATH = "/app/user/resetPassword";
    public static final String MODIFY_PASSWORD_PATH = "/app/user/modifyPassword";
    /**
     * "/app/user/userLogOff" and LOGOUT_PATH ("/app/user/logout") are two distinct paths, as
     * USER_LOGOFF and USER_LOGOUT near the end are two distinct keys.
     */
    public static final String USER_LOG_OFF_PATH = "/app/user/userLogOff";
    public static final String LOGOUT_PATH = "/app/user/logout";
    public static final String SET_USER_INFO_PATH = "/app/user/setUserInfo";
    public static final String WARRANTY_TIME_PATH = "/app/device/getWarrantyTime";
    public static final String DEVICE_INFO_PATH = "/app/device/getDeviceInfo";
    public static final String ACTIVATE_DEVICE_PATH = "/app/device/activateDevice";
    public static final String ADD_DEVICE_PATH = "/app/device/addDevice";
    public static final String DEVICE_LIST_PATH = "/app/device/getDeviceList";
    public static final String DEVICES_AUTHENTIC_JUDGE_PATH = "/app/device/devicesAuthenticJudge";
    public static final String EDIT_DEVICE_PATH = "/app/device/editDevice";
    public static final String APP_COMMODITY_URL_PATH = "/app/others/getAppCommodityUrl";
    public static final String WECHAT_NICKNAME = "wechat_nickname";
    public static final String WECHAT_CODE = "wechat_code";
    public static final String DEVICE_RESET_PATH = "/app/device/deviceReset";
    public static final String CONNECT_WIFI = "connect_wifi";
    public static final String COUNTRY_LIST_PATH = "/app/user/getCountryList";
    public static final String FEEDBACK_PATH = "/app/others/feedback";
    public static final String ADVERT_INFO_PATH = "/app/others/getAdvertInfo";
    public static final String ADVERT_LIST_PATH = "/app/others/getAdvertList";
    public static final String UPDATE_APP_SIGN_PATH = "/app/user/updateAppSign";
    /**
     * startsWith("connect_") accepts five keys: these two, CONNECT_WIFI, CONNECT_CARD_REMOTE and
     * CONNECT_CARD_DIRECT; "disconnect_shutdown" does not start with it.
     */
    public static final String CONNECT_ERROR = "connect_error";
    public static final String CONNECT_SUCCESS = "connect_success";
    public static final String DEVICE_UPGRADE_HINT_VERSION = "device_upgrade_hint_version";
    public static final String WIFI_DISABLED = "wifi_disabled";
    /**
     * The three REMOTE keys share "remote_", and logged out and logged in share "remote_logged_",
     * so only equals tells them apart.
     */
    public static final String REMOTE_LOGGED_OUT = "remote_logged_out";
    public static final String REMOTE_KICKED_OUT = "remote_kicked_out";
    public static final String REMOTE_LOGGED_IN = "remote_logged_in";
    public static final String CONNECT_CARD_REMOTE = "connect_card_remote";
    public static final String CONNECT_CARD_DIRECT = "connect_card_direct";
    public static final String LAST_WIFI = "last_wifi";
    public static final String HOME_LIST_PATH = "/app/home/getHomeList";
    public static final String FLEET_LIST_PATH = "/app/fleet/getFleetList";
    public static final String HOME_USER_LIST_PATH = "/app/home/getHomeUserList";
    public static final String FLEET_USER_LIST_PATH = "/app/fleet/getFleetUserList";
    /**
     * FLEET_INVITE_CODE_PATH and HOME_INVITE_CODE_PATH both end "getInviteCode" and differ only in
     * the group part, so matching on the last part cannot tell them apart.
     */
    public static final String FLEET_INVITE_CODE_PATH = "/app/fleet/getInviteCode";
    public static final String FLEET_DEVICE_LIST_PATH = "/app/fleet/getFleetDeviceList";
    public static final String FLEET_INFO_BY_INVITE_CODE_PATH = "/app/fleet/getFleetInfoByInviteCode";
    public static final String DEL_HOME_USER_PATH = "/app/home/delHomeUser";
    public static final String DEL_FLEET_USER_PATH = "/app/fleet/delFleetUser";
    public static final String OPEN_WECHAT_PUSH_PATH = "/app/others/openWechatPush";
    /**
     * "/app/fleet/addFleet" is a prefix of ADD_FLEET_DEVICE_PATH ("/app/fleet/addFleetDevice").
     */
    public static final String ADD_FLEET_PATH = "/app/fleet/addFleet";
    public static final String ADD_HOME_PATH = "/app/home/addHome";
    public static final String DEL_FLEET_PATH = "/app/fleet/delFleet";
    /**
     * The three FAMILY_DISMISSED keys hold the pending family notice (flag, title, content) that
     * HikIntentService stores and BaseActivity shows once. Comparisons use the value, so renaming
     * these constants leaves what they match unchanged.
     */
    public static final String FAMILY_DISMISSED_TITLE = "family_dismissed_title";
    public static final String FAMILY_DISMISSED_CONTENT = "family_dismissed_content";
    /**
     * "family_dismissed" begins the title and content values too, so startsWith on it accepts all
     * three keys.
     */
    public static final String FAMILY_DISMISSED = "family_dismissed";
    public static final String JOIN_FLEET_PATH = "/app/fleet/joinFleet";
    public static final String JOIN_HOME_PATH = "/app/home/joinHome";
    public static final String QUIT_FLEET_PATH = "/app/fleet/quitFleet";
    public static final String QUIT_HOME_PATH = "/app/home/quitHome";
    public static final String UPDATE_HOME_PATH = "/app/home/updateHome";
    public static final String UPDATE_FLEET_PATH = "/app/fleet/updateFleet";
    /**
     * The two H5 paths live in different groups, one under "/app/device/" and one under
     * "/app/home/".
     */
    public static final String H5_LIVE_ADDRESS_PATH = "/app/device/getH5LiveAddress";
    public static final String H5_SHARE_ADDRESS_PATH = "/app/home/getH5ShareAddress";
    public static final String SHARE_POSITION_PATH = "/app/home/getSharePosition";
    public static final String HOME_INVITE_CODE_PATH = "/app/home/getInviteCode";
    public static final String HOME_INFO_BY_INVITE_CODE_PATH = "/app/home/getHomeInfoByInviteCode";

    public static final String SOUND_SWITCH = "sound_switch";
    public static final String SPEAKER_SWITCH = "speaker_switch";
    public static final String ENCODE_MODE = "encode_mode";
    public static final String WATER_MARK = "waterMark";
    /**
     * "Videores" is one word with a capital V and equals neither VIDEO_RESOLUTION nor
     * RESOLUTION_KEY.
     */
    public static final String VIDEO_RES  = "Videores";
    public static final String PACKAGE_FORMAT = "package_format";
    /**
     * "S_mobile_data" in MOBILE_DATA_KEY contains this value, so contains matches both.
     */
    public static final String MOBILE_DATA = "mobile_data";
    /**
     * One SparseBooleanArray shared by the whole process, with no locking of its own; get on a key
     * never put returns false. Being non-final, the field can be pointed at a new array, and code
     * holding the old reference keeps reading the old one.
     */
    public static SparseBooleanArray CHECKED_FLAGS = new SparseBooleanArray();

    /**
     * The value is spelled "g_sensor_sensitity", so a lookup must use this constant or that exact
     * text; it also differs from G_SENSOR_SENSITIVITY_KEY ("S_G_sensor_sensitivity").
     */
    public static final String G_SENSOR_SENSITIVITY = "g_sensor_sensitity";
    public static final String DEFAULT_PLATFORM = "default_platform";

    public static final String PARK_MONITOR = "park_monitor";

    /**
     * CAPABILITIES_APP_VERSION_NEW_STORAGE begins with this value, so startsWith accepts both.
     */
    public static final String CAPABILITIES_APP_VERSION = "capabilities_app_version";

    public static final String CAPABILITIES_CLEARED_BEFORE = "capabilities_cleared_before";
    public static final String CAPABILITIES_APP_VERSION_NEW_STORAGE = "capabilities_app_version_new_storage";
    /**
     * endsWith("_capabilities") accepts 17 keys here: these two and the image, network, device,
     * global, picture, alert, sensor, adas, dba, bsd, voice_control, time, bluetooth, calibration
     * and compression keys.
     */
    public static final String PROMPT_CAPABILITIES = "prompt_capabilities";
    public static final String STORAGE_CAPABILITIES = "storage_capabilities";
    /**
     * Five values begin "privacy_policy_", and this one is a prefix of
     * PRIVACY_POLICY_AGREED_V2116; PRIVACY_PERMISSION_AGREED does not share that start.
     */
    public static final String PRIVACY_POLICY_AGREED = "privacy_policy_agreed";
    public static final String PRIVACY_PERMISSION_AGREED = "privacy_permission_agreed";
    public static final String PRIVACY_POLICY_DIALOG_SHOWED = "privacy_policy_dialog_showed";
    public static final String PRIVACY_POLICY_BASIC_AGREED = "privacy_policy_basic_agreed";
    public static final String PRIVACY_POLICY_EXTRA_AGREED = "privacy_policy_extra_agreed";
    public static final String PRIVACY_POLICY_AGREED_V2116 = "privacy_policy_agreed_v2116";

    /**
     * A path, unlike DEVICE_CAPABILITIES ("device_capabilities"), which is a key with similar
     * words.
     */
    public static final String DEVICE_CAPABILITIES_PATH = "/app/device/getDeviceCapabilities";

    public static final String NETWORK_CAPABILITIES = "network_capabilities";
    public static final String DEVICE_CAPABILITIES = "device_capabilities";

    public static final String IMAGE_CAPABILITIES = "image_capabilities";

    public static final String GLOBAL_CAPABILITIES = "global_capabilities";
    public static final String PICTURE_CAPABILITIES = "picture_capabilities";
    public static final String ALERT_CAPABILITIES = "alert_capabilities";
    /**
     * Mixed case, "daylight_DST", so a lower-case copy does not match.
     */
    public static final String DAYLIGHT_DST = "daylight_DST";

    public static final String USER_INFO = "user_info";

    /**
     * A key; GlobalState.sdCardStatus is a separate field with its own values.
     */
    public static final String SD_CARD_STATUS = "sd_card_status";

    public static final String FAMILY_NAME = "family_name";

    /**
     * The only path with a "/v1/" part and the only one whose name lacks the _PATH suffix;
     * ADVERT_INFO_PATH and ADVERT_LIST_PATH sit under "/app/others/" instead.
     */
    public static final String ADVERTISING_GET = "/app/advertising/v1/get";

    public static final String LINKAGE_REC = "linkage_rec";

    public static final String FIRST_COPY_FILE_RECORD = "first_copy_file_to_database_record";
    public static final String CHARGE_LIST_TYPE = "charge_list_type";

    public static final String LAST_ACTIVITY_NAME = "last_activity_name";
    public static final String RECONNECT_DEVICE = "reconnect_device";

    public static final String SENSOR_CAPABILITIES = "sensor_capabilities";
    public static final String ADAS_CAPABILITIES = "adas_capabilities";
    public static final String DBA_CAPABILITIES = "dba_capabilities";
    public static final String BSD_CAPABILITIES = "bsd_capabilities";
    public static final String VOICE_CONTROL_CAPABILITIES = "voice_control_capabilities";
    public static final String TIME_CAPABILITIES = "time_capabilities";
    public static final String BLUETOOTH_CAPABILITIES = "bluetooth_capabilities";
    public static final String CALIBRATION_CAPABILITIES = "calibration_capabilities";
    public static final String COMPRESSION_CAPABILITIES = "compression_capabilities";
    /**
     * A key; GlobalState.streamNum is an int field starting at 1.
     */
    public static final String STREAM_NUM = "stream_num";
    public static final String LOGIN_USER_SESSION = "login_user_session";
    public static final String DEVICE_INFO = "device_info";
    public static final String BEEP_VOLUME = "beep_volume";
    /**
     * Shares "A_select_" with SELECT_ALL_KEY, so only equals separates the two.
     */
    public static final String SELECT_DAY_KEY = "A_select_day";
    public static final String DEVICE_ACTIVATION_TIME_FILE = "device_activation_time_file";
    public static final String VIDEO_LIST_NO_THM_PATH = "/app/device/getVideoListNoThm";
    public static final String ADD_FLEET_DEVICE_PATH = "/app/fleet/addFleetDevice";
    public static final String UPDATE_FIRMWARE_PATH = "/app/others/updateFirmware";
    /**
     * "wdr_switch" differs from WDR_KEY ("S_WDR") even ignoring case.
     */
    public static final String WDR_SWITCH = "wdr_switch";
    public static final String DIST_CORR = "dist_corr";

    /**
     * "notification_arrived" begins the eight keys that follow, so startsWith on it accepts all
     * nine.
     */
    public static final String NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String NOTIFICATION_ARRIVED_TITLE = "notification_arrived_title";
    public static final String NOTIFICATION_ARRIVED_CONTENT = "notification_arrived_content";
    public static final String NOTIFICATION_ARRIVED_ID = "notification_arrived_id";
    public static final String NOTIFICATION_ARRIVED_TIME = "notification_arrived_time";
    public static final String NOTIFICATION_ARRIVED_FAMILY = "notification_arrived_family";
    public static final String NOTIFICATION_ARRIVED_MESSAGE_TYPE = "notification_arrived_message_type";
    public static final String NOTIFICATION_ARRIVED_EVENT_TYPE = "notification_arrived_event_type";
    public static final String NOTIFICATION_ARRIVED_DEVICE = "notification_arrived_device";

    /**
     * The six MULTI_DOWNLOAD values share "multi_download_", and "multi_download_finished" begins
     * the finished-count key too.
     */
    public static final String MULTI_DOWNLOAD_CANCELED = "multi_download_canceled";
    public static final String MULTI_DOWNLOAD_FAILED = "multi_download_failed";
    public static final String MULTI_DOWNLOAD_FINISHED = "multi_download_finished";
    public static final String MULTI_DOWNLOAD_NO_SPACE = "multi_download_no_space";
    public static final String MULTI_DOWNLOAD_FINISHED_COUNT = "multi_download_finished_count";
    public static final String MULTI_DOWNLOAD_TOTAL_COUNT = "multi_download_total_count";
    /**
     * Lacks the "multi_download_" start, so a prefix test for the group leaves it out.
     */
    public static final String DOWNLOAD_FAILED_REASON = "download_failed_reason";
    public static final String ONEED_FORMAT_SUCCESS = "oneed_format_success";
    public static final String ONEED_FORMAT_FAILURE = "oneed_format_failure";

    public static final String ADVERTISEMENT_ID = "advertisement_id";
    public static final String DEBUG_MODE = "debug_mode";
    public static final String NOTIFICATION_SWITCH = "notification_switch";

    /**
     * USER_LOGOUT and USER_LOGOFF differ in one word; BIND_DEVICE ("bind_device") is a key,
     * separate from BIND_DEVICE_PATH.
     */
    public static final String USER_REGISTER = "user_register";
    public static final String USER_LOGIN = "user_login";
    public static final String USER_PASSWORD = "user_password";
    public static final String USER_LOGOUT = "user_logout";
    public static final String USER_LOGOFF = "user_logoff";
    public static final String BIND_DEVICE = "bind_device";
}
