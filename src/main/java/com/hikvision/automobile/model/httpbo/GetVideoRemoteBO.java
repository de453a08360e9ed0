/*
 * Holds one remote video entry read straight from a JSON object: its name, start and end time,
 * size and thumbnail URL. It does not call the base resolve, so the inherited success state and
 * data object are left untouched.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GetVideoRemoteBO extends BaseHttpBO {
    private String mName;
    private String mStartTime;
    private String mEndTime;
    private int mSize;
    private String mThmUrl;

    public String getEndTime() {
        return mEndTime;
    }

    public String getName() {
        return mName;
    }

    public int getSize() {
        return mSize;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getThmUrl() {
        return mThmUrl;
    }

    @Override
    public void resolve(String data) {
        // If parsing yields null, every field keeps its current value.
        JSONObject json = JSON.parseObject(data);
        if (null != json) {
            mName = json.getString("name");
            mStartTime = json.getString("startTime");
            mEndTime = json.getString("endTime");
            // getInteger returns a boxed value that is unboxed into an int here, so the payload is
            // expected to carry size.
            mSize = json.getInteger("size");
            mThmUrl = json.getString("thmUrl");
        }
    }
}
