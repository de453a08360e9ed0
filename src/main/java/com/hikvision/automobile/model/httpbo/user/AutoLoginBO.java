/*
 * Keeps the session id from a successful reply; super.resolve runs first because the inherited
 * isSuccess flag and mData object are read only after it.
 */
package com.hikvision.automobile.model.httpbo.user;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;

public class AutoLoginBO extends BaseHttpBO {
	private String mSessionId;

	public String getSessionId() {
		return mSessionId;
	}

	@Override
	public void resolve(String json) {
		super.resolve(json);

		if (isSuccess) {
			JSONObject data = mData;
			if (data != null) {
				mSessionId = data.getString("sessionId");
			}
		}
	}
}
