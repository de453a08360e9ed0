/*
 * Asks the platform for the download address of one image, identified by channel number and file
 * name. toRequestParams sends sessionId and deviceCode as plain body fields and packs the channel
 * and name into a JSON string under params.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 获取图片下载地址
 *
 */

public class GetImageUrlDTO extends BaseDeviceDTO {

    private int mChannelNo;
    private String mName;

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public RequestParams toRequestParams() {
        String relativeUrl = GlobalState.platformUrl + "/app/device/getDetailImg";
        RequestParams params = new RequestParams(relativeUrl);
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);

        JSONObject requestParamObj = new JSONObject();
        requestParamObj.put("channelNo", mChannelNo);
        // The setter stores the value as name, but the server receives it under the key fileName.
        requestParamObj.put("fileName", mName);

        params.addBodyParameter("params", requestParamObj.toJSONString());
        showInfo(params);
        return params;
    }
}
