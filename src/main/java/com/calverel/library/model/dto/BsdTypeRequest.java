/*
 * Builds message 920, which sends a channel number and the numeric code of a BsdType.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.IntelligentCapability.BsdType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BsdTypeRequest extends ChannelRequest {

    private BsdType bsdType;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 920);

            JSONObject param = new JSONObject();

            param.put("chanNo", chanNo);
            // bsdType must be set before serialising. A null value throws NullPointerException,
            // which escapes the JSONException handler.
            param.put("type", bsdType.getType());

            fillEnvelope(json, param);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }

    public void setBsdType(BsdType bsdType) {
        this.bsdType = bsdType;
    }
}
