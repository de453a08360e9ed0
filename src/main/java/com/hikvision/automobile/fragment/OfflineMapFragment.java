/*
 * Shows a car position, passed in as a HikLatLng argument, on a Google map together with the
 * phone's own location. onCreateView binds the child SupportMapFragment and requests the map;
 * onMapReady stores it, marks the car, moves the camera there and starts a thread that
 * reverse-geocodes the car point for an optional AddressCallback. It then picks an enabled
 * provider, reads the last known fix on a worker thread and, on the UI thread, registers
 * OfflineMapLocationListener, which keeps setting currentLocation and redrawing the phone marker.
 * onDestroyView clears the map and removes those updates.
 */
package com.hikvision.automobile.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.HikLatLng;
import com.hikvision.automobile.utils.GoogleMapHelper;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

public class OfflineMapFragment extends BaseFragment {

    private static final String KEY_HIK_LAT_LNG = "param_hik_lat_lng";
    private SupportMapFragment mapFragment;
    /**
     * Null until onMapReady() runs; both marker methods check it and draw nothing before then.
     */
    private GoogleMap googleMap;
    private LocationManager locationManager;
    private String locationProvider;
    /**
     * Phone location marker; it is replaced on every refresh rather than moved.
     */
    private Marker locationMarker;
    /**
     * Car marker; created once, then only moved by showCarMarker(), and reset after the map is
     * cleared in onDestroyView().
     */
    private Marker carMarker;
    private LocationListener locationListener;
    private HikLatLng hikLatLng;
    /**
     * Package-private so OfflineMapLocationListener can write it; it is read by
     * refreshLocationMarker().
     */
    HikLatLng currentLocation;

    public static Bundle newInstance(HikLatLng hikLatLng) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_HIK_LAT_LNG, hikLatLng);
        return bundle;
    }

    /**
     * Package-private so OfflineMapLocationListener can call it. currentLocation must be set first,
     * because it is read before the googleMap check.
     */
    final void refreshLocationMarker() {
        // Removing first keeps at most one phone marker; if googleMap is still null, the old
        // marker is gone and no new one is drawn.
        if (locationMarker != null) {
            locationMarker.remove();
        }

        LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        if (googleMap != null) {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.video_trajectory_icon_car);
            locationMarker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(descriptor));
            // Each phone fix recentres the camera at zoom 18, so it can move the view away from
            // the car.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        }
    }

    private void resolveAddress(HikLatLng hikLatLng) {
        // A new thread is started on every call, so each locate click starts one more geocode
        // request.
        new Thread(() -> geocode(hikLatLng)).start();
    }

    public interface AddressCallback {
        void onAddressResult(String address);
    }

    private AddressCallback addressCallback;

    private void getPhoneLocation() {
        LogUtils.logInfo("GoogleMap", "getPhoneLocation start");
        // The manager is cached and fetched again if onDestroyView() has set it to null.
        if (locationManager == null) {
            locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        }
        if (locationManager == null) {
            LogUtils.logError("GoogleMap", "locationManager null");
            return;
        }
        List<String> providers;
        // getProviders(true) lists only enabled providers; if neither GPS nor network is enabled,
        // no fix is read and no listener is registered.
        providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果GPS可用则使用GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //或者使用网络定位
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            LogUtils.logError("GoogleMap", "location providers null");
            return;
        }
        // The permission check and getLastKnownLocation run off the UI thread.
        new Thread(this::fetchLastKnownLocation).start();
    }

    private void initViews(View view) {
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(OfflineMapFragment.this::onMapReady);
        }
        view.findViewById(R.id.ib_location).setOnClickListener(OfflineMapFragment.this::onLocateClick);
    }

    public void setAddressCallback(AddressCallback callback) {
        this.addressCallback = callback;
    }

    /**
     * Only the address goes to the callback and city is dropped; with no callback set, the result
     * is lost.
     */
    private void onAddressResolved(String address, String city) {
        if (addressCallback != null) {
            addressCallback.onAddressResult(address);
        }
    }

    private void geocode(HikLatLng hikLatLng) {
        GoogleMapHelper.reverseGeocodeCity(mActivity, this::onAddressResolved, hikLatLng.getLatitude(), hikLatLng.getLongitude());

    }

    /**
     * getLastKnownLocation returns null when there has been no earlier fix; nothing is drawn until
     * OfflineMapLocationListener gets an update.
     */
    private void onLocationReceived(Location location) {
        if (location == null) {
            return;
        }
        currentLocation = new HikLatLng(location.getLatitude(),
                location.getLongitude());
        refreshLocationMarker();
    }

    private void fetchLastKnownLocation() {
        try {
            //获取本地信息，可能为null
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.logError("GoogleMap", "no permission");
                return;
            }
            Location location = locationManager.getLastKnownLocation(locationProvider);
            // Kept so that the updates can be removed in onDestroyView(); registered on the UI thread only while the view exists
            locationListener = new OfflineMapLocationListener(this);
            mActivity.runOnUiThread(() -> {
                // Skips both registration and drawing when the view is already gone, as it is
                // after onDestroyView().
                if (getView() == null) {
                    return;
                }
                // Updates come at most every 10,000 ms (10 * 1000) with no minimum distance,
                // delivered on the main looper so the listener can touch the map.
                locationManager.requestLocationUpdates(locationProvider, 10 * 1000, 0, locationListener, Looper.getMainLooper());
                onLocationReceived(location);
            });
        } catch (Exception e) {
            // Any exception on this thread, such as a SecurityException from getLastKnownLocation,
            // is only logged and never retried.
            LogUtils.logError("GoogleMap", "mLocation == null " + e.getMessage());
        }


    }

    private void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setTrafficEnabled(true);
        googleMap.setIndoorEnabled(true);
        LogUtils.logInfo("GoogleMap", "on map ready");
        // The car is marked before the phone location search starts; with no car argument, only
        // the phone location is shown.
        if (hikLatLng != null) {
            moveToLocation(hikLatLng);
        }
        getPhoneLocation();

    }


    private void onLocateClick(View view) {
        if (hikLatLng != null) {
            moveToLocation(hikLatLng);
        }
    }


    private void showCarMarker(LatLng latLng) {
        if (googleMap != null) {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.video_trajectory_icon_car);
            if (carMarker != null) {
                carMarker.setPosition(latLng);
            } else {
                // An anchor of 0.5, 0.5 centres the icon on the point, unlike the phone marker,
                // which uses the default anchor with the same drawable.
                carMarker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(descriptor).anchor(0.5f, 0.5f));
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        }
    }

    private void moveToLocation(HikLatLng hikLatLng) {
        final LatLng latLng = new LatLng(hikLatLng.getLatitude(), hikLatLng.getLongitude());
        // Marker drawing is posted to the main looper, while resolveAddress() runs on its own
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> showCarMarker(latLng));
        resolveAddress(hikLatLng);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_google_map_offline_locatoin, container, false);
        initViews(root);
        return root;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            // Stays null if no car point was passed, and then the locate button does nothing.
            hikLatLng = getArguments().getParcelable(KEY_HIK_LAT_LNG);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The child map fragment's pause and resume are forwarded here by hand.
        if (mapFragment != null) {
            mapFragment.onPause();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (googleMap != null) {
            // Clearing removes all markers, so carMarker is reset and a later showCarMarker() adds
            // a new one.
            googleMap.clear();
            carMarker = null;
        }

        if (mapFragment != null) {
            // The child map fragment is stopped, has its view destroyed and is destroyed, in that
            // order.
            mapFragment.onStop();
            mapFragment.onDestroyView();
            mapFragment.onDestroy();
        }

        if (locationManager != null && locationListener != null) {
            // Updates are removed only when both the manager and the listener exist; dropping the
            // manager makes getPhoneLocation() fetch it again.
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapFragment != null) {
            mapFragment.onResume();
        }
    }

}
