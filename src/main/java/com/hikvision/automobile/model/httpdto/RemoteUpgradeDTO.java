/*
 * Prepares the request asking the platform to upgrade a device remotely, carrying only the
 * inherited session id and the device code set through setDeviceCode. The JSON object and params
 * are handed together to showInfo.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class RemoteUpgradeDTO extends BaseHttpJsonDTO {

    private String mDeviceCode;

    public void setDeviceCode(String mDeviceCode) {
        this.mDeviceCode = mDeviceCode;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/remoteDeviceUpgrade");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", mSessionId);
        jsonObject.put("deviceCode", mDeviceCode);
        showInfo(params, jsonObject);
        return params;
    }
}
