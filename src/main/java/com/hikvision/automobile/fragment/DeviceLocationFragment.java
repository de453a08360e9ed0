/*
 * Hosts a GoogleMapFragment as a child view and pushes device coordinates into it, turning the
 * address it reports into a success or failure state. initLayout creates the child and commits it
 * into R.id.fl_container, and updateMapLocation only reaches the map once that child has been
 * added. Each accepted update re-registers onShareNameChanged as the address callback, then sets
 * the point and stores it in the inherited latitude and longitude fields. The static helpers pack
 * caller values into Bundles under literal string keys.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hikvision.automobile.base.RemotePreviewFragment;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.HikLatLng;
import com.hikvision.dashcam.foreignlite.R;

/**
 * Shows the device location on a map fragment.
 */
public class DeviceLocationFragment extends RemotePreviewFragment {

  private GoogleMapFragment locationFragment;

  /**
   * The keys are plain string literals, so whatever reads this Bundle back must use exactly the
   * same spelling.
   */
  public static Bundle createDeviceArguments(int upgrade
      , int simStatus
      , String h5Link
      , DeviceInfoPO deviceInfoPO) {
    final Bundle bundle = new Bundle();
    bundle.putInt("param_upgrade_state", upgrade);
    bundle.putInt("param_sim_operator", simStatus);
    bundle.putString("param_h5_link", h5Link);
    bundle.putParcelable("param_device_info", deviceInfoPO);
    return bundle;
  }

  /**
   * pass arguments for construct.
   */
  public static Bundle createShareArguments(boolean isFamily, String shareUser) {
    final Bundle bundle = new Bundle();
    bundle.putBoolean("param_is_family_share", isFamily);
    bundle.putString("param_share_name", shareUser);
    return bundle;
  }

  /**
   * TextUtils.isEmpty treats both null and "" as empty, so either value takes the failure path.
   * Any other text is passed on unchanged as the success value.
   */
  private void onShareNameChanged(String name) {
    if (TextUtils.isEmpty(name)) {
      setLocationFailed();
    } else {
      setLocationSuccess(name);
    }
  }

  @Override
  protected void initLayout() {
    // Each call builds a new map fragment, and replace() drops whatever was in the container.
    // commit() is asynchronous, so the child is not yet added when this returns, which is why
    // updateMapLocation checks isAdded().
    locationFragment = new GoogleMapFragment();
    getChildFragmentManager().beginTransaction()
        .replace(R.id.fl_container
            , locationFragment
            , locationFragment.getClass().getSimpleName())
        .commit();
  }

  @Override
  protected void updateMapLocation(double lat, double lng) {
    // The map and the stored coordinates change only when the child fragment exists and isAdded() is
    // true. Otherwise the update is dropped and latitude and longitude keep their previous values.
    if (locationFragment != null && locationFragment.isAdded()) {
      // The listener is set before setLocation so the callback is in place when the new point is
      // applied.
      locationFragment.setAddressListener(this::onShareNameChanged);
      locationFragment.setLocation(new HikLatLng(lat, lng));
      latitude = lat;
      longitude = lng;
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater
      , @Nullable ViewGroup container
      , @Nullable Bundle savedInstanceState) {
    // Adds nothing to the base view creation and only delegates.
    return super.onCreateView(inflater, container, savedInstanceState);
  }
}
