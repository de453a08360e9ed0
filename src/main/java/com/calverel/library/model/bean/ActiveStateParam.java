/*
 * Reads a single activation flag from a reply's parameter object and writes it back under the same
 * "active" key.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活状态
 */
public class ActiveStateParam extends BaseResponseBO {
    private boolean active;

    public boolean isActive() {
        return active;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramJson = resolveParamObject(jsonObject);
        if (paramJson != null) {
            // Any positive value counts as active, so 1 or 2 both give true, while 0, a negative
            // number or a missing key give false.
            active = paramJson.optInt("active") > 0;
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("active", active ? "1" : "0");
            addParamObject(jsonObject, paramJson);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return jsonObject.toString();
    }
}
