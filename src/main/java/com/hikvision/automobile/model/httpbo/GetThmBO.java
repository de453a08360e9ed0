/*
 * Decodes one thm entry, its file name and url, from a bare JSON object. resolve parses the text
 * itself instead of calling the base class, so isSuccess and mData are not set and no envelope is
 * needed.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 描述：获取thm信息BO
 */
public class GetThmBO extends BaseHttpBO {
    /**
     * "thmUrl":"http://xxxxx/xxx.thm",
     * "name":"xxx.thm"
     */
    private String mName;
    private String mThmUrl;

    public String getName() {
        return mName;
    }

    public String getThmUrl() {
        return mThmUrl;
    }

    @Override
    public void resolve(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        if(jsonObject != null){
            mName = jsonObject.getString("name");
            mThmUrl = jsonObject.getString("thmUrl");
        }
    }
}
