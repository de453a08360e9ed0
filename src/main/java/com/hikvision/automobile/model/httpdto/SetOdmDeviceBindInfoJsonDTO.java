/*
 * Prepares the request that binds a device serial number to a second serial number given through
 * setSapSerialNum. Only these two values go into the JSON object, with no session id, and the
 * object is passed with params to showInfo.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class SetOdmDeviceBindInfoJsonDTO extends BaseHttpJsonDTO {

    private String mDeviceSerialNum;
    private String mSapSerialNum;

    public void setDeviceSerialNum(String mDeviceSerialNum) {
        this.mDeviceSerialNum = mDeviceSerialNum;
    }

    public void setSapSerialNum(String mSapSerialNum) {
        this.mSapSerialNum = mSapSerialNum;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/setOdmDeviceBindInfo");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceSerialNum", mDeviceSerialNum);
        jsonObject.put("sapSerialNum", mSapSerialNum);
        showInfo(params, jsonObject);
        return params;
    }
}
