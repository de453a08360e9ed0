/*
 * Builds the form request for a playback address of one recorded file, identified by name and size
 * together with channel, stream and time range, plus an offset given as a type and a value.
 * toRequestParams gathers all eight setter-filled values into one JSON string sent as "params"
 * beside the inherited sessionId and deviceCode.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class GetVideoUrlDTO extends BaseDeviceDTO {

    private int mChannelNo;
    private String mEndTime;
    private String mName;
    /**
     * Sent as offsetType beside offsetValue; this class gives no meaning to and makes no check on
     * either, so both reach the server as set, or as 0 if never set.
     */
    private int mOffsetType;
    private int mOffsetValue;
    /**
     * Held as an int, so a size above Integer.MAX_VALUE (2147483647) cannot be represented here.
     */
    private int mSize;
    private String mStartTime;
    private int mStreamType;

    public void setChannelNo(int mChannelNo) {
        this.mChannelNo = mChannelNo;
    }

    public void setEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setOffsetType(int mOffsetType) {
        this.mOffsetType = mOffsetType;
    }

    public void setOffsetValue(int mOffsetValue) {
        this.mOffsetValue = mOffsetValue;
    }

    public void setSize(int mSize) {
        this.mSize = mSize;
    }

    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public void setStreamType(int mStreamType) {
        this.mStreamType = mStreamType;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/getVideoUrl");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        JSONObject embeddedJson = new JSONObject();
        embeddedJson.put("channelNo", mChannelNo);
        embeddedJson.put("name", mName);
        embeddedJson.put("size", mSize);
        embeddedJson.put("offsetType", mOffsetType);
        embeddedJson.put("offsetValue", mOffsetValue);
        embeddedJson.put("startTime", mStartTime);
        embeddedJson.put("endTime", mEndTime);
        embeddedJson.put("streamType", mStreamType);
        params.addBodyParameter("params", embeddedJson.toJSONString());
        showInfo(params);
        return params;
    }
}
