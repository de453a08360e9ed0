/*
 * Daylight-saving settings as date and time strings plus a bias integer, read from a device
 * response and serialized back with the same key names. There are no setters, so toJSONString
 * echoes the last resolve.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DstTimeConfig extends BaseResponseBO
{
    
    private boolean dst;
    private String startDate;
    private String startTime;
    private String endDate;
    
    private String endTime;
    private int dstBias;
    
    
    
    public int getDstBias()
    {
        return dstBias;
    }
    public String getEndDate()
    {
        return endDate;
    }
    public String getEndTime()
    {
        return endTime;
    }
    public String getStartDate()
    {
        return startDate;
    }
    public String getStartTime()
    {
        return startTime;
    }
    public boolean isDst()
    {
        return dst;
    }
    @Override
    public void resolve(JSONObject json)
    {
        JSONObject paramsJson = resolveParamObject(json);
        if (paramsJson != null)
        {
            
            // "DST" is read with optInt, which also accepts the string "1" that toJSONString
            // writes, so the flag survives a round trip.
            dst = paramsJson.optInt("DST") == 1;
            // Missing strings become empty strings; the values are passed through as-is, without
            // any date parsing.
            startDate = paramsJson.optString("startDate");
            startTime = paramsJson.optString("startTime");
            
            endDate = paramsJson.optString("endDate");
            endTime = paramsJson.optString("endTime");
            dstBias = paramsJson.optInt("DSTBias");
        }
    }
    
    @Override
    public String toJSONString()
    {
        JSONObject json = new JSONObject();
        try
        {
            JSONObject paramsJson = new JSONObject();
            // The flag goes out as the string "1" or "0", while "DSTBias" is written as a number.
            paramsJson.put("DST", dst ? "1" : "0");
            paramsJson.put("startDate", startDate);
            paramsJson.put("startTime", startTime);
            // Strings that are still null, because resolve never ran, are dropped by put rather
            // than written as JSON null.
            paramsJson.put("endDate", endDate);
            paramsJson.put("endTime", endTime);
            
            paramsJson.put("DSTBias", dstBias);
            
            
            addParamObject(json, paramsJson);
            return json.toString();
        }
        catch (JSONException e)
        {
            // A JSONException is logged, and an empty string is returned.
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
    
}
