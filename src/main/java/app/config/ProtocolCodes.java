/*
 * Collects the string names and integer codes the app uses for device commands, messages, events
 * and results, so that senders and receivers compare against the same values. The class holds only
 * public static final constants and no behaviour. Event names are strings; CMD_ and MSG_ values
 * are numeric identifiers; CODE_ and RESULT_ values report outcomes; ERR_ values are negative.
 */
package app.config;

public class ProtocolCodes {
    /**
     * Java string equality is case-sensitive, so any match against these values needs the exact
     * casing shown; for example, "SD_rm" is not equal to "sd_rm".
     */
    public static final String AMBA_CONNECT_FAILED = "amba_connect_failed";
    public static final String AMBA_SEND_FAILED = "amba_send_failed";
    public static final String APP_UPGRADE_EVENT = "app_upgrade";
    public static final String AUDIO_SWITCH_EVENT = "AUDIO_SWITCH";
    public static final String AUTO_FILE_DELETE_EVENT = "auto_file_delete";
    /**
     * The Java compiler inlines static final int and String constants into the classes that use
     * them, so changing a value here requires recompiling those classes.
     */
    public static final int CMD_DELETE_FILE = 104;
    public static final int CMD_FORMAT_SD = 105;
    public static final int CMD_SET_LANGUAGE = 27;
    public static final int CMD_SET_MIC = 113;
    public static final int CMD_SET_RESOLUTION = 112;
    public static final int CMD_SET_TIMESTAMP = 114;
    public static final int CMD_START_PREVIEW = 101;
    public static final int CMD_STOP_PREVIEW = 102;
    public static final int CMD_TAKE_PHOTO = 103;
    /**
     * Positive outcome codes. They cannot collide with the ERR_ values below, which are all
     * negative.
     */
    public static final int CODE_BUSY = 3;
    public static final int CODE_DATA_TOO_LARGE = 32;
    public static final int CODE_ERROR = 2;
    /**
     * CODE_FAILED has the same value as CODE_ERROR (2). A switch therefore cannot list both as
     * separate case labels, and a received 2 matches either name.
     */
    public static final int CODE_FAILED = 2;
    public static final int CODE_NOT_FOUND = 4;
    public static final int CODE_NOT_SUPPORTED = 11;
    public static final int CODE_NO_RESOURCE = 12;
    public static final String DISCONNECT_SHUTDOWN_EVENT = "disconnect_shutdown";
    /**
     * Written with a leading slash and no trailing slash, so a separator must be added before
     * appending a file name.
     */
    public static final String DOWNLOAD_PATH = "/SMCAR/DOWNLOAD";
    /**
     * The AMBA pair, -9 and -10, corresponds to the AMBA_CONNECT_FAILED and AMBA_SEND_FAILED event
     * strings at the top of the class.
     */
    public static final int ERR_AMBA_CONNECT_FAILED = -9;
    public static final int ERR_AMBA_SEND_FAILED = -10;
    public static final int ERR_GENERIC = -1;
    public static final int ERR_IO = -2;
    public static final int ERR_NETWORK = -3;
    public static final int ERR_OTHER = -5;
    public static final int ERR_TIMEOUT = -4;
    public static final String FILE_DELETED_EVENT = "file_del";
    public static final String FILE_NEW_EVENT = "file_new";
    public static final String FORMAT_ERROR_EVENT = "format_error";
    public static final String FORMAT_SUCCESS_EVENT = "format_success";
    public static final String LANG_CN = "CN";
    public static final String LANG_EN = "EN";
    public static final String LOW_BATTERY_WARNING_EVENT = "low_battery_warning";
    /**
     * All MSG_ values are distinct, so they can appear together as case labels in one switch.
     */
    public static final int MSG_ACC_STATE = 1289;
    public static final int MSG_BATTERY_LEVEL = 1556;
    public static final int MSG_CODE_801 = 801;
    public static final int MSG_CODE_802 = 802;
    public static final int MSG_DEVICE_INFO = 1537;
    public static final int MSG_FILE_LIST = 2049;
    public static final int MSG_FIRMWARE_STATUS = 2304;
    public static final int MSG_GPS_INFO = 1288;
    public static final int MSG_LOCATION = 1555;
    public static final int MSG_PARKING_STATE = 1290;
    public static final int MSG_PLAYBACK = 517;
    public static final int MSG_PREVIEW_FRAME = 513;
    public static final int MSG_RECORD_STATUS = 258;
    public static final int MSG_SD_STATUS = 257;
    public static final int MSG_SETTINGS_GET = 1280;
    public static final int MSG_SETTINGS_SET = 769;
    public static final int MSG_STATUS_QUERY = 1282;
    public static final int MSG_THUMBNAIL = 514;
    public static final int MSG_TIME_INFO = 1554;
    public static final int MSG_UPGRADE_INFO = 2050;
    public static final int MSG_WIFI_INFO = 1552;
    public static final String PHOTO_TAKEN_EVENT = "photo_taken";
    public static final String REBOOT_CMD = "reboot";
    public static final String RESOLUTION_CHANGED_EVENT = "RES_CHG";
    public static final String RESULT_FAIL = "fail";
    /**
     * The numeric success code (100) sits alongside the string results "success" and "fail", so
     * each check has to compare against the form it actually receives.
     */
    public static final int RESULT_CODE_OK = 100;
    public static final String RESULT_SUCCESS = "success";
    /**
     * STATE_IDLE (1), STATE_RECORDING (7) and STATUS_DONE (9) have different values, so no two of
     * them can be confused.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_RECORDING = 7;
    public static final int STATUS_DONE = 9;
    public static final String SD_ABNORMAL_EVENT = "SD_abnormal";
    public static final String SD_ERROR_EVENT = "SD_err";
    public static final String SD_FORMAT_ERROR_EVENT = "SD_format_err";
    public static final String SD_FULL_EVENT = "SD_full";
    public static final String SD_INSERTED_EVENT = "SD_insert";
    public static final String SD_PANIC_EVENT = "SD_panic";
    public static final String SD_REMOVED_EVENT = "SD_rm";
    public static final String START_RECORD_EVENT = "start_record";
    public static final String START_VF_EVENT = "start_vf";
    public static final String STOP_RECORD_EVENT = "stop_record";
    public static final String STOP_VF_EVENT = "stop_vf";
    public static final String SYSTEM_MODULE = "system";
    public static final String SYSTEM_REBOOT_EVENT = "system_reboot";
    public static final String UPGRADE_FILE_EVENT = "upgrade_file";
    public static final String UPGRADE_STATUS_EVENT = "upgrade_status";
    public static final String WIFI_SHUTDOWN_EVENT = "wifi_shutdown";
}
