/*
 * Describes one channel by number and type string. resolve parses them from the "chanNo" and
 * "type" keys, and toJSONString writes them back under the same keys.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInfo extends BaseResponseBO {

    /**
     * chanNo 通道号
     */
    private int chanNo;
    /**
     * type 通道类型
     */
    private String type;

    public int getChanNo() {
        return chanNo;
    }

    public String getType() {
        return type;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject obj = this.resolveParamObject(jsonObject);
        if (obj != null) {
            this.chanNo = obj.optInt("chanNo");
            this.type = obj.optString("type");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            // chanNo is written as a JSON number, 0 if never set. A null type leaves the key out,
            // because org.json's put removes a key given a null value.
            obj.put("chanNo", this.chanNo);
            obj.put("type", this.type);
            this.addParamObject(jsonObject, obj);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // Reached only after a JSONException has been logged; callers get an empty string.
        return "";
    }
}
