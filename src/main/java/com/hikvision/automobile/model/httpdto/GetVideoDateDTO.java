/*
 * Requests the list of dates that have video for one device channel and stream type from the
 * getVideoDate endpoint.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 获取有视频日期列表
 *
 */

public class GetVideoDateDTO extends BaseDeviceDTO {
    private int mChannelNo;
    private int mStreamType;

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    @Override
    public RequestParams toRequestParams() {
        String relativeUrl = GlobalState.platformUrl + "/app/device/getVideoDate";
        RequestParams params = new RequestParams(relativeUrl);
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);

        // Channel and stream type are nested in a JSON string under params, while session and
        // device code stay plain fields. Unset ints are sent as 0.
        JSONObject requestParamObj = new JSONObject();
        requestParamObj.put("channelNo", mChannelNo);
        requestParamObj.put("streamType", mStreamType);

        params.addBodyParameter("params", requestParamObj.toJSONString());
        showInfo(params);
        return params;
    }
}
