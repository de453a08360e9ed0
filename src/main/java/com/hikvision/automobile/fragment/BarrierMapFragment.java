/*
 * Shows a barrier circle on a Google map and tracks the device's position with a car marker. The
 * radius is treated as kilometres: it is multiplied by 1000 to get meters. onViewCreated reads the
 * arguments made by buildArguments, moves the camera, then wires the map-ready, camera and
 * location listeners. In edit mode, camera movement re-centres the barrier on the camera target,
 * and an idle camera starts a reverse-geocode whose result goes to the AddressCallback. Location
 * updates arrive on the main looper and are removed with the same listener in onDestroyView.
 */
package com.hikvision.automobile.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.HikLatLng;
import com.hikvision.automobile.utils.GoogleMapHelper;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

public class BarrierMapFragment extends BaseFragment {

    /**
     * Bundle keys shared by buildArguments and onViewCreated; both sides must use the same
     * constants.
     */
    private static final String LAT_LNG_KEY = "param_hik_lat_lng";
    private static final String RADIUS_KEY = "param_radius";
    private static final String EDIT_MODE_KEY = "param_is_edit_mode";
    private static final String NEW_BARRIER_KEY = "param_new_barrier";
    /**
     * Kilometres; stays 0 when the argument is absent.
     */
    private int radius;
    /**
     * Null means there is no barrier yet; the marker and camera helpers all return early in that
     * case.
     */
    private HikLatLng barrierCenter;
    private boolean editMode;
    /**
     * Consumed once: the first fix, from the last-known location or the listener, sets the centre
     * and clears this flag.
     */
    private boolean newBarrier;
    private Marker carMarker;
    private Marker locationMarker;
    private boolean locked;
    private GoogleMapHelper mapHelper;
    private LocationManager locationManager; // 所有的定位信息通过 LocationManager 这个类实现
    private String providerName; // 提供者
    private LocationListener locationListener;
    /**
     * Null until the first fix; the location button ignores clicks until then.
     */
    private HikLatLng currentLocation;
    private AddressCallback addressCallback;

    /**
     * Only invoked while a callback is set and isFragmentActive() returns true.
     */
    public interface AddressCallback {
        void onAddressResult(String city, String address);
    }

    /**
     * Removes the previous car marker before adding a new one at currentLocation, so at most one
     * car marker exists. Nothing is drawn while barrierCenter is null.
     */
    private void updateCarMarker() {
        if (barrierCenter == null) {
            return;
        }
        if (carMarker != null) {
            carMarker.remove();
        }
        carMarker = mapHelper.addMarker(currentLocation.getLatitude(), currentLocation.getLongitude(), R.drawable.video_trajectory_icon_car);
    }

    /**
     * Replaces the centre marker and draws the circle. The radius is converted to meters, so
     * radius 2 gives 2000. The two ARGB colours are the same blue, the first with alpha 0x80
     * (about half transparent) and the second opaque, with width 5.
     */
    private void updateBarrierMarker() {
        if (barrierCenter == null) {
            return;
        }
        if (locationMarker != null) {
            locationMarker.remove();
        }
        locationMarker = mapHelper.addMarker(barrierCenter.getLatitude(), barrierCenter.getLongitude(), R.drawable.location_icon_location);
        mapHelper.drawCircle(barrierCenter.getLatitude(), barrierCenter.getLongitude(), radius * 1000, 0x809ED9FE, 0xFF9ED9FE, 5.0F);
    }

    /**
     * The zoom is -1.402 * ln((meters*4)/pixels) + 23.46, rounded to two decimals through a
     * string. Dividing by ln(e) leaves a natural log, and the division inside is integer division.
     * Example: radius 1 with pixels 5 gives 4000/5 = 800, ln 800 ≈ 6.685, so the zoom is 23.46 -
     * 9.372 ≈ 14.09.
     */
    private float calcZoomLevel(int radius) {
        int pixels = (int) ScreenUtils.getScreenInches(mActivity);
        int meters = radius * 1000;
        double tmpZoom = Math.log((meters * 4) / pixels) * (-1.402) / Math.log(2.718281828459045) + 23.46d;
        float level = Float.valueOf(StringUtils.formatDouble(tmpZoom, 2));
        LogUtils.logInfo(TAG, "level = " + level);
        return level;
    }

    /**
     * Prefers GPS over network, choosing only among enabled providers. A worker thread then checks
     * permission, reads the last known fix, registers locationListener and posts that fix to the
     * UI thread, where it is handled like onLocationChanged.
     */
    private void startLocationUpdates() {
        // Fetched lazily because onDestroyView sets it to null; a recreated view gets a fresh
        // manager.
        if (locationManager == null) {
            locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        }
        if (locationManager == null) {
            LogUtils.logError(TAG, "locationManager null");
            return;
        }
        // Passing true returns only enabled providers; with neither GPS nor network enabled, no
        // updates are registered.
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            providerName = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            providerName = LocationManager.NETWORK_PROVIDER;
        } else {
            LogUtils.logError(TAG, "location providers null");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Either fine or coarse permission is enough. With neither granted, nothing is
                    // registered and no car marker appears.
                    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        LogUtils.logError(TAG, "no permission");
                        return;
                    }
                    // May be null when the provider has no cached fix; the UI block below then
                    // does nothing.
                    final Location lastLocation = locationManager.getLastKnownLocation(providerName);
                    // 在主线程接收定位更新，销毁视图时通过同一个监听器注销
                    locationManager.requestLocationUpdates(providerName, 5000, 0, locationListener, Looper.getMainLooper());
                    // Markers and camera must be changed on the UI thread, so the result is posted
                    // back.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (lastLocation == null) {
                                return;
                            }
                            // Sets the centre before requestAddress, because that method reads
                            // barrierCenter. Whichever fix comes first, this one or
                            // onLocationChanged, consumes newBarrier.
                            if (newBarrier) {
                                newBarrier = false;
                                barrierCenter = new HikLatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                                requestAddress();
                                moveCameraToBarrier();
                                updateBarrierMarker();
                            }
                            currentLocation = new HikLatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                            updateCarMarker();
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a SecurityException from the location calls, is only
                    // logged.
                    LogUtils.logError(TAG, "mLocation == null " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * The order matters: locationListener must be assigned before startLocationUpdates, because
     * the worker thread passes this field to requestLocationUpdates.
     */
    private void initListeners() {
        mapHelper.setMapReadyListener(new GoogleMapHelper.MapReadyListener() {
            @Override
            public void onReady() {
                // Draws the camera position and barrier once the map object exists.
                moveCameraToBarrier();
                updateBarrierMarker();
                final GoogleMap map = mapHelper.getMap();
                if (map != null) {
                    map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {

                        @Override
                        public void onCameraMove() {
                            // While in edit mode, the barrier follows the camera centre on every
                            // move event so the user places it by panning. The address lookup is
                            // left to the idle listener, so it runs once per gesture rather than
                            // once per move event.
                            if (editMode) {
                                CameraPosition cp = map.getCameraPosition();
                                barrierCenter = new HikLatLng(cp.target);
                                updateBarrierMarker();
                            }
                        }
                    });
                    map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

                        @Override
                        public void onCameraIdle() {
                            if (editMode) {
                                CameraPosition cp = map.getCameraPosition();
                                barrierCenter = new HikLatLng(cp.target);
                                updateBarrierMarker();
                                requestAddress();
                            }
                        }
                    });
                }
            }
        });
        // Does the same work as the last-known-location block in startLocationUpdates, for each
        // later fix delivered every 5000 ms.
        locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                LogUtils.logInfo(TAG, "LocationListener callback");
                if (newBarrier) {
                    newBarrier = false;
                    barrierCenter = new HikLatLng(location.getLatitude(), location.getLongitude());
                    requestAddress();
                    moveCameraToBarrier();
                    updateBarrierMarker();
                }
                // 更新当前设备的位置信息
                currentLocation = new HikLatLng(location.getLatitude(), location.getLongitude());
                updateCarMarker();
            }

            @Override
            public void onProviderDisabled(String provider) {
                //监听当前定位打开状态
                LogUtils.logInfo(TAG, "LocationListener onProviderDisabled");
            }

            @Override
            public void onProviderEnabled(String provider) {
                LogUtils.logInfo(TAG, "LocationListener onProviderEnabled");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                LogUtils.logInfo(TAG, "LocationListener onStatusChanged");
            }
        };

        // A centre passed in the arguments gets its address at once; a new barrier waits until its
        // first fix.
        if (barrierCenter != null) {
            requestAddress();
        }

        startLocationUpdates();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_map, container, false);
        initViews(view);
        return view;
    }

    /**
     * The location button moves the camera to the device. In edit mode it also makes that position
     * the barrier centre, and the resulting camera idle event in edit mode redraws the barrier and
     * geocodes it.
     */
    private void initViews(View view) {
        mapHelper = new GoogleMapHelper();
        mapHelper.bindMapFragmentInFragment(this, R.id.map);
        view.findViewById(R.id.ib_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentLocation == null) {
                    return;
                }
                if (editMode) {
                    barrierCenter = currentLocation;
                }
                moveCameraTo(currentLocation);
            }
        });
    }

    /**
     * Unregisters with the same listener object that was registered. The manager is then set to
     * null so a later startLocationUpdates fetches it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapHelper != null) {
            mapHelper.clearMap();
        }
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    /**
     * Forwards pause and resume to the map helper so the embedded map follows the fragment
     * lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapHelper != null) {
            mapHelper.pauseMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapHelper != null) {
            mapHelper.resumeMap();
        }
    }

    /**
     * Arguments that are missing keep the defaults false, 0 and null. initListeners runs after
     * they are read, because it checks barrierCenter and newBarrier.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            editMode = getArguments().getBoolean(EDIT_MODE_KEY);
            newBarrier = getArguments().getBoolean(NEW_BARRIER_KEY);
            barrierCenter = getArguments().getParcelable(LAT_LNG_KEY);
            radius = getArguments().getInt(RADIUS_KEY);
        }
        if (barrierCenter != null) {
            moveCameraToBarrier();
        }
        initListeners();
    }

    /**
     * The zoom comes from the barrier radius, so the whole circle size decides how close the
     * camera goes.
     */
    private void moveCameraToBarrier() {
        if (barrierCenter == null) {
            return;
        }
        mapHelper.moveToPoint(barrierCenter.getLatitude(), barrierCenter.getLongitude(), calcZoomLevel(radius));
    }

    /**
     * Also zooms by the barrier radius, not by anything about the target point.
     */
    private void moveCameraTo(HikLatLng latLng) {
        if (latLng == null) {
            return;
        }
        mapHelper.moveToPoint(latLng.getLatitude(), latLng.getLongitude(), calcZoomLevel(radius));
    }

    /**
     * barrierCenter may be null. With newBarrier set, the first location fix provides the centre.
     */
    public static Bundle buildArguments(boolean editMode, boolean newBarrier, HikLatLng barrierCenter, int radius) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EDIT_MODE_KEY, editMode);
        bundle.putBoolean(NEW_BARRIER_KEY, newBarrier);
        bundle.putParcelable(LAT_LNG_KEY, barrierCenter);
        bundle.putInt(RADIUS_KEY, radius);
        return bundle;
    }

    /**
     * Geocodes on a new thread. The coordinates are read when that thread runs, so they reflect
     * the centre at that moment.
     */
    private void requestAddress() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                GoogleMapHelper.reverseGeocodeCity(mActivity, new GoogleMapHelper.AddressAndCityCallback() {
                    @Override
                    public void onAddressAndCity(String city, String address) {
                        if (addressCallback != null && isFragmentActive()) {
                            addressCallback.onAddressResult(city, address);
                        }
                    }
                }, barrierCenter.getLatitude(), barrierCenter.getLongitude());
            }
        }).start();
    }

    public void setAddressCallback(AddressCallback addressCallback) {
        this.addressCallback = addressCallback;
    }

    /**
     * Re-centres the camera on the barrier when the mode changes.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        moveCameraToBarrier();
    }

    public void setBarrierCenter(HikLatLng barrierCenter) {
        this.barrierCenter = barrierCenter;
        moveCameraToBarrier();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Redraws the circle with the new size, then zooms to fit it.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        updateBarrierMarker();
        moveCameraToBarrier();
    }

    /**
     * In edit mode this follows the camera target, so it holds the last placed centre.
     */
    public HikLatLng getBarrierCenter() {
        return barrierCenter;
    }

}
