/*
 * Parses the DBA capability parameters in the same shape as the ADAS and BSD classes. enable and
 * volumeEnable are presence flags, supported type codes are mapped through DbaType.getValue,
 * volume becomes a min/max model, and info becomes an array of per-type info models. Fields stay
 * null when their key is missing, holds the wrong JSON type, or, for arrays, is empty.
 */
package com.calverel.library.model.bean;

import com.calverel.library.enums.IntelligentCapability.DbaType;
import com.calverel.library.model.DbaTypeInfoModel;
import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取DBA智能能力集 GetIntelligentDBACapabilities
 */
public class GetIntelligentDBACapabilitiesBO extends BaseResponseBO implements Serializable {

    private static final long serialVersionUID = 1689535787543L;

    private boolean hasEnable; //是否支持使能
    private DbaType[] mSupportTypes; //是否支持类型(数组)
    private boolean hasVolumeEnable; //是否支持提示音使能
    private MaxAndMinModel mVolume; //提示音大小
    private DbaTypeInfoModel[] mDbaTypeInfos; //功能信息

    @Override
    public void resolve(JSONObject dataObject) {
        // With no parameter object, every field keeps its current value.
        JSONObject paramObject = resolveParamObject(dataObject);
        if (paramObject == null) {
            return;
        }
        hasEnable = paramObject.has("enable");
        // Only a non-empty supportType array builds mSupportTypes; [] leaves it null, not
        // zero-length.
        if (paramObject.has("supportType")) {
            JSONArray supportTypes = paramObject.optJSONArray("supportType");
            if (supportTypes != null && supportTypes.length() > 0) {
                mSupportTypes = new DbaType[supportTypes.length()];
                for (int i=0; i < supportTypes.length(); i++){
                    // optInt turns a non-numeric element into 0 before DbaType.getValue looks it
                    // up.
                    mSupportTypes[i] = DbaType.getValue(supportTypes.optInt(i));
                }
            }
        }
        hasVolumeEnable = paramObject.has("volumeEnable");
        // optJSONObject is called twice; the first call only screens out a missing or non-object
        // volume.
        if (paramObject.optJSONObject("volume") != null) {
            mVolume = new MaxAndMinModel().resolve(paramObject.optJSONObject("volume"));
        }
        if (paramObject.has("info")) {
            JSONArray infoArray = paramObject.optJSONArray("info");
            if (infoArray != null && infoArray.length() > 0) {
                mDbaTypeInfos = new DbaTypeInfoModel[infoArray.length()];
                for (int i = 0; i < infoArray.length(); i++) {
                    // Each element goes through optJSONObject, so a non-object element is passed
                    // to the model's resolve as null.
                    mDbaTypeInfos[i] = new DbaTypeInfoModel().resolve(infoArray.optJSONObject(i));
                }
            }
        }
    }

    public boolean hasEnable() {
        return hasEnable;
    }

    /**
     * Returns the stored array itself, not a copy; null if no non-empty supportType array was
     * seen.
     */
    public DbaType[] getSupportTypes() {
        return mSupportTypes;
    }

    public boolean hasVolumeEnable() {
        return hasVolumeEnable;
    }

    public MaxAndMinModel getVolume() {
        return mVolume;
    }

    public DbaTypeInfoModel[] getDbaTypeInfos() {
        return mDbaTypeInfos;
    }
}
