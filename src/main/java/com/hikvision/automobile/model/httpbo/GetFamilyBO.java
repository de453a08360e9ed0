/*
 * Holds one family record parsed straight from a bare JSON object, with no success envelope;
 * GetFamilyListBO builds one per element of its "list" array and passes that element's JSON text
 * to resolve.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * @ClassName: GetFamilyBO
 * @Description: 应答 - 查询家庭
 */

public class GetFamilyBO extends BaseHttpBO {

    private long mHomeId;               // 家庭id
    private String mHomeName;           // 家庭名称
    /**
     * Set from the integer "homeCreator" field: only the value 1 gives true, so 0, 2 or a missing
     * field give false.
     */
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
        JSONObject jsonObject = JSON.parseObject(data);
        // When parsing gives null, the fields keep their earlier values, which are the defaults on
        // a fresh object.
        if (null != jsonObject) {
            mHomeId = jsonObject.getLongValue("homeId");
            mHomeName = jsonObject.getString("homeName");
            isHomeCreator = (1 == jsonObject.getIntValue("homeCreator"));
            mCreatorNickname = jsonObject.getString("homeCreatorNickName");
            mTotalUserNumber = jsonObject.getIntValue("homeTotalUserNum");
        }
    }

}
