// Plain stand-in for the Google Maps SDK (not served here): a marker image handle (the stand-in draws markers as dots).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
