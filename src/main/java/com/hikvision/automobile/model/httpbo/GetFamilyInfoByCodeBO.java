/*
 * Reads the same family fields as GetFamilyBO, but from the inherited mData object of a full
 * response rather than from a bare JSON object, so a failed or data-less reply leaves every field
 * at its default.
 */
package com.hikvision.automobile.model.httpbo;

/**
 * @ClassName: GetFamilyInfoByCodeBO
 * @Description: 应答 - 根据家庭接入邀请码获取家庭信息
 */

public class GetFamilyInfoByCodeBO extends BaseHttpBO {

    private long mHomeId;               // 家庭id
    private String mHomeName;           // 家庭名称
    private boolean isHomeCreator;      // 是否为当前登录用户创建的家庭
    private String mCreatorNickname;    // 家庭创建者的昵称
    private int mTotalUserNumber;       // 总用户数

    public String getCreatorNickname() {
        return mCreatorNickname;
    }

    public long getHomeId() {
        return mHomeId;
    }

    public String getHomeName() {
        return mHomeName;
    }

    public int getTotalUserNumber() {
        return mTotalUserNumber;
    }

    public boolean isHomeCreator() {
        return isHomeCreator;
    }

    @Override
    public void resolve(String data) {
        // The base parse must run first, because isSuccess and mData are read only after it.
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                mHomeId = mData.getLongValue("homeId");
                mHomeName = mData.getString("homeName");
                // A "homeCreator" value of 1 gives true; any other value, or no value, gives
                // false.
                isHomeCreator = (1 == mData.getIntValue("homeCreator"));
                mCreatorNickname = mData.getString("homeCreatorNickName");
                mTotalUserNumber = mData.getIntValue("homeTotalUserNum");
            }
        }
    }

}
