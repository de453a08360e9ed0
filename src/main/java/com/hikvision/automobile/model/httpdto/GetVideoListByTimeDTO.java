/*
 * Prepares the form parameters for listing a device's recordings on one date. The setters fill the
 * fields, and toRequestParams reads them with the inherited session and device code into a request
 * against GlobalState.platformUrl as it stands at that call.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class GetVideoListByTimeDTO extends BaseDeviceDTO {

    private int mChannelNo;
    private String mDate;
    private int mStreamType;

    public void setChannelNo(int mChannelNo) {
        this.mChannelNo = mChannelNo;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public void setStreamType(int mStreamType) {
        this.mStreamType = mStreamType;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/getVideoListByTime");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // channelNo, streamType and date go into one JSON string sent as the "params" form field;
        // int fields never set are sent as 0.
        JSONObject embeddedJson = new JSONObject();
        embeddedJson.put("channelNo", mChannelNo);
        embeddedJson.put("streamType", mStreamType);
        embeddedJson.put("date", mDate);
        params.addBodyParameter("params", embeddedJson.toJSONString());
        showInfo(params);
        return params;
    }
}
