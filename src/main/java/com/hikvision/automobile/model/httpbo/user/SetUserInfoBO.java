/*
 * Reads back the nickname, phone number, email and head image URL from the userInfo object in a
 * successful reply's data, after super.resolve has run.
 */
package com.hikvision.automobile.model.httpbo.user;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;

public class SetUserInfoBO extends BaseHttpBO {
	private String mNickname;
	private String mPhoneNo;
	private String mEmail;
	private String mHeadImageUrl;

	public String getEmail() {
		return mEmail;
	}

	public String getHeadImageUrl() {
		return mHeadImageUrl;
	}

	public String getNickname() {
		return mNickname;
	}

	public String getPhoneNo() {
		return mPhoneNo;
	}

	@Override
	public void resolve(String json) {
		super.resolve(json);

		if (isSuccess && mData != null) {
			JSONObject userInfo = mData.getJSONObject("userInfo");
			// Without a userInfo object all four fields keep their earlier values, which are null
			// on a fresh instance.
			if (userInfo != null) {
				mNickname = userInfo.getString("nickname");

				mPhoneNo = userInfo.getString("phoneNo");

				mEmail = userInfo.getString("email");

				mHeadImageUrl = userInfo.getString("headImageUrl");
			}
		}
	}
}
