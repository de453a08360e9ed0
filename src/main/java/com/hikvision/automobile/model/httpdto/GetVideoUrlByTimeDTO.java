/*
 * Prepares the form request for a playback address covering a time range on one channel and stream
 * of a device. toRequestParams reads the setter-filled fields and the inherited sessionId and
 * deviceCode, so the setters must be called first.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class GetVideoUrlByTimeDTO extends BaseDeviceDTO {

    private int mChannelNo;
    private String mEndTime;
    private String mStartTime;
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
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/getVideoUrlByTime");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // The four range values become one JSON string in the "params" form field; unset ints go
        // out as 0.
        JSONObject json = new JSONObject();
        json.put("startTime", mStartTime);
        json.put("endTime", mEndTime);
        json.put("channelNo", mChannelNo);
        json.put("streamType", mStreamType);
        params.addBodyParameter("params", json.toJSONString());
        showInfo(params);
        return params;
    }
}
