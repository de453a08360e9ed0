/*
 * Carries the battery level exactly as the device reports it, kept as a string. resolve reads it
 * and toJSONString writes it back under the same "batteryLevel" key.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BatteryInfo extends BaseResponseBO {
    /**
     * 当前电池电量
     */
    private String batteryLevel;

    public String getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject obj = this.resolveParamObject(jsonObject);
        if (obj != null) {
            // An absent key gives an empty string from optString rather than null.
            this.batteryLevel = obj.optString("batteryLevel");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            obj.put("batteryLevel", this.batteryLevel);
            this.addParamObject(jsonObject, obj);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // A JSONException while building the object is logged, and an empty string is returned.
        return "";
    }
}
