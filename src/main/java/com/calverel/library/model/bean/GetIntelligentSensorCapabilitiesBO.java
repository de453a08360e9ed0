/*
 * Parses a device's sensor and parking-surveillance capabilities out of a JSON response. resolve
 * takes the parameters object from resolveParamObject and sets presence flags for G-sensor,
 * parking surveillance, GPS and collision alert. It reads two MaxAndMinModel ranges and turns five
 * integer code arrays into lists of description strings through each enum's getDescriptionByType.
 * Any list or range whose key is missing or holds the wrong JSON type stays null, so callers need
 * to null-check the getters.
 */
package com.calverel.library.model.bean;

import com.calverel.library.enums.IntelligentCapability.ParkingCollisionSensitivityType;
import com.calverel.library.enums.IntelligentCapability.ParkingMonitorDurationType;
import com.calverel.library.enums.IntelligentCapability.ParkingSurveillanceModeType;
import com.calverel.library.enums.IntelligentCapability.ParkingSurveillanceVoltageType;
import com.calverel.library.enums.IntelligentCapability.SensorType;
import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 传感器控制能力
 *
 */
public class GetIntelligentSensorCapabilitiesBO extends BaseResponseBO implements Serializable {

    private static final long serialVersionUID = 5910788769669540731L;

    private boolean hasGSensor;

    private List<String> mGSensorSensitivityList;//G-Sensor灵敏度

    private boolean hasParkingSurveillance;

    /**
     * Threshold range read from the partMontorThreshold key; it stays null when that object is
     * absent.
     */
    private MaxAndMinModel mParkingMonitorThreshold;

    private boolean hasGPS;

    private List<String> mParkingSurveillanceVoltage;//停车监控待机电压

    private List<String> mParkingSurveillanceMode;//监控模式

    private boolean hasParkingSurveillanceCollisionAlert;

    /**
     * Range taken from the range member nested inside parkingSurveillanceCollisionSensitivity. It
     * is separate from the level list kept in mParkingCollisionSensitivityList.
     */
    private MaxAndMinModel mParkingCollisionSensitivity;

    private List<String> mParkingCollisionSensitivityList;//碰撞灵敏度

    private List<String> mParkingMonitorDuration;//停车监控时长

    public List<String> getGSensorSensitivityList() {
        return mGSensorSensitivityList;
    }

    public MaxAndMinModel getParkingCollisionSensitivity() {
        return mParkingCollisionSensitivity;
    }

    public List<String> getParkingCollisionSensitivityList() {
        return mParkingCollisionSensitivityList;
    }

    public List<String> getParkingMonitorDuration() {
        return mParkingMonitorDuration;
    }

    public MaxAndMinModel getParkingMonitorThreshold() {
        return mParkingMonitorThreshold;
    }

    public List<String> getParkingSurveillanceMode() {
        return mParkingSurveillanceMode;
    }

    public List<String> getParkingSurveillanceVoltage() {
        return mParkingSurveillanceVoltage;
    }

    public boolean hasGPS() {
        return hasGPS;
    }

    public boolean hasGSensor() {
        return hasGSensor;
    }

    public boolean hasParkingSurveillance() {
        return hasParkingSurveillance;
    }

    public boolean hasParkingSurveillanceCollisionAlert() {
        return hasParkingSurveillanceCollisionAlert;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramsJsonObject = resolveParamObject(jsonObject);
        if (paramsJsonObject != null) {
            // The presence of gSensorEnable alone sets the flag, so its value, even false or 0, is
            // not read.
            this.hasGSensor = paramsJsonObject.has("gSensorEnable");

            // The key is read as gSensorSensitity. A missing key or a non-array value leaves the
            // list null rather than empty, while an empty JSON array gives an empty list.
            JSONArray gSensorSensitityJSONArray = paramsJsonObject.optJSONArray("gSensorSensitity");
            if (gSensorSensitityJSONArray != null) {
                mGSensorSensitivityList = new ArrayList<>();
                for (int i = 0; i < gSensorSensitityJSONArray.length(); i++) {
                    // optInt returns 0 for an element that is not a number, so such an entry is
                    // looked up as code 0. The list keeps the array's order and its duplicates.
                    mGSensorSensitivityList.add(SensorType.getDescriptionByType(gSensorSensitityJSONArray.optInt(i)));
                }
            }

            this.hasParkingSurveillance = paramsJsonObject.has("parkingSurveillance");

            // Only a JSON object under partMontorThreshold is parsed into the threshold range.
            JSONObject partMonitorThresholdJSONObject = paramsJsonObject.optJSONObject("partMontorThreshold");
            if (partMonitorThresholdJSONObject != null) {
                this.mParkingMonitorThreshold = new MaxAndMinModel().resolve(partMonitorThresholdJSONObject);
            }

            this.hasGPS = paramsJsonObject.has("gps");

            JSONArray parkingSurveillanceVoltageJSONArray = paramsJsonObject.optJSONArray("parkingSurveillanceVoltage");
            if (parkingSurveillanceVoltageJSONArray != null) {
                mParkingSurveillanceVoltage = new ArrayList<>();
                for (int i = 0; i < parkingSurveillanceVoltageJSONArray.length(); i++) {
                    // Each integer voltage code becomes its description string. For example, the
                    // array [1, 2] gives a two-element list holding the descriptions for codes 1
                    // and 2.
                    mParkingSurveillanceVoltage.add(ParkingSurveillanceVoltageType.getDescriptionByType(parkingSurveillanceVoltageJSONArray.optInt(i)));
                }
            }

            JSONArray parkingSurveillanceModeJSONArray = paramsJsonObject.optJSONArray("parkingSurveillanceMode");
            if (parkingSurveillanceModeJSONArray != null) {
                mParkingSurveillanceMode = new ArrayList<>();
                for (int i = 0; i < parkingSurveillanceModeJSONArray.length(); i++) {
                    mParkingSurveillanceMode.add(ParkingSurveillanceModeType.getDescriptionByType(parkingSurveillanceModeJSONArray.optInt(i)));
                }
            }

            this.hasParkingSurveillanceCollisionAlert = paramsJsonObject.has("parkingSurveillanceCollisionAlert");
            
            // Both the range and the level list live inside this one object, and if it is absent
            // neither is set. Each inner member is checked on its own, so a device may report just
            // one of them.
            JSONObject parkingSurveillanceCollisionSensitivityJSONObject = paramsJsonObject.optJSONObject("parkingSurveillanceCollisionSensitivity");
            if (parkingSurveillanceCollisionSensitivityJSONObject != null) {
                JSONObject parkingCollisionSensitityJSONObject = parkingSurveillanceCollisionSensitivityJSONObject.optJSONObject("range");
                if (parkingCollisionSensitityJSONObject != null) {
                    this.mParkingCollisionSensitivity = new MaxAndMinModel().resolve(parkingCollisionSensitityJSONObject);
                }

                JSONArray parkingLevelJSONArray = parkingSurveillanceCollisionSensitivityJSONObject.optJSONArray("level");
                if (parkingLevelJSONArray != null) {
                    mParkingCollisionSensitivityList = new ArrayList<>();
                    for (int i = 0; i < parkingLevelJSONArray.length(); i++) {
                        // Levels are stored as description strings rather than codes, so the
                        // original integers are not kept on this object.
                        mParkingCollisionSensitivityList.add(ParkingCollisionSensitivityType.getDescriptionByType(parkingLevelJSONArray.optInt(i)));
                    }
                }

            }
            
            // Duration codes map through ParkingMonitorDurationType in the same way as the other
            // code arrays. An empty JSON array gives an empty list, not null.
            JSONArray parkingMonitorDurationJSONArray = paramsJsonObject.optJSONArray("parkingMonitorDuration");
            if (parkingMonitorDurationJSONArray != null) {
                mParkingMonitorDuration = new ArrayList<>();
                for (int i = 0; i < parkingMonitorDurationJSONArray.length(); i++) {
                    mParkingMonitorDuration.add(ParkingMonitorDurationType.getDescriptionByType(parkingMonitorDurationJSONArray.optInt(i)));
                }
            }

        }
    }

}
