/*
 * Parses the ADAS capability parameters into flags, an enum array of supported types, per-type
 * info models and min/max or calibration models. enable and volumeEnable are recorded by key
 * presence. speedCalibration, supportBrake and supportTurn count as supported only when their
 * integer value is exactly 1. Nested objects are handed to the resolve methods of the model
 * classes, whose return value is stored; anything absent stays null.
 */
package com.calverel.library.model.bean;

import com.calverel.library.enums.IntelligentCapability.AdasType;
import com.calverel.library.model.AdasTypeInfoModel;
import com.calverel.library.model.CalibrationModel;
import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取ADAS智能能力集 GetIntelligentADASCapabilities
 */
public class GetIntelligentADASCapabilitiesBO extends BaseResponseBO implements Serializable {

    private static final long serialVersionUID = 34216578335732L;

    private boolean hasEnable; //是否支持使能
    /**
     * Null unless resolve() saw a non-empty supportType array.
     */
    private AdasType[] mSupportTypes; //是否支持类型(数组)
    private boolean hasVolumeEnable; //是否支持提示音使能
    private MaxAndMinModel mVolume; //提示音大小
    private boolean isSupportSpeedCalibration; //是否支持车速校准
    private AdasTypeInfoModel[] mAdasTypeInfos; //功能信息
    private CalibrationModel mCalibration; //校准信息
    private boolean isSupportBrakeCalibration; // 是否支持急刹车阈值校准
    private boolean isSupportTurnCalibration; // 是否支持急转阈值校准

    @Override
    public void resolve(JSONObject dataObject) {
        JSONObject paramObject = resolveParamObject(dataObject);
        if (paramObject == null) {
            return;
        }
        hasEnable = paramObject.has("enable");
        // The array is built only when supportType is a non-empty array. A missing key, a
        // non-array value or [] all leave mSupportTypes null, so callers must check for null
        // rather than for length 0.
        if (paramObject.has("supportType")) {
            JSONArray supportTypes = paramObject.optJSONArray("supportType");
            if (supportTypes != null && supportTypes.length() > 0) {
                mSupportTypes = new AdasType[supportTypes.length()];
                for (int i=0; i < supportTypes.length(); i++){
                    // Each integer code goes through AdasType.getValue; optInt turns a non-numeric
                    // element into 0 before the lookup.
                    mSupportTypes[i] = AdasType.getValue(supportTypes.optInt(i));
                }
            }
        }
        hasVolumeEnable = paramObject.has("volumeEnable");
        // optJSONObject is called twice with the same key; the first call only screens out a
        // missing or non-object value.
        if (paramObject.optJSONObject("volume") != null) {
            mVolume = new MaxAndMinModel().resolve(paramObject.optJSONObject("volume"));
        }
        // optInt returns 0 for a missing key, so only a value of exactly 1 counts. For example, 0,
        // 2 or an absent key all give false.
        isSupportSpeedCalibration = paramObject.optInt("speedCalibration") == 1;
        if (paramObject.has("info")) {
            JSONArray infoArray = paramObject.optJSONArray("info");
            if (infoArray != null && infoArray.length() > 0) {
                mAdasTypeInfos = new AdasTypeInfoModel[infoArray.length()];
                for (int i = 0; i < infoArray.length(); i++) {
                    // infoArray.optJSONObject(i) gives null for an element that is not an object,
                    // and that null is passed on to the model's resolve as it is.
                    mAdasTypeInfos[i] = new AdasTypeInfoModel().resolve(infoArray.optJSONObject(i));
                }
            }
        }
        if (paramObject.optJSONObject("calibration") != null) {
            mCalibration = new CalibrationModel().resolve(paramObject.optJSONObject("calibration"));
        }
        // Same exact-1 rule as speedCalibration, applied to supportBrake here and to supportTurn
        // on the next line.
        isSupportBrakeCalibration = paramObject.optInt("supportBrake") == 1;
        isSupportTurnCalibration = paramObject.optInt("supportTurn") == 1;
    }

    public boolean hasEnable() {
        return hasEnable;
    }

    public AdasType[] getSupportTypes() {
        return mSupportTypes;
    }

    public boolean hasVolumeEnable() {
        return hasVolumeEnable;
    }

    public MaxAndMinModel getVolume() {
        return mVolume;
    }

    public boolean isSupportSpeedCalibration() {
        return isSupportSpeedCalibration;
    }

    public AdasTypeInfoModel[] getAdasTypeInfos() {
        return mAdasTypeInfos;
    }

    public CalibrationModel getCalibration() {
        return mCalibration;
    }

    public boolean isSupportBrakeCalibration() {
        return isSupportBrakeCalibration;
    }

    public boolean isSupportTurnCalibration() {
        return isSupportTurnCalibration;
    }
}
