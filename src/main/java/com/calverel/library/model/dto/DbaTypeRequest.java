/*
 * Builds message 905, which sends a channel number and the numeric code of a DbaType.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.IntelligentCapability.DbaType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DbaTypeRequest extends ChannelRequest {
    private DbaType dbaType;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 905);

            JSONObject param = new JSONObject();

            param.put("chanNo", chanNo);
            // dbaType must be set first. A null value throws NullPointerException, which the
            // JSONException handler does not catch.
            param.put("type", dbaType.getType());

            fillEnvelope(json, param);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }

    public void setDbaType(DbaType dbaType) {
        this.dbaType = dbaType;
    }
}
