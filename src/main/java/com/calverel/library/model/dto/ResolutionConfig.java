/*
 * Builds a msgId 2311 request that sets a plain int resolution for one channel, with chanNo taken
 * from ChannelRequest. Both ints go into param, which fillEnvelope wraps before serialising. A
 * JSONException is logged and gives an empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResolutionConfig extends ChannelRequest
{
    private int resolution;

    public void setResolution (int resolution)
    {
        this.resolution = resolution;
    }

    @Override
    public String toJsonString ()
    {
        JSONObject object = new JSONObject ();
        try
        {
            object.put ("msgId", 2311);
            JSONObject param = new JSONObject ();
            param.put ("chanNo", this.chanNo);
            param.put ("resolution", this.resolution);
            fillEnvelope (object, param);
            return object.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
