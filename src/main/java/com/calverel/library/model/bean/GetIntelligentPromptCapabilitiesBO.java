/*
 * Records which prompt and detection features a device reports, judged only by which keys appear
 * in the parameters object that resolveParamObject takes from the response. resolve sets the five
 * flags, and the has-prefixed getters return them.
 */
package com.calverel.library.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 提示功能能力集
 *
 */
public class GetIntelligentPromptCapabilitiesBO extends BaseResponseBO implements Serializable {

    private static final long serialVersionUID = -3848794265486070402L;

    private boolean hasLightOnPrompt;

    private boolean hasGreenLightPrompt;

    private boolean hasFrontVehicleStartingPrompt;

    private boolean hasMotionDetect;

    private boolean hasSpeedLimitDetection;

    public boolean hasFrontVehicleStartingPrompt() {
        return hasFrontVehicleStartingPrompt;
    }

    public boolean hasGreenLightPrompt() {
        return hasGreenLightPrompt;
    }

    public boolean hasLightOnPrompt() {
        return hasLightOnPrompt;
    }

    public boolean hasMotionDetect() {
        return hasMotionDetect;
    }

    public boolean hasSpeedLimitDetection() {
        return hasSpeedLimitDetection;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramsJsonObject = resolveParamObject(jsonObject);
        // When no parameters object is found, the flags keep their current values, which are false
        // on a fresh instance.
        if (paramsJsonObject != null) {
            // has tests only whether the key is present, so {"lightOnPrompt":0} still gives true.
            // The value itself is never read.
            this.hasLightOnPrompt = paramsJsonObject.has("lightOnPrompt");
            this.hasGreenLightPrompt = paramsJsonObject.has("greenLightPrompt");
            this.hasFrontVehicleStartingPrompt = paramsJsonObject.has("frontVehicleStartingPrompt");
            this.hasMotionDetect = paramsJsonObject.has("motionDetect");
            this.hasSpeedLimitDetection = paramsJsonObject.has("speedLimitDetection");
        }
    }

}
