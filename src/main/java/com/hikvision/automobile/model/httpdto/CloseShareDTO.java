/*
 * Sends a JSON request to close a home's device share, carrying sessionId, homeId and deviceCode
 * to a fixed platform path.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class CloseShareDTO extends BaseFamilyDTO {
    /**
     * Left out of the body when setDeviceCode is never called, since fastjson drops null values.
     */
    private String mDeviceCode;

    public void setDeviceCode(String deviceCode) {
        mDeviceCode = deviceCode;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/home/closeShare");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", mSessionId);
        jsonObject.put("homeId", mHomeID);
        jsonObject.put("deviceCode", mDeviceCode);
        showInfo(params, jsonObject);

        return params;
    }
}
