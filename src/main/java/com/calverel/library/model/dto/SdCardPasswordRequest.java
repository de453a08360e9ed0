/*
 * Builds message 404 with two strings, an SD card password and a free-form param value, both sent
 * as given.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SdCardPasswordRequest extends BaseRequest {
    private String sdPassword;
    private String param;

    public void setParam(String param) {
        this.param = param;
    }

    public void setSdPassword(String sdPassword) {
        this.sdPassword = sdPassword;
    }

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 404);

            JSONObject param = new JSONObject();

            param.put("sdPassword", sdPassword);
            // this.param is needed because the local JSONObject named param shadows the String
            // field. A null value for either string removes that key, because put with null
            // removes the mapping.
            param.put("param", this.param);

            fillEnvelope(json, param);
            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }
}
