/*
 * Takes the session id and auto-login token from a successful reply's data object; both stay null
 * when the reply failed or carried no data.
 */
package com.hikvision.automobile.model.httpbo.user;

import com.hikvision.automobile.model.httpbo.BaseHttpBO;

public class LoginBO extends BaseHttpBO {
	private String mAutoLoginToken;
	private String mSessionId;

	public String getAutoLoginToken() {
		return mAutoLoginToken;
	}

	public String getSessionId() {
		return mSessionId;
	}

	@Override
	public void resolve(String json) {
		super.resolve(json);

		if (isSuccess && mData != null) {
			mSessionId = mData.getString("sessionId");
			mAutoLoginToken = mData.getString("autoLoginToken");
		}
	}
}
