/*
 * Prepares the third-party login request. The setters supply type, code, client type and notify
 * client id, and toRequestParams puts all four into a JSON object that it passes with params to
 * showInfo.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class ThirdPartyLoginDTO extends BaseHttpJsonDTO {

    private int mClientType;
    private String mCode;
    private String mNotifyClientId;
    private int mType;

    public void setClientType(int mClientType) {
        this.mClientType = mClientType;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public void setNotifyClientId(String mNotifyClientId) {
        this.mNotifyClientId = mNotifyClientId;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/thirdParty/login");
        // Unlike the bind and unbind requests, no session id goes into this object.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", mType);
        jsonObject.put("code", mCode);
        jsonObject.put("clientType", mClientType);
        jsonObject.put("notifyClientId", mNotifyClientId);
        showInfo(params, jsonObject);
        return params;
    }
}
