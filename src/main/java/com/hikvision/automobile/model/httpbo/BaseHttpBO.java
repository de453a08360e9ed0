/*
 * Base parser for JSON replies: resolve reads an envelope with code, msg, success and data, and
 * each subclass calls it first, then reads its own fields from mData only when isSuccess is true
 * and mData is not null.
 */
package com.hikvision.automobile.model.httpbo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.utils.LogUtils;

public class BaseHttpBO {

    protected JSONObject mData;

    protected String mMsg;

    protected String mCode;

    protected boolean isSuccess;

    protected String mInfo;

    public String getCode() {
        return mCode;
    }

    public JSONObject getData() {
        return mData;
    }

    public String getMsg() {
        return mMsg;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Logs the raw reply only when setInfo gave a non-empty label, so setInfo must be called
     * before resolve for the log line to appear.
     */
    public void resolve(String source) {
        if (!TextUtils.isEmpty(mInfo)) {
            LogUtils.logInfo("httpUtils", mInfo + " result: " + source);
        }

        if (TextUtils.isEmpty(source)) {
            mCode = "result.empty";
            isSuccess = false;
            return;
        }

        JSONObject json = JSON.parseObject(source);
        if (json == null) {
            mCode = "result.notJson";
            isSuccess = false;
            return;
        }

        mCode = json.getString("code");
        mMsg = json.getString("msg");
        isSuccess = json.getBooleanValue("success");
        mData = json.getJSONObject("data");
    }

    public void setInfo(String info) {
        mInfo = info;
    }
}
