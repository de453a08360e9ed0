/*
 * Holds five on/off alarm prompt switches. resolve fills them from a device response and
 * toJSONString writes them back. Both directions use the inherited helpers: resolveParamObject
 * picks the nested object to read, and addParamObject attaches the built object to the outgoing
 * wrapper. Each switch is on only when its value is 1.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPromptConfig extends BaseResponseBO {
    /**
     * 亮灯提示
     */
    private boolean lightOnPrompt;

    /**
     * 绿灯亮提示
     */
    private boolean greenLightPrompt;

    /**
     * 前车启动提示
     */
    private boolean frontVehicleStartingPrompt;

    /**
     * 移动检测
     */
    private boolean motionDetect;

    /**
     * 限速检测
     */
    private boolean speedLimitDetection;

    public boolean getFrontVehicleStartingPrompt() {
        return frontVehicleStartingPrompt;
    }

    public boolean getGreenLightPrompt() {
        return greenLightPrompt;
    }

    public boolean getLightOnPrompt() {
        return lightOnPrompt;
    }

    public boolean getMotionDetect() {
        return motionDetect;
    }

    public boolean getSpeedLimitDetection() {
        return speedLimitDetection;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        // If no parameter object is found, no switch is assigned, so each keeps its current value
        // (false on a new instance).
        JSONObject obj = this.resolveParamObject(jsonObject);
        if (obj != null) {
            // optInt gives 0 for a missing or non-numeric key, so an absent switch reads as off,
            // and so does a value such as 2.
            this.lightOnPrompt = obj.optInt("lightOnPrompt") == 1;
            this.greenLightPrompt = obj.optInt("greenLightPrompt") == 1;
            this.frontVehicleStartingPrompt = obj.optInt("frontVehicleStartingPrompt") == 1;
            this.motionDetect = obj.optInt("motionDetect") == 1;
            this.speedLimitDetection = obj.optInt("speedLimitDetection") == 1;
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            // Switches are written as the strings "1" and "0". resolve can still read them back
            // because org.json's optInt parses numeric strings.
            obj.put("lightOnPrompt", this.lightOnPrompt ? "1" : "0");
            obj.put("greenLightPrompt", this.greenLightPrompt ? "1" : "0");
            obj.put("frontVehicleStartingPrompt", this.frontVehicleStartingPrompt ? "1" : "0");
            obj.put("motionDetect", this.motionDetect ? "1" : "0");
            obj.put("speedLimitDetection", this.speedLimitDetection ? "1" : "0");

            this.addParamObject(jsonObject, obj);
            return jsonObject.toString();
        } catch (JSONException e) {
            // A failed put is logged, and control falls through to return an empty string instead
            // of partial JSON.
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
