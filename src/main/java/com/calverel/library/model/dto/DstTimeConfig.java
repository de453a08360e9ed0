/*
 * Builds a msgId 599 request that sets the clock, the time zone and the daylight-saving window
 * together. Every value is sent as a string, including the bias. toJsonString puts each field into
 * param, wraps it with fillEnvelope and serialises it, and a JSONException is logged and yields an
 * empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DstTimeConfig extends BaseRequest
{
    private boolean dst;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    private String dstBias;
    private String timeZone;
    private String dateTime;

    public void setDateTime (String dateTime)
    {
        this.dateTime = dateTime;
    }

    public void setDst (boolean dst)
    {
        this.dst = dst;
    }

    public void setDstBias (String dstBias)
    {
        this.dstBias = dstBias;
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

    public void setTimeZone (String timeZone)
    {
        this.timeZone = timeZone;
    }

    @Override
    public String toJsonString ()
    {
        JSONObject root = new JSONObject ();
        try
        {
            root.put ("msgId", 599);

            JSONObject param = new JSONObject ();
            param.put ("dateTime", this.dateTime);
            // Here the flag is the string "1" or "0", and DSTBias below is a string too, whereas
            // DstSettings sends both as ints; changing either type changes the JSON sent.
            param.put ("DST", this.dst?"1":"0");
            param.put ("startDate", this.startDate);
            param.put ("startTime", this.startTime);
            param.put ("endDate", this.endDate);
            param.put ("endTime", this.endTime);
            // A null dstBias or timeZone leaves that key out of param rather than writing null.
            param.put ("DSTBias", this.dstBias);
            param.put ("timeZone", this.timeZone);

            fillEnvelope (root, param);
            return root.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
