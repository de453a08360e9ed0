/*
 * Holds a recorded time range as start and end strings plus a VideoType. In JSON the type travels
 * as an integer, converted by VideoType.getValue on read and by getType on write.
 */
package com.calverel.library.model;

import com.calverel.library.enums.VideoType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间段模型
 */
public class VideoTimeRangeModel {

    private String startTime;       // 起始时间

    private String endTime;         // 结束时间

    private VideoType type;        // 文件分类

    /**
     * Leaves every field null until resolve or the setters run.
     */
    public VideoTimeRangeModel() {
        super();
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public VideoType getType() {
        return type;
    }

    public VideoTimeRangeModel resolve(JSONObject jsonObject) {
        startTime = jsonObject.optString("startTime");
        endTime = jsonObject.optString("endTime");
        // A missing type key is passed to getValue as 0.
        type = VideoType.getValue(jsonObject.optInt("type"));
        return this;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(VideoType type) {
        this.type = type;
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            // type must be set first: a null type throws NullPointerException here, which the
            // JSONException catch does not handle.
            jsonObject.put("type", type.getType());
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Builds a range directly. A null type is accepted here but makes toJSONObject throw later.
     */
    public VideoTimeRangeModel(String startTime, String endTime, VideoType type) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
    }

}
