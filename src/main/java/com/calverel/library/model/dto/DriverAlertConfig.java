package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serialises five driver-alert switches into the message with msgId 191. Each boolean is set
 * through its own setter, and all five are always written to the header, with unset ones as false.
 */
public class DriverAlertConfig extends BaseRequest {

    /**
     * 开车时灯光提醒
     */
    private boolean lightOnPrompt;

    /**
     * 绿灯闪烁提示
     */
    private boolean greenLightPrompt;

    /**
     * 前车启动提醒
     */
    private boolean frontVehicleStartingPrompt;

    /**
     * 动态检测
     */
    private boolean motionDetect;

    /**
     * 限速检测
     */
    private boolean speedLimitDetection;

    public void setFrontVehicleStartingPrompt(boolean frontVehicleStartingPrompt) {
        this.frontVehicleStartingPrompt = frontVehicleStartingPrompt;
    }

    public void setGreenLightPrompt(boolean greenLightPrompt) {
        this.greenLightPrompt = greenLightPrompt;
    }

    public void setLightOnPrompt(boolean lightOnPrompt) {
        this.lightOnPrompt = lightOnPrompt;
    }

    public void setMotionDetect(boolean motionDetect) {
        this.motionDetect = motionDetect;
    }

    public void setSpeedLimitDetection(boolean speedLimitDetection) {
        this.speedLimitDetection = speedLimitDetection;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 191);
            JSONObject header = new JSONObject();
            // These flags are written as the strings "1" and "0", not as numbers, unlike the
            // numeric 1/0 used by the other request classes here. With only lightOnPrompt true the
            // header reads "lightOnPrompt":"1", and the other four read "0".
            header.put("lightOnPrompt", lightOnPrompt ? "1" : "0");
            header.put("greenLightPrompt", greenLightPrompt ? "1" : "0");
            header.put("frontVehicleStartingPrompt", frontVehicleStartingPrompt ? "1" : "0");
            header.put("motionDetect", motionDetect ? "1" : "0");
            header.put("speedLimitDetection", speedLimitDetection ? "1" : "0");
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // Returned only after a JSONException has been logged, so an empty result means
        // serialisation failed.
        return "";
    }
}
