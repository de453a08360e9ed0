/*
 * Builds the phone-and-password login request. The setters store seven values, and toRequestParams
 * writes each one as a body parameter under its wire name before passing the params to showInfo.
 * The fields match the token login request one for one, with the password in place of the token.
 */
package com.hikvision.automobile.model.httpdto.user;

import com.hikvision.automobile.model.httpdto.BaseHttpDTO;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class LoginDTO extends BaseHttpDTO {
    private String mAppServerIp;
    private String mClientDeviceId;
    private String mClientIp;
    /**
     * Being an int, this defaults to 0 when setClientType is not called, and the request then
     * carries 0.
     */
    private int mClientType;
    private String mNotifyClientId;
    private String mPassword;
    private String mPhoneNo;

    public void setAppServerIp(String appServerIp) {
        this.mAppServerIp = appServerIp;
    }

    public void setClientDeviceId(String clientDeviceId) {
        this.mClientDeviceId = clientDeviceId;
    }

    public void setClientIp(String clientIp) {
        this.mClientIp = clientIp;
    }

    public void setClientType(int clientType) {
        this.mClientType = clientType;
    }

    public void setNotifyClientId(String notifyClientId) {
        this.mNotifyClientId = notifyClientId;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setPhoneNo(String phoneNo) {
        this.mPhoneNo = phoneNo;
    }

    @Override
    public RequestParams toRequestParams() {
        // The URL is GlobalState.platformUrl plus the path, so that value has to be set before
        // this is built.
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/user/userLogin");

        // No field is checked, so a null phone number or password is handed to addBodyParameter as
        // it stands.
        params.addBodyParameter("phoneNo", mPhoneNo);
        params.addBodyParameter("password", mPassword);
        params.addBodyParameter("clientIp", mClientIp);
        params.addBodyParameter("clientDeviceId", mClientDeviceId);
        params.addBodyParameter("clientType", mClientType);
        params.addBodyParameter("notifyClientId", mNotifyClientId);
        params.addBodyParameter("appServerIp", mAppServerIp);

        showInfo(params);
        return params;
    }
}
