package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the message with msgId 1213 from a type plus an optional brand and car type. type is
 * always written, and brand and carType are left out whenever they equal -1.
 */
public class VehicleInfo extends BaseRequest {
    private int type;

    private int brand;

    /**
     * brand and carType default to 0, not -1, so they are sent as 0 unless a setter sets them to
     * -1.
     */
    private int carType;

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 1213);
            JSONObject header = new JSONObject();
            header.put("type", type);
            // Here -1 means "omit". For example, setBrand(-1) with setCarType(3) gives a header
            // holding type and "carType":3 but no brand.
            if (brand != -1) {
                header.put("brand", brand);
            }
            if (carType != -1) {
                header.put("carType", carType);
            }
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // The result when a JSONException is caught and logged.
        return "";
    }
}
