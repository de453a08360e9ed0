/*
 * Builds message 191 with three alert switches, each sent as the string "1" or "0" rather than a
 * number. The fields default to false, so any switch whose setter was not called goes out as "0".
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertSwitchConfig extends BaseRequest {
    private boolean fatiguedDrivingAlert;
    private boolean speedingPrompt;
    private boolean sdAbnormalTip;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 191);

            JSONObject param = new JSONObject();

            param.put("fatiguedDrivingAlert", (fatiguedDrivingAlert ? "1" : "0"));
            param.put("speedingPrompt", (speedingPrompt ? "1" : "0"));
            // The key is the capitalised "SDAbnormalTip" while the field is sdAbnormalTip, so
            // renaming the field does not change the key that is sent.
            param.put("SDAbnormalTip", (sdAbnormalTip ? "1" : "0"));

            fillEnvelope(json, param);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        // Returned only when a JSONException was caught and logged.
        return "";
    }

    public void setFatiguedDrivingAlert(boolean fatiguedDrivingAlert) {
        this.fatiguedDrivingAlert = fatiguedDrivingAlert;
    }

    public void setSdAbnormalTip(boolean sdAbnormalTip) {
        this.sdAbnormalTip = sdAbnormalTip;
    }

    public void setSpeedingPrompt(boolean speedingPrompt) {
        this.speedingPrompt = speedingPrompt;
    }
}
