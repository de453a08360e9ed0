/*
 * Wraps one integer under the key index into a JSON message with msgId 1205.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexRequest extends BaseRequest {
    /**
     * Defaults to 0 and is sent with no bounds check, so "index":0 goes out if setIndex was never
     * called.
     */
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 1205);
            JSONObject header = new JSONObject();
            header.put("index", index);
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
