/*
 * Names the numeric message IDs that tag each request, command and notification exchanged with the
 * device, one constant per operation, each carrying its code through the int constructor. The
 * codes fall into bands by subject: 1–19 status queries, 186–199 image and general settings,
 * 201–205 recording, 257–258 sessions, 301–399 Wi-Fi and network, 401–499 storage, 501–599 time,
 * 601 notification, 701–704 platform links, 901–944 ADAS, DBA, VSD, BSD and face features,
 * 1201–1221 AVM setup, 1901–1991 and 4101 capability queries, 2201–2213 system control, 2301–2331
 * files, 2401–2403 custom data, 2501–2509 preview and playback, and 5001 factory test. Callers
 * read a code with getMsgID; the enum has no lookup from a code back to its constant.
 */
package com.calverel.library.enums;

/**
 * Declaration order does not follow code order: AE_GET_VOICE_CONTROL_CAPABILITIES (1964) comes
 * before AE_GET_TIME_CAPABILITIES (1961), AE_GET_CALIBRATION_CAPABILITIES (4101) before
 * AE_GET_ADAS_SETTING (901), and AE_UPLOAD_LOG (2213) after AE_START_FACTORY_TEST (5001). So
 * ordinal(), compareTo and the order of values() give declaration position, never the message ID;
 * anything that sorts or indexes by code must use getMsgID. The codes are distinct and leave gaps
 * such as 919 and 928–931. Most get and set pairs use adjacent codes, but their parity varies: 186
 * gets and 187 sets, while 501 gets and 502 sets.
 */
public enum CalverelConstantsEnum {
    /**
     * 获取所有配置
     */
    AE_GET_ALL_CURRENT_SETTINGS(1),
    /**
     * 获取电量
     */
    AE_GET_BATTERY_LEVEL(2),
    /**
     * 获取当前状态
     */
    AE_GET_CAMERA_STATUS(3),
    /**
     * 获取当前g-sensor 数据事件
     */
    AE_GET_GSENSOR_DATA(4),
    /**
     * 获取gps信息
     */
    AE_GET_GPS(5),
    /**
     * 获取设备信息
     */
    AE_GET_DEVICE_INFO(6),
    /**
     * 获取算法信息
     */
    AE_GET_ALGORITHM_INFO(7),
    /**
     * 获取车辆信息
     */
    AE_GET_VEHICLE_INFO(8),
    /**
     * 设置车辆信息
     */
    AE_SET_VEHICLE_INFO(9),
    /**
     * 获取卫星状态信息
     */
    AE_GET_SATELLITE_INFO(19),
    /**
     * 获取图像配置
     */
    AE_GET_PICTURE_SETTING(186),
    /**
     * 设置图像配置
     */
    AE_SET_PICTURE_SETTING(187),
    /**
     * 获取编码压缩配置
     */
    AE_GET_COMPRESS_SETTING(188),
    /**
     * 设置编码压缩配置
     */
    AE_SET_COMPRESS_SETTING(189),
    /**
     * 获取影像相关设置
     */
    AE_GET_IMAGE_SETTING(190),
    /**
     * 设置影像相关设置
     */
    AE_SET_IMAGE_SETTING(191),
    /**
     * 获取通用配置
     */
    AE_GET_GENERIC_SETTING(192),
    /**
     * 设置通用配置
     */
    AE_SET_GENERIC_SETTING(193),
    /**
     * 获取提示相关设置
     */
    AE_GET_PROMPT_SETTING(194),
    /**
     * 设置提示相关设置
     */
    AE_SET_PROMPT_SETTING(195),
    /**
     * 获取告警相关设置
     */
    AE_GET_ALERT_SETTING(196),
    /**
     * 设置告警相关设置
     */
    AE_SET_ALERT_SETTING(197),
    /**
     * 获取传感器相关设置
     */
    AE_GET_SENSOR_SETTING(198),
    /**
     * 设置传感器相关设置
     */
    AE_SET_SENSOR_SETTING(199),
    /**
     * 开始录像
     */
    AE_RECORD_START(201),
    /**
     * 停止录像
     */
    AE_RECORD_STOP(202),
    /**
     * 开始事件录像
     */
    AE_EVENT_RECORD_START(203),
    /**
     * 开始音频录制
     */
    AE_AUDIO_RECORD_START(204),
    /**
     * 结束音频录制。
     */
    AE_AUDIO_RECORD_STOP(205),
    /**
     * Wifi重启
     */
    AE_WIFI_RESTART(301),
    /**
     * 获取Wifi STA 相关配置
     */
    AE_GET_STA_PARAM(302),
    /**
     * 设置Wifi STA 相关配置
     */
    AE_SET_STA_PARAM(303),
    /**
     * 获取Wifi AP 相关配置
     */
    AE_GET_AP_PARAM(304),
    /**
     * 设置Wifi AP 相关配置
     */
    AE_SET_AP_PARAM(305),
    /**
     * 获取蜂窝网络 相关配置
     */
    AE_GET_CELLULAR_PARAM(306),
    /**
     * 设置蜂窝网络 相关配置
     */
    AE_SET_CELLULAR_PARAM(307),
    /**
     * 获取网络设置
     */
    AE_GET_NETWORK_SETTING(398),
    /**
     * 设置网络设置
     */
    AE_SET_NETWORK_SETTING(399),
    /**
     * 获取sd卡盘符
     */
    AE_GET_SD_LETTER(401),
    /**
     * 获取sd卡信息
     */
    AE_GET_SD_INFO(402),
    /**
     * 设置sd卡锁定状态
     */
    AE_SET_SD_LOCK_STATUS(403),
    /**
     * 设置sd卡密码
     */
    AE_SET_SD_PASSWORD(404),
    /**
     * 格式化
     */
    AE_FORMAT(405),
    /**
     * 获取录像计划
     */
    AE_GET_RECORD_SCHEDULE(406),
    /**
     * 设置录像计划
     */
    AE_SET_RECORD_SCHEDULE(407),
    /**
     * 复制某天的录像计划
     */
    AE_COPY_DAY_SCHEDULE(408),
    /**
     * 复制通道录像计划
     */
    AE_COPY_CHANNEL_SCHEDULE(409),
    /**
     * 获取存储设置
     */
    AE_GET_STORAGE_SETTING(498),
    /**
     * 设置存储设置
     */
    AE_SET_STORAGE_SETTING(499),
    /**
     * 获取夏令时
     */
    AE_GET_DAYLIGHT_TIME(501),
    /**
     * 设置夏令时
     */
    AE_SET_DAYLIGHT_TIME(502),
    /**
     * 获取时区
     */
    AE_GET_TIMEZONE(503),
    /**
     * 设置时区
     */
    AE_SET_TIMEZONE(504),
    /**
     * 获取是否开启了夏令时
     */
    AE_GET_DST(505),
    /**
     * 设置是否开启夏令时
     */
    AE_SET_DST(506),
    /**
     * 获取时间相关设置
     */
    AE_GET_TIME_SETTING(598),
    /**
     * 设置时间相关设置
     */
    AE_SET_TIME_SETTING(599),
    /**
     * 通知
     */
    AE_NOTIFICATION(601),
    /**
     * 获取平台连接信息
     */
    AE_GET_PLATFORM_CONN_INFO(701),
    /**
     * 设置平台连接信息
     */
    AE_SET_PLATFORM_CONN_INFO(702),
    /**
     * 获取JT/T 808平台连接信息
     */
    AE_GET_PLATFORM_808_CONN_INFO(703),
    /**
     * 设置JT/T 808平台连接信息
     */
    AE_SET_PLATFORM_808_CONN_INFO(704),
    /**
     * 获取功能配置集合
     */
    AE_GET_CAPABILITIES(1901),
    /**
     * 获取图像能力
     */
    AE_GET_IMAGE_CAPABILITIES(1911),
    /**
     * 获取设备能力
     */
    AE_GET_DEVICE_CAPABILITIES(1921),
    /**
     * 获取网络能力
     */
    AE_GET_NETWORK_CAPABILITIES(1931),
    /**
     * 获取存储能力
     */
    AE_GET_STORAGE_CAPABILITIES(1941),
    /**
     * 获取智能能力
     */
    AE_GET_INTELLIGENT_CAPABILITIES(1951),
    /**
     * 获取提示相关能力集
     */
    AE_GET_PROMPT_CAPABILITIES(1952),
    /**
     * 获取告警相关能力集
     */
    AE_GET_ALERT_CAPABILITIES(1953),
    /**
     * 获取传感器相关能力集
     */
    AE_GET_SENSOR_CAPABILITIES(1954),
    /**
     * 获取ADAS（高级驾驶辅助系统，Advanced Driving Assistance System）相关能力集
     */
    AE_GET_ADAS_CAPABILITIES(1955),
    /**
     * 获取DBA（驾驶员行为分析,Driver Behavior Analysis）相关能力集
     */
    AE_GET_DBA_CAPABILITIES(1956),
    /**
     * 获取VSD（车辆状态检测，Vehicle Status Detection）相关能力集
     */
    AE_GET_VSD_CAPABILITIES(1957),
    /**
     * 获取BSD（Blind Spot Detection盲点检测）相关能力集
     */
    AE_GET_BSD_CAPABILITIES(1958),
    /**
     * 获取人脸相关能力集
     */
    AE_GET_FACE_CAPABILITIES(1959),
    /**
     * 获取车牌相关能力集
     */
    AE_GET_PLATE_CAPABILITIES(1960),
    /**
     * 获取语音控制能力集
     */
    AE_GET_VOICE_CONTROL_CAPABILITIES(1964),
    /**
     * 获取时间相关能力集
     */
    AE_GET_TIME_CAPABILITIES(1961),
    /**
     * 获取不含码流的图像相关能力集
     */
    AE_GET_IMAGE_WITHOUT_STREAM_CAPABILITIES(1971),
    /**
     * 获取含码流的图像相关能力集
     */
    AE_GET_IMAGE_WITH_STREAM_CAPABILITIES(1981),
    /**
     * 获取蓝牙相关能力集
     */
    AE_GET_BLUETOOTH_CAPABILITIES(1991),
    /**
     * 获取标定相关的能力集
     */
    AE_GET_CALIBRATION_CAPABILITIES(4101),
    /**
     * 获取ADAS配置
     */
    AE_GET_ADAS_SETTING(901),
    /**
     * 设置ADAS配置
     */
    AE_SET_ADAS_SETTING(902),
    /**
     * 获取标定结果
     */
    AE_GET_ADAS_CALIBRATION(903),
    /**
     * 设置标定结果
     */
    AE_SET_ADAS_CALIBRATION(904),
    /**
     * 获取DBA配置
     */
    AE_GET_DBA_SETTING(905),
    /**
     * 设置DBA配置
     */
    AE_SET_DBA_SETTING(906),
    /**
     * 进入速度标定
     */
    AE_ENTER_SPEED_CALIBRATION(907),
    /**
     * 退出速度标定
     */
    AE_EXIT_SPEED_CALIBRATION(908),
    /**
     * 开始速度校准
     */
    AE_START_SPEED_CALIBRATION(909),
    /**
     * 获取速度校准状态
     */
    AE_GET_SPEED_CALIBRATION_STATUS(910),
    /**
     * 获取当前车辆状态
     */
    AE_GET_CAR_STATUS(911),
    /**
     * 获取VSD配置
     */
    AE_GET_VSD_SETTING(912),
    /**
     * 设置VSD配置
     */
    AE_SET_VSD_SETTING(913),
    /**
     * 启动ADAS标定
     */
    AE_START_ADAS_CALIBRATION(914),
    /**
     * 获取速度标定结果
     */
    AE_GET_SPEED_CALIBRATION(915),
    /**
     * 设置速度标定结果
     */
    AE_SET_SPEED_CALIBRATION(916),
    /**
     * 急转弯标定
     */
    AE_TURN_CALIBRATION(917),
    /**
     * 急刹车标定
     */
    AE_BRAKE_CALIBRATION(918),
    /**
     * 获取BSD配置
     */
    AE_GET_BSD_SETTING(920),
    /**
     * 设置BSD配置
     */
    AE_SET_BSD_SETTING(921),
    /**
     * 获取已经录入的人脸信息
     */
    AE_GET_FACE_INFO(922),
    /**
     * 设置人脸信息
     */
    AE_SET_FACE_INFO(923),
    /**
     * 获取超时驾驶的配置信息
     */
    AE_GET_OVERTIME_DRIVING_SETTING(924),
    /**
     * 设置超时驾驶的配置信息
     */
    AE_SET_OVERTIME_DRIVING_SETTING(925),
    /**
     * 获取电子围栏的配置信息
     */
    AE_GET_ELECTRONIC_BARRIER(926),
    /**
     * 设置电子围栏的配置信息
     */
    AE_SET_ELECTRONIC_BARRIER(927),
    /**
     * 人脸比对
     */
    AE_FACE_CONTRAST(932),
    /**
     * 人脸计数
     */
    AE_FACE_COUNT(933),
    /**
     * 获取开车换手配置
     */
    AE_GET_HANDOFF_SETTING(938),
    /**
     * 设置开车换手配置
     */
    AE_SET_HANDOFF_SETTING(939),
    /**
     * 获取区域配置
     */
    AE_GET_AREA_SETTING(943),
    /**
     * 设置区域配置
     */
    AE_SET_AREA_SETTING(944),
    /**
     * 导出媒体文件
     */
    AE_EXPORT_MEDIA_FILE(410),
    /**
     * 获取所有的文件列表
     */
    AE_GET_ALL_FILE(2331),
    /**
     * 开始会话
     */
    AE_START_SESSION(257),
    /**
     * 结束会话。
     */
    AE_STOP_SESSION(258),
    /**
     * 恢复出厂
     */
    AE_RESET_DEFAULT(2201),
    /**
     * 重启
     */
    AE_REBOOT_SYSTEM(2202),
    /**
     * 关机
     */
    AE_SHUTDOWN_SYSTEM(2203),
    /**
     * 升级
     */
    AE_UPGRADE(2204),
    /**
     * 获取升级文件路径
     */
    AE_GET_UPGRADE_FILE_PATH(2211),
    /**
     * 启动
     */
    AE_STARTUP_SYSTEM(2212),
    /**
     * 获取所有视频文件列表
     */
    AE_GET_VIDEO_FILE_LIST(2301),
    /**
     * 获取所有图像文件列表
     */
    AE_GET_IMAGE_FILE_LIST(2302),
    /**
     * 获取所有音频文件列表
     */
    AE_GET_AUDIO_FILE_LIST(2303),
    /**
     * 删除文件
     */
    AE_DELETE_FILE(2304),
    /**
     * 获取文件总数
     */
    AE_GET_TOTAL_NUM(2305),
    /**
     * 按月获取记录状态
     */
    AE_GET_RECORD_STATUS_BY_MONTH(2306),
    /**
     * 锁定媒体文件
     */
    AE_LOCK_MEDIA_FILE(2307),
    /**
     * 解锁媒体文件
     */
    AE_UNLOCK_MEDIA_FILE(2308),
    /**
     * 获取时间范围内的视频的总时长。
     */
    AE_GET_TOTAL_FILE_TIME(2309),
    /**
     * 在时间段内得到所有视频文件
     */
    AE_GET_VIDEO_FILE_LIST_BY_TIME(2310),
    /**
     * 根据年月，得到有视频日子。
     */
    AE_GET_RECORD_DAYS(2311),
    /**
     * 获取自定义图像
     */
    AE_GET_CUSTOM_IMAGE(2314),
    /**
     * 设置自定义图像
     */
    AE_SET_CUSTOM_IMAGE(2315),
    /**
     * 获取设置
     */
    AE_GET_SETTING(2205),
    /**
     * 设置设置
     */
    AE_SET_SETTING(2206),
    /**
     * 获取升级路径
     */
    AE_GET_UPGRADE_PATH(2207),
    /**
     * 获取激活状态
     */
    AE_GET_ACTIVE_STATUS(2208),
    /**
     * 获取OSD显示
     */
    AE_GET_OSD_INFO(2209),
    /**
     * 设置OSD显示
     */
    AE_SET_OSD_INFO(2210),
    /**
     * 获取自定义信息
     */
    AE_GET_CUSTOM(2401),
    /**
     * 设置自定义信息
     */
    AE_SET_CUSTOM(2402),
    /**
     * 保留
     */
    AE_RESERVE(2403),
    /**
     * 开始预览
     */
    AE_START_PREVIEW(2501),
    /**
     * 结束预览
     */
    AE_STOP_PREVIEW(2502),
    /**
     * 开始回放
     */
    AE_START_PLAYBACK(2503),
    /**
     * 停止播放
     */
    AE_STOP_PLAYBACK(2504),
    /**
     * 开始音频
     */
    AE_START_AUDIO(2505),
    /**
     * 停止音频
     */
    AE_STOP_AUDIO(2506),
    /**
     * 拍照
     */
    AE_TAKE_PHOTO(2507),
    /**
     * 设置录像锁定状态
     */
    AE_SET_RECORD_LOCK_STATUS(2508),
    /**
     * 获取RTSP信息
     */
    AE_GET_RTSP_INFO(2509),
    /**
     * 启动工厂测试
     */
    AE_START_FACTORY_TEST(5001),
    /**
     * 上传日志
     */
    AE_UPLOAD_LOG(2213),
    /**
     * 获取车辆尺寸信息
     */
    AE_GET_VEHICLE_SIZE_INFO(1201),
    /**
     * 设置车辆尺寸信息
     */
    AE_SET_VEHICLE_SIZE_INFO(1202),
    /**
     * 获取AVM区域信息
     */
    AE_GET_AVM_AREA_INFO(1203),
    /**
     * 设置AVM区域信息
     */
    AE_SET_AVM_AREA_INFO(1204),
    /**
     * 获取AVM标定点信息
     */
    AE_GET_AVM_POINT_INFO(1205),
    /**
     * 设置AVM标定点信息
     */
    AE_SET_AVM_POINT_INFO(1206),
    /**
     * 设置视角
     */
    AE_SET_VIEWPOINT(1207),
    /**
     * 获取模型信息
     */
    AE_GET_CAR_MODEL_INFO(1208),
    /**
     * 设置模型信息
     */
    AE_SET_CAR_MODEL_INFO(1209),
    /**
     * 获取AVM底部盲区信息
     */
    AE_GET_AVM_BOTTOM_BLIND_INFO(1210),
    /**
     * 设置AVM底部盲区信息
     */
    AE_SET_AVM_BOTTOM_BLIND_INFO(1211),
    /**
     * 设置AVM显示区域参数
     */
    AE_SET_DISPLAY_AREA(1212),
    /**
     * 开始标定
     */
    AE_START_CALIBRATION(1213),
    /**
     * 获取预估线
     */
    AE_GET_TRACE_INFO(1214),
    /**
     * 设置预估线
     */
    AE_SET_TRACE_INFO(1215),
    /**
     * 设置雷达位置
     */
    AE_SET_RADAR_POSITION(1216),
    /**
     * 进入AVM标定模式
     */
    AE_ENTER_AVM_CALIBRATION_MODE(1217),
    /**
     * 退出AVM标定模式
     */
    AE_EXIT_AVM_CALIBRATION_MODE(1218),
    /**
     * 进入视角标定
     */
    AE_ENTER_VIEWPOINT(1219),
    /**
     * 显示安装界面
     */
    AE_SHOW_INSTALL_VIEW(1220),
    /**
     * 退出安装界面
     */
    AE_EXIT_INSTALL_VIEW(1221),
    /**
     * The semicolon closes the constant list and is required because fields, constructors and
     * methods follow. Because it stands on its own line, a new constant can be added above it
     * without editing the previous constant's line, which already ends in a comma.
     */
    ;
    /**
     * Starts at -1 for every constant, and the int constructor then overwrites it. The -1 survives
     * only for a constant declared without an argument list, which would use the no-argument
     * constructor. None of the declared constants does, so every getMsgID result here is positive.
     * The field is not final, yet only the constructors assign it.
     */
    private int msgID = -1;

    /**
     * Leaves msgID at its -1 initializer. A constant written without parentheses would land here
     * and report -1, a value that no declared operation uses.
     */
    CalverelConstantsEnum() {
    }

    /**
     * Returns the code for the constant; for example, AE_GET_GPS gives 5 and AE_START_PREVIEW
     * gives 2501. Because no two constants share a code, the value identifies the operation on its
     * own. Turning a received code back into a constant means scanning values() and comparing
     * getMsgID, one pass over all constants.
     */
    public int getMsgID() {
        return this.msgID;
    }

    /**
     * Every declared constant uses this constructor. Java runs field initializers before the
     * constructor body, so msgID first becomes -1 and is then replaced; for AE_RECORD_START(201)
     * the field goes from -1 to 201. No range or uniqueness check is made, so a new constant
     * reusing an existing code would compile, and two operations would then compare equal by code.
     */
    CalverelConstantsEnum(int msgID) {
        // Plain assignment: zero or negative codes would be accepted just like the positive ones
        // declared above.
        this.msgID = msgID;
    }
}
