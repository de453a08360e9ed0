/*
 * Holds three integer axis readings, accX, accY and accZ, parsed from the parameter object of a
 * device reply and written back in the same shape. resolve and toJSONString use the same three
 * keys, so a parsed object serializes back to equal values.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AccelerationParam extends BaseResponseBO {
    private int accX;
    private int accY;
    private int accZ;

    public int getAccX() {
        return accX;
    }

    public int getAccY() {
        return accY;
    }

    public int getAccZ() {
        return accZ;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramJson = resolveParamObject(jsonObject);
        // When the parameter object is null the fields keep their current values, 0 on a fresh
        // instance; a missing key also reads as 0 through optInt.
        if (paramJson != null) {
            accX = paramJson.optInt("accX");
            accY = paramJson.optInt("accY");
            accZ = paramJson.optInt("accZ");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("accX", accX);
            paramJson.put("accY", accY);
            paramJson.put("accZ", accZ);
            addParamObject(jsonObject, paramJson);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return jsonObject.toString();
    }
}
