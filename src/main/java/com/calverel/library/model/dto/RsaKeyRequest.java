/*
 * Builds message 257, which carries the RSA key held by the DeviceClient singleton. It writes
 * token and msg_id itself and never calls fillEnvelope.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RsaKeyRequest extends BaseRequest {
    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("token", 0);

            json.put("msg_id", 257);

            // The key is read each time toJsonString runs, so it reflects whatever DeviceClient
            // holds at that moment.
            String rsaKey = DeviceClient.getInstance().getRsaKey();

            json.put("rsaKey", rsaKey);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
