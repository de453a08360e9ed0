/*
 * Chooses one of five storage card fragments when the screen is created and shows it in
 * fl_container under the toolbar. The choice depends on the FirmwareUtil device checks and on
 * DeviceClient and GlobalState state, tested in a fixed order. The screen closes when BaseActivity
 * reports onDisconnectShutdown.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.config.GlobalState;

import com.calverel.library.DeviceClient;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.StorageCardFragment;
import com.hikvision.automobile.fragment.StorageCardFragment2;
import com.hikvision.automobile.fragment.StorageCardFragment3;
import com.hikvision.automobile.fragment.StorageCardInfoFragment;
import com.hikvision.automobile.fragment.StorageCardInfoFragment2;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.dashcam.foreignlite.R;

public class StorageCardInfoContainerActivity extends BaseActivity {

    /**
     * Holds the fragment most recently placed by one of the show methods.
     */
    private Fragment currentFragment;

    /**
     * Every show method follows the same pattern. It creates a fresh fragment, stores it in
     * currentFragment, and replaces the container content with it, tagged by its simple class name
     * so the fragment manager can find it by that tag.
     */
    private void showStatusFragment() {
        currentFragment = new StorageCardInfoFragment2();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    private void showFormatFragment() {
        currentFragment = new StorageCardInfoFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    private void showLogFragment() {
        currentFragment = new StorageCardFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    private void showErrorFragment() {
        currentFragment = new StorageCardFragment2();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    private void showEmptyFragment() {
        currentFragment = new StorageCardFragment3();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_card_info_container);
        setupToolbar(getString(R.string.storage_card));
        // Order matters. A device that passes isMidRangeDevice gets StorageCardFragment2 even if
        // it would also pass the later checks. DeviceClient and GlobalState are consulted only for
        // devices that fail both firmware checks.
        if (FirmwareUtil.isMidRangeDevice(this)) {
            showErrorFragment();
        } else if (FirmwareUtil.isH6K3H8Device(this)) {
            showFormatFragment();
        } else {
            // isNewProtocol or a connected-and-ready state takes priority over hasAesKeySet.
            // StorageCardFragment is the fallback when none of these holds.
            if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
                showEmptyFragment();
            } else if (DeviceClient.getInstance().hasAesKeySet()) {
                showStatusFragment();
            } else {
                showLogFragment();
            }
        }

    }
}
