/*
 * Builds message 403 with an SD card password, a status string, a reset flag and a free-form param
 * string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SdCardResetRequest extends BaseRequest {
    private String sdPasswd;
    private String sdStatus;
    private boolean reset;
    private String param;

    public void setParam(String param) {
        this.param = param;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public void setSdPasswd(String sdPasswd) {
        this.sdPasswd = sdPasswd;
    }

    public void setSdStatus(String sdStatus) {
        this.sdStatus = sdStatus;
    }

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 403);

            JSONObject param = new JSONObject();

            param.put("sdPasswd", sdPasswd);
            param.put("sdStatus", sdStatus);
            // reset is sent as the string "true" or "false", not as a JSON boolean.
            param.put("reset", (reset ? "true" : "false"));
            // The local JSONObject param shadows the field, hence this.param. As with put
            // elsewhere, a null string removes its key instead of sending null.
            param.put("param", this.param);

            fillEnvelope(json, param);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }
}
