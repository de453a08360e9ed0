/*
 * Parses a camera index, a list of points, a width, a height and a path from a reply's parameter
 * object, and defines no JSON output. Each point element is handed to PointModel.resolve, and the
 * resulting list keeps the source order.
 */
package com.calverel.library.model.bean;

import com.calverel.library.model.PointModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 摄像头点位信息
 */
public class CameraPointParam extends BaseResponseBO {
    private int cameraIndex;
    private List<PointModel> pointList;
    private int width;
    private int height;
    private String path;

    public int getCameraIndex() {
        return cameraIndex;
    }

    public int getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    public List<PointModel> getPointList() {
        return pointList;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramJson = resolveParamObject(jsonObject);
        if (paramJson != null) {
            cameraIndex = paramJson.optInt("cameraIndex");
            JSONArray pointListJsonArray = paramJson.optJSONArray("pointList");
            // Without a "pointList" array the list stays at its previous value, null on a fresh
            // instance, while the remaining fields are still read.
            if (pointListJsonArray != null) {
                pointList = new ArrayList<>();
                for (int i = 0; i < pointListJsonArray.length(); i++) {
                    // No element is skipped here: every array index yields exactly one list entry.
                    PointModel pointModel = new PointModel().resolve(pointListJsonArray.optJSONObject(i));
                    pointList.add(pointModel);
                }
            }
            width = paramJson.optInt("width");
            height = paramJson.optInt("height");
            // path becomes an empty string when the key is missing.
            path = paramJson.optString("path");
        }
    }
}
