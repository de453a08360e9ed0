/*
 * Requests a video download address for a named file on one channel, with optional size, offset
 * and time-range fields. Callers set only the fields they need. toRequestParams then puts all
 * eight values into one JSON string under params, next to plain sessionId and deviceCode fields.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 获取视频下载地址(根据文件名)
 *
 */

public class GetVideoDownloadUrlDTO extends BaseDeviceDTO {

    /**
     * The int fields default to 0 and the strings to null. An unset offset is therefore sent as
     * offsetType 0 and offsetValue 0, and null strings are dropped from the JSON under fastjson's
     * default settings.
     */
    private String mStartTime;
    private String mEndTime;

    private int mChannelNo;
    private int mSize;
    private int mOffsetType;
    private int mOffsetValue;

    private String mName;
    private int mStreamType;

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setOffsetType(int offsetType) {
        mOffsetType = offsetType;
    }

    public void setOffsetValue(int offsetValue) {
        mOffsetValue = offsetValue;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    @Override
    public RequestParams toRequestParams() {
        String relativeUrl = GlobalState.platformUrl + "/app/device/getVideoDownloadUrl";
        RequestParams params = new RequestParams(relativeUrl);
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);

        // Every value is put without any check, so the server always receives channelNo, size,
        // offsetType, offsetValue and streamType, even when the caller set only name.
        JSONObject requestParamObj = new JSONObject();
        requestParamObj.put("channelNo", mChannelNo);
        requestParamObj.put("name", mName);
        requestParamObj.put("size", mSize);
        requestParamObj.put("offsetType", mOffsetType);
        requestParamObj.put("offsetValue", mOffsetValue);
        requestParamObj.put("startTime", mStartTime);
        requestParamObj.put("endTime", mEndTime);
        requestParamObj.put("streamType", mStreamType);

        params.addBodyParameter("params", requestParamObj.toJSONString());
        showInfo(params);
        return params;
    }
}
