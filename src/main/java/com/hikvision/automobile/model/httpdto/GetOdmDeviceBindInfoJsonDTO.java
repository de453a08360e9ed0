/*
 * Queries bind information for a device, identified by its serial number, from the
 * getOdmDeviceBindInfo endpoint.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * ODM设备绑定信息
 *
 */

public class GetOdmDeviceBindInfoJsonDTO extends BaseHttpJsonDTO {

    /**
     * 设备序列号
     */
    private String mDeviceCode;
    public void setDeviceCode(String deviceCode) {
        mDeviceCode = deviceCode;
    }
    @Override
    public RequestParams toRequestParams() {
        String relativeUrl = GlobalState.platformUrl + "/app/device/getOdmDeviceBindInfo";
        RequestParams params = new RequestParams(relativeUrl);
        JSONObject requestParamsObj = new JSONObject();
        // The device code is sent under the key deviceSerialNum. Unlike most requests in this
        // package, no sessionId is included.
        requestParamsObj.put("deviceSerialNum", mDeviceCode);
        showInfo(params, requestParamsObj);
        return params;
    }
}
