/*
 * Builds the request that switches WeChat push on or off for the inherited session id, using the
 * flag given to setToOpen.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class WechatPushDTO extends BaseHttpJsonDTO {
    private boolean toOpen;

    public void setToOpen(boolean toOpen) {
        this.toOpen = toOpen;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/others/openWechatPush");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId",mSessionId);
        // The flag is sent as an integer: 1 when true, 0 when false.
        jsonObject.put("control",toOpen?1:0);
        showInfo(params,jsonObject);
        return params;
    }
}
