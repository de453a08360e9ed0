/*
 * Shows the not-connected screen and takes the user from its connect button to a dashcam Wi-Fi
 * link. A click checks the privacy agreement, then asks for location permission, then checks that
 * location is on; if it is off, a dialog sends the user to location settings and the check repeats
 * on return. With location on, connectToDeviceWifi acts according to API level and the current
 * network. It either binds the HTTP network to the device Wi-Fi, after which onSuccess has
 * MainActivity verify the device, or it opens Wi-Fi settings, or on older Android it queries Wi-Fi
 * P2P. GlobalState flags such as isTokenExpired and connectWifiFromApp are read and written along
 * the way.
 */
package com.hikvision.automobile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.BaseFileModel;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.activity.WifiGuideActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.WifiConnectionManager;
import com.hikvision.dashcam.foreignlite.R;

import java.net.InetAddress;

import app.config.GlobalState;
import callback.PermissionCallback;
import net.CalverelListener;

public class WifiConnectFragment extends BaseFragment implements PermissionCallback {
    private Handler mainHandler;
    /**
     * The request code that onActivityResult matches in order to re-check location after the
     * settings screen closes.
     */
    private static final int REQUEST_LOCATION_SETTINGS = 3;

    public WifiConnectFragment() {
        mainHandler = new Handler(Looper.myLooper());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only Activity.RESULT_OK is handled, except the location settings
        // result, which the settings screen returns as cancelled.
        if(resultCode != Activity.RESULT_OK && requestCode != REQUEST_LOCATION_SETTINGS){
            return;
        }

        switch (requestCode) {
            case REQUEST_LOCATION_SETTINGS:
                checkLocationEnabled();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup,
            @Nullable Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_device_not_connected, viewGroup, false);
        bindConnectButton(inflate);
        return inflate;
    }

    /**
     * Handles the "already connected" dialog: cancel only dismisses it, while confirm opens Wi-Fi
     * settings.
     */
    private void onConnectDialogResult(ConfirmDialog confirmDialogFragment, int i){
        switch (i) {
            case R.id.dialog_cancel:
                confirmDialogFragment.dismiss();
                break;

            case R.id.dialog_confirm:
                // connectWifiFromApp is cleared before leaving for Wi-Fi settings.
                GlobalState.connectWifiFromApp = false;
                openWifiSettings();
                confirmDialogFragment.dismiss();
                break;

            default:
                break;
        }
    }

    private void onGpsDialogResult(ConfirmDialog confirmDialogFragment, int i) {
        switch (i) {
            case R.id.dialog_cancel:
                confirmDialogFragment.dismiss();
                break;

            case R.id.dialog_confirm:
                // REQUEST_LOCATION_SETTINGS routes the return through onActivityResult back to
                // checkLocationEnabled.
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
                confirmDialogFragment.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * If disconnectIfDeviceNetwork returns true, the Wi-Fi guide screen opens; if false, a dialog
     * names the current SSID and offers Wi-Fi settings. Nothing is shown once the fragment is
     * inactive, although the disconnect call has already run by then.
     */
    private void showConnectPrompt(){
        boolean disconnected = WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();

        if(isFragmentActive()){
            if (disconnected) {
                startActivity(new Intent(mActivity, WifiGuideActivity.class));
            } else {
                String currentSsid = NetworkUtils.getCurrentSsid(mActivity);
                String content = getString(R.string.dialog_content_device_wifi_already_connected, currentSsid);

                showFullConfirmDialog(
                        getString(R.string.dialog_title_sure),
                        content,
                        getString(R.string.sure),
                        getString(R.string.cancel),
                        (dialogFragment, i) -> onConnectDialogResult(dialogFragment, i)
                );
            }
        }
    }

    /*
    前置：gps已开启
     */
    @SuppressLint("MissingPermission")
    private void connectToDeviceWifi() {
        // 1. 获取当前wifi名称
        String currentSsid = NetworkUtils.getCurrentSsid(mActivity);
        // On API 29 and above, if the device Wi-Fi is already joined, its SSID is saved as
        // last_wifi, a loading indicator with a 15,000 ms timeout is shown, and bringUpHttpNetwork
        // is given this fragment as its PermissionCallback.
        if (Build.VERSION.SDK_INT >= 29) {
            // 2. 若通过Wifi连接, 则连接设备Wifi热点
            if (NetworkUtils.isDeviceWifiConnected(mActivity)) { //是设备wifi
                SharedPrefsUtils.putString(mActivity, "last_wifi", currentSsid);

                mActivity.showLoadingWithTimeout(
                        getString(R.string.loading_connect_to_device),
                        15000
                );

                NetworkUtils.bringUpHttpNetwork(mActivity, this);

            } else { //非设备wifi → 连接wifi
                openWifiSettings();
            }
        } else { //低版本
            // Below API 29 the token flag is cleared first; onP2pConnectionInfo sets it again only
            // when it finds a known group owner, and then reads it to decide whether to prompt.
            GlobalState.isTokenExpired = false;
            // The direct path runs only on device Wi-Fi whose SSID isSsidSaved reports as not
            // saved; every other case queries Wi-Fi P2P instead.
            if (NetworkUtils.isDeviceWifiConnected(mActivity) && !NetworkUtils.isSsidSaved(mActivity, currentSsid)) {
                SharedPrefsUtils.putString(mActivity, "last_wifi", currentSsid);

                mActivity.showLoadingWithTimeout(
                        getString(R.string.loading_connect_to_device),
                        15000);

                NetworkUtils.bringUpHttpNetwork(mActivity, this);
            } else {
                GlobalState.isTokenExpired = false;
                WifiP2pManager p2pManager = (WifiP2pManager) mActivity.getSystemService(Context.WIFI_P2P_SERVICE);

                if (p2pManager != null) {
                    WifiP2pManager.Channel channel = p2pManager.initialize(mActivity, mActivity.getMainLooper(), null);

                    // Both requests answer asynchronously on the main looper passed to initialize.
                    p2pManager.requestPeers(channel, peers-> saveP2pDeviceNames(peers));
                    p2pManager.requestConnectionInfo(channel, info -> onP2pConnectionInfo(info));
                } else {
                    showConnectPrompt();
                }
            }
        }
    }

    private void bindConnectButton(View view) {
        view.findViewById(R.id.btn_connect_wifi).setOnClickListener(v -> {
            onConnectWifiClicked(v);
        });
    }

    /**
     * Every peer name is written to the same last_wifi key, so the last device in the list wins;
     * an empty list leaves the key unchanged.
     */
    private void saveP2pDeviceNames(WifiP2pDeviceList peers) {
        for (WifiP2pDevice w : peers.getDeviceList()) {
            SharedPrefsUtils.putString(mActivity, "last_wifi", w.deviceName);
        }
    }

    /**
     * Compares the P2P group owner's host with two fixed hosts. The first match points
     * CameraConfigClient at that host and refreshes the parent DeviceCardListFragment; the second
     * asks MainActivity to verify the device. Both set isTokenExpired, while a null info, a null
     * address or any other host leaves it as it was and leads to the connect prompt when it is
     * false.
     */
    private void onP2pConnectionInfo(WifiP2pInfo info){
        LogUtils.logInfo("wifi_p2p", "onConnectionInfoAvailable");
        if (info == null) {
            LogUtils.logInfo("wifi_p2p", "onConnectionInfoAvailable null 1");
        } else{
            InetAddress groupOwnerAddress = info.groupOwnerAddress;
            if (groupOwnerAddress == null) {
                LogUtils.logInfo("wifi_p2p", "onConnectionInfoAvailable null 2");
            } else {
                if (!"192.168.10.1".equals(groupOwnerAddress.getHostAddress())) {
                    if ("192.168.42.1".equals(info.groupOwnerAddress.getHostAddress())) {
                        LogUtils.logInfo("wifi_p2p", "onConnectionInfoAvailable success 2");
                        GlobalState.isTokenExpired = true;

                        if (isActivityOfClass(getActivity(), MainActivity.class)) {
                            MainActivity activity = (MainActivity) getActivity();
                            if (activity != null) {
                                activity.verifyDevice();
                            }
                        }
                    } else {
                        LogUtils.logInfo("wifi_p2p", "onConnectionInfoAvailable null 3");
                    }
                } else {
                    LogUtils.logInfo("wifi_p2p", "onConnectionInfoAvailable success 1");
                    GlobalState.isTokenExpired = true;
                    CameraConfigClient.setBaseUrl(app.config.DeviceAddresses.httpUrl("192.168.10.1"));
                    if (isFragmentOfClass(getParentFragment(), DeviceCardListFragment.class) && getParentFragment() != null) {
                        ((DeviceCardListFragment) getParentFragment()).refreshDeviceFragment();
                    }
                }
            }
        }

        if (!GlobalState.isTokenExpired) {
            showConnectPrompt();
        }
    }

    /**
     * Without the basic privacy-policy agreement only a warning toast is shown; otherwise location
     * permission is requested with an explanatory message.
     */
    private void onConnectWifiClicked(View view) {
        if(!SharedPrefsUtils.getBooleanWithDefault(mActivity, "privacy_policy_basic_agreed", false)){
            showErrorToast(mActivity, getString(R.string.toast_warning_browser_mode_now));
            return;
        }
        requestLocationPermissionWithHint(
                getString(R.string.dialog_content_permission_request_location_wifi_connect),
                "permission_location_wifi_connect");
    }

    /**
     * Called through PermissionCallback, the interface passed to bringUpHttpNetwork; it does
     * nothing if the fragment is no longer active, and otherwise has MainActivity verify the
     * device.
     */
    @Override
    public void onSuccess() {
        LogUtils.logInfo(TAG, "onWifiAvailable, isAlive: " + isFragmentActive());
        if (!isFragmentActive()) {
            return;
        }

        if (isActivityOfClass(mActivity, MainActivity.class)) {
            ((MainActivity) mActivity).verifyDevice();
        }
    }

    @Override
    public void onResult(int i) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs only when the speed flag is set, the fragment is active and isResumed() is true. The flag
        // is cleared first, so the command goes out once per setting of the flag.
        if (GlobalState.isSpeedShown && isFragmentActive()) {
            if (isResumed()) {
                GlobalState.isSpeedShown = false;
                mActivity.dismissLoading();
                // Installs a connection listener whose callbacks do nothing.
                DeviceClient.getInstance().setConnectionListener(new CalverelListener() {
                    @Override
                    public void onFailure(BaseFileModel baseFileModel) {
                    }

                    @Override
                    public void onSuccess(BaseFileModel baseFileModel) {
                    }
                });
            }
        }
    }

    /**
     * checkLocationEnabled is also reached from onActivityResult, so the permission grant and the
     * return from settings lead to the same check.
     */
    @Override
    protected void onLocationPermissionGranted() {
        super.onLocationPermissionGranted();
        checkLocationEnabled();
    }

    /**
     * With location on, the connection attempt starts.
     */
    @Override
    protected void onGpsEnabled() {
        super.onGpsEnabled();
        connectToDeviceWifi();
    }


    /**
     * With location off, a dialog offers the location settings screen; confirming it returns
     * through onActivityResult to run the location check again.
     */
    @Override
    protected void onGpsDisabled() {
        super.onGpsDisabled();

        showDialogForResult(
                getString(R.string.dialog_title_sure),
                getString(R.string.dialog_content_gps_failure_with_wifi_connect),
                getString(R.string.dialog_button_open),
                getString(R.string.cancel),
                (confirmDialogFragment, i) -> {
                    onGpsDialogResult(confirmDialogFragment, i);
                });
    }


}
