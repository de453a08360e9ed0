/*
 * Reads one country record from a flat JSON object: an SMS area code, English, Chinese and Taiwan
 * Chinese names, and an English label.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GetCountryBO extends BaseHttpBO {

    /** 阿里云短信areaCode */
    private String mSMSCode;

    /** 国家英文名称 */
    private String mNameEn;

    /** 国家中文名称 */
    private String mNameZh;

    /** 国家中文名称（台湾用） */
    private String mNameTw;

    private String mNameEnLabel;

    public String getNameEn() {
        return mNameEn;
    }

    public String getNameEnLabel() {
        return mNameEnLabel;
    }

    public String getNameTw() {
        return mNameTw;
    }

    public String getNameZh() {
        return mNameZh;
    }

    public String getSMSCode() {
        return mSMSCode;
    }

    /**
     * Skips super.resolve, so the envelope is never read and isSuccess stays false;
     * GetCountryListBO feeds it single list elements, and a source that parses to null leaves
     * every field null.
     */
    @Override
    public void resolve(String source) {
        JSONObject jsonObject = JSON.parseObject(source);
        if (jsonObject != null) {
            mSMSCode = jsonObject.getString("aliyunSmsCode");
            mNameEn = jsonObject.getString("nameEn");
            mNameZh = jsonObject.getString("nameZh");
            mNameTw = jsonObject.getString("nameZhTw");
            mNameEnLabel = jsonObject.getString("nameEnLabel");
        }
    }
}
