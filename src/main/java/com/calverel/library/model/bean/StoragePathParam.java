/*
 * Wraps one "path" string taken from a reply's parameter object and serializes it back under that
 * key.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StoragePathParam extends BaseResponseBO {
    private String path;

    public String getPath() {
        return path;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramJson = resolveParamObject(jsonObject);
        if (paramJson != null) {
            // An absent key yields an empty string; an absent parameter object leaves path at its
            // previous value, null on a fresh instance.
            path = paramJson.optString("path");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("path", path);
            addParamObject(jsonObject, paramJson);
        } catch (JSONException e) {
            // Any JSONException is logged under DeviceClient.TAG and the method returns "" instead
            // of a partial object.
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return jsonObject.toString();
    }
}
