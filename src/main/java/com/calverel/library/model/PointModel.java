/*
 * Holds one indexed point with double left and top coordinates, and converts it to and from JSON
 * using the same three keys.
 */
package com.calverel.library.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点坐标模型
 */
public class PointModel implements java.io.Serializable {

    /**
     * 像素点序号
     */
    private int pointIndex;
    /**
     * 横坐标
     */
    private double left;
    /**
     * 纵坐标
     */
    private double top;

    public PointModel() {
        super();
    }

    public double getLeft() {
        return left;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public double getTop() {
        return top;
    }

    public PointModel resolve(JSONObject jsonObject) {
        pointIndex = jsonObject.optInt("pointIndex");
        // optDouble returns NaN when the key is missing or not numeric, so left and top become NaN
        // rather than 0, while pointIndex becomes 0.
        left = jsonObject.optDouble("left");
        top = jsonObject.optDouble("top");
        return this;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pointIndex", pointIndex);
            // put rejects NaN and infinite doubles with JSONException, so a point left as NaN by
            // resolve makes toJSONObject return null.
            jsonObject.put("left", left);
            jsonObject.put("top", top);
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }
}
