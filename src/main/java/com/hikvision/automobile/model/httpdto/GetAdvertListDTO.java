/*
 * Requests the advert list for a region and position as a JSON body, with no sessionId, at a fixed
 * platform path.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class GetAdvertListDTO extends BaseHttpDTO {
    private String appRegion;
    private String advertPosition;

    public String getAdvertPosition() {
        return advertPosition;
    }

    public String getAppRegion() {
        return appRegion;
    }

    public void setAdvertPosition(String advertPosition) {
        this.advertPosition = advertPosition;
    }

    public void setAppRegion(String appRegion) {
        this.appRegion = appRegion;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/others/getAdvertList");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appRegion", appRegion);
        jsonObject.put("advertPosition", advertPosition);

        // The parent is the form-based BaseHttpDTO, so the header and JSON body are set here by
        // hand and the one-argument showInfo only logs.
        params.addHeader("Content-Type", "application/json");
        params.setBodyContent(jsonObject.toJSONString());

        showInfo(params);
        return params;
    }
}
