/*
 * Holds one record status string, read from and written back under the "recordStatus" key.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordStatusParam extends BaseResponseBO {

    private String recordStatus;

    public String getRecordStatus() {
        return recordStatus;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            // A missing key gives "", not null.
            recordStatus = param.optString("recordStatus");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            // If recordStatus is still null because resolve never set it, put drops the key and
            // the inner object is written empty.
            object.put("recordStatus", recordStatus);
            addParamObject(jsonObject, object);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return jsonObject.toString();
    }
}
