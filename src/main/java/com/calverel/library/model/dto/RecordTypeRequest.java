/*
 * Builds a msgId 701 request with a single int type taken from setType, which defaults to 0 when
 * never set. The param is wrapped by fillEnvelope and serialised, and a JSONException is logged
 * and gives an empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordTypeRequest extends BaseRequest
{
    private int type;

    public void setType (int type)
    {
        this.type = type;
    }

    @Override
    public String toJsonString ()
    {
        JSONObject object = new JSONObject ();
        try
        {
            object.put ("msgId", 701);
            JSONObject param = new JSONObject ();
            param.put ("type", this.type);
            fillEnvelope (object, param);
            return object.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
