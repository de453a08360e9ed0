package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 创建家庭
 */

public class CreateFamilyDTO extends BaseHttpJsonDTO {
    private String mHomeName;

    public void setHomeName(String homeName) {
        mHomeName = homeName;
    }

    @Override
    public RequestParams toRequestParams() {
        // A fixed path follows GlobalState.platformUrl. The JSON body with sessionId and
        // homeName is attached by showInfo.
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/home/addHome");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", mSessionId);
        jsonObject.put("homeName", mHomeName);
        showInfo(params, jsonObject);

        return params;
    }
}
