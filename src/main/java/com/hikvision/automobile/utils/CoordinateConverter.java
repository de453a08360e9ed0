package com.hikvision.automobile.utils;

/**
 * The camera gives latitude and longitude in hundredths of an arc second, that is degrees times
 * 360000 (HikLatLng keeps the same unit as its device values).
 */
public class CoordinateConverter {

    private static final double UNITS_PER_DEGREE = 360000.0;

    private CoordinateConverter() {

    }

    /**
     * 10980000 gives 30.5; negative values (south, west) stay negative.
     */
    public static double toDegrees(long deviceValue) {
        return deviceValue / UNITS_PER_DEGREE;
    }
}
