/*
 * Requests share position data for one device channel from the getSharePosition endpoint, using
 * the same keys as GetShareVideoHlsDTO.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 获取分享位置
 *
 */

public class GetShareVideoPositionDTO extends BaseHttpJsonDTO {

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
        String relativeUrl = GlobalState.platformUrl + "/app/home/getSharePosition";
        RequestParams params = new RequestParams(relativeUrl);
        // The channel is stored as a JSON number and the device code as a string. If setChanNo was
        // never called, the channel is stored as 0.
        JSONObject requestObj = new JSONObject();
        requestObj.put("sessionId", mSessionId);
        requestObj.put("deviceCode", mDeviceCode);
        requestObj.put("channelNo", mChanNo);
        showInfo(params, requestObj);
        return params;
    }
}
