/*
 * Keeps one child page at a time in R.id.fl_container and swaps it as the device connection
 * changes. On Wi-Fi connect (onDataRefresh), the current SSID picks a connect page, or the device
 * is registered and the reply chooses between the charging-station page and the file list. Losing
 * Wi-Fi replaces the file-list, connect and charging-station pages with the device card list. The
 * fields remember the last instance of each page kind, and isAdded() on them is how the other
 * methods tell which page is showing; for example, a landscape back press uses it to ask that page
 * to leave full screen.
 */
package com.hikvision.automobile.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bo2.DeviceInfo;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.utils.ChargingUtils;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;
import listener.BackPressHelper;
import listener.WifiStateListener;

public class DeviceFragment extends BaseFragment implements WifiStateListener {

    /**
     * 设备home界面Fragment
     */
    private DeviceCardListFragment homeFragment;

    /**
     * Each field keeps the last instance created of its kind and is not cleared when that instance
     * is replaced. Every use therefore also checks isAdded(), not just null.
     */
    private DeviceConnectFragment2 wifiFragment;
    private ChargingStationFragment playbackFragment;

    private DeviceConnectFragment previewFragment;

    private DeviceLocationFragment playerFragment;

    private DevicePreviewFragment fileListFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_device, container, false);

        initFragments();

        return fragmentView;
    }

    /**
     * 初始化需要使用的Fragment
     */
    private void initFragments() {
        // When isFragmentActive() is false nothing is added and homeFragment stays null, so the
        // later isAdded() checks on it are false.
        if (!isFragmentActive()) {
            return;
        }

        // fileListFragment is created here, but only homeFragment is put into the container at
        // start.
        homeFragment = new DeviceCardListFragment();
        fileListFragment = new DevicePreviewFragment();
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_container, homeFragment)
                .commit();
    }

    @Override
    public void onLoadingDone() {
        super.onLoadingDone();

        if (!isFragmentActive()) {
            return;
        }

        // A finished load refreshes the card list only when the list is the page currently added.
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.initCameraCardLocalList();
        }
    }

    @Override
    public void onLoadingCancelled() {
        super.onLoadingCancelled();

        if (!isFragmentActive()) {
            return;
        }

        // A load cancelled while the location page is added brings back a new card list in its
        // place.
        if (playerFragment != null && playerFragment.isAdded()) {
            homeFragment = new DeviceCardListFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, homeFragment)
                    .commit();
        }

        // This may be the list just added above; the refresh runs only when isAdded() holds.
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.initCameraCardLocalList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showFileListFragment() {
        fileListFragment = new DevicePreviewFragment();

        // commitAllowingStateLoss lets this run from the asynchronous registration reply in
        // showDeviceFragment even after state has been saved, where commit would throw. The
        // transaction can then be lost if state is restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fileListFragment)
                .commitAllowingStateLoss();
    }

    public void showPreviewFragment() {
        previewFragment = new DeviceConnectFragment();

        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_container, previewFragment)
                .commit();
    }

    public void showWifiFragment() {
        wifiFragment = new DeviceConnectFragment2();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_container, wifiFragment)
                .commit();
    }

    public void showPlaybackFragment(DeviceInfo deviceInfo) {
        playbackFragment = new ChargingStationFragment();
        // deviceInfo is dereferenced here, so it must not be null. showDeviceFragment only calls
        // this with chargeStation true, which comes with the registration result and not with
        // null.
        playbackFragment.setArguments(
                ChargingStationFragment.newArguments(
                        deviceInfo.getSerialNum(),
                        deviceInfo.getVerifyCode(), deviceInfo.getDeviceType(), deviceInfo.getFirmwareVersion(), deviceInfo.getFirmwareLanguage()
                )
        );
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_container, playbackFragment)
                .commitAllowingStateLoss();
    }



    void showPlayerFragment(int previewType, int channelNo, final String rtspAddress,
            DeviceInfoPO deviceInfoPO) {
        playerFragment = new DeviceLocationFragment();

        // The preview settings and the device record reach the location page only through its
        // argument bundle.
        playerFragment.setArguments(DeviceLocationFragment
                .createDeviceArguments(previewType, channelNo, rtspAddress, deviceInfoPO));

        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_container, playerFragment)
                .commit();
    }

    /**
     * 显示设备列表Fragment
     */
    public void showHomeFragment() {
        // An existing list with isAdded() true is kept instead of being rebuilt.
        if (homeFragment != null && homeFragment.isAdded()) {
            return;
        }

        homeFragment = new DeviceCardListFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_container, homeFragment)
                .commit();
    }
    private void showDeviceFragment(boolean chargeStation, DeviceInfo deviceInfo) {
        // The registration reply can come after this page has left its activity.
        if (!isFragmentActive()) {
            return;
        }
        // A charge-station reply opens the charging-station page. Failures, the old protocol and
        // devices that are not charge stations open the file list, and loading is dismissed in
        // both cases.
        if (chargeStation) {
            showPlaybackFragment(deviceInfo);
        } else {
            showFileListFragment();
        }
        dismissLoading();
    }
    @Override
    public void onDataRefresh() {
        LogUtils.logInfo(TAG, "onWifiConnected...");
        if (!isFragmentActive()) {
            return;
        }
        // The SSID decides the page. A name that FirmwareUtil counts as mid-range opens
        // DeviceConnectFragment2, an H6K3H8 name opens DeviceConnectFragment, and any other name
        // goes on to registration.
        if (FirmwareUtil.isMidRangeDeviceName(NetworkUtils.getCurrentSsid(mActivity))) {
            wifiFragment = new DeviceConnectFragment2();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, wifiFragment)
                    .commit();
            dismissLoading();
        } else if (FirmwareUtil.isH6K3H8DeviceName(NetworkUtils.getCurrentSsid(mActivity))) {
            previewFragment = new DeviceConnectFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, previewFragment)
                    .commit();
            dismissLoading();
        } else {
            // 连接设备就注册一遍设备
            if (DeviceClient.getInstance().isNewProtocol()) {

                // On the new protocol the device is registered on every connection. The reply
                // decides between the charging station and the file list, and a failed
                // registration falls back to the file list.
                ChargingUtils.registerDevice(getContext(), new ResultCallback<DeviceInfo>() {
                    @Override
                    public void onFailure(BaseResponseBO responseBO) {
                        showDeviceFragment(false, null);
                    }

                    @Override
                    public void onSuccess(DeviceInfo deviceInfo) {
                        showDeviceFragment(deviceInfo.isChargeStation(), deviceInfo);
                    }
                });
            } else {
                // Without the new protocol nothing is registered and the file list opens directly.
                showDeviceFragment(false, null);
            }
        }
    }

    /**
     * A login or logout on the cloud changes what the device cards show: the home list is built
     * again.
     */
    public void onRemoteLoggedIn() {
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.initCameraCardLocalList();
        }
    }

    public void onRemoteLoggedOut() {
        onRemoteLoggedIn();
    }

    /**
     * Tells the user to reset the camera before it can be linked.
     */
    public void showFactoryResetGuide() {
        showConfirmDialog(getString(R.string.reset_status), getString(R.string.dialog_content_reset), (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void onWifiDisconnected() {
        LogUtils.logInfo(TAG, "onWifiDisconnected...");

        if (!isFragmentActive()) {
            return;
        }

        // A disconnect in landscape first returns the activity to portrait and clears the
        // full-screen window flag, so the card list comes back in portrait.
        if (ScreenUtils.isLandscape(mActivity)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // 断开连接跳转首页
        if (fileListFragment != null && fileListFragment.isAdded()) {
            // A fresh card list replaces the file list. The three checks below do the same for the
            // two connect pages and the charging-station page, and a location page is left in
            // place.
            homeFragment = new DeviceCardListFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, homeFragment)
                    .commit();
        }

        if (wifiFragment != null && wifiFragment.isAdded()) {
            homeFragment = new DeviceCardListFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, homeFragment)
                    .commit();
        }

        if (previewFragment != null && previewFragment.isAdded()) {
            homeFragment = new DeviceCardListFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, homeFragment)
                    .commit();
        }

        if (playbackFragment != null && playbackFragment.isAdded()) {
            homeFragment = new DeviceCardListFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, homeFragment)
                    .commit();
        }
    }




    @Override
    public boolean onBackPressed() {
        // Only a landscape request is handled here. The first page in the order file list,
        // location, DeviceConnectFragment2, DeviceConnectFragment that is both added and resumed
        // leaves full screen, and the back press is consumed. Every other case goes to
        // BackPressHelper.
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (fileListFragment != null && fileListFragment.isAdded() && fileListFragment.isResumed()) {
                fileListFragment.exitFullScreen();
                return true;
            } else if (playerFragment != null && playerFragment.isAdded() && playerFragment.isResumed()) {
                playerFragment.exitFullScreen();
                return true;
            } else if (wifiFragment != null && wifiFragment.isAdded() && wifiFragment.isResumed()) {
                wifiFragment.exitFullScreen();
                return true;
            } else if (previewFragment != null && previewFragment.isAdded() && previewFragment.isResumed()) {
                previewFragment.exitFullScreen();
                return true;
            } else {
                return BackPressHelper.handleBackPress(this);
            }
        } else {
            return BackPressHelper.handleBackPress(this);
        }
    }
}
