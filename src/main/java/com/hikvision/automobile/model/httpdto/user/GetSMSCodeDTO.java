/*
 * Builds the request asking the platform for an SMS verification code for a phone number. It
 * carries an integer type and, optionally, nameEn.
 */
package com.hikvision.automobile.model.httpdto.user;

import android.text.TextUtils;

import com.hikvision.automobile.model.httpdto.BaseHttpDTO;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class GetSMSCodeDTO extends BaseHttpDTO {
    private String mNameEn;
    private String mPhoneNo;
    private int mType;

    public void setNameEn(String nameEn) {
        this.mNameEn = nameEn;
    }

    public void setPhoneNo(String phoneNo) {
        this.mPhoneNo = phoneNo;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/user/getSMSVerificationCode");
        params.addBodyParameter("phoneNo", mPhoneNo);
        params.addBodyParameter("type", mType);
        // TextUtils.isEmpty is true for both null and "", so in either case the nameEn parameter
        // is left out entirely.
        if (!TextUtils.isEmpty(mNameEn)) {
            params.addBodyParameter("nameEn", mNameEn);
        }
        showInfo(params);
        return params;
    }
}
