/*
 * Builds message 303 with a Wi-Fi SSID and password, both sent as the strings that were set.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiConfigRequest extends BaseRequest {
    private String ssid;
    private String passwd;

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 303);

            JSONObject param = new JSONObject();

            param.put("ssid", ssid);
            // A null ssid or passwd removes that key, because put with a null value removes the
            // mapping.
            param.put("passwd", passwd);

            fillEnvelope(json, param);
            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }
}
