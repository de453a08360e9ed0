/*
 * Reads driving time limits and the daylight window from a device response's parameter object into
 * six ints, which the getters return exactly as read; this class only parses and defines no
 * serialisation of its own.
 */
package com.calverel.library.model.bean;

import org.json.JSONObject;

public class DrivingTimeLimit extends BaseResponseBO {

    private int daylightDrivingTimeMax;
    private int nightDrivingTimeMax;
    private int restTimeMin;
    private int allDayDrivingTimeMax;
    private int daylightStartTime;
    private int daylightEndTime;

    public int getAllDayDrivingTimeMax() {
        return allDayDrivingTimeMax;
    }

    public int getDaylightDrivingTimeMax() {
        return daylightDrivingTimeMax;
    }

    public int getDaylightEndTime() {
        return daylightEndTime;
    }

    public int getDaylightStartTime() {
        return daylightStartTime;
    }

    public int getNightDrivingTimeMax() {
        return nightDrivingTimeMax;
    }

    public int getRestTimeMin() {
        return restTimeMin;
    }

    @Override
    public void resolve(JSONObject json) {
        // If no parameter object is found, all six values keep what they held before, which is 0
        // on a fresh instance.
        JSONObject paramJSONObject = resolveParamObject(json);
        if (paramJSONObject != null) {
            // optInt gives 0 for an absent or non-numeric value, so a 0 here cannot be told apart
            // from a missing key.
            daylightDrivingTimeMax = paramJSONObject.optInt("daylightDrivingTimeMax");
            nightDrivingTimeMax = paramJSONObject.optInt("nightDrivingTimeMax");
            restTimeMin = paramJSONObject.optInt("restTimeMin");
            allDayDrivingTimeMax = paramJSONObject.optInt("allDayDrivingTimeMax");
            daylightStartTime = paramJSONObject.optInt("daylightStartTime");
            daylightEndTime = paramJSONObject.optInt("daylightEndTime");
        }
    }
}
