/*
 * Builds the same paged recording query as the form-based list request, but for the
 * getVideoListNoThm endpoint, and sends everything as one JSON body. toRequestParams nests the
 * filter values as an object under "params" beside sessionId and deviceCode, declares the JSON
 * content type, and places the text as the raw body.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class GetVideoListRemoteNoThmDTO extends BaseDeviceDTO {

    private int mChannelNo;
    private String mEndTime;
    private int mFileType;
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
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/getVideoListNoThm");
        // Unlike the sibling requests, sessionId and deviceCode go inside the JSON body rather
        // than as form fields, giving a body shaped like
        // {"sessionId":...,"deviceCode":...,"params":{"channelNo":...}}.
        JSONObject json = new JSONObject();
        json.put("sessionId", mSessionId);
        json.put("deviceCode", mDeviceCode);

        JSONObject params_jsonobj = new JSONObject();
        params_jsonobj.put("channelNo", mChannelNo);
        params_jsonobj.put("fileType", mFileType);
        params_jsonobj.put("startTime", mStartTime);
        params_jsonobj.put("endTime", mEndTime);
        params_jsonobj.put("streamType", mStreamType);
        params_jsonobj.put("startIndex", mStartIndex);
        params_jsonobj.put("pageNum", mPageNum);

        // params is put as a nested object, not as a string, so the body holds structured JSON
        // instead of an embedded JSON string.
        json.put("params", params_jsonobj);
        // Declares the raw body set on the next line as JSON, matching the serialized object.
        params.addHeader("Content-Type", "application/json");
        params.setBodyContent(json.toJSONString());
        showInfo(params);
        return params;
    }
}
