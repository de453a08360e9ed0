/*
 * Describes snapshot capabilities parsed from JSON: a MaxAndMinModel for the shot count, an int
 * array of intervals, and whether upload and save are supported.
 */
package com.calverel.library.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 截图参数模型
 */

public class SnapshotModel implements Serializable {

    private static final long serialVersionUID = 69525007533L;

    private MaxAndMinModel mNumber;       // 拍摄张数

    private int[] mInterval;              // 时间间隔

    private boolean hasUpload;            // 是否支持上传

    private boolean hasSave;              // 是否支持保存

    public SnapshotModel() {
        super();
    }

    /**
     * Returns the internal array itself, so changes made by the caller show in this model.
     */
    public int[] getInterval() {
        return mInterval;
    }

    public MaxAndMinModel getNumber() {
        return mNumber;
    }

    public boolean hasSave() {
        return hasSave;
    }

    public boolean hasUpload() {
        return hasUpload;
    }

    public SnapshotModel resolve(JSONObject jsonObject) {
        // number is parsed only when it is a JSON object; otherwise mNumber keeps its previous
        // value, which is null on a fresh instance.
        if (jsonObject.optJSONObject("number") != null) {
            mNumber = new MaxAndMinModel().resolve(jsonObject.optJSONObject("number"));
        }
        if (jsonObject.has("interval")) {
            JSONArray intervalArray = jsonObject.optJSONArray("interval");
            // A missing, empty or non-array interval leaves mInterval as it was, so callers must
            // handle null. [1,5,10] gives an array of length 3.
            if (intervalArray != null && intervalArray.length() > 0) {
                mInterval = new int[intervalArray.length()];
                for (int i = 0; i < intervalArray.length(); i++) {
                    mInterval[i] = intervalArray.optInt(i);
                }
            }
        }
        // Support is inferred from the key's presence alone, so "upload":0 still sets hasUpload
        // true.
        hasUpload = jsonObject.has("upload");
        hasSave = jsonObject.has("save");
        return this;
    }
}
