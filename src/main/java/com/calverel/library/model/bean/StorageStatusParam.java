/*
 * Carries storage figures: total and free space as integers, and residual life, health and SD
 * status as strings. toJSONString writes them under the same keys resolve reads, so a resolved
 * instance round-trips.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageStatusParam extends BaseResponseBO {

    /**
     * optInt truncates a fractional JSON number, so 12.7 becomes 12.
     */
    private int totalSpace;
    private int freeSpace;
    private String residualLife;
    private String healthStatus;
    private String sdStatus;

    public int getFreeSpace() {
        return freeSpace;
    }

    public String getHealthStatus() {
        return healthStatus;
    }

    public String getResidualLife() {
        return residualLife;
    }

    public String getSdStatus() {
        return sdStatus;
    }

    public int getTotalSpace() {
        return totalSpace;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            totalSpace = param.optInt("totalSpace");
            freeSpace = param.optInt("freeSpace");
            // Each string becomes "" when its key is missing.
            residualLife = param.optString("residualLife");
            healthStatus = param.optString("healthStatus");
            sdStatus = param.optString("sdStatus");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            object.put("totalSpace", totalSpace);
            object.put("freeSpace", freeSpace);
            // Null strings, as before any resolve, make put remove their keys, so only the two
            // integers are written.
            object.put("residualLife", residualLife);
            object.put("healthStatus", healthStatus);
            object.put("sdStatus", sdStatus);
            addParamObject(json, object);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return json.toString();
    }
}
