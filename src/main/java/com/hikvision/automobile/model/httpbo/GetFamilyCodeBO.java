/*
 * Extracts the family invite code from a response; mInviteCode stays null unless the inherited
 * isSuccess flag is set and mData is present.
 */
package com.hikvision.automobile.model.httpbo;

/**
 * @ClassName: GetFamilyCodeBO
 * @Description:  应答 - 获取家庭接入邀请码
 */

public class GetFamilyCodeBO extends BaseHttpBO {

    private String mInviteCode;// 家庭接入邀请码

    public String getInviteCode() {
        return mInviteCode;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                mInviteCode = mData.getString("inviteCode");
            }
        }
    }

}
