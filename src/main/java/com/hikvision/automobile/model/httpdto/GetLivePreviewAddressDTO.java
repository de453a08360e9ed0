/*
 * Requests a preview playback address for one channel and stream type of a device. toRequestParams
 * sends the session and device code as plain fields, and the channel and stream type as a JSON
 * string under params.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 获取视频播放地址
 *
 */

public class GetLivePreviewAddressDTO extends BaseDeviceDTO {

    private String mIP;
    private int mChannelNo;
    private int mStreamType;

    public void setIP(String IP) {
        mIP = IP;
    }

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    @Override
    public RequestParams toRequestParams() {
        String relativeUrl = GlobalState.platformUrl + "/app/device/getLivePreview";
        RequestParams params = new RequestParams(relativeUrl);
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);

        // Only channelNo and streamType are nested here. If their setters were never called, both
        // are sent as 0.
        JSONObject requestParamObj = new JSONObject();
        requestParamObj.put("channelNo", mChannelNo);
        requestParamObj.put("streamType", mStreamType);
        params.addBodyParameter("params", requestParamObj.toJSONString());
        showInfo(params);
        return params;
    }
}
