/*
 * Builds message 2204, whose only parameter is a total length.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TotalLengthRequest extends BaseRequest {

    /**
     * The field is a long, so a length above the int range, such as 3000000000, is written to the
     * JSON number unchanged.
     */
    private long totalLength;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 2204);

            JSONObject param = new JSONObject();

            param.put("totalLength", totalLength);

            fillEnvelope(json, param);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }
}
