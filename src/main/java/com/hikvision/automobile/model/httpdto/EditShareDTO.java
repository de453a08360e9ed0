/*
 * Sends a JSON request editing a home device share: the body holds sessionId, homeId, deviceCode,
 * channelNo, shareName and two share switches, posted to a fixed platform path.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class EditShareDTO extends BaseFamilyDTO {
    private String mDeviceCode;
    /**
     * Sent as a JSON number, 0 when setChanNo is never called.
     */
    private int mChanNo;
    private String mShareName;
    private boolean isShareVideo;
    private boolean isSharePosition;

    public void setChanNo(int chanNo) {
        mChanNo = chanNo;
    }

    public void setDeviceCode(String deviceCode) {
        mDeviceCode = deviceCode;
    }

    public void setShareName(String shareName) {
        mShareName = shareName;
    }

    public void setSharePosition(boolean sharePosition) {
        isSharePosition = sharePosition;
    }

    public void setShareVideo(boolean shareVideo) {
        isShareVideo = shareVideo;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/home/editShare");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", mSessionId);
        jsonObject.put("homeId", mHomeID);
        jsonObject.put("deviceCode", mDeviceCode);
        jsonObject.put("channelNo", mChanNo);
        jsonObject.put("shareName", mShareName);
        // The switches go out as 1 or 0 rather than JSON booleans: setShareVideo(true) with
        // setSharePosition(false) gives shareVideo 1 and sharePosition 0.
        jsonObject.put("shareVideo", isShareVideo ? 1 : 0);
        jsonObject.put("sharePosition", isSharePosition ? 1 : 0);
        showInfo(params, jsonObject);

        return params;
    }
}
