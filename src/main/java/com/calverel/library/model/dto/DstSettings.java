/*
 * Builds a msgId 502 request that sets daylight saving using text start and end dates and times
 * plus an int bias. toJsonString writes DST as 1 or 0, the four strings as given and the bias
 * under DSTBias, then wraps param with fillEnvelope. A JSONException is logged and gives an empty
 * string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DstSettings extends BaseRequest
{
    public void setDstBias (int dstBias)
    {
        this.dstBias = dstBias;
    }

    private boolean dst;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    private int dstBias;

    public void setDst (boolean dst)
    {
        this.dst = dst;
    }

    public void setEndDate (String endDate)
    {
        this.endDate = endDate;
    }

    public void setEndTime (String endTime)
    {
        this.endTime = endTime;
    }

    public void setStartDate (String startDate)
    {
        this.startDate = startDate;
    }

    public void setStartTime (String startTime)
    {
        this.startTime = startTime;
    }

    @Override
    public String toJsonString ()
    {
        JSONObject root = new JSONObject ();
        try
        {
            root.put ("msgId", 502);
            JSONObject param = new JSONObject ();
            param.put ("DST", this.dst?1:0);
            // A string left null is dropped from param, because org.json's put with a null value
            // removes the key instead of writing null.
            param.put ("startDate", this.startDate);
            param.put ("startTime", this.startTime);
            param.put ("endDate", this.endDate);
            param.put ("endTime", this.endTime);
            param.put ("DSTBias", this.dstBias);
            fillEnvelope (root, param);
            return root.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
