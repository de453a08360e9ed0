/*
 * Prepares the request that links a third-party account to the current user. The type and code
 * from the setters plus the inherited session id go into one JSON object, which is handed with
 * params to showInfo.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class ThirdPartyBindUserDTO extends BaseHttpJsonDTO {

    private String mCode;
    private int mType;

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/thirdParty/bindUser");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", mType);
        jsonObject.put("code", mCode);
        jsonObject.put("sessionId", mSessionId);
        showInfo(params, jsonObject);
        return params;
    }
}
