package com.hikvision.automobile.model.httpdto;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
* 激活
 **/
public class ActivateDeviceDTO extends BaseHttpDTO {
    protected String mDeviceCode;

    public void setDeviceCode(String deviceCode) {
        mDeviceCode = deviceCode;
    }

    @Override
    public RequestParams toRequestParams() {
        // The path is appended to GlobalState.platformUrl. The form body carries deviceCode
        // alone, with no sessionId.
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/activateDevice");
        params.addBodyParameter("deviceCode", mDeviceCode);
        showInfo(params);
        return params;
    }
}
