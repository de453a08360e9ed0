/*
 * Carries a channel number and a header size. resolve reads both, and toJSONString writes them
 * back under the same "chanNo" and "headerSize" keys, so the two methods stay symmetric.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelHeaderParam extends ChannelBO {

    private int headerSize;

    public int getHeaderSize() {
        return headerSize;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            // channelNo is inherited from ChannelBO. It changes here only when resolveParamObject
            // yields an object.
            channelNo = param.optInt("chanNo");
            headerSize = param.optInt("headerSize");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            object.put("chanNo", channelNo);
            object.put("headerSize", headerSize);
            addParamObject(json, object);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            // Any JSON failure yields "" rather than a partial string.
            return "";
        }
        return json.toString();
    }
}
