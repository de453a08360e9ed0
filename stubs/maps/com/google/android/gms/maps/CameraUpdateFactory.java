// Plain stand-in for the Google Maps SDK (not served here): camera moves, on the Web Mercator projection.
package com.google.android.gms.maps;

import android.content.res.Resources;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit in width x height pixels
     * less padding on each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double tile = tileSize();
        double west = x(bounds.southwest.longitude), east = x(bounds.northeast.longitude);
        double north = y(bounds.northeast.latitude), south = y(bounds.southwest.latitude);
        double scale = Math.min((width - 2.0 * padding) / ((east - west) * tile), (height - 2.0 * padding) / ((south - north) * tile));
        LatLng center = new LatLng(latitude((north + south) / 2), longitude((west + east) / 2));
        return new CameraUpdate(new CameraPosition(center, (float) (Math.log(scale) / Math.log(2))));
    }

    /**
     * Pixels of the whole world at zoom 0 (256 dp).
     */
    static double tileSize() {
        return 256.0 * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Longitude to world x in [0, 1].
     */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /**
     * Latitude to world y in [0, 1], north at 0.
     */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
