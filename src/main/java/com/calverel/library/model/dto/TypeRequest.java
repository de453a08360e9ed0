package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one integer under the key type into the message with msgId 2201.
 */
public class TypeRequest extends BaseRequest {
    /**
     * It is 0 until setType is called, and it is sent without validation.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 2201);
            JSONObject header = new JSONObject();
            header.put("type", type);
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // Returned after a JSONException has been logged; the empty string tells the caller that
        // building failed.
        return "";
    }
}
