/*
 * Requests the home information tied to an invite code from the getHomeInfoByInviteCode endpoint.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 获取邀请信息
 *
 */

public class GetInviteInfoDTO extends BaseHttpJsonDTO {

    private String mInviteCode;

    public void setInviteCode(String inviteCode) {
        mInviteCode = inviteCode;
    }

    @Override
    public RequestParams toRequestParams() {
        String relativeUrl = GlobalState.platformUrl + "/app/home/getHomeInfoByInviteCode";
        RequestParams params = new RequestParams(relativeUrl);
        // The session id and invite code go into a JSON object, which is handed together with
        // params to showInfo from the JSON base class. Nothing is added to params directly in this
        // method.
        JSONObject requestObj = new JSONObject();
        requestObj.put("sessionId", mSessionId);
        requestObj.put("inviteCode", mInviteCode);
        showInfo(params, requestObj);
        return params;
    }
}
