/*
 * Serialises driving-time limits for a channel into the message with msgId 925. This class
 * declares its own chanNo and setter instead of extending ChannelRequest. All seven integers are
 * always copied into the header, then root and header go to the inherited fillEnvelope.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DrivingTimeConfig extends BaseRequest {
    /**
     * This field belongs to this class and is set through setChanNo below; it defaults to 0 when
     * the setter is not called.
     */
    private int chanNo;
    private int daylightDrivingTimeMax;
    private int nightDrivingTimeMax;
    private int restTimeMin;
    private int allDayDrivingTimeMax;
    private int daylightStartTime;
    private int daylightEndTime;

    public void setAllDayDrivingTimeMax(int allDayDrivingTimeMax) {
        this.allDayDrivingTimeMax = allDayDrivingTimeMax;
    }

    public void setChanNo(int chanNo) {
        this.chanNo = chanNo;
    }

    public void setDaylightDrivingTimeMax(int daylightDrivingTimeMax) {
        this.daylightDrivingTimeMax = daylightDrivingTimeMax;
    }

    public void setDaylightEndTime(int daylightEndTime) {
        this.daylightEndTime = daylightEndTime;
    }

    public void setDaylightStartTime(int daylightStartTime) {
        this.daylightStartTime = daylightStartTime;
    }

    public void setNightDrivingTimeMax(int nightDrivingTimeMax) {
        this.nightDrivingTimeMax = nightDrivingTimeMax;
    }

    public void setRestTimeMin(int restTimeMin) {
        this.restTimeMin = restTimeMin;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 925);
            // The values go out as given. There is no range check, and no check that
            // daylightStartTime comes before daylightEndTime, so any combination the caller sets
            // is sent. Unset fields are sent as 0.
            JSONObject header = new JSONObject();
            header.put("chanNo", chanNo);
            header.put("daylightDrivingTimeMax", daylightDrivingTimeMax);
            header.put("nightDrivingTimeMax", nightDrivingTimeMax);
            header.put("restTimeMin", restTimeMin);
            header.put("allDayDrivingTimeMax", allDayDrivingTimeMax);
            header.put("daylightStartTime", daylightStartTime);
            header.put("daylightEndTime", daylightEndTime);
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // The result when a JSONException was caught and logged; callers receive an empty string
        // instead of a message.
        return "";
    }
}
