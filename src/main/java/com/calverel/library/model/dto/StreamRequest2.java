/*
 * Builds a stream message for a channel, with the StreamType code under "stream". The message id
 * is the inherited msgId field rather than a constant, so its value depends on how the instance
 * was set up.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.StreamType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamRequest2 extends ChannelRequest {
    private StreamType streamType;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", msgId);

            JSONObject param = new JSONObject();

            param.put("chanNo", chanNo);
            // streamType must be set first. A null value throws NullPointerException, which is not
            // caught here.
            param.put("stream", streamType.getType());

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
