/*
 * Builds the token login request. Callers fill seven values through the setters, then
 * toRequestParams copies each into a body parameter under its wire name and hands the params to
 * showInfo. It sends the same fields as the password login request, except that autoLoginToken
 * takes the place of the password.
 */
package com.hikvision.automobile.model.httpdto.user;

import com.hikvision.automobile.model.httpdto.BaseHttpDTO;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class AutoLoginDTO extends BaseHttpDTO {
    private String mAppServerIp;
    private String mAutoLoginToken;
    private String mClientDeviceId;
    private String mClientIp;
    /**
     * Being an int, this stays 0 if setClientType is never called, and 0 is still sent.
     */
    private int mClientType;
    private String mNotifyClientId;
    private String mPhoneNo;

    public void setAppServerIp(String appServerIp) {
        this.mAppServerIp = appServerIp;
    }

    public void setAutoLoginToken(String autoLoginToken) {
        this.mAutoLoginToken = autoLoginToken;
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

    public void setPhoneNo(String phoneNo) {
        this.mPhoneNo = phoneNo;
    }

    @Override
    public RequestParams toRequestParams() {
        // The URL is GlobalState.platformUrl followed by the endpoint path. If that value is
        // null, the URL starts with "null/app/...".
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/user/userTokenLogin");

        // Every field is added whether or not it was set, and nothing here checks for null or
        // empty values. Setter order does not matter, as long as the setters run before this
        // method.
        params.addBodyParameter("phoneNo", mPhoneNo);
        params.addBodyParameter("autoLoginToken", mAutoLoginToken);
        params.addBodyParameter("clientIp", mClientIp);
        params.addBodyParameter("clientDeviceId", mClientDeviceId);
        params.addBodyParameter("clientType", mClientType);
        params.addBodyParameter("notifyClientId", mNotifyClientId);
        params.addBodyParameter("appServerIp", mAppServerIp);

        showInfo(params);
        return params;
    }
}
