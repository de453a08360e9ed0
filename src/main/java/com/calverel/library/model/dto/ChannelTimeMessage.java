/*
 * Builds the request that asks for data by channel number, year and month. Callers set the three
 * fields, and toJsonString puts them in a body object under a fixed msgId. It then hands both
 * objects to fillEnvelope from BaseRequest and returns the serialized text.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按通道和年月查询
 * msgId：2306
 */
public class ChannelTimeMessage extends BaseRequest {

    /**
     * Fields that are never set are sent as 0, because all three are plain ints with no other
     * default.
     */
    private int chanNo;
    private int month;
    private int year;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 2306);
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("chanNo", chanNo);
            bodyJsonObject.put("year", year);
            bodyJsonObject.put("month", month);
            fillEnvelope(jsonObject, bodyJsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // Reached only when a JSON put fails: the error is logged and the caller gets an empty
        // string instead of an exception.
        return "";
    }

    public void setChanNo(int chanNo) {
        this.chanNo = chanNo;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
