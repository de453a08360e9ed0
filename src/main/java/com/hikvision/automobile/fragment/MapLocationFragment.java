/*
 * Shows one location as a car marker on an embedded Google map and reports a reverse-geocoded
 * address for it. onCreateView reads the HikLatLng argument, then initMap finds the child
 * SupportMapFragment and requests the map asynchronously. When onMapReady fires with a location
 * present, showLocation posts the marker to the main thread and starts reverse geocoding on a new
 * thread, whose result goes to addressListener. The pause, resume and view-destroy callbacks are
 * passed on to the child map fragment by hand.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

public class MapLocationFragment extends BaseFragment {

    private static final String PARAM_HIK_LAT_LNG = "param_hik_lat_lng";

    private SupportMapFragment mapFragment;

    private GoogleMap googleMap;

    /**
     * Holds the single marker so that later showMarker calls move it instead of adding more. It is
     * cleared in onDestroyView.
     */
    private Marker marker;

    private HikLatLng hikLatLng;

    /**
     * Receives only the address string from the geocoding callback. Because the lookup is started
     * from a background thread, listeners should not assume they run on the main thread.
     */
    private OnAddressListener addressListener;

    public interface OnAddressListener {
        void onAddressFound(String address);
    }

    public MapLocationFragment() {
        marker = null;
    }

    public static Bundle newArguments(HikLatLng hikLatLng) {
        Bundle args = new Bundle();
        args.putParcelable(PARAM_HIK_LAT_LNG, hikLatLng);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_map, container, false);
        if (getArguments() != null) {
            // Without arguments hikLatLng stays null, and the map then appears with no marker and
            // no address lookup.
            hikLatLng = getArguments().getParcelable(PARAM_HIK_LAT_LNG);
        }
        initMap(view);
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mapFragment != null) {
            mapFragment.onPause();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



    private void initMap(View view) {
        // The map fragment must be declared in the inflated layout under the id map. If it is
        // absent, getMapAsync is never called and nothing is drawn.
        this.mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this::onMapReady);
        }
        view.findViewById(R.id.ib_location).setVisibility(View.GONE);
    }

    private void fetchAddress(HikLatLng latLng) {
        // A new thread is started on each call, so the geocoding request never blocks the UI
        // thread.
        new Thread(() -> reverseGeocode(latLng)).start();
    }

    private void reverseGeocode(HikLatLng hikLatLng) {
        GoogleMapHelper.reverseGeocodeCity(mActivity,
                (eventString, city) -> onAddressResult(eventString, city),
                hikLatLng.getLatitude(), hikLatLng.getLongitude());
    }

    private void onAddressResult(String eventString, String city) {
        if (addressListener != null) {
            // Only eventString is forwarded; the city value from the callback is not used.
            addressListener.onAddressFound(eventString); // 返回地址
        }
    }

    private void onMapReady(GoogleMap map) {
        this.googleMap = map;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setTrafficEnabled(true);
        googleMap.setIndoorEnabled(true);
        LogUtils.logInfo("GoogleMap", "on map ready");
        if (hikLatLng != null) {
            showLocation(hikLatLng);
        }
    }

    private void showLocation(HikLatLng hikLatLng) {
        LatLng latLng = new LatLng(hikLatLng.getLatitude(), hikLatLng.getLongitude());
        // The marker is created through the main looper because map objects are changed on the UI
        // thread, while the address lookup goes straight to its own thread.
        new Handler(Looper.getMainLooper()).post(() -> showMarker(latLng));
        fetchAddress(hikLatLng);
    }

    private void showMarker(final LatLng position) {
        if (googleMap != null) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.video_trajectory_icon_car);
            if (marker != null) {
                marker.setPosition(position);
            } else {
                // Anchor (0.5, 0.5) centres the car icon on the position instead of placing its
                // bottom edge there.
                marker = googleMap.addMarker(new MarkerOptions()
                        .position(position)
                        .icon(icon)
                        .anchor(0.5f, 0.5f));
            }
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
    public void onDestroyView() {
        super.onDestroyView();
        marker = null;
        if (mapFragment != null) {
            // The child map fragment is driven through stop, view destruction and destroy directly
            // when this fragment's view goes away.
            mapFragment.onStop();
            mapFragment.onDestroyView();
            mapFragment.onDestroy();
        }
    }
    /**
     * Should be set before the map becomes ready; an address that arrives while the listener is
     * null is dropped.
     */
    public void setAddressListener(OnAddressListener listener) {
        this.addressListener = listener;
    }
}
