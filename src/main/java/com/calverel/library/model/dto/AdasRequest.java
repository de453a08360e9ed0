/*
 * Serialises an ADAS selection for one channel into a JSON message with msgId 901. The header
 * holds the inherited chanNo and the type code taken from the AdasType, and root and header then
 * go to the inherited fillEnvelope.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.IntelligentCapability.AdasType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AdasRequest extends ChannelRequest {
    private AdasType adasType;

    public void setAdasType(AdasType adasType) {
        this.adasType = adasType;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 901);
            JSONObject header = new JSONObject();
            header.put("chanNo", chanNo);
            // adasType must be set before this call, because a null value throws
            // NullPointerException, which the JSONException catch below does not handle.
            header.put("type", adasType.getType());
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
