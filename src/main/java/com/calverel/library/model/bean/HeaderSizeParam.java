/*
 * Holds one integer header size, read in resolve and written back under the same "headerSize" key
 * by toJSONString. Unlike ChannelHeaderParam, it carries no channel number.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderSizeParam extends BaseResponseBO {

    private int headerSize;

    public int getHeaderSize() {
        return headerSize;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            // optInt gives 0 for a missing or non-numeric value, so 0 can mean either "absent" or
            // "zero".
            headerSize = param.optInt("headerSize");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            object.put("headerSize", headerSize);
            addParamObject(json, object);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            // The empty string tells callers that serialization failed.
            return "";
        }
        return json.toString();
    }
}
