/*
 * Reads the session id, auto-login token and account returned by a third-party login, taking them
 * from the data object only after the base resolve reports success.
 */
package com.hikvision.automobile.model.httpbo;

/*******************************************************************************
 * 描    述：第三方登录
 ******************************************************************************/
public class ThirdPartyLoginBO extends BaseHttpBO {
    private String mAccount;
    private String mAutoLoginToken;
    private String mSessionId;

    public String getAccount() {
        return mAccount;
    }

    public String getAutoLoginToken() {
        return mAutoLoginToken;
    }

    public String getSessionId() {
        return mSessionId;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                // Each value stays null if the response failed, had no data object or lacks that
                // key.
                mSessionId = mData.getString("sessionId");
                mAutoLoginToken = mData.getString("autoLoginToken");
                mAccount = mData.getString("account");
            }
        }
    }
}
