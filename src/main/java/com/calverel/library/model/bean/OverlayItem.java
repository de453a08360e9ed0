/*
 * One overlay entry holding a channel number, a type string and a value string. It is read from a
 * device response and written back under the same keys "chanNo", "type" and "value". There are no
 * setters, so toJSONString repeats what resolve last read.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 叠加实体
 */
public class OverlayItem extends BaseResponseBO
{
    private int chanNo;
    private String value;
    private String type;
    
    
    
    public int getChanNo()
    {
        return chanNo;
    }

    
    public String getValue()
    {
        return value;
    }
    
    public String getType()
    {
        return type;
    }

    @Override
    public void resolve(JSONObject json)
    {
        JSONObject paramsJson = resolveParamObject(json);
        if (paramsJson != null)
        {
            // Missing keys give chanNo 0 and empty strings for type and value.
            chanNo = paramsJson.optInt("chanNo");
            type = paramsJson.optString("type");
            value = paramsJson.optString("value");
        }
    }
    
    @Override
    public String toJSONString()
    {
        JSONObject json = new JSONObject();
        try
        {
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("chanNo", chanNo);
            // On an unresolved object, type and value are null, and put then leaves those keys
            // out.
            paramsJson.put("type", type);
            paramsJson.put("value", value);
            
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
