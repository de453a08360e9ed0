/*
 * Builds message 2507, which sends a channel number and the numeric code of a TakePhotoType under
 * "type".
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.TakePhotoType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TakePhotoTypeRequest extends ChannelRequest {
    private TakePhotoType takePhotoType;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 2507);

            JSONObject param = new JSONObject();

            param.put("chanNo", chanNo);
            // takePhotoType must be set first. A null value throws NullPointerException, which
            // escapes the JSONException handler.
            param.put("type", takePhotoType.getType());

            fillEnvelope(json, param);
            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }

    public void setTakePhotoType(TakePhotoType takePhotoType) {
        this.takePhotoType = takePhotoType;
    }
}
