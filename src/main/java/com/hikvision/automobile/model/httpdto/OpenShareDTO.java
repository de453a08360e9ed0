/*
 * Prepares the open-share request for one device channel in a home, built as a JSON object with
 * the inherited session id and home id. The setters fill the device, channel, share name and the
 * two share flags before toRequestParams runs.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class OpenShareDTO extends BaseFamilyDTO {

    private boolean isSharePosition;
    private boolean isShareVideo;
    private int mChanNo;
    /**
     * This class keeps its own device code; setDeviceCode fills it, and it is the value
     * toRequestParams sends.
     */
    private String mDeviceCode;
    private String mShareName;

    public void setChanNo(int mChanNo) {
        this.mChanNo = mChanNo;
    }

    public void setDeviceCode(String mDeviceCode) {
        this.mDeviceCode = mDeviceCode;
    }

    public void setShareName(String mShareName) {
        this.mShareName = mShareName;
    }

    public void setSharePosition(boolean sharePosition) {
        isSharePosition = sharePosition;
    }

    public void setShareVideo(boolean shareVideo) {
        isShareVideo = shareVideo;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/home/openShare");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", mSessionId);
        jsonObject.put("homeId", mHomeID);
        jsonObject.put("deviceCode", mDeviceCode);
        jsonObject.put("channelNo", mChanNo);
        jsonObject.put("shareName", mShareName);
        // Booleans are sent as integers, true as 1 and false as 0, so a flag never set is sent as
        // 0.
        jsonObject.put("shareVideo", isShareVideo ? 1 : 0);
        jsonObject.put("sharePosition", isSharePosition ? 1 : 0);
        showInfo(params, jsonObject);
        return params;
    }
}
