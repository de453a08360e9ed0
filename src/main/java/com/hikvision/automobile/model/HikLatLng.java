/*
 * Holds one location in three forms: a degree pair, a pair of long device values and a separate
 * Gaode pair. The constructors derive the degree and device pairs from each other. The Gaode pair
 * is set only through its setters and starts at 0. The setters change one field each and never
 * recompute the others, so the forms can drift apart after construction.
 */
package com.hikvision.automobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.hikvision.automobile.utils.CoordinateConverter;

/**
 * description: 定位
 */

public class HikLatLng implements Parcelable {

    private double mLatitude;

    private double mLongitude;

    /**
     * 高德地图坐标
     */
    private double mGaodeLatitude;

    private double mGaodeLongitude;
    private long mDeviceLatitude;
    private long mDeviceLongitude;

    /**
     * The degree values come from CoordinateConverter.toDegrees applied to the raw device values.
     */
    public HikLatLng(long latitude, long longitude) {
        mDeviceLatitude = latitude;
        mDeviceLongitude = longitude;
        mLatitude = CoordinateConverter.toDegrees(mDeviceLatitude);
        mLongitude = CoordinateConverter.toDegrees(mDeviceLongitude);
    }

    /**
     * Device values are the degrees times 360000, truncated toward zero by the long cast. For
     * example, latitude 30.5 gives 10980000, while 30.0000001 gives 10800000 because the 0.036
     * fraction is dropped.
     */
    public HikLatLng(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
        mDeviceLatitude = (long) (latitude * 360000);
        mDeviceLongitude = (long) (longitude * 360000);
    }

    /**
     * A null LatLng leaves every field at 0 instead of throwing. Otherwise the same times-360000
     * truncation as the double constructor applies.
     */
    public HikLatLng(LatLng latLng) {
        if(latLng != null) {
            mLatitude = latLng.latitude;
            mLongitude = latLng.longitude;
            mDeviceLatitude = (long) (mLatitude * 360000);
            mDeviceLongitude = (long) (mLongitude * 360000);
        }
    }

    /**
     * Mirrors the order in writeToParcel: the two device longs, then the degree pair, then the
     * Gaode pair as doubles.
     */
    protected HikLatLng(Parcel in) {
        mDeviceLatitude = in.readLong();
        mDeviceLongitude = in.readLong();
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mGaodeLatitude = in.readDouble();
        mGaodeLongitude = in.readDouble();
    }

    public static final Creator<HikLatLng> CREATOR = new Creator<HikLatLng>() {
        @Override
        public HikLatLng createFromParcel(Parcel in) {
            return new HikLatLng(in);
        }

        @Override
        public HikLatLng[] newArray(int size) {
            return new HikLatLng[size];
        }
    };

    public long getDeviceLatitude() {
        return mDeviceLatitude;
    }

    public long getDeviceLongitude() {
        return mDeviceLongitude;
    }

    public double getGaodeLatitude() {
        return mGaodeLatitude;
    }

    public double getGaodeLongitude() {
        return mGaodeLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Updates only the device value; mLatitude is not recomputed from it, and setDeviceLongitude
     * behaves the same way.
     */
    public void setDeviceLatitude(long deviceLatitude) {
        mDeviceLatitude = deviceLatitude;
    }

    public void setDeviceLongitude(long deviceLongitude) {
        mDeviceLongitude = deviceLongitude;
    }

    public void setGaodeLatitude(double gaodeLatitude) {
        mGaodeLatitude = gaodeLatitude;
    }

    public void setGaodeLongitude(double gaodeLongitude) {
        mGaodeLongitude = gaodeLongitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mDeviceLatitude);
        dest.writeLong(mDeviceLongitude);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeDouble(mGaodeLatitude);
        dest.writeDouble(mGaodeLongitude);
    }
}
