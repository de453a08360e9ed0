/*
 * Holds one GPS sample decoded from a bare JSON object. resolve parses the text directly and skips
 * the base class envelope handling, so GetVideoGPSByTimeListBO can feed it single list elements.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 描述：获取视频GPS信息BO
 */
public class GetVideoGPSByTimeBO extends BaseHttpBO {

    /**
     * "gpsValid":1,
     * "latitude":13.21,
     * "longitude":54.332
     */
    // GPS是否有效，1：GPS定位，0：gps无效
    private boolean isValid;
    private double mLatitude;
    private double mLongitude;

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public boolean isValid() {
        return isValid;
    }


    @Override
    public void resolve(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        if(jsonObject != null){
            // Only gpsValid equal to 1 marks the fix as usable; 0 or any other number gives false,
            // and the coordinates are stored either way.
            isValid = jsonObject.getInteger("gpsValid") == 1;
            mLatitude = jsonObject.getDouble("latitude");
            mLongitude = jsonObject.getDouble("longitude");
        }
    }
}
