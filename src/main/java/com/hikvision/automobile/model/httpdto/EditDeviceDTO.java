/*
 * Sends a form-encoded rename request with sessionId, deviceCode and deviceName to a fixed
 * platform path.
 */
package com.hikvision.automobile.model.httpdto;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 *  编辑
 */
public class EditDeviceDTO extends BaseDeviceDTO {

    private String mDeviceName;

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    @Override
    public RequestParams toRequestParams() {
        // The fixed path is used in place of mUri, so a value passed to setUri has no effect here.
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/editDevice");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        params.addBodyParameter("deviceName", mDeviceName);
        showInfo(params);
        return params;
    }
}
