/*
 * Turns a WGS-84 point into GCJ-02 by adding latitude and longitude offsets that two
 * polynomial-plus-sine series compute from the point's distance to 105 E, 35 N, then converting
 * those offsets to degrees with the ellipsoid's local radii. BD-09 is built on the GCJ-02 result
 * by rewriting the longitude/latitude pair in polar form, nudging it and adding fixed offsets.
 * toAmapCoordinate returns points outside a fixed box unchanged, but toBaiduCoordinate still
 * applies its own shift to them. Nothing is stored between calls.
 */
package com.hikvision.automobile.utils;

/**
 * Converts GPS coordinates (WGS-84) into the datums of the navigation apps the app hands them to:
 * GCJ-02 for Amap and BD-09 for Baidu. Results are {latitude, longitude}.
 */
public class CoordinateUtils {

    /**
     * Semi-major axis and eccentricity squared of the Krasovsky 1940 ellipsoid used by GCJ-02.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    /**
     * Used only in the BD-09 step, to scale degrees inside its sine and cosine terms.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordinateUtils() {

    }

    /**
     * WGS-84 to GCJ-02. Points outside China are not shifted.
     */
    public static double[] toAmapCoordinate(double latitude, double longitude) {
        if (outOfChina(latitude, longitude)) {
            return new double[]{latitude, longitude};
        }
        // Both series take the offsets from 105 E and 35 N, with the longitude offset passed as x
        // and the latitude offset as y.
        double dLat = transformLatitude(longitude - 105.0, latitude - 35.0);
        double dLon = transformLongitude(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        // magic holds 1 - e² sin²φ, which both radii of curvature below are built from.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Treats the series value as an arc length along the meridian and turns it into degrees
        // with the meridian radius a(1-e²)/(1-e² sin²φ)^(3/2).
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        // Along a parallel the radius is a/√(1-e² sin²φ) times cos φ, so the same shift in
        // longitude grows as latitude rises.
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{latitude + dLat, longitude + dLon};
    }

    /**
     * WGS-84 to BD-09, through GCJ-02.
     */
    public static double[] toBaiduCoordinate(double latitude, double longitude) {
        double[] gcj = toAmapCoordinate(latitude, longitude);
        double x = gcj[1];
        double y = gcj[0];
        // x is longitude and y latitude; z and theta are the pair's radius and angle, each nudged
        // slightly before being turned back into Cartesian form with the fixed 0.006 and 0.0065
        // added.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static boolean outOfChina(double latitude, double longitude) {
        // A point lying exactly on a bound counts as inside and is shifted.
        return longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271;
    }

    private static double transformLatitude(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLongitude(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
