/*
 * Serialises an audio choice for one channel into a JSON message with msgId 204. The header
 * carries the inherited chanNo and the code from the AudioType, and root and header go through the
 * inherited fillEnvelope before toString.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.AudioType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioRequest extends ChannelRequest {
    private AudioType audioType;

    public void setAudioType(AudioType audioType) {
        this.audioType = audioType;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 204);
            JSONObject header = new JSONObject();
            header.put("chanNo", chanNo);
            // setAudioType must run first, because a null audioType throws NullPointerException,
            // which escapes the JSONException catch.
            header.put("type", audioType.getType());
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
