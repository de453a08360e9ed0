package app.camera.protocol;

/**
 * 服务器主动推送
 */
public class EventNames {

    /**
     *  客户端主动断开连接
     */
    public static final String DISCONNECT_SHUTDOWN = "disconnectShutdown";

    /**
     *  视频录制开始
     */
    public static final String START_RECORD = "startRecord";

    /**
     *  视频录制结束
     */
    public static final String STOP_RECORD = "stopRecord";

    /**
     *  开始预览
     */
    public static final String START_VF = "startVf";

    /**
     *  结束预览
     */
    public static final String STOP_VF = "stopVf";

    /**
     * 拍照成功
     */
    public static final String PHOTO_TAKEN = "photoTaken";

    /**
     *
     * 新建文件成功
     */
    public static final String NEW_FILE = "newFile";

    /**
     *
     * 删除文件成功
     */
    public static final String FILE_DEL = "fileDel";

    /**
     * 低电量 警告
     */
    public static final String LOW_BATTERY_WARNING = "lowBatteryWarning";

    /**
     *
     * 存储空间 自动删除
     */
    public static final String AUTO_FILE_DEL = "autoFileDel";

    /**
     *
     * 存储设备 IO错误
     */
    public static final String STORAGE_IO_ERROR = "storageIOError";

    /**
     *
     * 存储设备卸载
     */
    public static final String SD_REMOVE = "SDRemove";

    /**
     *
     * 存储设备装载
     */
    public static final String SD_INSERT = "SDInsert";

    /**
     * SD 卡错误
     */
    public static final String SD_ERR = "SDErr";

    /**
     *
     * Wi-Fi 即将关闭
     */
    public static final String WIFI_SHUTDOWN = "wifiShutdown";

    /**
     *
     * 升级状态
     */
    public static final String UPGRADE_STATUS = "upgradeStatus";

    /**
     *
     * app升级
     */
    public static final String APP_UPGRADE = "appUpgrade";

    /**
     *
     * 录像状态
     */
    public static final String RECORD_STATUS = "recordStatus";

    /**
     *
     * 录音拍摄
     */
    public static final String AUDIO_TAKEN = "audioTaken";

    /**
     *
     * 连拍抓拍开始
     */
    public static final String CONTINUE_CAPTURE_START = "continueCaptureStart";

    /**
     *
     * 连拍抓拍停止
     */
    public static final String CONTINUE_CAPTURE_STOP = "continueCaptureStop";

    /**
     *
     * 连拍开始
     */
    public static final String CONTINUE_BURST_START = "continueBurstStart";

    /**
     *
     * 连拍停止
     */
    public static final String CONTINUE_BURST_STOP = "continueBurstStop";

    /**
     *
     * 存储空间不足 提醒
     */
    public static final String LOW_STORAGE_WARNING = "lowStorageWarning";

    /**
     *
     * 定时录影状态
     */
    public static final String TIMELAPSE_VIDEO_STATUS = "timelapseVideoStatus";

    /**
     *
     * 定时抓拍状态
     */
    public static final String TIMELAPSE_PHOTO_STATUS = "timelapsePhotoStatus";

    /*
    连接PC
     */
    public static final String CAMERA_CONNECT_TO_PC = "cameraConnectToPC";

    /*
    log文件上传
     */
    public static final String LOG_UPLOAD = "logUpload";

    /**
     * 电源模式发生变化
     */
    public static final String POWER_MODE_CHANGE = "powerModeChange";
    /**
     * 存储空间不足
     */
    public static final String STORAGE_RUNOUT = "storageRunout";
    /**
     * 存储卡速度过低
     */
    public static final String LOW_SPEED_CARD = "lowSpeedCard";
    /**
     * 索引超过最大值
     */
    public static final String MUXER_INDEX_LIMIT = "muxerIndexLimit";
    /**
     * 文件大小已达最大限制
     */
    public static final String MUXER_FILE_SIZE_LIMIT = "muxerFileSizeLimit";
    /**
     * 无法使用piv
     */
    public static final String CANNOT_ISSUE_PIV = "cannotIssuePiv";

    /**
     * 分辨率变化
     */
    public static final String RESOLUTION_CHANGE = "resolutionChange";

    /**
     * mic 状态改变
     */
    public static final String MICROPHONE = "microphone";

    /**
     * 重启 wifi
     */
    public static final String WIFI_RESTART = "wifiRestart";

    /**
     * 相机状态
     */
    public static final String CAMERA_STATUS = "cameraStatus";

    /**
     * sd格式化
     */
    public static final String SD_FORMAT = "sdFormat";
    /**
     * 车牌
     */
    public static final String CAR_PLATE = "car_plate";
    /**
     * 倒车
     */
    public static final String CAR_BACK = "car_back";

    /**
     *
     * 车牌号
     */
    public static final String PLATE_NUM = "plate_num";

    /**
     *
     * AVM校准
     */
    public static final String AVM_CALIBRATION = "AVMCalibration";
}
