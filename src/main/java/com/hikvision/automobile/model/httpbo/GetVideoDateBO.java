package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * One day that has recordings on the device, as "yyyy-M-d".
 */
public class GetVideoDateBO extends BaseHttpBO {

    private String mDate;

    public String getDate() {
        return mDate;
    }

    @Override
    public void resolve(String result) {
        // A bare list item: no envelope to check.
        JSONObject jsonObject = JSON.parseObject(result);
        if (jsonObject != null) {
            mDate = jsonObject.getString("date");
        }
    }
}
