/*
 * Edits a single barrier on a map. It builds the launch intent from a model, slot index and edit
 * flag, and hosts a BarrierMapFragment in fl_container. The base class calls the overridden hooks
 * to reset or bind the fragment and to push center, radius and edit state into it. Each hook first
 * checks that the map fragment is showing. The map's address callback updates the center text and
 * keeps the formatted address for the center picker.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calverel.library.model.ElectronicBarrierModel;
import com.hikvision.automobile.base.BaseElectronicBarrierSettingActivity;
import com.hikvision.automobile.fragment.BarrierMapFragment;
import com.hikvision.automobile.model.HikLatLng;
import com.hikvision.automobile.model.SuggestionAddressModel;
import com.hikvision.dashcam.foreignlite.R;

import callback.PermissionCallback;

public class ElectronicBarrierSettingActivity extends BaseElectronicBarrierSettingActivity implements View.OnClickListener, PermissionCallback {


    private BarrierMapFragment mapFragment;
    private String selectedAddress;


    /**
     * The extras are stored under "param_model", "param_index" and "param_edit_mode"; the model
     * may be null when adding.
     */
    public static Intent newIntent(Context context, ElectronicBarrierModel barrierModel, int index, boolean editMode) {
        Intent intent = new Intent(context, ElectronicBarrierSettingActivity.class);
        intent.putExtra("param_model", barrierModel);
        intent.putExtra("param_index", index);
        intent.putExtra("param_edit_mode", editMode);
        return intent;
    }

    /**
     * Builds the result intent that carries a chosen center under "return_param_center".
     */
    public static Intent createReturnIntent(SuggestionAddressModel model) {
        Intent intent = new Intent();
        intent.putExtra("return_param_center", model);
        return intent;
    }


    /**
     * Every fragment call below goes through this check, so a hook that runs while the map is not
     * showing does nothing.
     */
    private boolean isMapFragmentAttached() {
        return isFragmentShowing(mapFragment, BarrierMapFragment.class);
    }

    /**
     * A reset creates a fresh map with both flags true, no center and the current radius, which
     * drops any earlier center.
     */
    @Override
    protected void onReset() {
        mapFragment = new BarrierMapFragment();
        mapFragment.setArguments(BarrierMapFragment.buildArguments(true, true, null, radius));
        mapFragment.setAddressCallback(new BarrierMapFragment.AddressCallback() {
            @Override
            public void onAddressResult(String address, String formattedAddress) {
                centerText.setText(address);
                selectedAddress = formattedAddress;
            }
        });
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, mapFragment, mapFragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Binding a model passes the current editMode, location and radius, so the map opens on the
     * stored barrier.
     */
    @Override
    protected void onModelBound() {
        mapFragment = new BarrierMapFragment();
        mapFragment.setArguments(BarrierMapFragment.buildArguments(editMode, false, location, radius));
        mapFragment.setAddressCallback(new BarrierMapFragment.AddressCallback() {
            @Override
            public void onAddressResult(String address, String formattedAddress) {
                centerText.setText(address);
                selectedAddress = formattedAddress;
            }
        });
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, mapFragment, mapFragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Returns null when the map is not showing, so callers must accept a missing center.
     */
    @Override
    protected HikLatLng resolveCurrentLocation() {
        if (isMapFragmentAttached()) {
            return mapFragment.getBarrierCenter();
        }
        return null;
    }

    @Override
    protected void setCenterEnabled(boolean enable) {
        if (isMapFragmentAttached()) {
            mapFragment.setEditMode(enable);
        }
    }

    /**
     * The location is stored even when the map is absent, so a later bind still uses it. When the
     * map is showing, it is unlocked and recentered.
     */
    @Override
    protected void onCenterSelected(SuggestionAddressModel model) {
        location = model.getHikLatLng();
        if (isMapFragmentAttached()) {
            mapFragment.setLocked(false);
            mapFragment.setBarrierCenter(location);
        }
    }

    @Override
    protected void onRadiusChanged() {
        if (isMapFragmentAttached()) {
            mapFragment.setRadius(radius);
        }
    }

    /**
     * Passes the last formatted address, which stays null until the map reports one; the picker's
     * result comes back under request code 2.
     */
    @Override
    protected void openCenterPicker() {
        Intent intent = ElectronicBarrierCenterActivity.createIntent(this, selectedAddress);
        startActivityForResult(intent, 2);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
