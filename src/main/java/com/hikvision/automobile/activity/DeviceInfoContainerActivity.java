/*
 * Shows the device information screen by placing one of five fragments into fl_container, chosen
 * once in onCreate from the device type and connection state. Each show method builds a fresh
 * fragment and keeps it in the fragment field. It then replaces the container contents, tagged
 * with the fragment's simple class name.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calverel.library.DeviceClient;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.DeviceInfoFragment;
import com.hikvision.automobile.fragment.DeviceInfoFragment2;
import com.hikvision.automobile.fragment.DeviceInfoFragment3;
import com.hikvision.automobile.fragment.DeviceInfoFragment4;
import com.hikvision.automobile.fragment.DeviceInfoFragment5;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.dashcam.foreignlite.R;

import app.config.GlobalState;

/**
 * 设备信息
 */
public class DeviceInfoContainerActivity extends BaseActivity {

    /**
     * Fragment last placed in the container; each show method sets it.
     */
    private Fragment fragment;

    private void showSimpleInfoFragment() {
        fragment = new DeviceInfoFragment4();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container held before.
        ft.replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    private void showPlainInfoFragment() {
        fragment = new DeviceInfoFragment5();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    private void showStandardInfoFragment() {
        fragment = new DeviceInfoFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    private void showExtendedInfoFragment() {
        fragment = new DeviceInfoFragment2();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    private void showAdvancedInfoFragment() {
        fragment = new DeviceInfoFragment3();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onDisconnectShutdown() {
        // Leaves this screen once the base class has handled the disconnect.
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info_container);
        // The checks below run in order and the first match wins. Mid-range devices get
        // DeviceInfoFragment2 and H6K3H8 devices get DeviceInfoFragment5. New-protocol or
        // connected-and-ready devices get DeviceInfoFragment3, devices with an AES key set get
        // DeviceInfoFragment4, and all others get DeviceInfoFragment.
        setupToolbar(getString(R.string.device_info));

        // 不同设备类型采用不同的设备信息界面
        if (FirmwareUtil.isMidRangeDevice(this)) {
            showExtendedInfoFragment();
        } else if (FirmwareUtil.isH6K3H8Device(this)) {
            showPlainInfoFragment();
        } else if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
            showAdvancedInfoFragment();
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            showSimpleInfoFragment();
        } else {
            showStandardInfoFragment();
        }
    }
}
