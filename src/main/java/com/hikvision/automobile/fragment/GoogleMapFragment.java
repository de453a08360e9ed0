package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.HikLatLng;
import com.hikvision.automobile.utils.GoogleMapHelper;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GoogleMapFragment extends BaseFragment {

    public interface AddressListener {
        void onAddressResolved(String address);
    }

    private com.google.android.gms.maps.GoogleMap map;
    private SupportMapFragment mapFragment;
    boolean mapUserInteracting;
    private CountDownTimer resumeTimer;
    private HikLatLng currentLocation;
    private com.google.android.gms.maps.model.Marker marker;
    private AddressListener addressListener;

    private void startAddressLookup() {
        new Thread(() -> resolveAddress()).start();
    }

    private void initMap(View rootView) {
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(googleMap -> onMapReady(googleMap));
        }

        rootView.findViewById(R.id.ib_location).setVisibility(View.GONE);
    }

    private void handleAddressResolved(String addressLine, String city) {
        if (addressListener != null) {
            addressListener.onAddressResolved(addressLine);
        }
    }

    private void resolveAddress() {
        GoogleMapHelper.reverseGeocodeCity(mActivity, (addressLine, city) -> handleAddressResolved(addressLine, city), currentLocation.getLatitude(), currentLocation.getLongitude());
    }

    private void onCameraMoveStarted() {
        mapUserInteracting = true;
    }

    private void startResumeTimer() {
        if (resumeTimer != null) {
            resumeTimer.cancel();
        }
        resumeTimer = new MapResumeTimer(this, 10000, 1000);
        resumeTimer.start();
    }

    private void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        this.map = googleMap;
        map.setMapType(1);
        map.setTrafficEnabled(true);
        map.setIndoorEnabled(true);
        LogUtils.logInfo("GoogleMap", "on map ready");
        map.setOnCameraMoveStartedListener(reason -> {
            if (reason == com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                onCameraMoveStarted();
            }
        });
        map.setOnCameraIdleListener(() -> startResumeTimer());
    }

    private void updateMarker(LatLng newPosition) {
        if (map != null) {
            com.google.android.gms.maps.model.BitmapDescriptor descriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.video_trajectory_icon_car);
            if (null != marker) {
                marker.setPosition(newPosition);
            } else {
                MarkerOptions options = new MarkerOptions()
                        .position(newPosition)
                        .icon(descriptor)
                        .anchor(0.5F, 0.5F);
                marker = map.addMarker(options);
            }
        }
    }

    private void moveCameraTo(HikLatLng location) {
        final LatLng markerPosition = new LatLng(location.getLatitude(), location.getLongitude());
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> updateMarker(markerPosition));

        if (!mapUserInteracting && map != null) {
            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(markerPosition, 18.0f));
        }

        startAddressLookup();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_google_map, container, false);
        initMap(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        marker = null;
        if (mapFragment != null) {
            mapFragment.onStop();
            mapFragment.onDestroyView();
            mapFragment.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapFragment != null) {
            mapFragment.onPause();
        }
    }

    void setAddressListener(AddressListener addressListener) {
        this.addressListener = addressListener;
    }

    public void setLocation(HikLatLng location) {
        this.currentLocation = location;
        if (null != currentLocation) {
            moveCameraTo(currentLocation);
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
}
