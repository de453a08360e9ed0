/*
 * Holds the position of a shared video. It reads the lat and lng keys, not latitude and longitude,
 * of a successful response and stores them as sent.
 */
package com.hikvision.automobile.model.httpbo;

/**
 * 描述：获取分享视频位置
 */
public class GetShareVideoPositionBO extends BaseHttpBO {
    private double mLatitude;
    private double mLongitude;

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /*
    {
      "lat": 39.9,
      "lng": 116.4,
    }
     */
    @Override
    public void resolve(String result) {
        super.resolve(result);
        if(isSuccess && mData != null){
            mLatitude = mData.getDouble("lat");
            mLongitude = mData.getDouble("lng");
        }
    }
}
