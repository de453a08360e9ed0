/*
 * Reads a device position from the reply data as latitude and longitude, with a validity flag that
 * is true when the gpsValid key is absent and otherwise true only when gpsValid equals 1.
 */
package com.hikvision.automobile.model.httpbo;

public class GetDeviceGpsBO extends BaseHttpBO {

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
    public void resolve(String source) {
        super.resolve(source);

        if (!isSuccess) {
            return;
        }

        if (mData == null) {
            return;
        }

        if (mData.containsKey("gpsValid")) {
            isValid = mData.getInteger("gpsValid") == 1;
        } else {
            isValid = true;
        }

        mLatitude = mData.getDouble("latitude");

        mLongitude = mData.getDouble("longitude");
    }
}
