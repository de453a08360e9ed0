/*
 * Builds the form request asking a device to take a photo on one channel with a given frequency
 * value. toRequestParams packs channelNo and frequency as a JSON string in "params" beside the
 * inherited sessionId and deviceCode, so the setters must be called first.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class TakePhotoRemoteDTO extends BaseDeviceDTO {

    private int mChannelNo;
    private int mFrequency;

    public void setChannelNo(int mChannelNo) {
        this.mChannelNo = mChannelNo;
    }

    public void setFrequency(int mFrequency) {
        this.mFrequency = mFrequency;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/takePhoto");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // Both ints default to 0 when unset and are sent without checks.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("channelNo", mChannelNo);
        jsonObject.put("frequency", mFrequency);

        params.addBodyParameter("params", jsonObject.toJSONString());
        showInfo(params);
        return params;
    }
}
