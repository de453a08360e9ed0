/*
 * Wraps a single date string that resolve reads from the "date" key and toJSONObject writes back
 * under the same key.
 */
package com.calverel.library.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日期模型
 */
public class DateModel {

    /**
     * 日期
     */
    private String date;

    public DateModel() {
        super();
    }

    public String getDate() {
        return date;
    }

    public DateModel resolve(JSONObject jsonObject) {
        // optString returns an empty string, not null, when the key is missing.
        date = jsonObject.optString("date");
        return this;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // If date is null, put removes the key, so the result is an empty object.
            jsonObject.put("date", date);
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }

}
