/*
 * Holds five calibration ranges, each a MaxAndMinModel read from a nested JSON object by resolve
 * and then exposed through getters. resolve fills the fields in place and returns the same
 * instance, so a caller can chain new CalibrationModel().resolve(json).
 */
package com.calverel.library.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 标定参数
 */

public class CalibrationModel implements Serializable {

    private static final long serialVersionUID = 58943696983859L;

    private MaxAndMinModel mHeaderDistance;
    private MaxAndMinModel mHeaderLinePercent;
    private MaxAndMinModel mLeftDistance;
    private MaxAndMinModel mRightDistance;
    private MaxAndMinModel mVerticalDistance;

    public MaxAndMinModel getHeaderDistance() {
        return mHeaderDistance;
    }

    public MaxAndMinModel getHeaderLinePercent() {
        return mHeaderLinePercent;
    }

    public MaxAndMinModel getLeftDistance() {
        return mLeftDistance;
    }

    public MaxAndMinModel getRightDistance() {
        return mRightDistance;
    }

    public MaxAndMinModel getVerticalDistance() {
        return mVerticalDistance;
    }

    /**
     * A field is set only when optJSONObject finds a JSON object under its key. A missing key, or
     * one holding a number or string, leaves the field as it was, which is null on a fresh
     * instance. The wheel ranges come from "leftWheelDistance" and "rightWheelDistance", not from
     * keys spelled like the fields. A second call merges: it replaces only the ranges its JSON
     * contains.
     */
    public CalibrationModel resolve(JSONObject json) {
        // verticalDistance
        if (json.optJSONObject("verticalDistance") != null) {
            mVerticalDistance = new MaxAndMinModel()
                    .resolve(json.optJSONObject("verticalDistance"));
        }
        // headerDistance
        if (json.optJSONObject("headerDistance") != null) {
            mHeaderDistance = new MaxAndMinModel()
                    .resolve(json.optJSONObject("headerDistance"));
        }
        // headerLinePercent
        if (json.optJSONObject("headerLinePercent") != null) {
            mHeaderLinePercent = new MaxAndMinModel()
                    .resolve(json.optJSONObject("headerLinePercent"));
        }
        // leftWheelDistance
        if (json.optJSONObject("leftWheelDistance") != null) {
            mLeftDistance = new MaxAndMinModel()
                    .resolve(json.optJSONObject("leftWheelDistance"));
        }
        // rightWheelDistance
        if (json.optJSONObject("rightWheelDistance") != null) {
            mRightDistance = new MaxAndMinModel()
                    .resolve(json.optJSONObject("rightWheelDistance"));
        }
        return this;
    }
}
