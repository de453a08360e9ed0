/*
 * Builds a channel message with the StreamType code under "streamType", using the inherited msgId
 * as the message id. It differs from StreamRequest2 only in that key name.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.StreamType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamTypeRequest extends ChannelRequest {
    private StreamType streamType;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", msgId);

            JSONObject param = new JSONObject();

            param.put("chanNo", chanNo);
            // streamType must be non-null, otherwise a NullPointerException propagates past the
            // JSONException handler.
            param.put("streamType", streamType.getType());

            fillEnvelope(json, param);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }

    public void setStreamType(StreamType streamType) {
        this.streamType = streamType;
    }
}
