/*
 * Requests the shared HLS video address for one device channel from the getShareVideoUrl endpoint.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * Share hls stream
 *
 */

public class GetShareVideoHlsDTO extends BaseHttpJsonDTO {

    private int mChanNo;
    private String mDeviceCode;

    public void setChanNo(int chanNo) {
        mChanNo = chanNo;
    }

    public void setDeviceCode(String deviceCode) {
        mDeviceCode = deviceCode;
    }

    @Override
    public RequestParams toRequestParams() {
        String relativeUrl = GlobalState.platformUrl + "/app/home/getShareVideoUrl";
        RequestParams params = new RequestParams(relativeUrl);
        // sessionId, deviceCode and channelNo are collected in a JSON object and handed with
        // params to showInfo from the JSON base class. Nothing is added to params directly here.
        JSONObject requestObj = new JSONObject();
        requestObj.put("sessionId", mSessionId);
        requestObj.put("deviceCode", mDeviceCode);
        requestObj.put("channelNo", mChanNo);
        showInfo(params, requestObj);
        return params;
    }
}
