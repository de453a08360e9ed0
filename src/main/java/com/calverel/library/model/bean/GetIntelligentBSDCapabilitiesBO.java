/*
 * Parses the BSD capability parameters the same way as the ADAS and DBA classes. enable and
 * volumeEnable become presence flags, supported type codes are mapped through BsdType.getValue,
 * volume becomes a min/max model, and info becomes an array of per-type info models. Absent or
 * empty arrays leave their fields null.
 */
package com.calverel.library.model.bean;

import com.calverel.library.enums.IntelligentCapability.BsdType;
import com.calverel.library.model.BsdTypeInfoModel;
import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取BSD智能能力集 GetIntelligentBSDCapabilities
 */
public class GetIntelligentBSDCapabilitiesBO extends BaseResponseBO implements Serializable {

    /**
     * Fixed serialization id: changing it breaks deserialization of instances written with the old
     * id.
     */
    private static final long serialVersionUID = -2836343073723484782L;

    private boolean hasEnable; //是否支持使能
    private BsdType[] mSupportTypes; //是否支持类型(数组)
    private boolean hasVolumeEnable; //是否支持提示音使能
    private MaxAndMinModel mVolume; //提示音大小
    private BsdTypeInfoModel[] mBsdTypeInfos; //功能信息
    private boolean hasCameraPosition; // 是否支持摄像头安装位置选项

    @Override
    public void resolve(JSONObject dataObject) {
        // With no parameter object, every field keeps its current value: false or null on a new
        // instance.
        JSONObject paramObject = resolveParamObject(dataObject);
        if (paramObject == null) {
            return;
        }
        hasEnable = paramObject.has("enable");
        // The type array is built only for a non-empty supportType array; [] or a missing key
        // leaves mSupportTypes null.
        if (paramObject.has("supportType")) {
            JSONArray supportTypes = paramObject.optJSONArray("supportType");
            if (supportTypes != null && supportTypes.length() > 0) {
                mSupportTypes = new BsdType[supportTypes.length()];
                for (int i = 0; i < supportTypes.length(); i++) {
                    // Each code goes through BsdType.getValue after optInt has turned a
                    // non-numeric element into 0.
                    mSupportTypes[i] = BsdType.getValue(supportTypes.optInt(i));
                }
            }
        }
        hasVolumeEnable = paramObject.has("volumeEnable");
        // The volume range is built only when volume is a JSON object, otherwise it stays null.
        if (paramObject.optJSONObject("volume") != null) {
            mVolume = new MaxAndMinModel().resolve(paramObject.optJSONObject("volume"));
        }
        if (paramObject.has("info")) {
            JSONArray infoArray = paramObject.optJSONArray("info");
            if (infoArray != null && infoArray.length() > 0) {
                mBsdTypeInfos = new BsdTypeInfoModel[infoArray.length()];
                for (int i = 0; i < infoArray.length(); i++) {
                    // An element that is not an object reaches the model's resolve as null.
                    mBsdTypeInfos[i] = new BsdTypeInfoModel().resolve(infoArray.optJSONObject(i));
                }
            }
        }
        hasCameraPosition = paramObject.optInt("cameraPosition") == 1;
    }

    public boolean hasEnable() {
        return hasEnable;
    }

    /**
     * Returns the stored array itself, not a copy, or null when no non-empty supportType array was
     * seen.
     */
    public BsdType[] getSupportTypes() {
        return mSupportTypes;
    }

    public boolean hasVolumeEnable() {
        return hasVolumeEnable;
    }

    public MaxAndMinModel getVolume() {
        return mVolume;
    }

    public BsdTypeInfoModel[] getBsdTypeInfos() {
        return mBsdTypeInfos;
    }
}
