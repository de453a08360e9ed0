/*
 * Collects GPS points for a playback session and draws them through a MapRouteFragment.
 * setLocation appends every point, including (0,0), to allPoints. When playback is prepared,
 * refreshValidPoints copies the non-(0,0) points into validPoints and either shows a no-GPS state
 * or shows the map and draws the route. updatePlayedTime then advances the trajectory, using the
 * playback progress as an index into allPoints. clearSrInfo empties all three lists between
 * sessions.
 */
package com.hikvision.automobile.base;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.hikvision.automobile.fragment.MapRouteFragment;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本的地图视图回放Activity
 */

public abstract class BaseTimeAxisPlaybackActivity extends BaseBaseTimeAxisPlaybackActivity {

    /**
     * 所有点的缓存
     */
    private List<LatLng> allPoints = new ArrayList<>();

    /**
     * 有效点的缓存
     */
    private List<LatLng> validPoints = new ArrayList<>();

    /**
     * Passed to the fragment's updateTrajectory on each progress step; this class itself only
     * clears it, in clearSrInfo.
     */
    private List<LatLng> pointsBuffer = new ArrayList<>();

    /**
     * 地图
     */
    private MapRouteFragment mapFragment;

    /**
     * Appends to validPoints without clearing it first, so clearSrInfo must have run since the
     * last call or points are added twice.
     */
    private void refreshValidPoints() {
        if (allPoints.size() <= 0) {
            showNoGps();
            return;
        }
        for (LatLng point : allPoints) {
            if (point.latitude == 0 && point.longitude == 0) {
                continue;
            }
            validPoints.add(point);
        }
        if (validPoints.size() <= 0) {
            showNoGps();
            return;
        }
        showMapContainer();
        locationText.setText(getString(R.string.address_loading));
        // If the fragment is not active, the route is not drawn, but validPoints keeps the
        // filtered points.
        if (mapFragment != null && mapFragment.isFragmentActive()) {
            mapFragment.showRoute(validPoints);
        }
    }

    private void setAddressText(String address) {
        locationText.setText(address);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setLocation(double latitude, double longitude) {
        LatLng point = new LatLng(latitude, longitude);
        allPoints.add(point);
    }

    @Override
    protected void clearSrInfo() {
        allPoints.clear();
        validPoints.clear();
        pointsBuffer.clear();
    }

    @Override
    protected void updatePlayedTime(int progress) {
        // progress is used as an index into allPoints, one entry per setLocation call; with 10
        // points, any progress of 10 or more is ignored.
        if (progress >= allPoints.size()) {
            return;
        }
        LatLng point = allPoints.get(progress);
        // Points at exactly (0,0) are skipped, so the trajectory is not moved to them.
        if (point.latitude == 0 && point.longitude == 0) {
            return;
        }
        if (mapFragment != null && mapFragment.isFragmentActive()) {
            mapFragment.updateTrajectory(progress, point, pointsBuffer, allPoints);
        }
    }

    @Override
    protected void onPlaybackPrepared() {
        refreshValidPoints();
        // The timer starts here only if playback had already been started when preparation
        // finished.
        if (isPlaybackStarted) {
            refreshPlayerState();
            startTimer();
        }
    }

    protected void showMapContainer() {
        mapVisible = true;
        mapLoadingLayout.setVisibility(View.GONE);
        mapEmptyLayout.setVisibility(View.GONE);
        locationText.setVisibility(View.VISIBLE);

        if (mapFragment != null && mapFragment.isFragmentActive()) {
            mapFragment.clearMap();
        }
        // The map container is made visible only when mapShown is true and the screen is in
        // portrait.
        if (mapShown && ScreenUtils.isPortrait(this)) {
            findViewById(R.id.fl_map_container).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initMapView() {
        mapFragment = new MapRouteFragment();
        // Addresses the fragment resolves are written straight into locationText, replacing the
        // loading text that refreshValidPoints set.
        mapFragment.setAddressListener(this::setAddressText);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_map_container, mapFragment, mapFragment.getClass().getSimpleName())
                .commit();
    }
}
