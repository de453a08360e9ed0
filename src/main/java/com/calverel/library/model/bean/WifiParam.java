/*
 * Holds a Wi-Fi SSID and password. resolve reads them, and toJSONString writes them under the same
 * "ssid" and "passwd" keys.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiParam extends BaseResponseBO {

    private String ssid;
    private String passwd;

    public String getPasswd() {
        return passwd;
    }

    public String getSsid() {
        return ssid;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            ssid = param.optString("ssid");
            // The key is "passwd", the same one toJSONString writes.
            passwd = param.optString("passwd");
        }
    }

    @Override
    public String toJSONString() {

    JSONObject jsonObject = new JSONObject();
    try {
        JSONObject object = new JSONObject();
        // Null fields, as before any resolve, are dropped by put, so those keys are missing from
        // the output.
        object.put("ssid", ssid);
        object.put("passwd", passwd);
        addParamObject(jsonObject, object);
    } catch (JSONException e) {
        AppLog.e(DeviceClient.TAG, e.getMessage());
        // The empty string tells callers that serialization failed.
        return "";
    }
        return jsonObject.toString();
    }
}
