/*
 * Builds the request that updates the user's profile. Nickname, phone number, email and head image
 * URL go into a nested JSON object, while the session id is sent beside it as a separate body
 * parameter.
 */
package com.hikvision.automobile.model.httpdto.user;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

/**
 * This extends BaseDeviceDTO rather than BaseHttpDTO, and the mSessionId it sends comes from that
 * base class.
 */
public class SetUserInfoDTO extends BaseDeviceDTO {
    private String mEmail;
    private String mHeadImageUrl;
    private String mNickname;
    private String mPhoneNo;

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.mHeadImageUrl = headImageUrl;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    public void setPhoneNo(String phoneNo) {
        this.mPhoneNo = phoneNo;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/user/setUserInfo");
        params.addBodyParameter("sessionId", this.mSessionId);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("nickname", this.mNickname);
        jsonObject.put("phoneNo", this.mPhoneNo);
        jsonObject.put("email", this.mEmail);
        jsonObject.put("headImageUrl", this.mHeadImageUrl);
        // The whole JSON object is passed as a single body parameter named userInfo. Any field
        // whose setter was never called is put into it as null.
        params.addBodyParameter("userInfo", jsonObject);
        showInfo(params);
        return params;
    }
}
