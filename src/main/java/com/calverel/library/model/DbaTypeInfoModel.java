/*
 * Describes the options a device offers for one DBA warning type: which switches exist, the
 * allowed ranges, and nested snapshot and clip capabilities. resolve fills all of these from one
 * JSON object. Nested objects are parsed by their own resolve methods, and resolve returns this
 * for chaining.
 */
package com.calverel.library.model;

import com.calverel.library.enums.IntelligentCapability.DbaType;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * DBA预警类型能力
 */

public class DbaTypeInfoModel implements Serializable {

    private static final long serialVersionUID = 853356732565L;

    // 预警类型
    private DbaType mType;
    // 是否支持启用开关
    private boolean hasEnable;
    // 是否支持语音播报开关
    private boolean hasVolumeEnable;
    // 音量范围
    private MaxAndMinModel mVolume;
    // 警报车速范围
    private MaxAndMinModel mSpeed;
    // 敏感度范围
    private MaxAndMinModel mSensitivity;
    // 抓拍配置
    private SnapshotModel mSnapshot;
    // 剪辑配置
    private ClipModel mClip;

    public ClipModel getClip() {
        return mClip;
    }

    public MaxAndMinModel getSensitivity() {
        return mSensitivity;
    }

    public SnapshotModel getSnapshot() {
        return mSnapshot;
    }

    public MaxAndMinModel getSpeed() {
        return mSpeed;
    }

    public DbaType getType() {
        return mType;
    }

    public MaxAndMinModel getVolume() {
        return mVolume;
    }

    public boolean hasEnable() {
        return hasEnable;
    }

    public boolean hasVolumeEnable() {
        return hasVolumeEnable;
    }

    /**
     * A missing "type" reads as 0 through optInt before DbaType.getValue maps it. hasEnable and
     * hasVolumeEnable only note that their keys exist, whatever they hold. Each nested range or
     * model is built only when its key holds a JSON object. An absent one stays null on a fresh
     * instance, so callers must null-check the getters.
     */
    public DbaTypeInfoModel resolve(JSONObject json) {
        mType = DbaType.getValue(json.optInt("type"));
        hasEnable = json.has("enable");
        hasVolumeEnable = json.has("volumeEnable");
        // volume
        if (json.optJSONObject("volume") != null) {
            mVolume = new MaxAndMinModel()
                    .resolve(json.optJSONObject("volume"));
        }
        // speed
        if (json.optJSONObject("speed") != null) {
            mSpeed = new MaxAndMinModel()
                    .resolve(json.optJSONObject("speed"));
        }
        // sensitivity
        if (json.optJSONObject("sensitivity") != null) {
            mSensitivity = new MaxAndMinModel()
                    .resolve(json.optJSONObject("sensitivity"));
        }
        // snapshot
        if (json.optJSONObject("snapshot") != null) {
            mSnapshot = new SnapshotModel().resolve(json.optJSONObject("snapshot"));
        }
        // clip
        if (json.optJSONObject("clip") != null) {
            mClip = new ClipModel().resolve(json.optJSONObject("clip"));
        }
        return this;
    }
}
