/*
 * Parses one third-party account record straight from raw JSON without calling the base resolve,
 * reading the type, token, binding flag and name from the top level of the object.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/********************************************************************************
 * <pre>
 * 描    述： 第三方账号查询
 * </pre>
 *******************************************************************************/
public class ThirdPartyAccountBO extends BaseHttpBO {

    private String mThirdName;
    private String mToken;
    private int mType;
    private boolean isBound;

    public String getThirdName() {
        return mThirdName;
    }

    public String getToken() {
        return mToken;
    }

    public int getType() {
        return mType;
    }

    public boolean isBound() {
        return isBound;
    }

    @Override
    public void resolve(String data) {
        JSONObject json = JSON.parseObject(data);
        if (null != json) {
            // getIntValue and getBooleanValue give 0 and false for absent keys, so a record with
            // no bind key reads as not bound. If parsing yields null, all fields keep their
            // current values.
            mType = json.getIntValue("type");
            mToken = json.getString("token");
            isBound = json.getBooleanValue("bind");
            mThirdName = json.getString("thirdName");
        }
    }
}
