/*
 * Builds message 943, which sends a channel number and the numeric code of an AreaType.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.IntelligentCapability.AreaType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaTypeRequest extends ChannelRequest {
    private AreaType areaType;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 943);

            JSONObject param = new JSONObject();

            param.put("chanNo", chanNo);
            // areaType must be set first. A null value throws NullPointerException here, and the
            // handler below catches only JSONException.
            param.put("type", areaType.getType());

            fillEnvelope(json, param);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }

    public void setAreaType(AreaType areaType) {
        this.areaType = areaType;
    }
}
