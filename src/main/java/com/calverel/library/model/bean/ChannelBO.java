/*
 * Reads and writes one channel number, kept under chanNo in the param object; toJSONString sends
 * it back with the stored result code.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通道号
 */
public class ChannelBO extends BaseResponseBO {
    protected int channelNo;
    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (null != param) {
            // Defaults to 0 when chanNo is missing or not numeric.
            channelNo = param.optInt("chanNo");
        }
    }

    public int getChannelNo() {
        return channelNo;
    }

    @Override
    public String toJSONString() {
        JSONObject json = new JSONObject();

        try {
            JSONObject object = new JSONObject();
            object.put("chanNo", channelNo);
            addParamObject(json, object);
            return json.toString();
        } catch (JSONException e) {
            // A JSON error is logged and the method then returns an empty string.
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }
}
