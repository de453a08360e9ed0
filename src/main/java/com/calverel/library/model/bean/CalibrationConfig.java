/*
 * Carries a single calibration integer from a device response and serializes it back in the same
 * params layout. It has no setter, so toJSONString writes whatever resolve last read, or 0 on a
 * fresh object.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CalibrationConfig extends BaseResponseBO
{
    
    private int calibration;
    
    public int getCalibration()
    {
        return calibration;
    }
    
    @Override
    public void resolve(JSONObject json)
    {
        
        JSONObject paramsJson = resolveParamObject(json);
        if (paramsJson != null)
        {
            // A missing or non-numeric key gives 0.
            calibration = paramsJson.optInt("calibration");
        }
        
    }
    
    @Override
    public String toJSONString()
    {
        JSONObject json = new JSONObject();
        try
        {
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("calibration", calibration);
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
