/*
 * Builds the same channel, type, time-range and paging query as GetImageListRemoteDTO, but for the
 * getPhotoListNoThm endpoint. Here everything goes out as one raw JSON body instead of form
 * fields. toRequestParams nests the filter object under params inside an outer object that also
 * carries sessionId and deviceCode.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 设备端视频截图列表
 *
 */

public class GetImageListRemoteNoThmDTO extends BaseDeviceDTO {

    /**
     * Ints left unset are serialized as 0. Null start or end times are dropped from the JSON under
     * fastjson's default settings.
     */
    private int mChannelNo;
    private int mFileType;
    private String mStartTime;
    private String mEndTime;
    private int mStartIndex;
    private int mPageNum;

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public void setFileType(int fileType) {
        mFileType = fileType;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public void setStartIndex(int startIndex) {
        mStartIndex = startIndex;
    }

    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    @Override
    public RequestParams toRequestParams() {
        String relativeUrl = GlobalState.platformUrl + "/app/device/getPhotoListNoThm";
        RequestParams params = new RequestParams(relativeUrl);
        JSONObject requestObject = new JSONObject();
        requestObject.put("sessionId", mSessionId);
        requestObject.put("deviceCode", mDeviceCode);

        JSONObject paramObj = new JSONObject();
        paramObj.put("channelNo", mChannelNo);
        paramObj.put("fileType", mFileType);
        paramObj.put("startTime", mStartTime);
        paramObj.put("endTime", mEndTime);
        paramObj.put("startIndex", mStartIndex);
        paramObj.put("pageNum", mPageNum);

        // params is put as a nested JSON object, not as a string, so the body has the shape
        // {"sessionId":..,"deviceCode":..,"params":{"channelNo":..}}.
        requestObject.put("params", paramObj);
        // The header marks the raw body, set on the next line, as JSON.
        params.addHeader("Content-Type", "application/json");
        params.setBodyContent(requestObject.toJSONString());
        showInfo(params);
        return params;
    }
}
