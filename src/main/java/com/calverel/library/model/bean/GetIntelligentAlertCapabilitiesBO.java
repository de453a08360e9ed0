/*
 * Reads the alert capability parameters. Five warning flags plus the SD and barrier flags record
 * only whether their keys exist. speedingPrompt and speedSensitivity become min/max models. An
 * electronicBarrier object supplies a count, a name length and a radius range. Values go straight
 * from the JSON into fields that plain getters return without checks.
 */
package com.calverel.library.model.bean;

import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取智能报警能力集 GetIntelligentAlertCapabilities
 */
public class GetIntelligentAlertCapabilitiesBO extends BaseResponseBO implements Serializable {

    /**
     * Fixed serialization id: changing it breaks deserialization of instances written with the old
     * id.
     */
    private static final long serialVersionUID = -2733793134197254653L;

    // 是否支持疲劳驾驶报警
    private boolean hasFatiguedDrivingAlert;
    // 是否支持前向碰撞预警
    private boolean hasForwardCollisionWarning;
    // 是否支持行人碰撞预警
    private boolean hasPedestrianCollisionWarning;
    // 是否支持车道偏移警告
    private boolean hasLaneDeviationWarning;
    // 是否支持车距监测预警
    private boolean hasHeadwayMonitoringWarning;
    // 是否支持超速提醒（有范围）
    private MaxAndMinModel mSpeedingPrompt;
    // 是否支持车速易感（有范围）
    private MaxAndMinModel mSpeedSensitivity;
    // 是否支持SD卡异常提醒
    private boolean hasSDAbnormalTip;
    // 是否支持电子围栏
    private boolean hasElectronicBarrier;
    // 电子围栏数量
    private int mElectronicBarrierNumber;
    // 围栏名称长度
    private int mElectronicBarrierNameLength;
    // 围栏半径范围
    private MaxAndMinModel mElectronicBarrierRadius;

    @Override
    public void resolve(JSONObject dataObject) {
        JSONObject paramObject = resolveParamObject(dataObject);
        if (paramObject == null) {
            return;
        }

        // All five warning flags use has(), so a key with any value, even false, sets its flag.
        hasFatiguedDrivingAlert = paramObject.has("fatiguedDrivingAlert");
        // The forward-collision flag is read from the key collisionPreventionAlert, not from a key
        // named after the field.
        hasForwardCollisionWarning = paramObject.has("collisionPreventionAlert");
        hasLaneDeviationWarning = paramObject.has("laneDeviationWarning");
        hasPedestrianCollisionWarning = paramObject.has("pedestrianCollisionWarning");
        hasHeadwayMonitoringWarning = paramObject.has("headwayMonitoringWarning");

        // The model is created only when the value is a JSON object; otherwise the field stays
        // null.
        if (paramObject.optJSONObject("speedingPrompt") != null) {
            mSpeedingPrompt = new MaxAndMinModel().resolve(paramObject.optJSONObject("speedingPrompt"));
        }
        if (paramObject.optJSONObject("speedSensitivity") != null) {
            mSpeedSensitivity = new MaxAndMinModel().resolve(paramObject.optJSONObject("speedSensitivity"));
        }
        hasSDAbnormalTip = paramObject.has("SDAbnormalTip");
        // The flag is true for any electronicBarrier value, but count, name length and radius are
        // filled only when that value is an object. So the flag can be true while those stay 0 and
        // null.
        hasElectronicBarrier = paramObject.has("electronicBarrier");
        JSONObject electronicBarrierObject = paramObject.optJSONObject("electronicBarrier");
        if (electronicBarrierObject != null) {
            // optInt gives 0 for a missing or non-numeric entry. For example,
            // {"electronicBarrierNum": 5, "electronicBarrierNameLength": 16} stores 5 and 16.
            mElectronicBarrierNumber = electronicBarrierObject.optInt("electronicBarrierNum");
            mElectronicBarrierNameLength = electronicBarrierObject.optInt("electronicBarrierNameLength");
            // The radius range is nested one level deeper, inside the electronicBarrier object.
            if (electronicBarrierObject.optJSONObject("electronicBarrierRadius") != null) {
                mElectronicBarrierRadius = new MaxAndMinModel().resolve(electronicBarrierObject.optJSONObject("electronicBarrierRadius"));
            }
        }
    }

    public boolean hasFatiguedDrivingAlert() {
        return hasFatiguedDrivingAlert;
    }

    public boolean hasForwardCollisionWarning() {
        return hasForwardCollisionWarning;
    }

    public boolean hasPedestrianCollisionWarning() {
        return hasPedestrianCollisionWarning;
    }

    public boolean hasLaneDeviationWarning() {
        return hasLaneDeviationWarning;
    }

    public boolean hasHeadwayMonitoringWarning() {
        return hasHeadwayMonitoringWarning;
    }

    public MaxAndMinModel getSpeedingPrompt() {
        return mSpeedingPrompt;
    }

    public MaxAndMinModel getSpeedSensitivity() {
        return mSpeedSensitivity;
    }

    public boolean hasSDAbnormalTip() {
        return hasSDAbnormalTip;
    }

    public boolean hasElectronicBarrier() {
        return hasElectronicBarrier;
    }

    /**
     * 0 means either not reported or reported as 0; check hasElectronicBarrier first.
     */
    public int getElectronicBarrierNumber() {
        return mElectronicBarrierNumber;
    }

    public int getElectronicBarrierNameLength() {
        return mElectronicBarrierNameLength;
    }

    public MaxAndMinModel getElectronicBarrierRadius() {
        return mElectronicBarrierRadius;
    }
}
