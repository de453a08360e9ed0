/*
 * Describes a paged query for the images of one device channel and turns it into body parameters
 * for the platform's getPhotoList endpoint. Callers fill the filter and paging fields through the
 * setters and then call toRequestParams. That method reads the fields only at that moment, so a
 * setter called afterwards does not change a request that is already built.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 设备端视频截图列表
 *
 */

public class GetImageListRemoteDTO extends BaseDeviceDTO {

    /**
     * Unset int fields are sent as 0. Unset time strings stay null, and fastjson leaves null
     * values out when it serializes by default.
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
        String relativeUrl = GlobalState.platformUrl + "/app/device/getPhotoList";
        RequestParams params = new RequestParams(relativeUrl);
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);

        // The filter and paging values are nested in one JSON object and sent as a single string
        // field named params, next to the plain sessionId and deviceCode fields.
        JSONObject requestParamObj = new JSONObject();
        requestParamObj.put("channelNo", mChannelNo);
        requestParamObj.put("fileType", mFileType);
        requestParamObj.put("startTime", mStartTime);
        requestParamObj.put("endTime", mEndTime);
        requestParamObj.put("startIndex", mStartIndex);
        requestParamObj.put("pageNum", mPageNum);

        params.addBodyParameter("params", requestParamObj.toJSONString());
        showInfo(params);
        return params;
    }
}
