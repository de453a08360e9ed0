/*
 * Wraps a single integer status from a device response and can serialize it back under "status".
 * It has no setter, so the value written is the last one read, or 0 on a fresh object.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusInfo extends BaseResponseBO
{
    
    private int status;
    
    public int getStatus()
    {
        return status;
    }
    
    @Override
    public void resolve(JSONObject json)
    {
        JSONObject paramsJson = resolveParamObject(json);
        if (paramsJson != null)
        {
            status = paramsJson.optInt("status");
        }
        
    }
    
    @Override
    public String toJSONString()
    {
        JSONObject json = new JSONObject();
        try
        {
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("status", status);
            addParamObject(json, paramsJson);
            return json.toString();
        }
        catch (JSONException e)
        {
            // A JSONException is logged, and an empty string is returned instead of JSON.
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
    
}
