/*
 * Feeds phone location fixes back into the OfflineMapFragment that registered it: each update
 * replaces its currentLocation and redraws the phone marker, while provider and status changes are
 * only logged.
 */
package com.hikvision.automobile.fragment;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.hikvision.automobile.model.HikLatLng;
import com.hikvision.automobile.utils.LogUtils;

class OfflineMapLocationListener implements LocationListener {

    /**
     * Strong reference, so the fragment stays reachable while this listener is registered with the
     * LocationManager.
     */
    final OfflineMapFragment fragment;

    OfflineMapLocationListener(OfflineMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        LogUtils.logInfo("GoogleMap", "onLocationChanged");
        // currentLocation is set before refreshLocationMarker(), which reads it first.
        fragment.currentLocation = new HikLatLng(location.getLatitude(), location.getLongitude());
        fragment.refreshLocationMarker();
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        LogUtils.logInfo("GoogleMap", "onProviderDisabled");
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        LogUtils.logInfo("GoogleMap", "onProviderEnabled");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LogUtils.logInfo("GoogleMap", "onStatusChanged");
    }
}
