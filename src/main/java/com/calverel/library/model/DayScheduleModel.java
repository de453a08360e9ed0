/*
 * Represents one day's schedule as a day number plus a list of TimeSlotModel entries and converts
 * it both ways to JSON. resolve builds the list by handing each array element to
 * TimeSlotModel.resolve. toJSONObject rebuilds the array from each slot's toJSONObject, keeping
 * the list order.
 */
package com.calverel.library.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间表模型
 */
public class DayScheduleModel {

    private int day;                        // 日期
    private List<TimeSlotModel> timeslots;  // 日期下的时间段信息

    public DayScheduleModel() {
        super();
    }

    public int getDay() {
        return day;
    }

    public List<TimeSlotModel> getTimeslots() {
        return timeslots;
    }

    public DayScheduleModel resolve(JSONObject jsonObject) {
        day = jsonObject.optInt("day");
        JSONArray timeslotArray = jsonObject.optJSONArray("timeslots");
        // Without a timeslots array the previous list is kept, which is null on a fresh instance;
        // with one, a new list replaces it.
        if (timeslotArray != null) {
            timeslots = new ArrayList<>();
            for (int i = 0; i < timeslotArray.length(); i++) {
                JSONObject slotObject = timeslotArray.optJSONObject(i);
                // Elements that are not JSON objects are skipped, so the list can be shorter than
                // the array: an array of an object, the number 5 and another object gives two
                // slots.
                if (slotObject != null) {
                    TimeSlotModel timeSlotModel = new TimeSlotModel();
                    timeSlotModel.resolve(slotObject);
                    timeslots.add(timeSlotModel);
                }
            }
        }
        return this;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setTimeslots(List<TimeSlotModel> timeslots) {
        this.timeslots = timeslots;
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("day", day);
            // A null list omits the key, while an empty list writes an empty array.
            if (timeslots != null) {
                JSONArray timeslotArray = new JSONArray();
                for (int i = 0; i < timeslots.size(); i++) {
                    // Indexes are filled in order from 0, so each put appends. A null element in
                    // the list throws NullPointerException, which the JSONException catch does not
                    // handle.
                    timeslotArray.put(i, timeslots.get(i).toJSONObject());
                }
                jsonObject.put("timeslots", timeslotArray);
            }
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }
}
