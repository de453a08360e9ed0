/*
 * Prepares the join-home request that carries the session and an invite code as JSON.
 * toRequestParams builds the object and hands it with params to the inherited showInfo; nothing in
 * this method attaches the JSON to params itself.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class JoinFamilyDTO extends BaseHttpJsonDTO {

    private String mInviteCode;

    public void setInviteCode(String mInviteCode) {
        this.mInviteCode = mInviteCode;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/home/joinHome");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", mSessionId);
        jsonObject.put("inviteCode", mInviteCode);
        showInfo(params,jsonObject);
        return params;
    }
}
