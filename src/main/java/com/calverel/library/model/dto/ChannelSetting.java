/*
 * Builds a msgId 2206 request that sets one channel property. It sends chanNo from ChannelRequest
 * plus a type name and its text value, wrapped by fillEnvelope and serialised. A JSONException is
 * logged and yields an empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSetting extends ChannelRequest
{
    private String value;
    private String type;

    public void setValue (String value)
    {
        this.value = value;
    }

    public void setType (String type)
    {
        this.type = type;
    }

    @Override
    public String toJsonString ()
    {

        JSONObject object = new JSONObject ();
        try
        {
            object.put ("msgId", 2206);

            JSONObject param = new JSONObject ();
            param.put ("chanNo", this.chanNo);
            // type and value go out as strings here; ChannelValueSetting reuses the same msgId but
            // sends value as an int.
            param.put ("type", this.type);
            param.put ("value", this.value);
            fillEnvelope (object, param);
            return object.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
