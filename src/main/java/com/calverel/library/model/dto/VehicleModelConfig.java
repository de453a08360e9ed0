/*
 * Builds message 1209 describing a vehicle model. It sends three rates, three model dimensions, a
 * numeric type and a type name, all taken straight from the fields.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleModelConfig extends BaseRequest {
    private int heightRate;

    private int lengthRate;

    private int modelHeight;
    private int modelLength;
    private int modelWidth;
    /**
     * type and typeName are set independently, and nothing here keeps them consistent with each
     * other.
     */
    private int type;
    private String typeName;
    private int widthRate;

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgId", 1209);

            JSONObject param = new JSONObject();

            // Every int field is always written, and any field whose setter was not called goes
            // out as 0.
            param.put("lengthRate", lengthRate);
            param.put("widthRate", widthRate);
            param.put("heightRate", heightRate);
            param.put("modelLength", modelLength);
            param.put("modelWidth", modelWidth);
            param.put("modelHeight", modelHeight);
            param.put("type", type);
            // A null typeName removes the "typeName" key instead of sending null.
            param.put("typeName", typeName);

            fillEnvelope(json, param);

            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }

    public void setHeightRate(int heightRate) {
        this.heightRate = heightRate;
    }

    public void setLengthRate(int lengthRate) {
        this.lengthRate = lengthRate;
    }

    public void setModelHeight(int modelHeight) {
        this.modelHeight = modelHeight;
    }

    public void setModelLength(int modelLength) {
        this.modelLength = modelLength;
    }

    public void setModelWidth(int modelWidth) {
        this.modelWidth = modelWidth;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setWidthRate(int widthRate) {
        this.widthRate = widthRate;
    }
}
