/*
 * Sends a JSON request removing the listed users from a home, with sessionId, homeId and a
 * userIdList array, to a fixed platform path.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class DeleteFamilyMemberDTO extends BaseFamilyDTO {
    private List<Long> mUserIdList;

    public void setUserIdList(List<Long> userIdList) {
        this.mUserIdList = userIdList;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/home/delHomeUser");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", mSessionId);
        jsonObject.put("homeId", mHomeID);
        // setUserIdList must be called first, since the ArrayList copy constructor throws
        // NullPointerException on a null list.
        jsonObject.put("userIdList", new ArrayList<>(mUserIdList));
        showInfo(params, jsonObject);

        return params;
    }
}
