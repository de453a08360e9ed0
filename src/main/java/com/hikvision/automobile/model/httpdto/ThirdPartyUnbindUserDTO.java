/*
 * Prepares the request that removes a third-party account link of the given type from the current
 * user. Only the type and the inherited session id go into the JSON object handed with params to
 * showInfo.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class ThirdPartyUnbindUserDTO extends BaseHttpJsonDTO {

    private int mType;

    public void setType(int mType) {
        this.mType = mType;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/thirdParty/unbindUser");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", mType);
        jsonObject.put("sessionId", mSessionId);
        showInfo(params, jsonObject);
        return params;
    }
}
