/*
 * Hosts a child SupportMapFragment and, once getMapAsync delivers the GoogleMap, draws a vehicle's
 * position, route and growing trajectory on it. An optional HikLatLng in the arguments is shown as
 * soon as the map is ready, and a background thread reverse-geocodes it. Callers show the whole
 * route with showRoute, then advance playback with updateTrajectory. Both share the single car
 * marker and the single trajectory polyline held in fields. Every drawing method checks googleMap
 * and does nothing before the map callback sets it. Resolved addresses go to the AddressListener
 * if one is set, and pause, resume and teardown are forwarded to the child map fragment.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.HikLatLng;
import com.hikvision.automobile.utils.GoogleMapHelper;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MapRouteFragment extends BaseFragment {

    /**
     * Assigned only inside the getMapAsync callback, so it stays null until the map is ready; each
     * drawing method checks it before use.
     */
    private GoogleMap googleMap;
    /**
     * The one car marker shared by updateCarMarker and showCarMarker. While it is non-null they
     * move it instead of adding another. clearMap and onDestroyView reset it so the next position
     * adds a fresh marker.
     */
    private Marker marker = null;
    /**
     * The current trajectory line; drawTrajectoryLine removes it before adding a replacement, so
     * successive updates leave one trajectory line rather than a stack of them.
     */
    private Polyline polyline = null;
    private com.google.android.gms.maps.model.LatLng lastLatLng = null;

    /**
     * Set through setAddressListener; while null, every resolved address is dropped.
     */
    private AddressListener mAddressListener;

    private HikLatLng hikLatLng;
    private SupportMapFragment mapFragment;
    private static final String PARAM_HIK_LAT_LNG = "param_hik_lat_lng";

    /**
     * Builds the arguments Bundle that onCreateView reads back under PARAM_HIK_LAT_LNG.
     */
    public static Bundle createArguments(HikLatLng hikLatLng) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_HIK_LAT_LNG, hikLatLng);
        return bundle;
    }

    /**
     * Receives only the address string; the city that GoogleMapHelper also reports is not passed
     * on.
     */
    public interface AddressListener {
        void onAddressResolved(String address);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_map_route, container, false);

        // Arguments are optional; without them hikLatLng stays null and the map opens with no
        // initial car marker.
        if (getArguments() != null) {
            hikLatLng = getArguments().getParcelable(PARAM_HIK_LAT_LNG);
        }

        // hikLatLng is already assigned here, so the map-ready callback requested inside initMap
        // can show it.
        initMap(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tears down the child map fragment in stop, destroy-view, destroy order, since it is
        // driven by hand from this fragment's lifecycle.
        if (mapFragment != null) {
            mapFragment.onStop();
            mapFragment.onDestroyView();
            mapFragment.onDestroy();
        }
        // The marker belonged to the torn-down map; clearing it makes a later update add a new
        // marker instead of moving a stale one.
        marker = null;

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapFragment != null) {
            mapFragment.onPause();
        }
    }

    /**
     * GoogleMap.clear removes every marker and polyline, including start, end and location
     * markers. Resetting marker makes the next car update add a new one.
     */
    public void clearMap() {
        marker = null;
        if (googleMap != null) {
            googleMap.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapFragment != null) {
            mapFragment.onResume();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initMap(View rootview) {

        // If the layout holds no fragment under R.id.map, no map is ever obtained and all drawing
        // calls stay no-ops.
        mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));

        if (mapFragment != null) {
            mapFragment.getMapAsync(map -> {
                googleMap = map;
                googleMap.setMapType(1);
                googleMap.setTrafficEnabled(true);
                googleMap.setIndoorEnabled(true);
                LogUtils.logInfo("GoogleMap", "on map ready");
                // The initial position is drawn only when the arguments carried one.
                if (hikLatLng != null) {
                    showPosition(hikLatLng);
                }
            });
        }

        rootview.findViewById(R.id.ib_location).setVisibility(View.GONE);
    }

    /**
     * Places the car marker at the given position and resolves its address.
     */
    private void showPosition(HikLatLng hikLatLng) {
        final LatLng latLng = new LatLng(hikLatLng.getLatitude(), hikLatLng.getLongitude());
        // The marker update is posted to the main looper, while geocoding starts at once on its
        // own thread without waiting for the marker.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateCarMarker(latLng);
            }
        });
        startReverseGeocode(hikLatLng);
    }

    /**
     * Moves the existing car marker or adds one. The 0.5/0.5 anchor centres the icon on the point
     * rather than pinning its bottom edge there.
     */
    private void updateCarMarker(LatLng latLng) {
        if (googleMap != null) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.video_trajectory_icon_car);
            if (marker != null) {
                marker.setPosition(latLng);
            } else {
                marker = googleMap.addMarker(new MarkerOptions()
                        .position(latLng).icon(bitmap).anchor(0.5f, 0.5f));
            }
        }
    }

    private void startReverseGeocode(final HikLatLng hikLatLng) {
        // Each call starts a new thread, so repeated positions can have several lookups in flight
        // and their addresses may arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                reverseGeocodeHik(hikLatLng);
            }
        }).start();
    }

    private void startAddressLookup(final LatLng latLng) {
        // Used by showRoute and updateTrajectory, so every step of playback triggers a separate
        // lookup thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestAddress(latLng);
            }
        }).start();
    }

    private void reverseGeocodeHik(HikLatLng hikLatLng) {
        // The helper's callback forwards only the address to the listener, on whatever thread the
        // helper calls it.
        GoogleMapHelper.reverseGeocodeCity(mActivity,
                (address, city) -> notifyAddressFromThread(address, city),
                hikLatLng.getLatitude(), hikLatLng.getLongitude());
    }

    private void notifyAddressFromThread(String address, String city) {
        if (mAddressListener != null) {
            mAddressListener.onAddressResolved(address);
        }
    }

    private void notifyAddress(String address, String city) {
        if (mAddressListener != null) {
            mAddressListener.onAddressResolved(address);
        }
    }

    /**
     * Same lookup as reverseGeocodeHik but for a map LatLng, whose fields are read directly.
     */
    private void requestAddress(LatLng latLng) {
        GoogleMapHelper.reverseGeocodeCity(mActivity,
                (address, city) -> notifyAddress(address, city),
                latLng.latitude, latLng.longitude);
    }

    public void setAddressListener(AddressListener listener) {
        this.mAddressListener = listener;
    }

    /**
     * Same move-or-add logic as updateCarMarker, but posted to the main looper so callers on any
     * thread can use it.
     */
    public void showCarMarker(final LatLng latLng) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (googleMap != null) {
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.video_trajectory_icon_car);
                    if (marker != null) {
                        marker.setPosition(latLng);
                    } else {
                        marker = googleMap.addMarker(new MarkerOptions()
                                .position(latLng).icon(bitmap).anchor(0.5f, 0.5f));
                    }
                }
            }
        });
    }

    /**
     * Adds a new untracked marker on every call, using the icon's default anchor; it stays until
     * clearMap.
     */
    public void addStartMarker(final LatLng latLng) {
        if (googleMap != null) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.video_trajectory_icon_start);
            googleMap.addMarker(new MarkerOptions()
                    .position(latLng).icon(bitmap));
        }
    }

    public void addEndMarker(final LatLng latLng) {
        if (googleMap != null) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.video_trajectory_icon_end);
            googleMap.addMarker(new MarkerOptions()
                    .position(latLng).icon(bitmap));
        }
    }

    /**
     * Like addStartMarker, each call adds another marker that only clearMap removes.
     */
    public void showCurrentLocation(final LatLng latLng) {
        if (googleMap != null) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_icon_location);
            googleMap.addMarker(new MarkerOptions()
                    .position(latLng).icon(bitmap));
        }
    }

    /**
     * Linear scan from the first point. A null or empty list yields 0. For (10,20),(30,5) the
     * result is 30.
     */
    private double maxLatitude(List<LatLng> points) {
        if (points == null || points.size() <= 0) {
            return 0;
        }
        double latitude = points.get(0).latitude;
        for (LatLng latLng : points) {
            if (latitude < latLng.latitude) {
                latitude = latLng.latitude;
            }
        }
        return latitude;
    }

    private double maxLongitude(List<LatLng> points) {
        if (points == null || points.size() <= 0) {
            return 0;
        }
        double longitude = points.get(0).longitude;
        for (LatLng latLng : points) {
            if (longitude < latLng.longitude) {
                longitude = latLng.longitude;
            }
        }
        return longitude;
    }

    private double minLatitude(List<LatLng> points) {
        if (points == null || points.size() <= 0) {
            return 0;
        }
        double latitude = points.get(0).latitude;
        for (LatLng latLng : points) {
            if (latitude > latLng.latitude) {
                latitude = latLng.latitude;
            }
        }
        return latitude;
    }

    private double minLongitude(List<LatLng> points) {
        if (points == null || points.size() <= 0) {
            return 0;
        }
        double longitude = points.get(0).longitude;
        for (LatLng latLng : points) {
            if (longitude > latLng.longitude) {
                longitude = latLng.longitude;
            }
        }
        return longitude;
    }

    /**
     * Combines the maximum latitude and maximum longitude. For (10,20),(30,5) it gives (30,20),
     * and getSouthWest gives (10,5).
     */
    private com.google.android.gms.maps.model.LatLng getNorthEast(List<LatLng> points) {
        return new LatLng(maxLatitude(points), maxLongitude(points));
    }

    private com.google.android.gms.maps.model.LatLng getSouthWest(List<LatLng> points) {
        return new LatLng(minLatitude(points), minLongitude(points));
    }

    public void showRoute(List<LatLng> points) {
        // A route needs at least two points; with fewer nothing is drawn and no markers or lookups
        // happen.
        if (points == null || points.size() <= 1) {
            return;
        }
        // Copied so changes the caller makes to its list after this call cannot affect the posted
        // runnable.
        final List<LatLng> route = new ArrayList<>(points);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PolylineOptions options = new PolylineOptions();
                options.addAll(route);
                options.geodesic(true);
                options.color(0xFF583129);
                // Bounds spanning the extreme corners of the route, used to fit the whole route on
                // screen.
                LatLngBounds latLngBounds = new LatLngBounds.Builder()
                        .include(getSouthWest(route)) // 西南点
                        .include(getNorthEast(route)) // 东北点
                        .build();
                if (googleMap != null) {
                    googleMap.addPolyline(options);
                    // This newLatLngBounds overload takes explicit width and height of 500 pixels
                    // and zero padding, so it does not depend on the map view having been laid
                    // out.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 500, 500, 0));
                }
            }
        });

        // Start and end markers are added on the calling thread, unlike the posted polyline and
        // car marker. The car marker begins at the first point.
        addStartMarker(points.get(0));
        addEndMarker(points.get(points.size() - 1));
        showCarMarker(points.get(0));

        LogUtils.logInfo("GoogleMap", "getGoogleAddress start");
        // Looks up the address of the route's starting point.
        startAddressLookup(points.get(0));
    }

    public void drawTrajectoryLine(List<LatLng> points) {
        // Fewer than two points cannot form a line, so the previous trajectory is left as it is.
        if (points == null || points.size() <= 1) {
            return;
        }
        final List<LatLng> route = new ArrayList<>(points);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PolylineOptions options = new PolylineOptions();
                options.addAll(route);
                options.geodesic(true);
                options.color(0xFF2A7DED);
                // Removal happens before the null check on googleMap, so a stale line is dropped
                // even if no new one can be drawn.
                if (polyline != null) {
                    polyline.remove();
                }
                if (googleMap != null) {
                    polyline = googleMap.addPolyline(options);
                }
            }
        });
    }

    /**
     * Moves the car to current, rebuilds currentTrajectory in place from googleLatLngList indices
     * 0 to lineIndex inclusive, and redraws it. lineIndex must be below the list size. Example:
     * lineIndex 3 over [(0,0),A,B,C] gives [A,B,C], which is drawn. lineIndex 1 over [(0,0),A]
     * gives [A], which is not drawn.
     */
    public void updateTrajectory(int lineIndex,
                                 LatLng current,
                                 List<LatLng> currentTrajectory,
                                 List<LatLng> googleLatLngList) {
        LogUtils.logInfo("GoogleMap", current.latitude + " " + current.longitude);
        showCarMarker(current);
        // The caller's list is emptied and refilled, so it always mirrors the prefix up to
        // lineIndex after this call.
        currentTrajectory.clear();
        for (int i = 0; i <= lineIndex; i++) {
            // A point whose latitude and longitude are both exactly 0 is treated as having no fix
            // and left out of the line.
            if (googleLatLngList.get(i).latitude == 0
                    && googleLatLngList.get(i).longitude == 0) {
                continue;
            }
            currentTrajectory.add(googleLatLngList.get(i));
        }
        if (currentTrajectory.size() > 1) {
            drawTrajectoryLine(currentTrajectory);
        }

        // Each playback step also resolves the address of the car's current position.
        startAddressLookup(current);
    }
}
