/*
 * Builds a JSON-bodied request with sessionId and deviceCode for the address set by setUri, using
 * the inherited showInfo to attach body and header.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

/**
 * 基础设备JSON信息，Body以json格式上传
 */

public class BaseDeviceJsonDTO extends BaseHttpJsonDTO {
    protected String mDeviceCode;
    protected String mUri;

    public void setDeviceCode(String deviceCode) {
        mDeviceCode = deviceCode;
    }

    @Override
    public void setUri(String uri) {
        mUri = uri;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(mUri);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", mSessionId);
        jsonObject.put("deviceCode", mDeviceCode);

        // showInfo must come after every put, because it renders the object to text at the moment
        // of the call.
        showInfo(params, jsonObject);

        return params;
    }
}
