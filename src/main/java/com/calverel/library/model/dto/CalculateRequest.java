/*
 * Builds the message with msgId 908, whose header carries one integer under the key calculate.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CalculateRequest extends BaseRequest {
    /**
     * Sent exactly as set with no range check, and it is 0 if the setter was never called.
     */
    private int calculate;

    public void setCalculate(int calculate) {
        this.calculate = calculate;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 908);
            JSONObject header = new JSONObject();
            header.put("calculate", calculate);
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
