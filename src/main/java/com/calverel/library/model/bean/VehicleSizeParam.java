/*
 * Read-only holder for vehicle body settings parsed from a reply's parameter object: a type code,
 * length, width, height, wheelbase, rear overhang, wheel diameter, front and rear trace lengths,
 * and a flag for showing the trace. It overrides only resolve, so it defines no JSON output of its
 * own.
 */
package com.calverel.library.model.bean;

import org.json.JSONObject;

/**
 * 车体参数
 */
public class VehicleSizeParam extends BaseResponseBO {
    private int type;
    private int length;
    private int width;
    private int height;
    private int wheelbase;
    private int rearOverhang;
    private int wheelDiameter;
    private int frontTraceLength;
    private int rearTraceLength;
    private boolean showTrace;

    public int getFrontTraceLength() {
        return frontTraceLength;
    }

    public int getHeight() {
        return height;
    }

    public int getLength() {
        return length;
    }

    public int getRearOverhang() {
        return rearOverhang;
    }

    public int getRearTraceLength() {
        return rearTraceLength;
    }

    public int getType() {
        return type;
    }

    public int getWheelDiameter() {
        return wheelDiameter;
    }

    public int getWheelbase() {
        return wheelbase;
    }

    public int getWidth() {
        return width;
    }

    public boolean isShowTrace() {
        return showTrace;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramJson = resolveParamObject(jsonObject);
        // When the parameter object is null every field keeps its previous value, 0 or false on a
        // fresh instance.
        if (paramJson != null) {
            type = paramJson.optInt("type");
            length = paramJson.optInt("length");
            width = paramJson.optInt("width");
            height = paramJson.optInt("height");
            wheelbase = paramJson.optInt("wheelbase");
            rearOverhang = paramJson.optInt("rearOverhang");
            wheelDiameter = paramJson.optInt("wheelDiameter");
            frontTraceLength = paramJson.optInt("frontTraceLength");
            rearTraceLength = paramJson.optInt("rearTraceLength");
            // showTrace is true only for exactly 1, so 2 reads as false; every other missing key
            // reads as 0.
            showTrace = paramJson.optInt("showTrace") == 1;
        }
    }
}
