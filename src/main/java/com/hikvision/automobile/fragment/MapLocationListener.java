/*
 * Receives location updates for a GoogleMapFragment2, stores each fix in the fragment's
 * currentLocation and redraws its car marker; the other three callbacks only log. The fragment's
 * startLocating creates it when no listener exists yet, and it keeps a strong reference to that
 * fragment.
 */
package com.hikvision.automobile.fragment;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.hikvision.automobile.model.HikLatLng;
import com.hikvision.automobile.utils.LogUtils;

class MapLocationListener implements LocationListener {

    final GoogleMapFragment2 fragment;

    MapLocationListener(GoogleMapFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationChanged(Location location) {
        LogUtils.logInfo("GoogleMap", "onLocationChanged");
        // Has to be written before updateCurrentMarker runs, because that method dereferences
        // currentLocation.
        fragment.currentLocation = new HikLatLng(location.getLatitude(), location.getLongitude());
        fragment.updateCurrentMarker();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LogUtils.logInfo("GoogleMap", "onStatusChanged");
    }

    @Override
    public void onProviderEnabled(String provider) {
        LogUtils.logInfo("GoogleMap", "onProviderEnabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        LogUtils.logInfo("GoogleMap", "onProviderDisabled");
    }
}
