/*
 * Builds a msgId 190 request that selects the stream type of one channel. It sends chanNo from
 * ChannelRequest and the getType code of the StreamType set through setStreamType, wrapped by
 * fillEnvelope and serialised.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.StreamType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamTypeSetting extends ChannelRequest
{
    public void setStreamType (StreamType streamType)
    {
        this.streamType = streamType;
    }

    private StreamType streamType;

    @Override
    public String toJsonString ()
    {

        JSONObject object = new JSONObject ();
        try
        {
            object.put ("msgId", 190);
            JSONObject param = new JSONObject ();
            param.put ("chanNo", this.chanNo);
            // setStreamType must be called first, since a null streamType fails here outside the
            // JSONException catch.
            param.put ("streamType", this.streamType.getType ());
            fillEnvelope (object, param);
            return object.toString ();
        } catch (JSONException e)
        {
            AppLog.e (DeviceClient.TAG, e.getMessage ());
        }
        return "";
    }
}
