/*
 * Carries one channel's recording configuration, with nested snapshot and clip parameters, between
 * its JSON form and Java. resolve reads the flat fields itself and hands each nested object to
 * SnapshotParamModel.resolve or ClipParamModel.resolve. toJSONObject does the reverse through
 * their toJSONObject methods. resolve always overwrites the flat fields but keeps snapshot and
 * clip when their keys are absent, so reusing one instance for a second response can carry the
 * earlier nested values over.
 */
package com.calverel.library.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录像参数模型
 */
public class ChannelConfigModel {

    /**
     * 通道号
     */
    private int chanNo;
    /**
     * 录像类型
     */
    private int type;
    /**
     * 是否启用
     */
    private boolean enable;

    /**
     * 是否开启录音
     */
    private boolean volumeEnable;

    /**
     * 音量
     */
    private int volume;
    /**
     * 速度
     */
    private int speed;
    /**
     * 灵敏度
     */
    private int sensitivity;

    /**
     * 抓拍参数信息
     */
    private SnapshotParamModel snapshot;

    /**
     * 连拍参数信息
     */
    private ClipParamModel clip;

    /**
     * Filled by resolve or by the setters. toJSONObject writes the same keys that resolve reads.
     */
    public ChannelConfigModel() {
        super();
    }

    public int getChanNo() {
        return chanNo;
    }

    /**
     * Null until resolve sees a clip object or setClip is called.
     */
    public ClipParamModel getClip() {
        return clip;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public SnapshotParamModel getSnapshot() {
        return snapshot;
    }

    public int getSpeed() {
        return speed;
    }

    public int getType() {
        return type;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isVolumeEnable() {
        return volumeEnable;
    }

    /**
     * Returns this for chaining, and a null argument throws NullPointerException at the first
     * optInt.
     */
    public ChannelConfigModel resolve(JSONObject jsonObject) {
        chanNo = jsonObject.optInt("chanNo");
        type = jsonObject.optInt("type");
        // Flags arrive as integers and only 1 counts as true, so 0, 2 or a missing key all give
        // false; {"enable":1,"volumeEnable":0} sets enable true and volumeEnable false.
        enable = jsonObject.optInt("enable") == 1;
        volumeEnable = jsonObject.optInt("volumeEnable") == 1;
        // Missing numeric keys become 0 rather than keeping the previous value.
        volume = jsonObject.optInt("volume");
        speed = jsonObject.optInt("speed");
        sensitivity = jsonObject.optInt("sensitivity");
        // optJSONObject returns null both when the key is absent and when its value is not an
        // object, and either case leaves the current snapshot untouched.
        if (jsonObject.optJSONObject("snapshot") != null) {
            snapshot = new SnapshotParamModel().resolve(jsonObject.optJSONObject("snapshot"));
        }
        if (jsonObject.optJSONObject("clip") != null) {
            clip = new ClipParamModel().resolve(jsonObject.optJSONObject("clip"));
        }
        return this;
    }


    public void setChanNo(int chanNo) {
        this.chanNo = chanNo;
    }

    public void setClip(ClipParamModel clip) {
        this.clip = clip;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setSnapshot(SnapshotParamModel snapshot) {
        this.snapshot = snapshot;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setVolumeEnable(boolean volumeEnable) {
        this.volumeEnable = volumeEnable;
    }

    /**
     * Flags are written as 1 or 0 to match resolve. Nested objects are written only when set, and
     * a nested model that returns null drops its key. Returns null if the library rejects a value.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chanNo", chanNo);
            jsonObject.put("type", type);
            jsonObject.put("enable", enable ? 1 : 0);
            jsonObject.put("volumeEnable", volumeEnable ? 1 : 0);
            jsonObject.put("volume", volume);
            jsonObject.put("speed", speed);
            jsonObject.put("sensitivity", sensitivity);
            if (snapshot != null) {
                jsonObject.put("snapshot", snapshot.toJSONObject());
            }
            if (clip != null) {
                jsonObject.put("clip", clip.toJSONObject());
            }
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }
}
