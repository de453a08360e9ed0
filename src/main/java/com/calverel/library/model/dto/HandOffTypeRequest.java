/*
 * Builds message 938, which sends a channel number and the numeric code of a HandOffType under the
 * "type" key.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.IntelligentCapability.HandOffType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class HandOffTypeRequest extends ChannelRequest {
    private HandOffType handOffType;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 938);

            JSONObject param = new JSONObject();

            param.put("chanNo", chanNo);
            // handOffType must be set before toJsonString runs. A null value throws
            // NullPointerException, which is not a JSONException and so propagates.
            param.put("type", handOffType.getType());

            fillEnvelope(json, param);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }

    public void setHandOffType(HandOffType handOffType) {
        this.handOffType = handOffType;
    }
}
