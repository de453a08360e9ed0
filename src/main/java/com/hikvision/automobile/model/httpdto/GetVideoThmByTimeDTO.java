/*
 * Builds the form request for a video thumbnail at one point in time. Only a start time is sent,
 * with the channel and stream type, packed as JSON in the "params" field beside the inherited
 * sessionId and deviceCode, and the setters must run before toRequestParams.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class GetVideoThmByTimeDTO extends BaseDeviceDTO {

    private int mChannelNo;
    private String mStartTime;
    private int mStreamType;

    public void setChannelNo(int mChannelNo) {
        this.mChannelNo = mChannelNo;
    }

    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public void setStreamType(int mStreamType) {
        this.mStreamType = mStreamType;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/getVideoThmByTime");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // No end time is included, unlike the GPS and URL by-time requests.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("startTime", mStartTime);
        jsonObject.put("channelNo", mChannelNo);
        jsonObject.put("streamType", mStreamType);

        params.addBodyParameter("params", jsonObject.toJSONString());
        showInfo(params);
        return params;
    }
}
