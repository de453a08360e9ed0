/*
 * Builds the account registration request. It sends the phone number, password, SMS verification
 * code, a password level and nameEn as body parameters, with no session id.
 */
package com.hikvision.automobile.model.httpdto.user;

import com.hikvision.automobile.model.httpdto.BaseHttpDTO;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class RegisterDTO extends BaseHttpDTO {
    private String mNameEn;
    private String mPassword;
    private int mPasswordLevel;
    private String mPhoneNo;
    private String mSmsCode;

    public void setNameEn(String nameEn) {
        this.mNameEn = nameEn;
    }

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
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/user/registerUser");
        params.addBodyParameter("phoneNo", mPhoneNo);
        params.addBodyParameter("password", mPassword);
        params.addBodyParameter("smsVerificationCode", mSmsCode);
        // The level goes out under the key lopsCode, the same key used by the password change and
        // reset requests.
        params.addBodyParameter("lopsCode", mPasswordLevel);
        // Unlike in GetSMSCodeDTO, nameEn is always added here, even when it is null or empty.
        params.addBodyParameter("nameEn", mNameEn);
        showInfo(params);
        return params;
    }
}
