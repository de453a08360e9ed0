/*
 * Builds the message with msgId 405, which carries a driver string and an sdPasswd string in its
 * header.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverInfo extends BaseRequest {
    private String driver;
    private String sdPasswd;

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public void setSdPasswd(String sdPasswd) {
        this.sdPasswd = sdPasswd;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 405);
            JSONObject header = new JSONObject();
            // With org.json, putting a null value removes the key, so an unset driver or sdPasswd
            // is left out of the header rather than sent as null.
            header.put("driver", driver);
            header.put("sdPasswd", sdPasswd);
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
