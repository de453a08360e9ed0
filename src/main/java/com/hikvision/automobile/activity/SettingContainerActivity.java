/*
 * Hosts the settings screen and, in onCreate, picks one settings fragment for the connected
 * device. Mid-range devices get SettingOneedFragment and H6K3H8 devices get LingDuSettingFragment.
 * Other devices get VehicleSettingFragment when they use the new protocol or are connected and
 * ready, otherwise SettingFragment when an AES key is set, and otherwise SettingFragment2. Each
 * show method replaces the single container and keeps the fragment in currentFragment, which
 * onBackPressed checks.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calverel.library.DeviceClient;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.LingDuSettingFragment;
import com.hikvision.automobile.fragment.SettingFragment;
import com.hikvision.automobile.fragment.SettingFragment2;
import com.hikvision.automobile.fragment.SettingListFragment;
import com.hikvision.automobile.fragment.SettingOneedFragment;
import com.hikvision.automobile.fragment.VehicleSettingFragment;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.WifiConnectionManager;
import com.hikvision.dashcam.foreignlite.R;

import app.config.GlobalState;

public class SettingContainerActivity extends BaseActivity {

    /**
     * The fragment currently shown. Only its type is read, by onBackPressed.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_container);
        setupToolbar(getResources().getString(R.string.settings));

        if (FirmwareUtil.isMidRangeDevice(this)) {
            showHomeFragment();
        } else if (FirmwareUtil.isH6K3H8Device(this)) {
            showStorageFragment();
        } else {
            // The checks run in order, so a device that matches the mid-range or H6K3H8 test never
            // reaches the protocol and key tests.
            if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
                showSecondaryFragment();
            } else {
                if (DeviceClient.getInstance().hasAesKeySet()) {
                    showPrimaryFragment();
                } else {
                    showAdvancedFragment();
                }
            }
        }
    }

    /**
     * Using replace rather than add removes any fragment already in the container. The fragment's
     * class name serves as its tag.
     */
    private void showPrimaryFragment() {
        currentFragment = new SettingFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName()).commit();
    }

    private void showSecondaryFragment() {
        currentFragment = new VehicleSettingFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName()).commit();
    }

    private void showStorageFragment() {
        currentFragment = new LingDuSettingFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName()).commit();
    }

    private void showWifiFragment() {
        currentFragment = new SettingListFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName()).commit();
    }

    private void showAdvancedFragment() {
        currentFragment = new SettingFragment2();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName()).commit();
    }

    private void showHomeFragment() {
        currentFragment = new SettingOneedFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        // The global flag is consumed here and cleared before the disconnect, so a later shutdown
        // does not disconnect again unless the flag is set anew.
        if (GlobalState.disconnectOnExit) {
            GlobalState.disconnectOnExit = false;
            WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();
        }
        // The screen closes whether or not the disconnect branch ran.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only the mid-range page reports RESULT_OK to the caller. The result must be set before
        // finish to be delivered, and super finishes the activity.
        if (currentFragment instanceof SettingOneedFragment) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
        finish();
    }
}
