/*
 * Holds one remote photo entry. Unlike the other classes here, it has no base class and is filled
 * from a JSONObject that has already been parsed.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONObject;

public class TakePhotoRemoteBO {

    private String mName;
    private String mSize;
    private String mTime;
    private String mUrl;

    public String getName() {
        return mName;
    }

    public String getSize() {
        return mSize;
    }

    public String getTime() {
        return mTime;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns this so a caller can create and fill an entry in one expression. Size and time are
     * kept as text, and json must not be null because it is read without a check.
     */
    public TakePhotoRemoteBO resolve(JSONObject json) {
        mUrl = json.getString("url");
        mName = json.getString("name");
        mSize = json.getString("size");
        mTime = json.getString("time");
        return this;
    }
}
