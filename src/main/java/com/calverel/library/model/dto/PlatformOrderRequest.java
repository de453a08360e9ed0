/*
 * Builds a msgId 703 request carrying one int, platformOrder, which is sent as 0 if
 * setPlatformOrder was never called. The param is wrapped by fillEnvelope and serialised, and a
 * JSONException is logged and yields an empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformOrderRequest extends BaseRequest
{
    private int platformOrder;

    public void setPlatformOrder (int platformOrder)
    {
        this.platformOrder = platformOrder;
    }

    @Override
    public String toJsonString ()
    {
        JSONObject object = new JSONObject ();
        try
        {
            object.put ("msgId", 703);
            JSONObject param = new JSONObject ();
            param.put ("platformOrder", this.platformOrder);
            fillEnvelope (object, param);
            return object.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
