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
import com.hikvision.automobile.utils.LogUtil;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.dashcam.foreignlite.R;

import callback.ResultCallback;
import listener.BackPressHelper;
import listener.WifiStateListener;

/**
 * Shows one child at a time in R.id.fl_container. Each show method builds a new instance and
 * replaces whatever is there.
 */
public class DeviceFragment extends BaseFragment implements WifiStateListener {

    /**
     * 设备home界面Fragment
     */
    private DeviceCardListFragment homeFragment;

    /**
     * Each field keeps the last instance created of its kind and is not cleared when that instance
     * is replaced. Every use therefore also checks D0(), not just null.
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
        if (!isFragmentActive()) {
            return;
        }

        homeFragment = new DeviceCardListFragment();
        fileListFragment = new DevicePreviewFragment();
        J().r()
                .b(R.id.fl_container, homeFragment)
                .n();
    }

    @Override
    public void onLoadingDone() {
        super.onLoadingDone();

        if (!isFragmentActive()) {
            return;
        }

        if (homeFragment != null && homeFragment.D0()) {
            homeFragment.refreshDeviceList();
        }
    }

    @Override
    public void onLoadingCancelled() {
        super.onLoadingCancelled();

        if (!isFragmentActive()) {
            return;
        }

        // Cancelling while the player is shown returns to a new home list.
        if (playerFragment != null && playerFragment.D0()) {
            homeFragment = new DeviceCardListFragment();
            J().r()
                    .y(R.id.fl_container, homeFragment)
                    .n();
        }

        // This may be the list just added above; the refresh runs only when D0() holds.
        if (homeFragment != null && homeFragment.D0()) {
            homeFragment.refreshDeviceList();
        }
    }

    @Override
    public void X0(Bundle savedInstanceState) {
        super.X0(savedInstanceState);
    }

    public void showFileListFragment() {
        fileListFragment = new DevicePreviewFragment();

        J().r()
                .y(R.id.fl_container, fileListFragment)
                .n();
    }

    public void showPreviewFragment() {
        previewFragment = new DeviceConnectFragment();

        J().r()
                .y(R.id.fl_container, previewFragment)
                .n();
    }

    public void showWifiFragment() {
        wifiFragment = new DeviceConnectFragment2();
        J().r()
                .y(R.id.fl_container, wifiFragment)
                .n();
    }

    /**
     * deviceInfo must not be null; its fields are read at once.
     */
    public void showPlaybackFragment(DeviceInfo deviceInfo) {
        playbackFragment = new ChargingStationFragment();
        playbackFragment.q2(
                ChargingStationFragment.newArguments(
                        deviceInfo.getSerialNum(),
                        deviceInfo.getVerifyCode(), deviceInfo.getDeviceType(), deviceInfo.getFirmwareVersion(), deviceInfo.getFirmwareLanguage()
                )
        );
        J().r()
                .y(R.id.fl_container, playbackFragment)
                .n();
    }



    void showPlayerFragment(int previewType, int channelNo, final String rtspAddress,
            DeviceInfoPO deviceInfoPO) {
        playerFragment = new DeviceLocationFragment();

        playerFragment.q2(DeviceLocationFragment
                .createDeviceArguments(previewType, channelNo, rtspAddress, deviceInfoPO));

        J().r()
                .y(R.id.fl_container, playerFragment)
                .n();
    }

    /**
     * 显示设备列表Fragment
     */
    public void showHomeFragment() {
        // An existing list with D0() true is kept instead of being rebuilt.
        if (homeFragment != null && homeFragment.D0()) {
            return;
        }

        homeFragment = new DeviceCardListFragment();
        J().r()
                .y(R.id.fl_container, homeFragment)
                .n();
    }
    /**
     * deviceInfo is read only on the charge-station branch, so null is allowed when chargeStation
     * is false. Loading is dismissed on either branch.
     */
    private void showDeviceFragment(boolean chargeStation, DeviceInfo deviceInfo) {
        if (chargeStation) {
            showPlaybackFragment(deviceInfo);
        } else {
            showFileListFragment();
        }
        dismissLoading();
    }
    @Override
    public void onDataRefresh() {
        LogUtil.logInfo(TAG, "onWifiConnected...");
        if (!isFragmentActive()) {
            return;
        }
        // The SSID checks run in this order, so a name matching both tests gets
        // DeviceConnectFragment2. Any other device is registered first when the new protocol is in
        // use.
        if (FirmwareUtil.isMidRangeDeviceName(NetworkUtils.getCurrentSsid(mActivity))) {
            wifiFragment = new DeviceConnectFragment2();
            J().r()
                    .y(R.id.fl_container, wifiFragment)
                    .n();
            dismissLoading();
        } else if (FirmwareUtil.isH6K3H8DeviceName(NetworkUtils.getCurrentSsid(mActivity))) {
            previewFragment = new DeviceConnectFragment();
            J().r()
                    .y(R.id.fl_container, previewFragment)
                    .n();
            dismissLoading();
        } else {
            // 连接设备就注册一遍设备
            if (DeviceClient.getInstance().isNewProtocol()) {

                ChargingUtils.registerDevice(K(), new ResultCallback<DeviceInfo>() {
                    @Override
                    public void onFailure(BaseResponseBO responseBO) {
                        // If registration fails, the file list is shown with no device info.
                        showDeviceFragment(false, null);
                    }

                    @Override
                    public void onSuccess(DeviceInfo deviceInfo) {
                        showDeviceFragment(deviceInfo.isChargeStation(), deviceInfo);
                    }
                });
            } else {
                showDeviceFragment(false, null);
            }
        }
    }

    @Override
    public void onWifiDisconnected() {
        LogUtil.logInfo(TAG, "onWifiDisconnected...");

        if (!isFragmentActive()) {
            return;
        }

        // Landscape is forced back to portrait and fullscreen is cleared before going home, so the
        // list is not left fullscreen.
        if (ScreenUtils.isLandscape(mActivity)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // 断开连接跳转首页
        if (fileListFragment != null && fileListFragment.D0()) {
            homeFragment = new DeviceCardListFragment();
            J().r()
                    .y(R.id.fl_container, homeFragment)
                    .n();
        }

        if (wifiFragment != null && wifiFragment.D0()) {
            homeFragment = new DeviceCardListFragment();
            J().r()
                    .y(R.id.fl_container, homeFragment)
                    .n();
        }

        if (previewFragment != null && previewFragment.D0()) {
            homeFragment = new DeviceCardListFragment();
            J().r()
                    .y(R.id.fl_container, homeFragment)
                    .n();
        }

        if (playbackFragment != null && playbackFragment.D0()) {
            homeFragment = new DeviceCardListFragment();
            J().r()
                    .y(R.id.fl_container, homeFragment)
                    .n();
        }
    }




    @Override
    public boolean onBackPressed() {
        // Only while landscape is requested, the first fragment in this order that passes its
        // checks leaves fullscreen and the press is consumed. Otherwise BackPressHelper decides.
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (fileListFragment != null && fileListFragment.D0() && fileListFragment.N0()) {
                fileListFragment.exitFullScreen();
                return true;
            } else if (playerFragment != null && playerFragment.D0() && playerFragment.N0()) {
                playerFragment.exitFullScreen();
                return true;
            } else if (wifiFragment != null && wifiFragment.D0() && wifiFragment.N0()) {
                wifiFragment.exitFullScreen();
                return true;
            } else if (previewFragment != null && previewFragment.D0() && previewFragment.N0()) {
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
