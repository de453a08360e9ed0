/*
 * Read-only holder for four integer sizes, a model width and height and a distance width and
 * height, filled from a reply's parameter object; it only parses and defines no JSON output.
 */
package com.calverel.library.model.bean;

import org.json.JSONObject;

/**
 * 校准尺寸参数
 */
public class CalibrationSizeParam extends BaseResponseBO {
    private int modelWidth;
    private int modelHeight;
    private int distanceWidth;
    private int distanceHeight;

    public int getDistanceHeight() {
        return distanceHeight;
    }

    public int getDistanceWidth() {
        return distanceWidth;
    }

    public int getModelHeight() {
        return modelHeight;
    }

    public int getModelWidth() {
        return modelWidth;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramJson = resolveParamObject(jsonObject);
        // Keys absent from the parameter object read as 0; a null parameter object leaves all four
        // fields untouched.
        if (paramJson != null) {
            modelWidth = paramJson.optInt("modelWidth");
            modelHeight = paramJson.optInt("modelHeight");
            distanceWidth = paramJson.optInt("distanceWidth");
            distanceHeight = paramJson.optInt("distanceHeight");
        }
    }
}
