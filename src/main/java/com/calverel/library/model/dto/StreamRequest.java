/*
 * Serialises a stream request for one channel into the message with msgId 2501. The header holds
 * the inherited chanNo together with the StreamType and ProtocolType codes, then goes to the
 * inherited fillEnvelope.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.ProtocolType;
import com.calverel.library.enums.StreamType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamRequest extends ChannelRequest {
    private StreamType streamType;
    private ProtocolType protocol;

    public void setProtocol(ProtocolType protocol) {
        this.protocol = protocol;
    }

    public void setStreamType(StreamType streamType) {
        this.streamType = streamType;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 2501);
            JSONObject header = new JSONObject();
            header.put("chanNo", chanNo);
            // Both streamType and protocol must be set before this call. A null in either throws
            // NullPointerException at getType, which this method does not catch, unlike
            // PlaybackSeekRequest, which falls back to 0.
            header.put("streamType", streamType.getType());
            header.put("protocol", protocol.getType());
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // Returned when a JSONException was logged; the empty string means no message was built.
        return "";
    }
}
