/*
 * Holds two integer lamp settings. resolve reads them from the object that resolveParamObject
 * extracts, and toJSONString writes them back under the same keys, so a resolved instance can be
 * sent back unchanged.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BrakeCornerLampParam extends BaseResponseBO {

    private int corneringLamp;
    /**
     * The field is named brake but travels under the JSON key "break" in both directions, and
     * getBreak reads it.
     */
    private int brake;

    public int getBreak() {
        return brake;
    }

    public int getCorneringLamp() {
        return corneringLamp;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            corneringLamp = param.optInt("corneringLamp");
            // optInt gives 0 when a key is missing or not numeric, so 0 can mean either "absent"
            // or "zero".
            brake = param.optInt("break");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            object.put("corneringLamp", corneringLamp);
            object.put("break", brake);
            addParamObject(jsonObject, object);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            // An empty string, not null, tells the caller that building the JSON failed.
            return "";
        }
        return jsonObject.toString();
    }
}
