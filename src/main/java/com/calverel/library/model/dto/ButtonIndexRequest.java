/*
 * Wraps a single button index into a JSON message with msgId 2403, whose header field is named
 * btnIndex.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonIndexRequest extends BaseRequest {
    /**
     * Holds 0 until setButtonIndex is called, and it is sent unchecked, so 0 goes out as
     * "btnIndex":0.
     */
    private int buttonIndex;

    public void setButtonIndex(int buttonIndex) {
        this.buttonIndex = buttonIndex;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 2403);
            JSONObject header = new JSONObject();
            header.put("btnIndex", buttonIndex);
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // Reached only when a put or fillEnvelope throws JSONException; the message is logged and
        // callers get an empty string instead of JSON.
        return "";
    }
}
