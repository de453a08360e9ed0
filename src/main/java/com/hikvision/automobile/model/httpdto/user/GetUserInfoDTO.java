/*
 * Builds the request that fetches the user's profile, identified by the session id alone.
 */
package com.hikvision.automobile.model.httpdto.user;

import com.hikvision.automobile.model.httpdto.BaseHttpDTO;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class GetUserInfoDTO extends BaseHttpDTO {
    /**
     * This hides the base class field of the same name. setSessionId is overridden to fill it, and
     * it is this copy that toRequestParams sends.
     */
    private String mSessionId;

    @Override
    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/user/getUserInfo");
        params.addBodyParameter("sessionId", mSessionId);
        showInfo(params);
        return params;
    }
}
