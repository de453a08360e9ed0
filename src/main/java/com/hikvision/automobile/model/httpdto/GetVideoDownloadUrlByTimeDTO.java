/*
 * Requests a video download address for a time range rather than a file name, on one channel and
 * stream type, from the getVideoDownloadUrlByTime endpoint.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 获取视频下载地址(根据时间)
 *
 */

public class GetVideoDownloadUrlByTimeDTO extends BaseDeviceDTO {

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
        String relativeUrl = GlobalState.platformUrl + "/app/device/getVideoDownloadUrlByTime";
        RequestParams params = new RequestParams(relativeUrl);
        // Session and device code are plain body fields. The range, channel and stream type travel
        // as one JSON string under params, the same layout GetVideoDateDTO uses.
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);

        // The time strings are passed through unchanged, in whatever format the caller supplies.
        // Ints left unset are sent as 0.
        JSONObject requestParamsObj = new JSONObject();
        requestParamsObj.put("startTime", mStartTime);
        requestParamsObj.put("endTime", mEndTime);
        requestParamsObj.put("channelNo", mChannelNo);
        requestParamsObj.put("streamType", mStreamType);

        params.addBodyParameter("params", requestParamsObj.toJSONString());
        showInfo(params);
        return params;
    }
}
