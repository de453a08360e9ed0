/*
 * Sends a form-encoded device bind request with session, device code, name, verification code and
 * SSID to a fixed platform path.
 */
package com.hikvision.automobile.model.httpdto;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
*  绑定
 **/
public class BindDeviceDTO extends BaseDeviceDTO {

    private String mDeviceName;
    private String mSsid;
    private String mVerificationCode;

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    public void setVerificationCode(String verificationCode) {
        mVerificationCode = verificationCode;
    }

    @Override
    public RequestParams toRequestParams() {
        // A fixed path follows GlobalState.platformUrl, so any setUri value is ignored.
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/bindDevice");
        // The shared fields are written again here instead of through super.toRequestParams,
        // because the parent builds its request on mUri rather than the fixed path.
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        params.addBodyParameter("deviceName", mDeviceName);
        params.addBodyParameter("verificationCode", mVerificationCode);
        params.addBodyParameter("ssid", mSsid);
        showInfo(params);
        return params;
    }
}
