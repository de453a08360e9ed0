/*
 * Builds message 904 with five integer vehicle distance settings. Each is sent as set, and each
 * stays 0 when its setter was not called.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleDistanceConfig extends BaseRequest {

    private int verticalDistance;

    private int headerDistance;
    /**
     * It is sent as given, and nothing here keeps it within 0 to 100.
     */
    private int headerLinePercent;
    private int leftWheelDistance;
    private int rightWheelDistance;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 904);

            JSONObject param = new JSONObject();

            // The values are plain ints with no unit conversion or range check, so a negative
            // value is sent as negative.
            param.put("verticalDistance", verticalDistance);
            param.put("headerDistance", headerDistance);
            param.put("headerLinePercent", headerLinePercent);
            param.put("leftWheelDistance", leftWheelDistance);
            param.put("rightWheelDistance", rightWheelDistance);

            fillEnvelope(json, param);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }

    public void setHeaderDistance(int headerDistance) {
        this.headerDistance = headerDistance;
    }

    public void setHeaderLinePercent(int headerLinePercent) {
        this.headerLinePercent = headerLinePercent;
    }

    public void setLeftWheelDistance(int leftWheelDistance) {
        this.leftWheelDistance = leftWheelDistance;
    }

    public void setRightWheelDistance(int rightWheelDistance) {
        this.rightWheelDistance = rightWheelDistance;
    }

    public void setVerticalDistance(int verticalDistance) {
        this.verticalDistance = verticalDistance;
    }
}
