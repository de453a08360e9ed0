/*
 * Fetches thumbnails for a list of file names on one device channel. toRequestParams builds one
 * flat JSON object from the session, device code, channel and names. It sends that object as a raw
 * body with a JSON content type.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * 获取缩略图
 *
 */

public class GetThmListDTO extends BaseDeviceDTO {

    private int mChannelNo;
    private List<String> mFileNameList;

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public void setFileNameList(List<String> fileNameList) {
        mFileNameList = fileNameList;
    }

    @Override
    public RequestParams toRequestParams() {
        String relativeUrl = GlobalState.platformUrl + "/app/device/getThmList";
        RequestParams params = new RequestParams(relativeUrl);
        JSONObject requestParamsObj = new JSONObject();
        requestParamsObj.put("sessionId", mSessionId);
        requestParamsObj.put("deviceCode", mDeviceCode);
        requestParamsObj.put("channelNo", mChannelNo);
        JSONArray fileNamesArray = new JSONArray();
        // fileNames is added only for a non-null, non-empty list. With null or an empty list the
        // key is missing, and the body holds just sessionId, deviceCode and channelNo.
        if (null != mFileNameList && mFileNameList.size() > 0) {
            fileNamesArray.addAll(mFileNameList);
            requestParamsObj.put("fileNames", fileNamesArray);
        }

        // The header marks the raw body, set on the next line, as JSON, since this request uses no
        // form fields.
        params.addHeader("Content-Type", "application/json");
        params.setBodyContent(requestParamsObj.toJSONString());
        showInfo(params);
        return params;
    }

}
