/*
 * Holds the snapshot settings sent with a channel configuration (count, interval, and upload and
 * save flags) and converts them to and from JSON. ChannelConfigModel calls resolve and
 * toJSONObject for its snapshot key, so both sides must keep the same keys.
 */
package com.calverel.library.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抓拍参数模型
 */
public class SnapshotParamModel implements Serializable {

    private static final long serialVersionUID = 5355148068503035225L;

    /**
     * 间隔时间
     */
    private int mInterval;
    /**
     * 抓拍张数
     */
    private int mNumber;
    /**
     * 是否支持上传
     */
    private boolean isUpload;
    /**
     * 是否支持保存
     */
    private boolean isSave;

    public SnapshotParamModel() {
        super();
    }

    public int getInterval() {
        return mInterval;
    }

    public int getNumber() {
        return mNumber;
    }

    public boolean isSave() {
        return isSave;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public SnapshotParamModel resolve(JSONObject jsonObject) {
        // Missing or non-numeric keys become 0.
        mNumber = jsonObject.optInt("number");
        mInterval = jsonObject.optInt("interval");
        // Unlike SnapshotModel, which only checks whether upload exists, here a flag is true only
        // when its value is exactly 1.
        isUpload = jsonObject.optInt("upload") == 1;
        isSave = jsonObject.optInt("save") == 1;
        return this;
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public void setNumber(int number) {
        mNumber = number;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("number", mNumber);
            jsonObject.put("interval", mInterval);
            // Flags are written back as 1 or 0, so resolve followed by toJSONObject keeps them.
            jsonObject.put("upload", isUpload ? 1 : 0);
            jsonObject.put("save", isSave ? 1 : 0);
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }
}
