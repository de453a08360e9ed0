package com.hikvision.automobile.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.hikvision.automobile.fragment.MapRouteFragment;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Video playback activity with an embedded Google Map fragment.
 * Extends BaseBaseHikPlayActivity to add route display and
 * trajectory-based map updates at playback progress ticks.
 * @see MapRouteFragment
 */
public abstract class BaseHikPlayActivity extends BaseBaseHikPlayActivity {

    private List<LatLng> pathPoints = new ArrayList<>();
    private List<LatLng> validPoints = new ArrayList<>();
    private List<LatLng> processedPoints = new ArrayList<>();
    private MapRouteFragment mapFragment;

    /**
     * Collects the non-zero points and shows the route, or resets the
     * map panel when there are none.
     */
    private void loadValidPoints() {
        // With no recorded points, the map panel is reset instead of drawing a route.
        if (pathPoints.size() <= 0) {
            resetMapPanel();
            return;
        }
        // validPoints is not cleared here; pausePlayback clears it along with the other lists.
        for (LatLng point : pathPoints) {
            // A point at exactly (0, 0) counts as having no fix and is left out of the route.
            if (point.latitude != 0.0d || point.longitude != 0.0d) {
                validPoints.add(point);
            }
        }

        if (validPoints.size() <= 0) {
            resetMapPanel();
            return;
        }

        showMapView();
        // Placeholder text stays until the map fragment's address listener delivers an address.
        locationText.setText(getString(R.string.address_loading));

        // The route is drawn only while the fragment is active.
        if (mapFragment != null && mapFragment.isFragmentActive()) {
            mapFragment.showRoute(validPoints);
        }
    }

    private void setAddressText(String text) {
        locationText.setText(text);
    }

    /**
     * Hides the loading and empty states, shows the address text,
     * clears the map and shows the map container when expanded.
     */
    protected void showMapView() {
        mapShown = true;
        mapLoadingLayout.setVisibility(View.GONE);
        mapEmptyLayout.setVisibility(View.GONE);
        locationText.setVisibility(View.VISIBLE);
        if (mapFragment != null && mapFragment.isFragmentActive()) {
            // Clearing here happens before loadValidPoints draws the new route.
            mapFragment.clearMap();
        }
        if (mapExpanded) {
            mapCard.setVisibility(View.VISIBLE);
            findViewById(R.id.fl_map_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records a GPS location update during playback.
     * @param latitude The latitude
     * @param longitude The longitude
     */
    @Override
    protected void showLocation(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        // Points are kept in arrival order, so a progress tick's index selects the matching point.
        pathPoints.add(latLng);
    }

    @Override
    protected void pausePlayback() {
        pathPoints.clear();
        validPoints.clear();
        processedPoints.clear();
    }

    /**
     * Called when the video playback progress updates.
     * Updates the map with the current position.
     * @param seconds The progress value
     */
    @Override
    protected void onProgressTick(int seconds) {
        // Ticks past the recorded points are ignored, and (0, 0) points are skipped, as in
        // loadValidPoints.
        if (seconds >= pathPoints.size()) return;
        LatLng point = pathPoints.get(seconds);
        if (point.latitude == 0.0d && point.longitude == 0.0d) return;
        if (mapFragment != null && mapFragment.isFragmentActive()) {
            // The fragment gets the full path and the shared processedPoints list, which
            // pausePlayback clears.
            mapFragment.updateTrajectory(seconds, point, processedPoints, pathPoints);
        }
    }

    @Override
    protected void initPlayerState() {
        loadValidPoints();
    }

    /**
     * Creates the map fragment and places it in the map container.
     */
    @Override
    protected void initMapView() {
        mapFragment = new MapRouteFragment();
        mapFragment.setAddressListener(address -> {
            setAddressText(address);
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_map_container, mapFragment, mapFragment.getClass().getSimpleName());
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
