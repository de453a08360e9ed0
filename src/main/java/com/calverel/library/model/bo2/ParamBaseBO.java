/*
 * Holds the common envelope fields of a parameter reply; subclasses call resolve first and then
 * read their own fields from mParamData.
 */
package com.calverel.library.model.bo2;

import com.calverel.library.model.bean.BaseResponseBO;

import org.json.JSONObject;

/**
 * 公共参数
 */
public class ParamBaseBO extends BaseResponseBO {
    protected int mMsgId;
    protected String mMainType;
    protected String mParamName;
    protected JSONObject mParamData;


    public String getMainType() {
        return mMainType;
    }

    public int getMsgId() {
        return mMsgId;
    }

    public JSONObject getParamData() {
        return mParamData;
    }

    public String getParamName() {
        return mParamName;
    }

    @Override
    public void resolve(JSONObject data) {
        mMsgId = data.optInt("msgId");
        mMainType = data.optString("mainType");
        mParamName = data.optString("paramName");
        // data must be non-null; mParamData becomes null when paramData is missing or is not an
        // object, and subclasses check for that before reading further.
        mParamData = data.optJSONObject("paramData");
    }
}
