/*
 * Parses a user-profile reply after super.resolve. The userInfo object inside mData supplies the
 * profile strings, the push flag and a third-party account list, and each account is parsed by its
 * own ThirdPartyAccountBO. Every field keeps its default when the reply failed, mData is null or
 * userInfo is absent.
 */
package com.hikvision.automobile.model.httpbo.user;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.ThirdPartyAccountBO;

import java.util.ArrayList;
import java.util.List;

public class GetUserInfoBO extends BaseHttpBO {
	private String mNickname;
	private String mPhoneNo;
	private String mEmail;
	private String mHeadImageUrl;
	private boolean isWechatPushOpen;
	/**
	 * Stays null, not empty, when thirdParty is missing or has no elements, so callers must check
	 * for null.
	 */
	private List<ThirdPartyAccountBO> mThirdPartyAccountList;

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

	public List<ThirdPartyAccountBO> getThirdPartyAccountList() {
		return mThirdPartyAccountList;
	}

    public boolean isWechatPushOpen() {
        return isWechatPushOpen;
    }

    @Override
	public void resolve(String json) {
		super.resolve(json);

		if (isSuccess && mData != null) {
			JSONObject userInfo = mData.getJSONObject("userInfo");
			if (userInfo != null) {
				mNickname = userInfo.getString("nickname");

				mPhoneNo = userInfo.getString("phoneNo");

				mEmail = userInfo.getString("email");

				mHeadImageUrl = userInfo.getString("headImageUrl");

                // getBooleanValue yields false when wechatPush is absent, so a missing key reads
                // the same as false.
                isWechatPushOpen = userInfo.getBooleanValue("wechatPush");

				JSONArray thirdPartyList = userInfo.getJSONArray("thirdParty");
				if (thirdPartyList != null && thirdPartyList.size() > 0) {
					mThirdPartyAccountList = new ArrayList<ThirdPartyAccountBO>();
					for (int i = 0; i < thirdPartyList.size(); i++) {
						ThirdPartyAccountBO bo = new ThirdPartyAccountBO();
						// Each element is turned back into JSON text because
						// ThirdPartyAccountBO.resolve takes a string.
						bo.resolve(thirdPartyList.getJSONObject(i).toJSONString());
						mThirdPartyAccountList.add(bo);
					}
				}
			}
		}
	}
}
