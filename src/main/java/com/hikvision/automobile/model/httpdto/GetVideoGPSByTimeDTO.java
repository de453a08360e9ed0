/*
 * Builds the form-style POST parameters for the platform's video-GPS-by-time request for one
 * device. Callers fill the channel, stream type and time range through the setters, then call
 * toRequestParams, which reads these fields together with the inherited session id and device
 * code.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class GetVideoGPSByTimeDTO extends BaseDeviceDTO {

    /**
     * Sent as channelNo inside the nested JSON; if never set it goes out as 0.
     */
    private int mChannelNo;
    private String mStartTime;
    private String mEndTime;
    private int mStreamType;

    public void setChannelNo(int mChannelNo) {
        this.mChannelNo = mChannelNo;
    }

    public void setEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public void setStreamType(int mStreamType) {
        this.mStreamType = mStreamType;
    }

    @Override
    public RequestParams toRequestParams() {
        // The URL starts with GlobalState.platformUrl as read at this call, so it must be set
        // before the request is built.
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/getVideoGPSByTime");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // The four query values are packed into one JSON string under the single form field
        // "params", while sessionId and deviceCode stay separate form fields.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("startTime", mStartTime);
        jsonObject.put("endTime", mEndTime);
        jsonObject.put("channelNo", mChannelNo);
        jsonObject.put("streamType", mStreamType);

        params.addBodyParameter("params", jsonObject.toJSONString());
        showInfo(params);
        return params;
    }
}
