/*
 * Wraps one integer under the key viewpoint into the JSON message with msgId 1219.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewpointRequest extends BaseRequest {
    /**
     * Defaults to 0 and is sent without a range check, so an unset instance sends "viewpoint":0.
     */
    private int viewpoint;

    public void setViewpoint(int viewpoint) {
        this.viewpoint = viewpoint;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 1219);
            JSONObject header = new JSONObject();
            header.put("viewpoint", viewpoint);
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // The empty result after a logged JSONException.
        return "";
    }
}
