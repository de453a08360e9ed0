/*
 * Read-only daylight-saving schedule parsed from a device response: a DST flag plus start and end
 * points, each given as month, index, day and hour integers. Only resolve is defined here, and the
 * fields change only when resolve finds a params object.
 */
package com.calverel.library.model.bean;

import org.json.JSONObject;

public class DstSchedule extends BaseResponseBO
{
    private boolean dst;
    private int startIndex;
    private int startDay;
    private int startMonth;
    private int startHour;
    
    
    private int endIndex;
    private int endDay;
    private int endMonth;
    private int endHour;
    public int getEndDay()
    {
        return endDay;
    }
    public int getEndHour()
    {
        return endHour;
    }
    public int getEndIndex()
    {
        return endIndex;
    }
    public int getEndMonth()
    {
        return endMonth;
    }
    public int getStartDay()
    {
        return startDay;
    }
    public int getStartHour()
    {
        return startHour;
    }
    public int getStartIndex()
    {
        return startIndex;
    }
    public int getStartMonth()
    {
        return startMonth;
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
            // Only 1 turns DST on; any other value or a missing key reads as off.
            dst = paramsJson.optInt("DST") == 1;
            // Each start and end component defaults to 0 when its key is missing, and the getters
            // cannot tell that apart from a real 0.
            startMonth = paramsJson.optInt("startMonth");
            startIndex = paramsJson.optInt("startIndex");
            startDay = paramsJson.optInt("startDay");
            startHour = paramsJson.optInt("startHour");
            
            endMonth = paramsJson.optInt("endMonth");
            endIndex = paramsJson.optInt("endIndex");
            endDay = paramsJson.optInt("endDay");
            endHour = paramsJson.optInt("endHour");
        }
    }
    
    
    
}
