/*
 * Builds a msgId 504 request carrying one time-zone string, which is put into param, wrapped by
 * fillEnvelope and serialised. A null timeZone leaves the key out of param, and a JSONException is
 * logged and gives an empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeZoneConfig extends  BaseRequest
{
    private String timeZone;

    public void setTimeZone (String timeZone)
    {
        this.timeZone = timeZone;
    }

    @Override
    public String toJsonString ()
    {
        JSONObject obj = new JSONObject ();
        try
        {
            obj.put ("msgId", 504);
            JSONObject param = new JSONObject ();
            param.put ("timeZone", this.timeZone);
            fillEnvelope (obj, param);
            return obj.toString ();
        } catch (JSONException e)
        {
           AppLog.e (DeviceClient.TAG, e.getMessage ());
        }

        return "";
    }
}
