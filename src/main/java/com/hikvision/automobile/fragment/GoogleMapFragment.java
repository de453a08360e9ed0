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
import com.hikvision.automobile.utils.LogUtil;
import com.hikvision.dashcam.foreignlite.R;

public class GoogleMapFragment extends BaseFragment {

    public interface AddressListener {
        void onAddressResolved(String address);
    }

    private com.google.android.gms.maps.c_2 map;
    private SupportMapFragment mapFragment;
    boolean mapUserInteracting;
    private CountDownTimer resumeTimer;
    private HikLatLng currentLocation;
    private com.google.android.gms.maps.model.h_2 marker;
    private AddressListener addressListener;

    private void startAddressLookup() {
        new Thread(() -> resolveAddress()).start();
    }

    private void initMap(View rootView) {
        mapFragment = (SupportMapFragment) J().p0(R.id.map);
        if (mapFragment != null) {
            mapFragment.T2(googleMap -> onMapReady(googleMap));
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

    private void onMapReady(com.google.android.gms.maps.c_2 googleMap) {
        this.map = googleMap;
        map.F(1);
        map.g0(true);
        map.A(true);
        LogUtil.logInfo("GoogleMap", "on map ready");
        map.M(() -> onCameraMoveStarted());
        map.K(() -> startResumeTimer());
    }

    private void updateMarker(LatLng newPosition) {
        if (map != null) {
            com.google.android.gms.maps.model.a_2 descriptor = com.google.android.gms.maps.model.b_2.g(R.drawable.video_trajectory_icon_car);
            if (null != marker) {
                marker.u(newPosition);
            } else {
                MarkerOptions options = new MarkerOptions()
                        .o0(newPosition)
                        .j0(descriptor)
                        .H(0.5F, 0.5F);
                marker = map.c(options);
            }
        }
    }

    private void moveCameraTo(HikLatLng location) {
        final LatLng markerPosition = new LatLng(location.getLatitude(), location.getLongitude());
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> updateMarker(markerPosition));

        if (!mapUserInteracting && map != null) {
            map.w(com.google.android.gms.maps.b_2.e(markerPosition, 18.0f));
        }

        startAddressLookup();
    }

    @c.n0_2
    @Override
    public View b1(@c.l0_2 LayoutInflater inflater, @c.n0_2 ViewGroup container, @c.n0_2 Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_google_map, container, false);
        initMap(rootView);
        return rootView;
    }

    @Override
    public void e1() {
        super.e1();
        if (mapFragment != null) {
            mapFragment.u1();
            mapFragment.e1();
            mapFragment.c1();
        }
    }

    @Override
    public void n1() {
        super.n1();
        if (mapFragment != null) {
            mapFragment.n1();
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
    public void r1() {
        super.r1();
        if (mapFragment != null) {
            mapFragment.r1();
        }
    }

    @Override
    public void v1(@c.l0_2 View view, @c.n0_2 Bundle savedInstanceState) {
        super.v1(view, savedInstanceState);

    }
}
