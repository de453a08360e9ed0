/*
 * Sends the same msgId 2206 set as ChannelSetting, but the value is the int from setIntValue
 * instead of a string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelValueSetting extends ChannelSetting
{
    /**
     * This field hides ChannelSetting's own type field. The overriding setType writes only here
     * and toJsonString reads only here, so the parent's type and value fields are never sent.
     */
    private String type;
    private int intValue;

    @Override
    public void setType (String type)
    {
        this.type = type;
    }

    public void setIntValue (int intValue)
    {
        this.intValue = intValue;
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
            param.put ("type", this.type);
            param.put ("value", this.intValue);
            fillEnvelope (object, param);
            return object.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
