/*
 * Asks the platform for a commodity URL by posting a JSON body holding only the commodity name,
 * with no sessionId, to a fixed path.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class GetAppCommodityUrlDTO extends BaseHttpJsonDTO {
    private String mCommodityName;

    public void setCommodityName(String commodityName) {
        mCommodityName = commodityName;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/others/getAppCommodityUrl");

        JSONObject jsonObject = new JSONObject();
        // The key is name; a null name is dropped from the body by fastjson.
        jsonObject.put("name", mCommodityName);
        showInfo(params, jsonObject);

        return params;
    }
}
