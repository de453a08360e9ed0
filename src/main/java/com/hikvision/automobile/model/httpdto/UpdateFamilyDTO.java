/*
 * Builds the request that renames a home on the platform. The caller sets the new name, and
 * toRequestParams packs the inherited session id and home id with that name into one JSON object,
 * then passes it with the params to showInfo.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class UpdateFamilyDTO extends BaseFamilyDTO {
     private String mHomeName;

    public void setHomeName(String homename) {
        this.mHomeName = homename;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/home/updateHome");
        JSONObject jsonObject = new JSONObject();
            jsonObject.put("sessionId",mSessionId);
            // homeId is put into the JSON as a Long, not as text.
            jsonObject.put("homeId", Long.valueOf(mHomeID));
            jsonObject.put("homeName", mHomeName);
        showInfo(params,jsonObject);
        return params;
    }
}
