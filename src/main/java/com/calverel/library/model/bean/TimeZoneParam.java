/*
 * Carries a time zone string from a reply's parameter object and writes it back under the same
 * "timeZone" key; the value is kept as text and not parsed.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeZoneParam extends BaseResponseBO {
    private String timeZone;

    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramJson = resolveParamObject(jsonObject);
        if (paramJson != null) {
            // A missing key leaves an empty string; a null parameter object leaves timeZone
            // unchanged.
            timeZone = paramJson.optString("timeZone");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("timeZone", timeZone);
            addParamObject(jsonObject, paramJson);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return jsonObject.toString();
    }
}
