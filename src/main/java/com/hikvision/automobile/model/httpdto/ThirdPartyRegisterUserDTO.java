/*
 * Prepares the request that registers a new user through a third-party code. Seven setter-filled
 * values, among them account, SMS code and English name, go into one JSON object that is passed
 * with params to showInfo, and no session id is included.
 */
package com.hikvision.automobile.model.httpdto;

import app.config.GlobalState;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class ThirdPartyRegisterUserDTO extends BaseHttpJsonDTO {

    private String mAccount;
    private int mClientType;
    private String mCode;
    private String mNameEn;
    private String mNotifyClientId;
    /**
     * Sent under the key smsVerificationCode, so the field name and the JSON key differ.
     */
    private String mSmsCode;
    private int mType;

    public void setAccount(String mAccount) {
        this.mAccount = mAccount;
    }

    public void setClientType(int mClientType) {
        this.mClientType = mClientType;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public void setNameEn(String mNameEn) {
        this.mNameEn = mNameEn;
    }

    public void setNotifyClientId(String mNotifyClientId) {
        this.mNotifyClientId = mNotifyClientId;
    }

    public void setSmsCode(String mSmsCode) {
        this.mSmsCode = mSmsCode;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/thirdParty/registerUser");
        // Unset int fields appear as 0, and string fields are placed as they stand, with no check
        // for empty values.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", mType);
        jsonObject.put("code", mCode);
        jsonObject.put("account", mAccount);
        jsonObject.put("smsVerificationCode", mSmsCode);
        jsonObject.put("clientType", mClientType);
        jsonObject.put("notifyClientId", mNotifyClientId);
        jsonObject.put("nameEn", mNameEn);
        showInfo(params, jsonObject);
        return params;
    }
}
