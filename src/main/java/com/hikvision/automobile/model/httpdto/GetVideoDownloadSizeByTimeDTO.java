/*
 * Asks the getVideoInfo endpoint for download information about a time range of video on one
 * channel and stream type. toRequestParams wraps the range in a nested params object. That object
 * sits inside a single JSON body together with sessionId and deviceCode.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 获取下载信息
 *
 */

public class GetVideoDownloadSizeByTimeDTO extends BaseDeviceDTO {

    private int mChannelNo;

    private String mStartTime;
    private String mEndTime;
    private int mStreamType;

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    @Override
    public RequestParams toRequestParams() {
        String relativeUrl = GlobalState.platformUrl + "/app/device/getVideoInfo";
        RequestParams params = new RequestParams(relativeUrl);
        // Unlike the form-field requests in this package, everything goes into one raw JSON body,
        // and params is a nested object, not a string.
        JSONObject requestObject = new JSONObject();
        requestObject.put("sessionId", mSessionId);
        requestObject.put("deviceCode", mDeviceCode);

        // startTime and endTime are sent exactly as the caller supplied them, with no format
        // check. Null times are left out under fastjson's default serialization.
        JSONObject paramObj = new JSONObject();
        paramObj.put("startTime", mStartTime);
        paramObj.put("endTime", mEndTime);
        paramObj.put("channelNo", mChannelNo);
        paramObj.put("streamType", mStreamType);
        requestObject.put("params", paramObj);

        params.addHeader("Content-Type", "application/json");
        params.setBodyContent(requestObject.toJSONString());
        showInfo(params);
        return params;
    }
}
