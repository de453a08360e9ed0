/*
 * GPS fix summary from a device response: a satellite list, a satellite count, HDOP, position
 * accuracy and a validity flag. It is filled only by resolve and has no setters.
 */
package com.calverel.library.model.bean;

import com.calverel.library.model.SatelliteInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GpsInfo extends BaseResponseBO {
    /** 卫星信息 */
    private List<SatelliteInfoModel> satelliteInfos;
    /** 卫星数目 */
    private int satelliteCount;
    /** 水平精度因子 */
    private float hdop;
    /** 位置精度 */
    private float positionAccuracy;
    /** gps 是否有效 */
    private boolean valid;

    public float getHdop() {
        return hdop;
    }

    public float getPositionAccuracy() {
        return positionAccuracy;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    public List<SatelliteInfoModel> getSatelliteInfos() {
        return satelliteInfos;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject paramsJson = resolveParamObject(json);
        if (paramsJson != null) {
            JSONArray infos = paramsJson.optJSONArray("infos");
            // A missing or empty "infos" array leaves satelliteInfos at its earlier value, which
            // is null on a fresh object.
            if (infos != null && infos.length() > 0) {
                satelliteInfos = new ArrayList<SatelliteInfoModel>();
                for (int i = 0; i < infos.length(); i++) {
                    SatelliteInfoModel infoModel = new SatelliteInfoModel();
                    // Every slot produces a model, so the list length equals infos.length(); a
                    // non-object element reaches resolve as null.
                    infoModel.resolve(infos.optJSONObject(i));
                    satelliteInfos.add(infoModel);
                }
            }
            satelliteCount = paramsJson.optInt("satelliteCount");
            // optDouble gives NaN for a missing "HDOP", so an absent value shows as NaN rather
            // than 0.
            hdop = (float) paramsJson.optDouble("HDOP");
            // 先读 positionalAccuracy，为 0 时再读 positionAccuracy
            positionAccuracy = (float) paramsJson.optDouble("positionalAccuracy", 0);
            // Example: {"positionAccuracy": 3.5} reads 0 from the first key, then falls back and
            // stores 3.5. An explicit "positionalAccuracy": 0 also falls back.
            if (positionAccuracy == 0) {
                positionAccuracy = (float) paramsJson.optDouble("positionAccuracy", 0);
            }
            // Only 1 marks the fix valid; a missing key reads as invalid.
            valid = paramsJson.optInt("valid") == 1 ? true : false;
        }
    }

}
