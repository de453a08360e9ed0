/*
 * Maps three driver alert switches between device JSON and booleans. resolve treats a value of
 * exactly 1 as on, and toJSONString writes each switch back as "1" or "0" inside a parameter
 * object built by addParamObject.
 */
package com.calverel.library.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

public class DriverAlertConfig extends BaseResponseBO {

    private boolean fatiguedDrivingAlert;
    private boolean speedingPrompt;
    private boolean sdAbnormalTip;

    public boolean isFatiguedDrivingAlert() {
        return fatiguedDrivingAlert;
    }

    public boolean isSdAbnormalTip() {
        return sdAbnormalTip;
    }

    public boolean isSpeedingPrompt() {
        return speedingPrompt;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject paramJSONObject = resolveParamObject(json);
        if (paramJSONObject != null) {
            // A missing key or any value other than 1, such as 2, leaves the switch off.
            fatiguedDrivingAlert = paramJSONObject.optInt("fatiguedDrivingAlert") == 1;
            speedingPrompt = paramJSONObject.optInt("speedingPrompt") == 1;
            // The JSON key is SDAbnormalTip while the field is sdAbnormalTip; both directions here
            // use the capitalised key.
            sdAbnormalTip = paramJSONObject.optInt("SDAbnormalTip") == 1;
        }
    }

    @Override
    public String toJSONString() {
        JSONObject configJSONObject = new JSONObject();
        try {
            JSONObject paramJSONObject = new JSONObject();
            paramJSONObject.put("fatiguedDrivingAlert", fatiguedDrivingAlert ? "1" : "0");
            paramJSONObject.put("speedingPrompt", speedingPrompt ? "1" : "0");
            paramJSONObject.put("SDAbnormalTip", sdAbnormalTip ? "1" : "0");
            addParamObject(configJSONObject, paramJSONObject);
            return configJSONObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
