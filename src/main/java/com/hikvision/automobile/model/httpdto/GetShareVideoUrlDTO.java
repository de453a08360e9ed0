/*
 * Requests the H5 share address for one device channel from the getH5ShareAddress endpoint.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 获取分享H5地址
 *
 */

public class GetShareVideoUrlDTO extends BaseFamilyDTO {

    /**
     * deviceCode and chanNo are declared in this class; only mSessionId, used below, comes from
     * the family base class.
     */
    private String mDeviceCode;
    private int mChanNo;

    public void setDeviceCode(String deviceCode) {
        mDeviceCode = deviceCode;
    }

    public void setChanNo(int chanNo) {
        mChanNo = chanNo;
    }

    @Override
    public RequestParams toRequestParams() {
        String relativeUrl = GlobalState.platformUrl + "/app/home/getH5ShareAddress";
        RequestParams params = new RequestParams(relativeUrl);
        // The values go into a JSON object passed with params to showInfo, as in the other
        // JSON-object requests of this package.
        JSONObject requestObj = new JSONObject();
        requestObj.put("sessionId", mSessionId);
        requestObj.put("deviceCode", mDeviceCode);
        requestObj.put("channelNo", mChanNo);

        showInfo(params, requestObj);
        return params;
    }
}
