/*
 * Holds the settings of one hand-off warning type and converts them to and from JSON. resolve
 * reads each key into a field, building the nested area, snapshot, clip and detect values through
 * their own parsers. toJSONObject writes the same keys back with flags as 1 or 0, so a resolved
 * object can be edited through its setters and serialized again. Optional parts that were absent
 * stay null and are then left out of the output.
 */
package com.calverel.library.model;

import com.calverel.library.enums.IntelligentCapability.DetectType;
import com.calverel.library.enums.IntelligentCapability.HandOffType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandOffParamInfoModel implements Serializable {

    private static final long serialVersionUID = 1827409904829121200L;

    // 预警类型
    private HandOffType mType;
    // 是否开启（0:关 1:开）
    private boolean isEnable;
    // 是否开启语音播报（0:关 1:开）
    private boolean isVolumeEnable;
    // 音量大小
    private int mVolume;
    // 警报车速
    private int mSpeed;
    // 敏感度
    private int mSensitivity;

    // 区域（坐标序列）
    private List<AreaModel> mAreas;

    // 镜头角度
    private int mAngle;

    // 抓拍设置
    private SnapshotParamModel mSnapshot;

    // 剪辑设置
    private ClipParamModel mClip;

    // 预警检测方式
    private List<DetectType> mDetectTypes;
    // 可信度
    private int mConfidence;
    // 开启转向灯检测（0:关 1:开）
    private boolean isTurnSignalEnable;
    // 开启转向角度检测（0:关 1:开）
    private boolean isTurnAngleEnable;

    // 安装高度
    private float mInstallHeight;

    // 上传服务器
    private boolean isUploadEventEnable;

    public int getAngle() {
        return mAngle;
    }

    public List<AreaModel> getAreas() {
        return mAreas;
    }

    public ClipParamModel getClip() {
        return mClip;
    }

    public int getConfidence() {
        return mConfidence;
    }

    public List<DetectType> getDetectTypes() {
        return mDetectTypes;
    }

    public float getInstallHeight() {
        return mInstallHeight;
    }

    public int getSensitivity() {
        return mSensitivity;
    }

    public SnapshotParamModel getSnapshot() {
        return mSnapshot;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public HandOffType getType() {
        return mType;
    }

    public int getVolume() {
        return mVolume;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isTurnAngleEnable() {
        return isTurnAngleEnable;
    }

    public boolean isTurnSignalEnable() {
        return isTurnSignalEnable;
    }

    public boolean isUploadEventEnable() {
        return isUploadEventEnable;
    }

    public boolean isVolumeEnable() {
        return isVolumeEnable;
    }

    /**
     * Flags are true only when the value is exactly 1. Numbers missing from the JSON read as 0
     * through optInt, and a type of 0 is then passed to HandOffType.getValue.
     */
    public HandOffParamInfoModel resolve(JSONObject json) {
        mType = HandOffType.getValue(json.optInt("type"));
        isEnable = json.optInt("enable") == 1;
        isVolumeEnable = json.optInt("volumeEnable") == 1;
        mVolume = json.optInt("volume");
        mSpeed = json.optInt("speed");
        mSensitivity = json.optInt("sensitivity");
        mConfidence = json.optInt("confidence");

        // area
        JSONArray arrayArea = json.optJSONArray("area");
        // The list is created only when "area" is an array, so an absent key leaves mAreas null
        // rather than empty, and toJSONObject then omits it. Each element is read as a nested
        // array. optJSONArray returns null for any element that is not an array, and that null is
        // passed on to AreaModel.resolve.
        if (arrayArea != null) {
            mAreas = new ArrayList<>();
            for (int i = 0; i < arrayArea.length(); i++) {
                mAreas.add(new AreaModel().resolve(arrayArea.optJSONArray(i)));
            }
        }

        mAngle = json.optInt("angle");

        // snapshot
        if (json.optJSONObject("snapshot") != null) {
            mSnapshot = new SnapshotParamModel().resolve(json.optJSONObject("snapshot"));
        }

        // clip
        if (json.optJSONObject("clip") != null) {
            mClip = new ClipParamModel().resolve(json.optJSONObject("clip"));
        }

        // detect
        JSONArray arrayDetect = json.optJSONArray("detect");
        // Each entry is read with optInt, so a non-numeric entry becomes 0 before
        // DetectType.getValue maps it. The list keeps the array's order.
        if (arrayDetect != null) {
            mDetectTypes = new ArrayList<>();
            for (int i = 0; i < arrayDetect.length(); i++) {
                mDetectTypes.add(DetectType.getValue(arrayDetect.optInt(i)));
            }
        }

        isTurnSignalEnable = json.optInt("turnSignal") == 1;
        isTurnAngleEnable = json.optInt("turnAngle") == 1;
        // optDouble returns NaN when the key is missing, and the cast to float keeps NaN, which
        // toJSONObject checks for.
        mInstallHeight = (float) json.optDouble("installHeight");

        return this;
    }

    public void setAngle(int angle) {
        mAngle = angle;
    }

    public void setAreas(List<AreaModel> areas) {
        mAreas = areas;
    }

    public void setClip(ClipParamModel clip) {
        mClip = clip;
    }

    public void setConfidence(int confidence) {
        mConfidence = confidence;
    }

    public void setDetectTypes(List<DetectType> detectTypes) {
        mDetectTypes = detectTypes;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setInstallHeight(float installHeight) {
        mInstallHeight = installHeight;
    }

    public void setSensitivity(int sensitivity) {
        mSensitivity = sensitivity;
    }

    public void setSnapshot(SnapshotParamModel snapshot) {
        mSnapshot = snapshot;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void setTurnAngleEnable(boolean turnAngleEnable) {
        isTurnAngleEnable = turnAngleEnable;
    }

    public void setTurnSignalEnable(boolean turnSignalEnable) {
        isTurnSignalEnable = turnSignalEnable;
    }

    public void setType(HandOffType type) {
        mType = type;
    }

    /**
     * isUploadEventEnable is set only here: resolve does not read it and toJSONObject does not
     * write it.
     */
    public void setUploadEventEnable(boolean uploadEventEnable) {
        isUploadEventEnable = uploadEventEnable;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    public void setVolumeEnable(boolean volumeEnable) {
        isVolumeEnable = volumeEnable;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // When mType is null, the value put is null. org.json's put with a null value removes
            // the key, so "type" is omitted rather than written as JSON null.
            json.put("type", this.mType == null ? null : this.mType.getType());
            json.put("enable", this.isEnable ? 1 : 0);
            json.put("volumeEnable", this.isVolumeEnable ? 1 : 0);
            json.put("volume", this.mVolume);
            json.put("speed", this.mSpeed);
            json.put("sensitivity", this.mSensitivity);
            json.put("confidence", this.mConfidence);

            // area
            if (mAreas != null) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < mAreas.size(); i++) {
                    // Each area becomes its own inner array through AreaModel.toJSONArray, giving
                    // the nested-array shape that resolve reads.
                    array.put(i, mAreas.get(i).toJSONArray());
                }
                json.put("area", array);
            }

            json.put("angle", this.mAngle);

            // snapshot
            if (mSnapshot != null) {
                // Snapshot and clip are written through their own toJSONObject methods. If one of
                // them returns null, put with null removes the key, just as when the field itself
                // is null.
                json.put("snapshot", this.mSnapshot.toJSONObject());
            }

            // clip
            if (mClip != null) {
                json.put("clip", this.mClip.toJSONObject());
            }

            // detect
            if (mDetectTypes != null) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < mDetectTypes.size(); i++) {
                    // Writes the code from each DetectType's getType, the reverse of the
                    // DetectType.getValue step in resolve.
                    array.put(i, mDetectTypes.get(i).getType());
                }
                json.put("detect", array);
            }

            json.put("turnSignal", this.isTurnSignalEnable ? 1 : 0);
            json.put("turnAngle", this.isTurnAngleEnable ? 1 : 0);
            // The float widens to double. org.json rejects NaN with JSONException, so a height
            // left at NaN by resolve is left out, as it was absent when read.
            if (!Float.isNaN(this.mInstallHeight)) {
                json.put("installHeight", this.mInstallHeight);
            }

            return json;
        } catch (JSONException e) {
            // Any JSONException discards the partial object and returns null, so callers must
            // handle a null result.
            return null;
        }
    }

}
