package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.VideoType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serialises a video query for one channel into the message with msgId 201. The header holds the
 * inherited chanNo, the VideoType code and an integer time, then goes through the inherited
 * fillEnvelope.
 */
public class VideoQueryRequest extends ChannelRequest {
    private VideoType videoType;
    private int time;

    public void setTime(int time) {
        this.time = time;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 201);
            JSONObject header = new JSONObject();
            header.put("chanNo", chanNo);
            // setVideoType must be called first, because a null videoType throws
            // NullPointerException, which escapes this method.
            header.put("type", videoType.getType());
            // time is sent as set with no check, and it is 0 if the setter was never called.
            header.put("time", time);
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
