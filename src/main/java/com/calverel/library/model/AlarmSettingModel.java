/*
 * Holds one alarm setting (type, on/off flag and trigger sensitivity) that resolve fills from a
 * JSON object and the setters can change afterwards; nothing here writes it back to JSON.
 */
package com.calverel.library.model;

import org.json.JSONObject;

/**
 * 报警设置模型
 */
public class AlarmSettingModel {

    private int type;               // 报警类型
    private boolean enable;         // 报警功能开关
    private int sensitivity;        // 报警触发灵敏度

    public AlarmSettingModel() {
        super();
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public int getType() {
        return type;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Returns this so it can be chained after the constructor, and a null argument throws
     * NullPointerException. optInt gives 0 for a missing or non-numeric key, so absent fields
     * reset to 0. enable becomes true only for exactly 1, so a value of 2 gives false.
     */
    public AlarmSettingModel resolve(JSONObject jsonObject) {
        type = jsonObject.optInt("type");
        enable = jsonObject.optInt("enable") == 1;
        sensitivity = jsonObject.optInt("sensitivity");
        return this;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setType(int type) {
        this.type = type;
    }

}
