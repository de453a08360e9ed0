/*
 * Holds one clip setting. resolve reads it from JSON and toJSONObject writes it back, using the
 * same keys and the same 0/1 encoding for the two flags.
 */
package com.calverel.library.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 剪辑设置
 */

public class ClipParamModel implements Serializable {
    private static final long serialVersionUID = -5026793532768671970L;

    // 剪辑时长
    private int mTime;
    // 上传云端（0:不上传 1:上传）
    private boolean isUpload;
    // 保存本地（0:不保存 1:保存）
    private boolean isSave;

    public int getTime() {
        return mTime;
    }

    public boolean isSave() {
        return isSave;
    }

    public boolean isUpload() {
        return isUpload;
    }

    /**
     * optInt yields 0 for a missing key, so absent flags read as false and an absent time reads as
     * 0. A flag is true only for exactly 1, so a value of 2 reads as false.
     */
    public ClipParamModel resolve(JSONObject json) {
        mTime = json.optInt("time");
        isUpload = json.optInt("upload") == 1;
        isSave = json.optInt("save") == 1;
        return this;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public void setTime(int time) {
        mTime = time;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("time", this.mTime);
            json.put("upload", this.isUpload ? 1 : 0);
            json.put("save", this.isSave ? 1 : 0);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
