package com.hikvision.automobile.model.httpdto.user;

import com.hikvision.automobile.model.httpdto.BaseHttpDTO;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class LogoutDTO extends BaseHttpDTO {
    private String mSessionId;

    /**
     * Like GetUserInfoDTO, this keeps the id in a field of its own, and only this field is sent.
     */
    @Override
    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/user/logout");
        params.addBodyParameter("sessionId", mSessionId);
        showInfo(params);
        return params;
    }
}
