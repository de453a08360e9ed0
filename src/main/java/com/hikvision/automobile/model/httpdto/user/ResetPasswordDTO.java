/*
 * Builds the password reset request. It pairs the phone number with an SMS verification code and
 * sets a new password and level, and it also sends the inherited session id.
 */
package com.hikvision.automobile.model.httpdto.user;

import com.hikvision.automobile.model.httpdto.BaseHttpDTO;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class ResetPasswordDTO extends BaseHttpDTO {
    private String mPassword;
    /**
     * This defaults to 0 when unset and is sent as lopsCode, as in registration and password
     * change.
     */
    private int mPasswordLevel;
    private String mPhoneNo;
    private String mSmsCode;

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setPasswordLevel(int passwordLevel) {
        this.mPasswordLevel = passwordLevel;
    }

    public void setPhoneNo(String phoneNo) {
        this.mPhoneNo = phoneNo;
    }

    public void setSmsCode(String smsCode) {
        this.mSmsCode = smsCode;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/user/resetPassword");

        // This reads the base class mSessionId. The parameter is added even if that field was
        // never set.
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("phoneNo", mPhoneNo);
        params.addBodyParameter("password", mPassword);
        params.addBodyParameter("smsVerificationCode", mSmsCode);
        params.addBodyParameter("lopsCode", mPasswordLevel);

        showInfo(params);
        return params;
    }
}
