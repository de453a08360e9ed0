/*
 * Parses a GPS status report: a list of SatelliteInfoModel objects from the data array, the
 * satellite count, HDOP, PDOP and a position status string.
 */
package com.calverel.library.model.bo2;

import com.calverel.library.model.SatelliteInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GpsInfo extends ParamBaseBO {

    /**
     * Unlike the list fields in the other classes here, this one has no initial value, so it stays
     * null until a non-empty data array arrives.
     */
    private List<SatelliteInfoModel> satellites;
    private int satelliteNum;

    private float hdop;

    private String positionStatus;
    private float pdop; // 位置精度
    @Override
    public void resolve(JSONObject obj) {
        super.resolve(obj);
        if (mParamData == null) {
            return;
        }

        JSONArray array = mParamData.optJSONArray("data");
        if (array != null && array.length() > 0) {
            satellites = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                SatelliteInfoModel model = new SatelliteInfoModel();
                model.resolve(array.optJSONObject(i));
                satellites.add(model);
            }
        }

        satelliteNum = mParamData.optInt("satelliteNum");
        // optDouble without a default yields NaN, so a missing HDOP becomes NaN, not 0.
        hdop = (float)mParamData.optDouble("HDOP");

        // fall back to positionAccuracy when PDOP is missing or zero
        pdop = (float)mParamData.optDouble("PDOP", 0);
        // Example: with PDOP absent and positionAccuracy 2.5, pdop becomes 2.5; with PDOP 1.2,
        // positionAccuracy is ignored; with both missing, pdop is 0.
        if (pdop == 0) {
            pdop = (float)mParamData.optDouble("positionAccuracy", 0);
        }

        positionStatus = mParamData.optString("positionStatus");
    }

    public float getHdop() {
        return hdop;
    }

    public String getPositionStatus() {
        return positionStatus;
    }

    public float getPdop() {
        return pdop;
    }

    public int getSatelliteNum() {
        return satelliteNum;
    }

    public List<SatelliteInfoModel> getSatellites() {
        return satellites;
    }
}
