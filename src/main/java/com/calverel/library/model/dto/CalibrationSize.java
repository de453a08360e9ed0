/*
 * Packs four sizes into a JSON message with msgId 1204: a model width and height plus a distance
 * width and height. The callers fill the values through the setters, and toJsonString copies all
 * four into the header before the inherited fillEnvelope runs.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CalibrationSize extends BaseRequest {
    private int modelWidth;
    private int modelHeight;

    private int distanceWidth;

    private int distanceHeight;

    public void setDistanceHeight(int distanceHeight) {
        this.distanceHeight = distanceHeight;
    }

    public void setDistanceWidth(int distanceWidth) {
        this.distanceWidth = distanceWidth;
    }

    public void setModelHeight(int modelHeight) {
        this.modelHeight = modelHeight;
    }

    public void setModelWidth(int modelWidth) {
        this.modelWidth = modelWidth;
    }

    @Override
    public String toJsonString() {
        // All four keys are always written, with none skipped. Unset fields go out as 0, so a
        // caller that sets only modelWidth to 640 sends 640 with the other three at 0.
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 1204);
            JSONObject header = new JSONObject();
            header.put("modelWidth", modelWidth);
            header.put("modelHeight", modelHeight);
            header.put("distanceWidth", distanceWidth);
            header.put("distanceHeight", distanceHeight);
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // The fallback when JSON building throws. The error is logged, and the empty result tells
        // the caller no message was built.
        return "";
    }
}
