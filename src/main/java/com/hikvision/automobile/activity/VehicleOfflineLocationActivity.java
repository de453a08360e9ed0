/*
 * Shows a vehicle's last known position on an offline map. createIntent packs the device serial
 * number under "param_serial_num", and the base class drives the rest of the flow. When the base
 * class calls showLocation with coordinates, the override places an OfflineMapFragment in
 * fl_container and routes the fragment's resolved address into the inherited locationText view.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hikvision.automobile.base.BaseVehicleOfflineLocationActivity;
import com.hikvision.automobile.fragment.OfflineMapFragment;
import com.hikvision.automobile.model.HikLatLng;
import com.hikvision.dashcam.foreignlite.R;

public class VehicleOfflineLocationActivity extends BaseVehicleOfflineLocationActivity implements View.OnClickListener {

    public static Intent createIntent(Context context, String serialNumber) {
        Intent intent = new Intent(context, VehicleOfflineLocationActivity.class);
        intent.putExtra("param_serial_num", serialNumber);
        return intent;
    }
    @Override
    protected void showLocation(double latitude, double longitude, boolean hasLocation) {
        // Each call replaces whatever fragment fl_container held, tagged by the class simple name,
        // so repeated calls still leave a single map.
        OfflineMapFragment mapFragment = new OfflineMapFragment();
        mapFragment.setArguments(OfflineMapFragment.newInstance(
                new HikLatLng(latitude, longitude)));
        mapFragment.setAddressCallback(this::setAddressText);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container,
                        mapFragment, OfflineMapFragment.class.getSimpleName())
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setAddressText(String address) {
        locationText.setText(address);
    }
}
