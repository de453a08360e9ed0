/*
 * Builds the message with msgId 1206 for a camera index and an optional list of points. Each
 * PointModel turns itself into a JSON object through toJSONObject, and these are gathered into a
 * pointList array in the header.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.PointModel;
import com.calverel.library.util.AppLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraPointList extends BaseRequest {
    private int cameraIndex;

    private List<PointModel> pointList;

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public void setPointList(List<PointModel> pointList) {
        this.pointList = pointList;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 1206);
            JSONObject header = new JSONObject();
            header.put("cameraIndex", cameraIndex);
            // A null or empty list leaves the pointList key out entirely rather than writing an
            // empty array.
            if (pointList != null && pointList.size() > 0) {
                JSONArray pointArray = new JSONArray();
                for (int i = 0; i < pointList.size(); i++) {
                    PointModel pointModel = pointList.get(i);
                    // Each point keeps its list position. For two points, p0 goes to index 0 and
                    // p1 to index 1, giving "pointList":[p0,p1]. A null element throws
                    // NullPointerException, which the catch below does not handle.
                    pointArray.put(i, pointModel.toJSONObject());
                }
                header.put("pointList", pointArray);
            }
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
}
