/*
 * Holds one GPS fix read from a response's param object and can write it back. resolve turns the
 * unsigned longitude and latitude plus their E/W and N/S divisions into signed coordinates, and
 * toJSONString reverses this by writing absolute values beside the stored division strings.
 */
package com.calverel.library.model.bean;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * gps
 */
public class GpsBO extends BaseResponseBO {
    /** 是否有效 */
    private boolean valid;
    /** 时间 */
    private String time;
    /** 经度 */
    private double longitude;
    /** 纬度 */
    private double latitude;
    /** 高度 */
    private int height;
    /** 方向 */
    private int direction;
    /** 速度 */
    private float speed;
    /** 卫星数 */
    private int satellites;
    /** 精度 */
    private int precision;
    /**
     * Hemisphere letters as received; an empty string when the key is missing.
     */
    private String divisionEW;
    private String divisionNS;
    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (null != param) {
            // A missing key falls back to -1, and every value except 0 counts as valid, so a fix
            // without isValid is treated as valid.
            int valid = param.optInt("isValid", -1);
            this.valid = (valid != 0);

            time = param.optString("time");
            divisionEW = param.optString("divisionEW");
            // optDouble gives NaN when the key is missing or not numeric, and negating keeps it
            // NaN.
            double longitude = param.optDouble("longitude");

            // Any non-empty division other than E, in any case, negates the value, while an empty
            // one keeps it as sent: 113.9 with "W" is stored as -113.9.
            if (!TextUtils.isEmpty(divisionEW) && !divisionEW.equalsIgnoreCase("E")) {
                this.longitude = -longitude;
            } else {
                this.longitude = longitude;
            }

            divisionNS = param.optString("divisionNS");
            double latitude = param.optDouble("latitude");
            // Same rule with N: 22.5 with "S" becomes -22.5.
            if (!TextUtils.isEmpty(divisionNS) && !divisionNS.equalsIgnoreCase("N")) {
                this.latitude = -latitude;
            } else {
                this.latitude = latitude;
            }
            direction = param.optInt("direction");
            height = param.optInt("height");
            // Narrowed from double to float; NaN when missing.
            speed = (float) param.optDouble("speed");
            satellites = param.optInt("satellites");
            precision = param.optInt("precision");
        }
    }

    public int getDirection() {
        return direction;
    }

    public String getDivisionEW() {
        return divisionEW;
    }

    public String getDivisionNS() {
        return divisionNS;
    }

    public int getHeight() {
        return height;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getPrecision() {
        return precision;
    }

    public int getSatellites() {
        return satellites;
    }

    public float getSpeed() {
        return speed;
    }

    public String getTime() {
        return time;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public String toJSONString() {
        JSONObject json = new JSONObject();

        try {
            JSONObject object = new JSONObject();
            // Written as "1" or "0", so the -1 fallback from resolve never appears in the output.
            object.put("isValid", valid ? "1" : "0");
            object.put("time", time);
            object.put("divisionEW", divisionEW);
            // The sign lives only in the division strings, so coordinates are written unsigned; a
            // NaN value from a missing key makes put throw JSONException, which ends in the logged
            // empty-string return.
            object.put("longitude", Math.abs(longitude));
            object.put("divisionNS", divisionNS);
            object.put("latitude", Math.abs(latitude));
            object.put("direction", direction);
            object.put("height", height);
            object.put("speed", speed);
            object.put("satellites", satellites);
            object.put("precision", precision);
            addParamObject(json, object);
            return json.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }

        return "";
    }
}
