/*
 * Builds the change-password request. It sends the phone number, the old and new passwords and a
 * password level, together with the session id, all as plain body parameters.
 */
package com.hikvision.automobile.model.httpdto.user;

import com.hikvision.automobile.model.httpdto.BaseHttpDTO;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class ModifyPasswordDTO extends BaseHttpDTO {
    private String mNewPassword;
    private String mOldPassword;
    /**
     * This is sent under the key lopsCode and is 0 when setPasswordLevel is not called.
     */
    private int mPasswordLevel;
    private String mPhoneNo;

    public void setNewPassword(String newPassword) {
        this.mNewPassword = newPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.mOldPassword = oldPassword;
    }

    public void setPasswordLevel(int passwordLevel) {
        this.mPasswordLevel = passwordLevel;
    }

    public void setPhoneNo(String phoneNo) {
        this.mPhoneNo = phoneNo;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/user/modifyPassword");

        // mSessionId is not declared in this class, so this reads the inherited field.
        // GetUserInfoDTO and LogoutDTO keep their own copy instead.
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("phoneNo", mPhoneNo);
        params.addBodyParameter("newPassword", mNewPassword);
        params.addBodyParameter("oldPassword", mOldPassword);
        params.addBodyParameter("lopsCode", mPasswordLevel);

        showInfo(params);
        return params;
    }
}
