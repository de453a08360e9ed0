package app.camera.protocol;

/**
 * 状态；
 * 主动推送信息
 */
public class StatusEvents {

    /**
     *
     *断开连接
     */
    public static final String DISCONNECT = "disconnect";


    /**
     *
     *升级进度
     */
    public static final String UPGRADE_PROGRESS = "upgradeProgress";

    /**
     *
     *SD 卡拔出
     */
    public static final String SD_PULLOUT = "sdPullout";

    /**
     *
     *SD 卡插入
     */
    public static final String SD_INSERT = "sdInsert";

    /**
     *
     * SD 卡错误
     */
    public static final String SD_ERR = "SDErr";

    /**
     *
     *相机状态
     */
    public static final String CAMERA_STATUS = "cameraStatus";

}
