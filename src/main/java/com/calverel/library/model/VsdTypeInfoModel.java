/*
 * Describes one collision trigger type as parsed from JSON: its numeric type, an int array read
 * from enable, and a sensitivity range held in a MaxAndMinModel.
 */
package com.calverel.library.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 碰撞触发类型模型
 */

public class VsdTypeInfoModel implements Serializable {

    private static final long serialVersionUID = 743678247835L;

    private int type;                     // 碰撞触发类型

    private int[] enable;          // 碰撞功能开关

    private MaxAndMinModel mSensitivity;  // 碰撞触发灵敏度取值值范围

    public VsdTypeInfoModel() {
        super();
    }

    /**
     * Returns the internal array itself, so changes made by the caller show in this model.
     */
    public int[] getEnable() {
        return enable;
    }

    public MaxAndMinModel getSensitivity() {
        return mSensitivity;
    }

    public int getType() {
        return type;
    }

    public VsdTypeInfoModel resolve(JSONObject jsonObject) {
        type = jsonObject.optInt("type");
        // A missing, empty or non-array enable leaves the field unchanged, which is null on a
        // fresh instance; [0,1] gives an array holding 0 and 1, and non-numeric elements become 0.
        if (jsonObject.has("enable")) {
            JSONArray enableArray = jsonObject.optJSONArray("enable");
            if (enableArray != null && enableArray.length() > 0) {
                enable = new int[enableArray.length()];
                for (int i = 0; i < enableArray.length(); i++) {
                    enable[i] = enableArray.optInt(i);
                }
            }
        }
        // sensitivity is passed to MaxAndMinModel.resolve only when it is a JSON object; otherwise
        // the previous range is kept.
        if (jsonObject.optJSONObject("sensitivity") != null) {
            mSensitivity = new MaxAndMinModel().resolve(jsonObject.optJSONObject("sensitivity"));
        }
        return this;
    }

}
