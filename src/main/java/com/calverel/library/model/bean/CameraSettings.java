/*
 * Parses a device's full settings snapshot in one pass of resolve. It covers video encoding,
 * display, prompts, driver-assistance warnings, parking surveillance, image tuning and assorted
 * feature switches, all read from the object that resolveParamObject extracts. There are only
 * getters, so an instance is filled from a response and then read. Three decoding rules run
 * through resolve: enumerated settings go through each type's getValue, with -1 passed when the
 * key is missing; switches are true only for the value 1, except autoRotate, which accepts any
 * non-zero; and free-form values are kept as strings via optString.
 */
package com.calverel.library.model.bean;

import com.calverel.library.enums.DeviceCapability.HourFormatType;
import com.calverel.library.enums.DeviceCapability.LCDAutoPowerOffType;
import com.calverel.library.enums.DeviceCapability.LanguageType;
import com.calverel.library.enums.DeviceCapability.ScreenSaverTimeType;
import com.calverel.library.enums.DeviceCapability.StandbyScreenType;
import com.calverel.library.enums.DeviceCapability.UnitType;
import com.calverel.library.enums.ImageCapability.AspectRatioType;
import com.calverel.library.enums.ImageCapability.BitRateType;
import com.calverel.library.enums.ImageCapability.EncodeModeType;
import com.calverel.library.enums.ImageCapability.FrameRateType;
import com.calverel.library.enums.ImageCapability.PackageFormatType;
import com.calverel.library.enums.ImageCapability.ResType;
import com.calverel.library.enums.ImageCapability.ResolutionType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;
import com.calverel.library.enums.ImageCapability.VideoQualityType;
import com.calverel.library.enums.IntelligentCapability.ParkingSurveillanceModeType;
import com.calverel.library.enums.IntelligentCapability.ParkingSurveillanceVoltageType;
import com.calverel.library.enums.IntelligentCapability.SensorType;
import com.calverel.library.enums.NetworkCapability.WifiAutoShutdownType;
import com.calverel.library.enums.StorageCapability.ClipDurationType;

import org.json.JSONObject;

public class CameraSettings extends BaseResponseBO {
    /**
     * 分辨率
     */
    private ResolutionType resolution;

    /**
     * 分辨率档位
     */
    private ResType res;


    /**
     * 帧率
     */
    private FrameRateType frameRate;

    /**
     * 视频图片显示宽高比例
     */
    private AspectRatioType aspectRatio;

    /**
     * 编码模式
     */
    private EncodeModeType encodeMode;


    /**
     * 画质
     */
    private VideoQualityType videoQuality;


    /**
     * 是否使能校正
     */
    private boolean distortionCalibration;

    /**
     * 视频输出制式
     */
    private VideoFormatType videoFormat;

    /**
     * 打包格式
     */
    private PackageFormatType packageFormat;

    /**
     * WDR
     */
    private boolean wdr;


    /**
     * 行车联动录像开关
     */
    private boolean linkageRec;

    /**
     * 子码流录像开关
     */
    private boolean subRec;

    /**
     * 语言选择
     */
    private LanguageType language;

    /**
     * LCD 自动关闭时间
     */
    private LCDAutoPowerOffType lcdPowerOff;

    /**
     * 车牌号码
     */
    private String plateNumber;

    /**
     * 车牌号码带选项
     */
    private String plateNumWithChoice;

    /**
     * 日期时间
     */
    private String dateTime;

    /**
     * 时区
     */
    private String timeZone;

    /**
     * 夏令时
     */
    private String dst;

    /**
     * 扬声器开关
     */
    private boolean speakerSwitch;

    /**
     * 音量
     */
    private String volume;

    /**
     * 模式切换方式
     */
    private String modeChange;

    /**
     * 录像时间、时速水印
     */
    private boolean waterMark;

    /**
     * 触屏提示音
     */
    private boolean touchTip;


    /**
     * 屏幕保护时间
     */
    private ScreenSaverTimeType screenSaverTime;

    /**
     * 移动数据选项
     */
    private boolean mobileData;

    /**
     * 开启wifi一段时间无操作自动关闭
     */
    private WifiAutoShutdownType wifiShutdown;

    /**
     * wifi对应的模式
     */
    private String wifiMode;

    /**
     * 视频片段时长
     */
    private ClipDurationType clipDuration;

    /**
     * 麦克风开关
     */
    private boolean microphone;

    /**
     * 亮灯提示
     */
    private boolean lightOnPrompt;

    /**
     * 绿灯亮提示
     */
    private boolean greenLightPrompt;

    /**
     * 前车启动提示
     */
    private boolean frontVehicleStartingPrompt;

    /**
     * 碰撞预防提示
     */
    private boolean collisionPreventionAlert;

    /**
     * 车道偏离提示
     */
    private boolean laneDeviationWarning;

    /**
     * 行人碰撞提示
     */
    private boolean pedestrianCollisionWarning;

    /**
     * 车间距监测提示
     */
    private boolean headwayMonitoringWarning;

    /**
     * 移动检测
     */
    private boolean motionDetect;

    /**
     * 限速检测
     */
    private boolean speedLimitDetection;

    /**
     * 疲劳驾驶提示
     */
    private boolean fatiguedDrivingAlert;

    /**
     * 超速提示
     */
    private String speedingPrompt;

    /**
     * 速度灵敏度
     */
    private String speedSensitivity;

    /**
     * SD卡异常提示音
     */
    private boolean sdAbnormalTip;

    /**
     * G-sensor
     */
    private boolean gSensorEnable;

    /**
     * G-sensor 灵敏度
     */
    private SensorType gSensorSensitivity;

    /**
     * 停车监控
     */
    private boolean parkingSurveillance;

    /**
     * 停车监控可调节阈值
     */
    private String partMonitorThreshold;

    /**
     * GPS 开关
     */
    private boolean gps;

    /**
     * 实时录像状态
     */
    private String recordStatus;


    /**
     * 水平消失线
     */
    private String horizonVanishLine;
    /**
     * 垂直消失线
     */
    private String verticalVanishLine;

    /**
     * 主码流
     */
    private BitRateType bitRate;

    /**
     * 子码流
     */
    private BitRateType subBitRate;

    /**
     * 录像GPS水印
     */
    private boolean osdGps;

    /**
     * 录像车速水印
     */
    private boolean osdSpeed;
    /**
     * 事件触发拍摄
     */
    private boolean captureAll;

    /**
     * 音频录制开关
     */
    private boolean audioRec;

    /**
     * 待机屏幕
     */
    private StandbyScreenType standbyScreen;

    /**
     * 停车监控电压
     */
    private ParkingSurveillanceVoltageType parkingSurveillanceVoltage;

    /**
     * 屏幕亮度
     */
    private String screenBrightness;

    /**
     * 屏幕自动亮度
     */
    private boolean screenAutoBrightness;

    /**
     * 度量单位
     */
    private UnitType units;

    /**
     * 时间格式
     */
    private HourFormatType hourFormat;

    /**
     * 停车监控模式
     */
    private ParkingSurveillanceModeType parkingSurveillanceMode;

    /**
     * parkingSurveillanceCollisionAlert 停车撞击警报
     */
    private boolean parkingSurveillanceCollisionAlert;

    /**
     * parkingSurveillanceCollisionSensitivity 碰撞灵敏度
     */
    private int parkingSurveillanceCollisionSensitivity;

    /**
     * 停车监听时长
     */
    private int parkingMonitorDuration;

    /**
     * 开机音
     */
    private boolean powerOnMusic;

    /**
     * horizontalFlip 水平翻转
     * 0、关闭
     * 1、开启
     */
    private boolean horizontalFlip;

    /**
     * verticalFlip 垂直翻转
     * 0、关闭
     * 1、开启
     */
    private boolean verticalFlip;

    /**
     * 显示时速
     * 0、关闭
     * 1、开启
     */
    private boolean showSpeed;

    /**
     * 显示车牌号
     * 0、关闭
     * 1、开启
     */
    private boolean showCarPlate;

    /**
     * plateDetectInterval 车牌检测间隔
     */
    private String plateDetectInterval;

    /**
     * preRecordTime 预录时间
     */
    private String preRecordTime;

    /**
     * postRecordTime 延迟时间
     */
    private String postRecordTime;

    /**
     * voiceControl 语音控制
     * 0、关闭
     * 1、开启
     */
    private boolean voiceControl;

    /**
     * voiceTakePhoto 语音控制拍照
     * 0、关闭
     * 1、开启
     */
    private boolean voiceTakePhoto;

    /**
     * voiceAudioRecord 语音控制录像
     * 0、关闭
     * 1、开启
     */
    private boolean voiceAudioRecord;


    /**
     * brightness 亮度
     */
    private int brightness;

    /**
     * contrast 对比度
     */
    private int contrast;

    /**
     * saturation 饱和度
     */
    private int saturation;

    /**
     * hue 色调
     */
    private int hue;

    /**
     * sharpness 锐度
     */
    private int sharpness;

    /**
     * autoRotate 后视图自适应旋转
     * 0：关闭
     * 非0：开启
     */
    private boolean autoRotate;

    /**
     * turnSignalSwitch 前视图转向灯开关
     */
    private boolean turnSignalSwitch;

    /**
     * streamMediaSwitch 流媒体
     */
    private boolean streamMediaSwitch;

    /**
     * LOGO开关
     */
    private boolean logoSwitch;

    /**
     * modelPerspective 车模透视
     * 0：关闭
     * 1：打开
     */
    private boolean modelPerspective;

    /**
     * singleViewPoint 是否切换为单视角
     * 0：否
     * 1：是
     */
    private boolean singleViewPoint;

    /**
     * steeringWheelControl 方向盘控制
     * 0：关闭
     * 1：打开
     */
    private boolean steeringWheelControl;

    /**
     * turnViewSwitch 转向灯视图切换
     * 0：关闭
     * 1：开启
     */
    private boolean turnViewSwitch;

    /**
     * turnViewType 转向灯视图切换类型
     */
    private String turnViewType;


    /**
     * epidemicAreaWarning 疫区检测报警
     * 0: 关闭
     * 1: 开启
     */
    private boolean epidemicAreaWarning;

    /**
     * weatherReport 天气预报
     * 0: 关闭
     * 1: 开启
     */
    private boolean weatherReport;

    /**
     * trafficRestrictionReport 尾号限行预报
     * 0: 关闭
     * 1: 开启
     */
    private boolean trafficRestrictionReport;

    /**
     * locationAutomaticUpload 定位信息自动上传
     * 0: 关闭
     * 1: 开启
     */
    private boolean locationAutomaticUpload;

    /**
     * Decoded from "lightOnPrompt" with the same == 1 rule as the field of that name in
     * AlarmPromptConfig.
     */
    public boolean getLightOnPrompt() {
        return lightOnPrompt;
    }

    /**
     * Holds whatever WifiAutoShutdownType.getValue produced, including for the -1 passed when
     * "wifiShutdown" is absent. It is null until resolve runs with a parameter object.
     */
    public WifiAutoShutdownType getWifiShutdown() {
        return wifiShutdown;
    }

    public boolean getLinkageRec() {
        return linkageRec;
    }

    /**
     * Kept as the raw string from "wifiMode"; no enum mapping is applied.
     */
    public String getWifiMode() {
        return wifiMode;
    }

    public boolean getMicrophone() {
        return microphone;
    }

    /**
     * Unlike the other switches, this is true for any non-zero "autoRotate" value, so 2 and -1
     * both read as on.
     */
    public boolean getAutoRotate() {
        return autoRotate;
    }

    public boolean getMobileData() {
        return mobileData;
    }

    public boolean getEpidemicAreaWarning() {
        return epidemicAreaWarning;
    }

    /**
     * Raw string from "modeChange", empty when the key is absent.
     */
    public String getModeChange() {
        return modeChange;
    }

    public boolean getCollisionPreventionAlert() {
        return collisionPreventionAlert;
    }

    public boolean getMotionDetect() {
        return motionDetect;
    }

    public boolean getHeadwayMonitoringWarning() {
        return headwayMonitoringWarning;
    }

    public boolean getOsdGps() {
        return osdGps;
    }

    public boolean getLaneDeviationWarning() {
        return laneDeviationWarning;
    }

    public boolean getOsdSpeed() {
        return osdSpeed;
    }

    public boolean getLocationAutomaticUpload() {
        return locationAutomaticUpload;
    }

    /**
     * Result of PackageFormatType.getValue on the "packageFormat" code, or on -1 when that key is
     * missing.
     */
    public PackageFormatType getPackageFormat() {
        return packageFormat;
    }

    public boolean getLogoSwitch() {
        return logoSwitch;
    }

    /**
     * Raw integer from "parkingMonitorDuration". A missing key gives 0, which cannot be told apart
     * from a reported 0.
     */
    public int getParkingMonitorDuration() {
        return parkingMonitorDuration;
    }

    public boolean getModelPerspective() {
        return modelPerspective;
    }

    /**
     * Filled from the key "partMontorThreshold", spelled that way in resolve, and kept as a
     * string.
     */
    public String getPartMonitorThreshold() {
        return partMonitorThreshold;
    }

    public boolean getPedestrianCollisionWarning() {
        return pedestrianCollisionWarning;
    }

    public boolean getParkingSurveillance() {
        return parkingSurveillance;
    }

    public boolean getSingleViewPoint() {
        return singleViewPoint;
    }

    public boolean getParkingSurveillanceCollisionAlert() {
        return parkingSurveillanceCollisionAlert;
    }

    public boolean getSteeringWheelControl() {
        return steeringWheelControl;
    }

    /**
     * Plain integer from "parkingSurveillanceCollisionSensitivity", 0 when absent; no mapping or
     * range check is applied.
     */
    public int getParkingSurveillanceCollisionSensitivity() {
        return parkingSurveillanceCollisionSensitivity;
    }

    public boolean getStreamMediaSwitch() {
        return streamMediaSwitch;
    }

    /**
     * Mapped by ParkingSurveillanceModeType.getValue, with -1 passed when
     * "parkingSurveillanceMode" is missing.
     */
    public ParkingSurveillanceModeType getParkingSurveillanceMode() {
        return parkingSurveillanceMode;
    }

    public boolean getTrafficRestrictionReport() {
        return trafficRestrictionReport;
    }

    public ParkingSurveillanceVoltageType getParkingSurveillanceVoltage() {
        return parkingSurveillanceVoltage;
    }

    public boolean getTurnSignalSwitch() {
        return turnSignalSwitch;
    }

    /**
     * String as sent. Neither this nor the pre- and post-record times are converted to numbers, so
     * callers parse them themselves.
     */
    public String getPlateDetectInterval() {
        return plateDetectInterval;
    }

    public boolean getTurnViewSwitch() {
        return turnViewSwitch;
    }

    /**
     * Empty string when "plateNumber" is absent.
     */
    public String getPlateNumber() {
        return plateNumber;
    }

    public boolean getWeatherReport() {
        return weatherReport;
    }

    public String getPlateNumWithChoice() {
        return plateNumWithChoice;
    }

    public String getPostRecordTime() {
        return postRecordTime;
    }

    public boolean getPowerOnMusic() {
        return powerOnMusic;
    }

    public String getPreRecordTime() {
        return preRecordTime;
    }

    /**
     * Raw "recordStatus" string. It is only as current as the last resolve call; nothing here
     * refreshes it.
     */
    public String getRecordStatus() {
        return recordStatus;
    }

    public ResType getRes() {
        return res;
    }

    public ResolutionType getResolution() {
        return resolution;
    }

    public boolean getSdAbnormalTip() {
        return sdAbnormalTip;
    }

    public AspectRatioType getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Saturation, brightness, contrast, hue and sharpness are all raw integers that default to 0
     * when missing.
     */
    public int getSaturation() {
        return saturation;
    }

    public boolean getAudioRec() {
        return audioRec;
    }

    public boolean getScreenAutoBrightness() {
        return screenAutoBrightness;
    }

    public boolean getSubRec() {
        return subRec;
    }

    /**
     * Brightness is a string here, while the matching automatic flag is a boolean decoded from
     * "screenAutoBrightness".
     */
    public String getScreenBrightness() {
        return screenBrightness;
    }

    /**
     * The main and sub bitrates both use BitRateType but come from the separate keys "bitRate" and
     * "subBitRate".
     */
    public BitRateType getBitRate() {
        return bitRate;
    }

    public int getSharpness() {
        return sharpness;
    }

    public int getBrightness() {
        return brightness;
    }

    public boolean getShowCarPlate() {
        return showCarPlate;
    }

    public boolean getCaptureAll() {
        return captureAll;
    }

    public boolean getShowSpeed() {
        return showSpeed;
    }

    public ClipDurationType getClipDuration() {
        return clipDuration;
    }

    public boolean getSpeakerSwitch() {
        return speakerSwitch;
    }

    public int getContrast() {
        return contrast;
    }

    public boolean getSpeedLimitDetection() {
        return speedLimitDetection;
    }

    public String getSpeedSensitivity() {
        return speedSensitivity;
    }

    public String getDateTime() {
        return dateTime;
    }

    /**
     * Read from the upper-case key "DST" and kept as a string.
     */
    public String getDst() {
        return dst;
    }

    public String getSpeedingPrompt() {
        return speedingPrompt;
    }

    public UnitType getUnits() {
        return units;
    }

    public boolean getDistortionCalibration() {
        return distortionCalibration;
    }

    public StandbyScreenType getStandbyScreen() {
        return standbyScreen;
    }

    public EncodeModeType getEncodeMode() {
        return encodeMode;
    }

    public BitRateType getSubBitRate() {
        return subBitRate;
    }

    public ScreenSaverTimeType getScreenSaverTime() {
        return screenSaverTime;
    }

    /**
     * Read from the upper-case key "WDR".
     */
    public boolean getWdr() {
        return wdr;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public boolean getFatiguedDrivingAlert() {
        return fatiguedDrivingAlert;
    }

    public boolean getTouchTip() {
        return touchTip;
    }

    public String getTurnViewType() {
        return turnViewType;
    }

    public FrameRateType getFrameRate() {
        return frameRate;
    }

    public boolean getFrontVehicleStartingPrompt() {
        return frontVehicleStartingPrompt;
    }

    public boolean getGps() {
        return gps;
    }

    public boolean getVerticalFlip() {
        return verticalFlip;
    }

    public String getVerticalVanishLine() {
        return verticalVanishLine;
    }

    public boolean getGSensorEnable() {
        return gSensorEnable;
    }

    /**
     * Read from the key "gSensorSensitity" as spelled in resolve, then mapped through
     * SensorType.getValue.
     */
    public SensorType getGSensorSensitivity() {
        return gSensorSensitivity;
    }

    public boolean getGreenLightPrompt() {
        return greenLightPrompt;
    }

    public String getHorizonVanishLine() {
        return horizonVanishLine;
    }

    public boolean getHorizontalFlip() {
        return horizontalFlip;
    }

    public HourFormatType getHourFormat() {
        return hourFormat;
    }

    public int getHue() {
        return hue;
    }

    /**
     * Read from the key "LCDPoweroff".
     */
    public LCDAutoPowerOffType getLcdPowerOff() {
        return lcdPowerOff;
    }

    public LanguageType getLanguage() {
        return language;
    }

    public boolean getWaterMark() {
        return waterMark;
    }

    public VideoFormatType getVideoFormat() {
        return videoFormat;
    }

    public VideoQualityType getVideoQuality() {
        return videoQuality;
    }

    public boolean getVoiceAudioRecord() {
        return voiceAudioRecord;
    }

    public boolean getVoiceControl() {
        return voiceControl;
    }

    public boolean getVoiceTakePhoto() {
        return voiceTakePhoto;
    }

    /**
     * A string here, whereas AudioConfig stores its volume as an int.
     */
    public String getVolume() {
        return volume;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        // If no parameter object is found, no field is assigned, so each keeps its prior value
        // (null, false, 0 or an empty string).
        JSONObject obj = this.resolveParamObject(jsonObject);
        if (obj != null) {
            // Passing -1 as the fallback keeps a missing key distinct from a reported 0 when
            // getValue maps the code. For example, an absent "resolution" reaches
            // ResolutionType.getValue as -1, not 0.
            this.resolution = ResolutionType.getValue(obj.optInt("resolution", -1));
            this.res = ResType.getValue(obj.optInt("res", -1));
            this.frameRate = FrameRateType.getValue(obj.optInt("frameRate", -1));
            this.aspectRatio = AspectRatioType.getValue(obj.optInt("aspectRatio", -1));
            this.encodeMode = EncodeModeType.getValue(obj.optInt("encodeMode", -1));
            this.videoQuality = VideoQualityType.getValue(obj.optInt("videoQuality", -1));
            // This switch uses the one-argument optInt, so a missing key falls back to 0 and reads
            // as off.
            this.distortionCalibration = obj.optInt("distortionCalibration") == 1;
            this.videoFormat = VideoFormatType.getValue(obj.optInt("videoFormat", -1));
            this.packageFormat = PackageFormatType.getValue(obj.optInt("packageFormat", -1));
            // JSON key lookup is case-sensitive, so only "WDR" matches here; "wdr" would leave the
            // switch off.
            this.wdr = (obj.optInt("WDR") == 1);
            this.linkageRec = (obj.optInt("linkageRec") == 1);
            this.subRec = (obj.optInt("subRec") == 1);
            this.language = LanguageType.getValue(obj.optInt("language", -1));
            // The exact key is "LCDPoweroff", with a lower-case "off".
            this.lcdPowerOff = LCDAutoPowerOffType.getValue(obj.optInt("LCDPoweroff", -1));
            this.plateNumber = obj.optString("plateNumber");
            this.plateNumWithChoice = obj.optString("plateNumWithChoice");
            this.dateTime = obj.optString("dateTime");
            this.timeZone = obj.optString("timeZone");
            // The time and zone values are stored unparsed; optString turns an absent key into an
            // empty string.
            this.dst = obj.optString("DST");
            this.speakerSwitch = obj.optInt("speakerSwitch") == 1;
            // Kept as text and not parsed, unlike the integer image-tuning values further down.
            this.volume = obj.optString("volume");
            this.modeChange = obj.optString("modeChange");
            this.waterMark = obj.optInt("waterMark") == 1;
            this.touchTip = obj.optInt("touchTip") == 1;
            this.screenSaverTime = ScreenSaverTimeType.getValue(obj.optInt("screenSaverTime", -1));
            this.mobileData = obj.optInt("mobileData") == 1;
            // -1 reaches WifiAutoShutdownType.getValue when "wifiShutdown" is missing.
            this.wifiShutdown = WifiAutoShutdownType.getValue(obj.optInt("wifiShutdown", -1));
            this.wifiMode = obj.optString("wifiMode");
            this.clipDuration = ClipDurationType.getValue(obj.optInt("clipDuration", -1));
            // A reported 1 gives true; 0, 2 or an absent key all give false.
            this.microphone = obj.optInt("microphone") == 1;
            this.lightOnPrompt = obj.optInt("lightOnPrompt") == 1;
            this.greenLightPrompt = obj.optInt("greenLightPrompt") == 1;
            this.frontVehicleStartingPrompt = obj.optInt("frontVehicleStartingPrompt") == 1;
            this.collisionPreventionAlert = obj.optInt("collisionPreventionAlert") == 1;
            this.laneDeviationWarning = obj.optInt("laneDeviationWarning") == 1;
            this.pedestrianCollisionWarning = obj.optInt("pedestrianCollisionWarning") == 1;
            this.headwayMonitoringWarning = obj.optInt("headwayMonitoringWarning") == 1;
            this.motionDetect = obj.optInt("motionDetect") == 1;
            this.speedLimitDetection = obj.optInt("speedLimitDetection") == 1;
            this.fatiguedDrivingAlert = obj.optInt("fatiguedDrivingAlert") == 1;
            this.speedingPrompt = obj.optString("speedingPrompt");
            this.speedSensitivity = obj.optString("speedSensitivity");
            // The device key carries the upper-case prefix "SDAbnormalTip".
            this.sdAbnormalTip = obj.optInt("SDAbnormalTip") == 1;
            this.gSensorEnable = obj.optInt("gSensorEnable") == 1;
            // The key string must match the device payload exactly, spelled "gSensorSensitity".
            // Changing it here would leave the sensitivity resolved from -1.
            this.gSensorSensitivity = SensorType.getValue(obj.optInt("gSensorSensitity", -1));
            this.parkingSurveillance = obj.optInt("parkingSurveillance") == 1;
            // Key spelled "partMontorThreshold"; keep it matching the payload or the threshold
            // becomes an empty string.
            this.partMonitorThreshold = obj.optString("partMontorThreshold");
            this.gps = obj.optInt("gps") == 1;
            this.recordStatus = obj.optString("recordStatus");
            this.horizonVanishLine = obj.optString("horizonVanishLine");
            this.verticalVanishLine = obj.optString("verticalVanishLine");
            // A separate lookup for each stream, both through BitRateType with -1 for a missing
            // key.
            this.bitRate = BitRateType.getValue(obj.optInt("bitRate", -1));
            this.subBitRate = BitRateType.getValue(obj.optInt("subBitRate", -1));
            // Both watermark switches use the upper-case prefix "OSD" in their keys.
            this.osdGps = obj.optInt("OSDGps") == 1;
            this.osdSpeed = obj.optInt("OSDSpeed") == 1;
            this.captureAll = obj.optInt("captureAll") == 1;
            this.audioRec = obj.optInt("audioRec") == 1;
            this.standbyScreen = StandbyScreenType.getValue(obj.optInt("standbyScreen", -1));
            // -1 is passed to ParkingSurveillanceVoltageType.getValue when the voltage key is
            // absent.
            this.parkingSurveillanceVoltage = ParkingSurveillanceVoltageType.getValue(obj.optInt("parkingSurveillanceVoltage", -1));
            this.screenBrightness = obj.optString("screenBrightness");
            this.screenAutoBrightness = (obj.optInt("screenAutoBrightness") == 1);
            this.units = UnitType.getValue(obj.optInt("units", -1));
            this.hourFormat = HourFormatType.getValue(obj.optInt("hourFormat", -1));
            this.parkingSurveillanceMode = ParkingSurveillanceModeType.getValue(obj.optInt("parkingSurveillanceMode", -1));
            this.parkingSurveillanceCollisionAlert = obj.optInt("parkingSurveillanceCollisionAlert") == 1;
            // Stored as the reported integer, 0 when absent, with no enum mapping.
            this.parkingSurveillanceCollisionSensitivity = obj.optInt("parkingSurveillanceCollisionSensitivity");
            this.parkingMonitorDuration = obj.optInt("parkingMonitorDuration");
            this.powerOnMusic = obj.optInt("powerOnMusic") == 1;
            this.horizontalFlip = obj.optInt("horizontalFlip") == 1;
            this.verticalFlip = obj.optInt("verticalFlip") == 1;
            this.showSpeed = obj.optInt("showSpeed") == 1;
            this.showCarPlate = obj.optInt("showCarPlate") == 1;
            // The interval and the pre- and post-record times stay strings, empty when absent.
            this.plateDetectInterval = obj.optString("plateDetectInterval");
            this.preRecordTime = obj.optString("preRecordTime");
            this.postRecordTime = obj.optString("postRecordTime");
            this.voiceControl = obj.optInt("voiceControl") == 1;
            this.voiceTakePhoto = obj.optInt("voiceTakePhoto") == 1;
            this.voiceAudioRecord = obj.optInt("voiceAudioRecord") == 1;
            // The five image-tuning values are raw integers with no clamping; each falls back to 0
            // when its key is missing.
            this.brightness = obj.optInt("brightness");
            this.contrast = obj.optInt("contrast");
            this.saturation = obj.optInt("saturation");
            this.hue = obj.optInt("hue");
            this.sharpness = obj.optInt("sharpness");
            // Worked values: "autoRotate" of 2 gives true, -1 gives true, and an absent key gives
            // 0, which is false.
            this.autoRotate = obj.optInt("autoRotate") != 0;
            this.turnSignalSwitch = obj.optInt("turnSignalSwitch") == 1;
            this.streamMediaSwitch = obj.optInt("streamMediaSwitch") == 1;
            this.logoSwitch = obj.optInt("logoSwitch") == 1;
            this.modelPerspective = obj.optInt("modelPerspective") == 1;
            this.singleViewPoint = obj.optInt("singleViewPoint") == 1;
            this.steeringWheelControl = obj.optInt("steeringWheelControl") == 1;
            this.turnViewSwitch = obj.optInt("turnViewSwitch") == 1;
            // The view type is a free-form string, read separately from the turnViewSwitch flag
            // above it.
            this.turnViewType = obj.optString("turnViewType");
            this.epidemicAreaWarning = obj.optInt("epidemicAreaWarning") == 1;
            this.weatherReport = obj.optInt("weatherReport") == 1;
            this.trafficRestrictionReport = obj.optInt("trafficRestrictionReport") == 1;
            // The last field parsed. Any new setting needs its own line here, or it keeps its
            // default.
            this.locationAutomaticUpload = obj.optInt("locationAutomaticUpload") == 1;
        }
    }
}
