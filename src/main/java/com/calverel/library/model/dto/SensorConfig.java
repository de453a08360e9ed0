/*
 * Builds message 191 for sensor, parking and GPS settings. The sensitivity is sent as the string
 * form of its SensorType code. The two booleans are sent as "1" or "0", and the threshold string
 * is sent as given.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.IntelligentCapability.SensorType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorConfig extends BaseRequest {
    private SensorType gSensorSensitivity;
    private boolean parkingSurveillance;
    private String partMonitorThreshold;
    private boolean gps;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 191);

            JSONObject param = new JSONObject();

            // gSensorSensitivity must be set, or a NullPointerException escapes the JSONException
            // handler. The keys "gSensorSensitity" and "partMontorThreshold" are sent spelled
            // exactly as written here, not as the field names.
            param.put("gSensorSensitity", String.valueOf(gSensorSensitivity.getType()));
            param.put("parkingSurveillance", (parkingSurveillance ? "1" : "0"));
            // A null partMonitorThreshold removes this key, because put with a null value removes
            // the mapping.
            param.put("partMontorThreshold", partMonitorThreshold);
            param.put("gps", (gps ? "1" : "0"));

            fillEnvelope(json, param);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }

    public void setGSensorSensitivity(SensorType gSensorSensitivity) {
        this.gSensorSensitivity = gSensorSensitivity;
    }

    public void setPartMonitorThreshold(String partMonitorThreshold) {
        this.partMonitorThreshold = partMonitorThreshold;
    }

    public void setParkingSurveillance(boolean parkingSurveillance) {
        this.parkingSurveillance = parkingSurveillance;
    }
}
