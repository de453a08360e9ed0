package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * One camera of a device's camera status list: its connection state, 0 when it is connected.
 */
public class GetCameraStatusBO extends BaseHttpBO {

    private int mConnStat;

    public int getConnStat() {
        return mConnStat;
    }

    @Override
    public void resolve(String result) {
        // A bare list item: no envelope to check.
        JSONObject jsonObject = JSON.parseObject(result);
        if (jsonObject != null) {
            mConnStat = jsonObject.getIntValue("connStat");
        }
    }
}
