/*
 * Reads the latest location report from a successful response: collection time, a UTC time scaled
 * to milliseconds, coordinates, altitude, speed, direction, a GPS validity flag and a list of
 * image names. The fields are filled only when isSuccess is set and mData exists. Otherwise every
 * getter returns its default.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GetLastLocationBO
 * @Description:  应答 - 获取车辆的最新位置信息
 */

public class GetLastLocationBO extends BaseHttpBO {
    
    private String mCollectTime;    // 采集时间
    private long utcTime;           // utc时间（毫秒）
    private double mLongitude;      // 经度
    private double mLatitude;       // 纬度
    private double mAltitude;       // 海拔
    private int mSpeed;             // 速度
    private int mDirection;         // 方向
    private boolean isGpsValid;      // gps信号是否有效（服务端值为1时有效）
    private List<String> mImageList;    // 图片名称列表

    public double getAltitude() {
        return mAltitude;
    }

    public String getCollectTime() {
        return mCollectTime;
    }

    public int getDirection() {
        return mDirection;
    }

    public List<String> getImageList() {
        return mImageList;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public long getUtcTime() {
        return utcTime;
    }

    public boolean isGpsValid() {
        return isGpsValid;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                mCollectTime = mData.getString("collectTime");
                utcTime = mData.getLong("utcTime");
                // The value is multiplied by 1000 so the stored value is in milliseconds, as the
                // field comment states; for example, 90 becomes 90000.
                utcTime *= 1000;
                mLongitude = mData.getDoubleValue("longitude");
                mLatitude = mData.getDoubleValue("latitude");
                mAltitude = mData.getDoubleValue("altitude");
                mSpeed = mData.getIntValue("speed");
                mDirection = mData.getIntValue("direction");
                // Only a "gpsValid" of 1 counts as valid; 0 or an absent key gives false.
                isGpsValid = (1 == mData.getIntValue("gpsValid"));
                JSONArray jsonArray = mData.getJSONArray("imageList");
                // A missing or empty "imageList" leaves mImageList null; otherwise each entry is
                // copied as a string in array order.
                if (null != jsonArray && jsonArray.size() > 0) {
                    mImageList = new ArrayList<>();
                    int size = jsonArray.size();
                    for (int i = 0; i < size; ++i) {
                        mImageList.add(jsonArray.getString(i));
                    }
                }
            }
        }
    }

}
