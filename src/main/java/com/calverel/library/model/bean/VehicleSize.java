/*
 * Reads five vehicle dimensions from a device response's parameter object into ints that the
 * getters return as read.
 */
package com.calverel.library.model.bean;

import org.json.JSONObject;

public class VehicleSize extends BaseResponseBO {

    private int length;
    private int width;
    private int height;
    private int frontWheelToCenter;
    private int backWheelToCenter;

    public int getBackWheelToCenter() {
        return backWheelToCenter;
    }

    public int getFrontWheelToCenter() {
        return frontWheelToCenter;
    }

    public int getHeight() {
        return height;
    }

    public int getLength() {
        return length;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void resolve(JSONObject json) {
        // Without a parameter object, all five values keep their earlier state.
        JSONObject paramJSONObject = resolveParamObject(json);
        if (paramJSONObject != null) {
            // Each value uses optInt, so an absent or non-numeric field reads as 0, and no range
            // check is made.
            length = paramJSONObject.optInt("length");
            width = paramJSONObject.optInt("width");
            height = paramJSONObject.optInt("height");
            frontWheelToCenter = paramJSONObject.optInt("frontWheelToCenter");
            backWheelToCenter = paramJSONObject.optInt("backWheelToCenter");
        }
    }
}
