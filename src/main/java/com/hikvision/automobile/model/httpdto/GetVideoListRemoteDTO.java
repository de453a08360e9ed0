/*
 * Builds the form request for a paged listing of a device's recorded files, filtered by channel,
 * file type, time range and stream type. Setters store the filters, and toRequestParams serializes
 * them into one JSON string form field beside the inherited sessionId and deviceCode, so the
 * setters must run before it.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class GetVideoListRemoteDTO extends BaseDeviceDTO {

    private int mChannelNo;
    private String mEndTime;
    private int mFileType;
    /**
     * Sent as pageNum next to startIndex; no range check is made on either, so any int, including
     * a negative one, is sent as given.
     */
    private int mPageNum;
    private int mStartIndex;
    private String mStartTime;
    private int mStreamType;

    public void setChannelNo(int mChannelNo) {
        this.mChannelNo = mChannelNo;
    }

    public void setEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public void setFileType(int mFileType) {
        this.mFileType = mFileType;
    }

    public void setPageNum(int mPageNum) {
        this.mPageNum = mPageNum;
    }

    public void setStartIndex(int mStartIndex) {
        this.mStartIndex = mStartIndex;
    }

    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public void setStreamType(int mStreamType) {
        this.mStreamType = mStreamType;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/getVideoList");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // All seven values travel in the single "params" form field whether or not they were set,
        // with unset ints appearing as 0.
        JSONObject embededJson = new JSONObject();
        embededJson.put("channelNo", mChannelNo);
        embededJson.put("fileType", mFileType);
        embededJson.put("startTime", mStartTime);
        embededJson.put("endTime", mEndTime);
        embededJson.put("streamType", mStreamType);
        embededJson.put("startIndex", mStartIndex);
        embededJson.put("pageNum", mPageNum);
        params.addBodyParameter("params", embededJson.toJSONString());
        showInfo(params);
        return params;
    }
}
