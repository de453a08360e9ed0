/*
 * Base for home-related JSON requests: sends sessionId and homeId to mUri, with homeId a JSON
 * number that is 0 until setHomeID is called.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class BaseFamilyDTO extends BaseHttpJsonDTO {
    protected long mHomeID;

    public void setHomeID(long homeID) {
        mHomeID = homeID;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(mUri);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", mSessionId);
        jsonObject.put("homeId", mHomeID);
        showInfo(params, jsonObject);

        return params;
    }
}
