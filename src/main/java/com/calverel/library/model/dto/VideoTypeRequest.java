/*
 * Builds the message with msgId 203 for one channel, holding the inherited chanNo and the
 * VideoType code in its header before the inherited fillEnvelope runs.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.VideoType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTypeRequest extends ChannelRequest {
    private VideoType videoType;

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 203);
            JSONObject header = new JSONObject();
            header.put("chanNo", chanNo);
            // videoType is required: a null value throws NullPointerException here, and the
            // JSONException catch does not handle it.
            header.put("type", videoType.getType());
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
