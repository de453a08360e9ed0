/*
 * Base for requests whose body is a JSON string. Subclasses fill a JSON object and pass it to
 * showInfo, which sets the Content-Type header, stores the rendered text as the body and logs when
 * a label is set. Two showInfo overloads accept a fastjson or an org.json object, chosen at
 * compile time by the argument type.
 */
package com.hikvision.automobile.model.httpdto;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.utils.LogUtils;

import org.xutils.http.RequestParams;

/**
 * 基础HTTP JSON信息，Body以json格式上传
 */
public class BaseHttpJsonDTO {
    protected String mSessionId;
    protected String mUri;

    protected String mInfo;

    public void setInfo(String info) {
        mInfo = info;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    protected void showInfo(RequestParams params, JSONObject jsonObject) {
        // Despite its name this method is what attaches the body, so a subclass that skips
        // showInfo sends no JSON.
        params.addHeader("Content-Type", "application/json");
        // fastjson's toJSONString leaves out keys whose value is null, so an unset sessionId is
        // absent from the body rather than null.
        params.setBodyContent(jsonObject.toJSONString());

        if (!TextUtils.isEmpty(mInfo)) {
            try {
                LogUtils.logInfo("httpUtils", mInfo + " uri: " + params.getUri());
                LogUtils.logInfo("httpUtils", mInfo + " request: " + params.toJSONString());
            } catch (Exception ex) {
                LogUtils.logInfo("httpUtils", ex.getMessage());
            }
        }
    }

    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(mUri);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", mSessionId);
        showInfo(params, jsonObject);

        return params;
    }

    protected void showInfo(RequestParams params, org.json.JSONObject jsonObject) {
        params.addHeader("Content-Type", "application/json");
        params.setBodyContent(jsonObject.toString());

        if (!TextUtils.isEmpty(mInfo)) {
            try {
                LogUtils.logInfo("httpUtils", mInfo + " uri: " + params.getUri());
                LogUtils.logInfo("httpUtils", mInfo + " request: " + params.toJSONString());
            } catch (Exception ex) {
                LogUtils.logInfo("httpUtils", ex.getMessage());
            }
        }
    }
}
