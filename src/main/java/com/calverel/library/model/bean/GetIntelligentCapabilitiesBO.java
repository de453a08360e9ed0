/*
 * Records which intelligent feature groups a device reports. resolve() sets one flag per feature
 * key by key presence alone, so a key with any value, even false, 0 or an empty object, counts as
 * supported. Each flag has a plain getter that reads false before resolve() runs or when its key
 * is absent.
 */
package com.calverel.library.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取智能能力集 GetIntelligentCapabilities
 */
public class GetIntelligentCapabilitiesBO extends BaseResponseBO implements Serializable {

    /**
     * Fixed serialization id: changing it breaks deserialization of instances written with the old
     * id.
     */
    private static final long serialVersionUID = 5127529144590032852L;

    // 是否支持提示音
    private boolean hasPrompt;
    // 是否支持报警
    private boolean hasAlert;
    // 是否支持传感器
    private boolean hasSensor;
    // 是否支持ADAS
    private boolean hasAdas;
    // 是否支持DBA
    private boolean hasDba;
    // 是否支持BSD
    private boolean hasBsd;
    // 是否支持人脸
    private boolean hasFace;

    // 是否支持PFS
    private boolean hasPFS;

    // 交接班
    private boolean hasHandOff;

    // LPR
    private boolean hasLPR;

    // VR
    private boolean hasVR;

    public boolean hasPrompt() {
        return hasPrompt;
    }

    public boolean hasAlert() {
        return hasAlert;
    }

    public boolean hasSensor() {
        return hasSensor;
    }

    public boolean hasAdas() {
        return hasAdas;
    }

    public boolean hasDba() {
        return hasDba;
    }

    public boolean hasBsd() {
        return hasBsd;
    }

    public boolean hasFace() {
        return hasFace;
    }

    public boolean hasPFS() {
        return hasPFS;
    }

    public boolean hasHandOff() {
        return hasHandOff;
    }

    public boolean hasLPR() {
        return hasLPR;
    }

    public boolean hasVR() {
        return hasVR;
    }

    @Override
    public void resolve(JSONObject dataObject) {
        // If the inherited helper yields no parameter object, all flags keep their current values,
        // which is false on a new instance.
        JSONObject paramObject = resolveParamObject(dataObject);
        if (paramObject == null) {
            return;
        }
        
        // Keys are case-sensitive and mixed in case (prompt, ADAS, HANDOFF), so a flag is true
        // only when that exact spelling is present.
        hasPrompt = paramObject.has("prompt");
        hasAlert = paramObject.has("alert");
        hasSensor = paramObject.has("sensor");
        hasAdas = paramObject.has("ADAS");
        hasDba = paramObject.has("DBA");
        hasBsd = paramObject.has("BSD");
        hasFace = paramObject.has("face");
        hasPFS = paramObject.has("PFS");
        hasHandOff = paramObject.has("HANDOFF");
        hasLPR = paramObject.has("LPR");
        hasVR = paramObject.has("VR");
    }
}
