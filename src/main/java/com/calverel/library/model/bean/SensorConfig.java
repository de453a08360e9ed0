/*
 * G-sensor settings: a sensitivity level, a parking surveillance flag, a threshold string and a
 * GPS flag, read from a device response. toJSONString writes back the sensitivity, the parking
 * flag and the threshold. The key names keep the spellings "gSensorSensitity" and
 * "partMontorThreshold" in both directions.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.IntelligentCapability.SensorType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorConfig extends BaseResponseBO
{
    /** G Sensor敏感度 */
    private SensorType sensorType;
    /** 停车监控 */
    private boolean parkingSurveillance;
    /** gSensor数值阈值 */
    private String partMonitorThreshold;
    
    private boolean gpsEnabled;

    
    public SensorType getSensorType()
    {
        return sensorType;
    }


    
    public String getPartMonitorThreshold()
    {
        return partMonitorThreshold;
    }

    
    public boolean isGpsEnabled()
    {
        return gpsEnabled;
    }



    public boolean isParkingSurveillance()
    {
        return parkingSurveillance;
    }



    @Override
    public void resolve(JSONObject json)
    {
        JSONObject paramsJson = resolveParamObject(json);
        if (paramsJson != null)
        {
            // A missing key passes -1 to SensorType.getValue instead of optInt's usual default of
            // 0, so an absent key is kept apart from level 0.
            sensorType = SensorType.getValue(paramsJson.optInt("gSensorSensitity", -1));
            // Only 1 turns on parking surveillance or gps; other values or missing keys read as
            // off.
            parkingSurveillance = paramsJson.optInt("parkingSurveillance") == 1;
            partMonitorThreshold = paramsJson.optString("partMontorThreshold");
            gpsEnabled = paramsJson.optInt("gps") == 1 ? true : false;
        }
    }
    
    
    @Override
    public String toJSONString()
    {
        JSONObject json = new JSONObject();
        try
        {
            JSONObject paramsJson = new JSONObject();
            if (sensorType != null)
            {
                // Left out when sensorType is null, so a sensitivity that was never resolved is
                // not sent.
                paramsJson.put("gSensorSensitity", sensorType.getType());
            }
            // Written as the string "1" or "0", which optInt in resolve parses back to the same
            // value.
            paramsJson.put("parkingSurveillance", parkingSurveillance ? "1" : "0");
            paramsJson.put("partMontorThreshold", partMonitorThreshold);
            
            addParamObject(json, paramsJson);
            return json.toString();
        }
        catch (JSONException e)
        {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
