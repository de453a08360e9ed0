/*
 * Holds a single string, read from and written back under the "value" key.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ValueParam extends BaseResponseBO {

    private String value;

    public String getValue() {
        return value;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            // A missing key gives "", not null.
            value = param.optString("value");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            // A null value, as before any resolve, makes put drop the key.
            object.put("value", value);
            addParamObject(jsonObject, object);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return jsonObject.toString();
    }
}
