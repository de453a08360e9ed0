/*
 * Builds message 909, whose only parameter is an integer speed.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedRequest extends BaseRequest {
    private int speed;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 909);

            JSONObject param = new JSONObject();

            // speed defaults to 0 when setSpeed was not called, and it is sent with no range
            // check.
            param.put("speed", speed);

            fillEnvelope(json, param);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
