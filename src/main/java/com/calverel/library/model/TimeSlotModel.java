/*
 * One schedule slot, made of a type and start and end time strings, converted to and from JSON
 * with the same keys. DayScheduleModel builds its timeslots list from these and serializes each
 * one back.
 */
package com.calverel.library.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间段模型
 */
public class TimeSlotModel {

    private int type;               // 类型
    private String startTime;       // 开始时间
    private String endTime;         // 结束时间

    public TimeSlotModel() {
        super();
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public TimeSlotModel resolve(JSONObject jsonObject) {
        type = jsonObject.optInt("type");
        // Time strings are stored as received with no format check, and a missing key gives an
        // empty string.
        startTime = jsonObject.optString("startTime");
        endTime = jsonObject.optString("endTime");
        return this;
    }

    /**
     * endTime has no setter and is filled only by resolve.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            // A null startTime or endTime removes that key from the output.
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }

}
