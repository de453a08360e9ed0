/*
 * Builds a msgId 191 recording setting with a clip duration code and a microphone flag, and sends
 * both as strings. The param is wrapped with fillEnvelope and serialised, and a JSONException is
 * logged and gives an empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.StorageCapability.ClipDurationType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordSetting extends BaseRequest
{
    private boolean microphone;

    public void setClipDuration (ClipDurationType clipDuration)
    {
        this.clipDuration = clipDuration;
    }

    public void setMicrophone (boolean microphone)
    {
        this.microphone = microphone;
    }

    private ClipDurationType clipDuration;

    @Override
    public String toJsonString ()
    {
        JSONObject object = new JSONObject ();
        try
        {
            object.put ("msgId", 191);

            JSONObject param = new JSONObject ();
            // setClipDuration must be called first, because getType is read with no null check.
            // Example: a code of 3 is sent as "3", not 3.
            param.put ("clipDuration", String.valueOf (this.clipDuration.getType ()));
            param.put ("microphone", this.microphone ? "1" : "0");
            fillEnvelope (object, param);
            return object.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
