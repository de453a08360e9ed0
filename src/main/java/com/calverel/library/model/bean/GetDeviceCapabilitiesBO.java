/*
 * Turns a device capability response into lists, ranges, flags and small int arrays that the
 * getters expose. resolve reads the parameter object from the inherited resolveParamObject and
 * fills each field from one key. Integer-coded arrays become description lists through the
 * DeviceCapability enum helpers, ranges go through MaxAndMinModel and custom-image data through
 * FileChangeModel. Feature flags come either from a key's presence or from its value being 1. The
 * getters return the stored references directly and hold nothing useful until resolve has run with
 * a non-null parameter object.
 */
package com.calverel.library.model.bean;

import com.calverel.library.enums.DeviceCapability.DeviceModeType;
import com.calverel.library.enums.DeviceCapability.HourFormatType;
import com.calverel.library.enums.DeviceCapability.LCDAutoPowerOffType;
import com.calverel.library.enums.DeviceCapability.LanguageType;
import com.calverel.library.enums.DeviceCapability.ScreenSaverTimeType;
import com.calverel.library.enums.DeviceCapability.StandbyScreenType;
import com.calverel.library.enums.DeviceCapability.UnitType;
import com.calverel.library.model.FileChangeModel;
import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备能力级(BO类)
 * 
 *
 */
public class GetDeviceCapabilitiesBO extends BaseResponseBO implements Serializable{

    /**
     * A fixed serial version keeps serialized instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -8222597936584869767L;
    
    /**
     * Both counts come from optInt, so a missing key reads as 0, the same as a device reporting 0.
     */
    private int mChanNum; //摄像头通道数量
    private int mStreamNum; //获取摄像头码流数量
    private List<String> mLanguageList; //全局语言
    /**
     * mPlateNumber and mVolume are assigned on every resolve, even when their keys are absent,
     * unlike mScreenBrightness, which is only set when its key holds an object.
     */
    private MaxAndMinModel mPlateNumber; //车牌号max最大长度(文字) min最小长度
    private boolean hasParamRestore; //是否支持参数恢复
    private boolean hasTimeAxis;  //是否支持时间轴
    private boolean hasSpeakerSwitch;  //是否支持喇叭开关
    private MaxAndMinModel mVolume; //喇叭音量范围
    private boolean hasDeleteFile; //是否支持文件删除
    private boolean hasWaterMark; //是否支持水印
    private boolean hasTouchTip; //按键声音
    private List<String> mLCDPowerOffList; //LCD自动关闭时间
    private List<String> mDeviceMode; //设备工作模式
    private List<String> mScreenSaverTime; //屏幕保护时间
    /**
     * When present, the array has a fixed layout: index 0 is width, 1 is height and 2 is maxSize.
     */
    private int[] mCustomScreenSaver; //自定义屏幕保护大小 width-屏幕宽度 height-屏幕高度 maxSize-图片最大容量
    private boolean hasRestart; //是否支持重启
    private boolean hasDeviceInfo; //是否支持设备信息
    /**
     * Falls back to 1, not 0, when the key is missing or non-numeric.
     */
    private int mCharacterSet; //字符集，默认1
    private List<String> mStandbyScreen; //待机画面
    private MaxAndMinModel mScreenBrightness;  //屏幕亮度 max最大值 min最小值
    private boolean hasScreenAutoBrightness; //屏幕自动亮度
    private List<String> mUnitList; //单位
    private boolean hasPowerOnMusic; //是否有开关机音乐
    /**
     * hasServerActive, hasSatellite and hasPlateNumWithChoice need the key's value to equal 1; the
     * other flags in this class only need the key to exist.
     */
    private boolean hasServerActive;  //是否支持设备活跃上报 true=支持
    private boolean hasSatellite;  //是否支持卫星定位
    private List<String> mHourFormatList; //时间格式
    private boolean hasAutoRotateSwitch; //是否支持自动旋转开关
    private boolean hasTurnSignalSwitch; //是否有转向灯开关
    private boolean hasStreamMediaSwitch; //是否有媒体流开关
    private boolean hasLogoSwitch; //是否有Logo开关
    private boolean hasModelPerspectiveSwitch; //是否支持车型视角开关
    private FileChangeModel mCustomImageCapabilities; //自定义图片能力级
    /**
     * Sized to the incoming JSON array, so it can have any length, including zero.
     */
    private int[] mReserve; //预留参数
    private boolean hasSingleViewPointSwitch; //是否支持单个视角切换开关
    private boolean hasSteeringWheelControlSwitch; //是否支持方向盘多功能控制开关
    private boolean hasPlateNumWithChoice;  //是否支持车牌号选择 true=支持 false=不支持
    private boolean hasEpidemicAreaWarningSwitch; //是否支持疫区预警开关
    private boolean hasWeatherReportSwitch; //是否支持天气播报开关
    private boolean hasTrafficRestrictionReportSwitch; //是否支持限行播报开关
    private boolean hasLocationAutomaticUploadSwitch; //是否支持定位信息自动上报至平台
    
    
    
    /**
            * 获取 摄像头通道数量
     * @return mChanNum
     */
    public int getChanNum() {
        return mChanNum;
    }
    
    /**
            * 获取 码流数量
     * @return mStreamNum
     */
    public int getStreamNum() {
        return mStreamNum;
    }
    
    /**
            * 获取 全局语言
     * @return mLanguageList
     */
    public List<String> getLanguageList() {
        return mLanguageList;
    }
    
    /**
            * 获取 车牌信息
     * @return mPlateNumber
     */
    public MaxAndMinModel getPlateNumber() {
        return mPlateNumber;
    }
    
    /**
            * 获取 true=支持参数恢复
     * @return hasParamRestore
     */
    public boolean hasParamRestore() {
        return hasParamRestore;
    }
    
    /**
            * 获取 true=支持设备支持时间轴
     * @return hasTimeAxis
     */
    public boolean hasTimeAxis() {
        return hasTimeAxis;
    }
    
    /**
            * 获取 true=支持喇叭开关
     * @return hasSpeakerSwitch
     */
    public boolean hasSpeakerSwitch() {
        return hasSpeakerSwitch;
    }
    
    /**
            * 获取 喇叭音量范围
     * @return mVolume
     */
    public MaxAndMinModel getVolume() {
        return mVolume;
    }
    
    /**
            * 获取 true=支持文件删除
     * @return hasDeleteFile
     */
    public boolean hasDeleteFile() {
        return hasDeleteFile;
    }
    
    /**
            * 获取 true=支持水印
     * @return hasWaterMark
     */
    public boolean hasWaterMark() {
        return hasWaterMark;
    }
    
    /**
            * 获取 true=支持按键声音
     * @return hasTouchTip
     */
    public boolean hasTouchTip() {
        return hasTouchTip;
    }
    
    /**
            * LCD自动关闭时间
     * @return mLCDPowerOffList
     */
    public List<String> getLCDPowerOffList() {
        return mLCDPowerOffList;
    }
    /**
     * 设备工作模式
     * @return mDeviceMode
     */
    public List<String> getDeviceMode() {
        return mDeviceMode;
    }
    
    /**
            * 屏幕保护时间
     * @return mScreenSaverTime
     */
    public List<String> getScreenSaverTime() {
        return mScreenSaverTime;
    }
    
    /**
            * 获取自定义屏幕保护大小
     * @return mCustomScreenSaver
     */
    public int[] getCustomScreenSaver() {
        // Returns the array itself, so writes by a caller show up in this object; getReserve
        // behaves the same way.
        return mCustomScreenSaver;
    }
    
    /**
            * 是否支持重启
     * @return hasRestart
     */
    public boolean hasRestart() {
        return hasRestart;
    }
    
    /**
            * 是否支持设备信息
     * @return hasDeviceInfo
     */
    public boolean hasDeviceInfo() {
        return hasDeviceInfo;
    }
    
    /**
            * 固件字符集
     * @return mCharacterSet
     */
    public int getCharacterSet() {
        return mCharacterSet;
    }
    
    /**
            * 获取 待机画面.
     * @return mStandbyScreen
     */
    public List<String> getStandbyScreen() {
        return mStandbyScreen;
    }
    
    /**
            * 屏幕亮度
     * @return mScreenBrightness
     */
    public MaxAndMinModel getScreenBrightness() {
        return mScreenBrightness;
    }
    
    /**
            * true=支持屏幕自动亮度
     * @return hasScreenAutoBrightness
     */
    public boolean hasScreenAutoBrightness() {
        return hasScreenAutoBrightness;
    }
    /**
            * 获取 单位
     * @return mUnitList
     */
    public List<String> getUnitList() {
        return mUnitList;
    }
    
    /**
            * true=支持开关机音乐
     * @return hasPowerOnMusic
     */
    public boolean hasPowerOnMusic() {
        return hasPowerOnMusic;
    }
    
    /**
            * true=支持设备活跃上报
     * @return hasServerActive
     */
    public boolean hasServerActive() {
        return hasServerActive;
    }
    
    /**
            * 是否支持卫星定位
     * @return hasSatellite
     */
    public boolean hasSatellite() {
        return hasSatellite;
    }
    
    /**
            * 获取 时间格式
     * @return mHourFormatList
     */
    public List<String> getHourFormatList() {
        return mHourFormatList;
    }
    
    /**
            * true=有自动旋转
     * @return hasAutoRotateSwitch
     */
    public boolean hasAutoRotateSwitch() {
        return hasAutoRotateSwitch;
    }
    
    /**
            * true=有转向灯开关
     * @return hasTurnSignalSwitch
     */
    public boolean hasTurnSignalSwitch() {
        return hasTurnSignalSwitch;
    }
    
    /**
            * true=有媒体流开关
     * @return hasStreamMediaSwitch
     */
    public boolean hasStreamMediaSwitch() {
        return hasStreamMediaSwitch;
    }
    
    
    /**
            * true=有Logo开关
     * @return hasLogoSwitch
     */
    public boolean hasLogoSwitch() {
        return hasLogoSwitch;
    }
    
    /**
            * true=支持车型视角开关
     * @return hasModelPerspectiveSwitch
     */
    public boolean hasModelPerspectiveSwitch() {
        return hasModelPerspectiveSwitch;
    }
    
    /**
            * 获取 自定义图片能力级
     * @return mCustomImageCapabilities
     */
    public FileChangeModel getCustomImageCapabilities() {
        return mCustomImageCapabilities;
    }
    
    /**
            * 获取 预留参数
     * @return mReserve
     */
    public int[] getReserve() {
        return mReserve;
    }
    
    /**
            * 是否支持单个视角切换开关
     * @return hasSingleViewPointSwitch
     */
    public boolean hasSingleViewPointSwitch() {
        return hasSingleViewPointSwitch;
    }
    
    /**
            * 是否支持方向盘多功能控制开关
     * @return hasSteeringWheelControlSwitch
     */
    public boolean hasSteeringWheelControlSwitch() {
        return hasSteeringWheelControlSwitch;
    }
    
    /**
            * true=设备支持车牌号选择
     * @return hasPlateNumWithChoice
     */
    public boolean hasPlateNumWithChoice() {
        return hasPlateNumWithChoice;
    }
    
    /**
            * 是否支持疫区预警开关
     * @return hasEpidemicAreaWarningSwitch
     */
    public boolean hasEpidemicAreaWarningSwitch() {
        return hasEpidemicAreaWarningSwitch;
    }
    
    /**
            * 是否支持天气播报
     * @return hasWeatherReportSwitch
     */
    public boolean hasWeatherReportSwitch() {
        return hasWeatherReportSwitch;
    }
    
    /**
            * 是否支持限行播报
     * @return hasTrafficRestrictionReportSwitch
     */
    public boolean hasTrafficRestrictionReportSwitch() {
        return hasTrafficRestrictionReportSwitch;
    }

    /**
            * 是否支持定位信息自动上报至平台
     * @return hasLocationAutomaticUploadSwitch
     */
    public boolean hasLocationAutomaticUploadSwitch() {
        return hasLocationAutomaticUploadSwitch;
    }
    
    
    
    @Override
    public void resolve(JSONObject json) {
        // Without a parameter object every field keeps its prior value: 0, null or false on a
        // fresh instance, with mCharacterSet at 0 because its fallback of 1 is applied only below.
        JSONObject paramObject = resolveParamObject(json);
        if (null != paramObject) {
            mChanNum = paramObject.optInt("chanNum");
            mStreamNum = paramObject.optInt("streamNum");
            JSONArray languageArray = paramObject.optJSONArray("language");
            if (null != languageArray) {
                mLanguageList = new ArrayList<String>();
                for (int index = 0; index < languageArray.length(); index++) {
                    // Each language code goes through optInt and then
                    // LanguageType.getDescriptionByType, keeping array order; a non-numeric entry
                    // is mapped as code 0.
                    mLanguageList.add(LanguageType.getDescriptionByType(languageArray.optInt(index)));
                }
            }
           
            // This is called without a null check, so when plateNumber is missing,
            // MaxAndMinModel.resolve receives null and the field gets whatever that call returns.
            mPlateNumber = new MaxAndMinModel().resolve(paramObject.optJSONObject("plateNumber"));
            
            // From here the flags use key presence only, so "paramRestore": false still counts as
            // supported.
            hasParamRestore = paramObject.has("paramRestore");
            hasTimeAxis = paramObject.has("timeAxis");
            hasSpeakerSwitch = paramObject.has("speakerSwitch");
            // The volume range is built the same unguarded way as plateNumber.
            mVolume = new MaxAndMinModel().resolve(paramObject.optJSONObject("volume"));
            hasDeleteFile = paramObject.has("deleteFile");
            hasWaterMark = paramObject.has("waterMark");
            hasTouchTip = paramObject.has("touchTip");
            
            JSONArray LCDPoweroffArray = paramObject.optJSONArray("LCDPoweroff");
            if (null != LCDPoweroffArray) {
                mLCDPowerOffList = new ArrayList<String>();
                for (int index = 0; index < LCDPoweroffArray.length(); index++) {
                    // LCD power-off codes use LCDAutoPowerOffType.getDescription, a differently
                    // named helper from the getDescriptionByType used by every other list in this
                    // method.
                    mLCDPowerOffList.add(LCDAutoPowerOffType.getDescription(LCDPoweroffArray.optInt(index)));
                }
            }
            
            JSONArray deviceModeArray = paramObject.optJSONArray("deviceMode");
            if (null != deviceModeArray) {
                mDeviceMode = new ArrayList<String>();
                for (int index = 0; index < deviceModeArray.length(); index++) {
                    // Device-mode codes are mapped through DeviceModeType, one string per element
                    // in array order.
                    mDeviceMode.add(DeviceModeType.getDescriptionByType(deviceModeArray.optInt(index)));
                }
            }
            
            
            JSONArray screenSaverTimeArray = paramObject.optJSONArray("screenSaverTime");
            if (null != screenSaverTimeArray) {
                mScreenSaverTime = new ArrayList<String>();
                for (int index = 0; index < screenSaverTimeArray.length(); index++) {
                    // Screen-saver time codes are mapped through ScreenSaverTimeType.
                    mScreenSaverTime.add(ScreenSaverTimeType.getDescriptionByType(screenSaverTimeArray.optInt(index)));
                }
            }
            
            
            JSONObject customScreenSaverObject = paramObject.optJSONObject("customScreenSaver");
            // When the object is present, the array always gets three slots, and a missing sub-key
            // leaves 0, so {"width":320} gives [320, 0, 0]. Without the object, the field stays
            // null.
            if(null != customScreenSaverObject){
                mCustomScreenSaver = new int[3];
                mCustomScreenSaver[0] = customScreenSaverObject.optInt("width");
                mCustomScreenSaver[1] = customScreenSaverObject.optInt("height");
                mCustomScreenSaver[2] = customScreenSaverObject.optInt("maxSize");
            }
            
            hasRestart = paramObject.has("restart");
            hasDeviceInfo = paramObject.has("deviceInfo");
            
            // A missing or non-numeric characterSet gives 1, while an explicit 0 stays 0.
            mCharacterSet = paramObject.optInt("characterSet", 1);
            
            JSONArray standbyScreenArray = paramObject.optJSONArray("standbyScreen");
            if (null != standbyScreenArray) {
                mStandbyScreen = new ArrayList<String>();
                for (int index = 0; index < standbyScreenArray.length(); index++) {
                    // Standby-screen codes are mapped through StandbyScreenType.
                    mStandbyScreen.add(StandbyScreenType.getDescriptionByType(standbyScreenArray.optInt(index)));
                }
            }
            
            
            // This range is built only when the key holds an object, so it stays null otherwise.
            if (paramObject.optJSONObject("screenBrightness") != null) {
                mScreenBrightness = new MaxAndMinModel().resolve(paramObject.optJSONObject("screenBrightness"));
            }
            
            hasScreenAutoBrightness =  paramObject.has("screenAutoBrightness");
            
            JSONArray unitsArray = paramObject.optJSONArray("units");
            if (null != unitsArray) {
                mUnitList = new ArrayList<String>();
                for (int index = 0; index < unitsArray.length(); index++) {
                    // Unit codes come from the key units and are mapped through UnitType.
                    mUnitList.add(UnitType.getDescriptionByType(unitsArray.optInt(index)));
                }
            }
            
            hasPowerOnMusic = paramObject.has("powerOnMusic");
            // Flag set by value: {"supportServerActive":1} gives true, while 0, 2, a missing key
            // or a non-numeric value give false.
            hasServerActive = paramObject.optInt("supportServerActive") == 1;
            // satellite follows the same rule: only the value 1 turns support on.
            hasSatellite = paramObject.optInt("satellite") == 1;
            
            JSONArray hourFormatArray = paramObject.optJSONArray("hourFormat");
            if (null != hourFormatArray) {
                mHourFormatList = new ArrayList<String>();
                for (int index = 0; index < hourFormatArray.length(); index++) {
                    // Hour-format codes are mapped through HourFormatType.
                    mHourFormatList.add(HourFormatType.getDescriptionByType(hourFormatArray.optInt(index)));
                }
            }
            
            // The key autoRotate sets hasAutoRotateSwitch, and modelPerspective below sets
            // hasModelPerspectiveSwitch.
            hasAutoRotateSwitch = paramObject.has("autoRotate");
            hasTurnSignalSwitch  = paramObject.has("turnSignalSwitch");
            hasStreamMediaSwitch = paramObject.has("streamMediaSwitch");
            hasLogoSwitch = paramObject.has("logoSwitch");
            hasModelPerspectiveSwitch = paramObject.has("modelPerspective");
            // Like plateNumber, customImage is resolved even when absent, so
            // FileChangeModel.resolve may receive null, and the field holds whatever it returns.
            mCustomImageCapabilities = new FileChangeModel().resolve(paramObject.optJSONObject("customImage"));
            
            JSONArray reserveArray = paramObject.optJSONArray("reserve");
            if (null != reserveArray) {
                // An empty JSON array gives a zero-length int array, so an empty reserve (length
                // 0) can be told apart from a missing one (null).
                mReserve = new int[reserveArray.length()];
                for (int index = 0; index < reserveArray.length(); index++) {
                    // Entries that are not numeric are stored as 0.
                    mReserve[index] = reserveArray.optInt(index);
                }
            }
            
            hasSingleViewPointSwitch = paramObject.has("singleViewPoint");
            hasSteeringWheelControlSwitch = paramObject.has("steeringWheelControl");
            // Flag set by value like supportServerActive: only 1 turns plate-number choice on.
            hasPlateNumWithChoice = paramObject.optInt("plateNumWithChoice") == 1;
            // The last four switches are presence-based again, each read from its own key,
            // independent of the others.
            hasEpidemicAreaWarningSwitch = paramObject.has("epidemicAreaWarning");
            hasWeatherReportSwitch = paramObject.has("weatherReport");
            hasTrafficRestrictionReportSwitch = paramObject.has("trafficRestrictionReport");
            hasLocationAutomaticUploadSwitch = paramObject.has("locationAutomaticUpload");
        }
    }
}
