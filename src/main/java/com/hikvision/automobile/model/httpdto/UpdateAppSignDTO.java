/*
 * Builds the form request that updates the app sign and app language for the current session.
 * Unlike the message requests, sessionId is added without an emptiness check, and all three values
 * go as plain form fields.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import org.xutils.http.RequestParams;

public class UpdateAppSignDTO extends BaseHttpDTO {
    private String mAppLanguage;
    private String mAppSign;

    public void setAppLanguage(String mAppLanguage) {
        this.mAppLanguage = mAppLanguage;
    }

    public void setAppSign(String mAppSign) {
        this.mAppSign = mAppSign;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/user/updateAppSign");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("appSign", mAppSign);
        params.addBodyParameter("appLanguage", mAppLanguage);
        showInfo(params);
        return params;
    }
}
