/*
 * Collects the session, home id and device code for the getMyShareList endpoint and passes them
 * along with the params.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 获取我分享的列表
 *
 */

public class GetMyShareListDTO extends BaseFamilyDTO {

    /**
     * This class keeps its own device code field. mHomeID and mSessionId, used below, come from
     * the parent class.
     */
    private String mDeviceCode;

    public void setDeviceCode(String deviceCode) {
        mDeviceCode = deviceCode;
    }

    @Override
    public RequestParams toRequestParams() {
        String relativeUrl = GlobalState.platformUrl + "/app/home/getMyShareList";
        RequestParams params = new RequestParams(relativeUrl);
        // The three values are put in a JSON object, which is passed together with params to
        // showInfo. Nothing is added to params directly here.
        JSONObject requestObj = new JSONObject();
        requestObj.put("sessionId", mSessionId);
        requestObj.put("homeId", mHomeID);
        requestObj.put("deviceCode", mDeviceCode);
        showInfo(params, requestObj);
        return params;
    }
}
