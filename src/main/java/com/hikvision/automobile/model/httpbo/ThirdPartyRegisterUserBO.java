/*
 * Reads the session id, auto-login token and account returned when a user registers through a
 * third party, using the same keys as ThirdPartyLoginBO.
 */
package com.hikvision.automobile.model.httpbo;

/********************************************************************************
 * <pre>
 * 描    述： 第三方注册用户
 * </pre>
 *******************************************************************************/
public class ThirdPartyRegisterUserBO extends BaseHttpBO {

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
        // Nothing is read unless the base resolve sets isSuccess and mData is non-null. Otherwise
        // the three fields stay null.
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                mSessionId = mData.getString("sessionId");
                mAutoLoginToken = mData.getString("autoLoginToken");
                mAccount = mData.getString("account");
            }
        }
    }

}
