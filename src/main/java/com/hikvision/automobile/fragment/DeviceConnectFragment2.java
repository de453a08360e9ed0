/*
 * Drives a dashcam once its Wi-Fi link is up: it checks activation, listens for device UDP
 * notices, syncs the clock and walks a fixed chain of queries (SD state, then device info, UUID
 * and firmware version). Each step starts the next one from its success callback, and every step
 * shares one failure counter. Saving the device info brings up the cellular network and sets mode
 * 1, so onResult either registers the device online or skips to the HTTP step. Firmware-check
 * callbacks all end in requestHttpAction, and onSuccess then acts on whichever connectState was
 * set before the HTTP network came up. Preview pages are rebuilt from GlobalState.languageIndex
 * and the rear-camera status.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hikvision.automobile.activity.AlbumDeviceActivity;
import com.hikvision.automobile.activity.OdmSerialScanActivity;
import com.hikvision.automobile.activity.ParamMultiInputActivity;
import com.hikvision.automobile.activity.SettingContainerActivity;
import com.hikvision.automobile.adapter.FragmentStateListAdapter;
import com.hikvision.automobile.base.BasePreviewFragment;
import com.hikvision.automobile.base.DeviceConnectedBaseFragment;
import com.hikvision.automobile.model.httpbo.GetNewFirmwareBO;
import com.hikvision.automobile.model.httpbo.GetOdmDeviceBindInfoBO;
import com.hikvision.automobile.model.httpdto.GetOdmDeviceBindInfoJsonDTO;
import com.hikvision.automobile.model.oneedbo.OneedActivationBO;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.model.oneedbo.OneedDeviceInfoBO;
import com.hikvision.automobile.model.oneedbo.OneedDeviceUUIDBO;
import com.hikvision.automobile.model.oneedbo.OneedFirmwareVersionBO;
import com.hikvision.automobile.model.oneedbo.OneedRearStatusBO;
import com.hikvision.automobile.model.oneedbo.OneedSDInfoBO;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.GlobalState;

import callback.ResultCallback2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Relies on fields from DeviceConnectedBaseFragment (mode, connectState, upgradeType,
 * serialNumber, pageFragments, previewPager) and on static GlobalState, which the other screens
 * also read.
 */
public class DeviceConnectFragment2 extends DeviceConnectedBaseFragment {

    private static final String TAG = DeviceConnectFragment2.class.getSimpleName();

    /**
     * The ACTION_ values are compared against connectState in onSuccess and against upgradeType in
     * hideActivityLoading, so they must stay distinct.
     */
    private static final int ACTION_ACTIVATE = 1;

    private static final int ACTION_FIRMWARE = 2;

    private static final int ACTION_CAPTURE = 3;

    /**
     * One counter serves every request in the SD/info/UUID/firmware chain, so the third failure
     * overall ends the chain, not the third failure of a single request.
     */
    private int failureCount = 0;

    private OdmBindSerialDialogFragment bindFragment;

    private DatagramSocket udpSocket;

    /**
     * Buffer holder that the listener thread reuses for every datagram; onDestroyView sets it to
     * null.
     */
    private DatagramPacket receivePacket;

    /**
     * Filled by requestDeviceInfo and read later by requestFirmwareVersion, which passes it to
     * saveDeviceInfo, so device info must succeed before the firmware step runs.
     */
    private String deviceType;

    private String firmwareLanguage;

    @Override
    protected void initPreviewOptions(View  view){
    }


    @Override
    protected void initExtraViews() {
        // Resets the shared connection flags to their starting values each time this view is set
        // up, so state from an earlier session does not carry over.
        GlobalState.activeChannel = 0;
        GlobalState.transferProtocol = 0;
        GlobalState.retryCount = 0;
        GlobalState.connectionState = 1;
        GlobalState.preferredCameraIndex = 0;
        GlobalState.pendingCommandIds = new ArrayList();
        GlobalState.isLoginRequired = false;
        GlobalState.isCameraReady = false;
        GlobalState.isSimActive = false;
    }

    /**
     * 初始化自己的控件
     * @param view 父布局view
     */
    @Override
    protected void initSubViews(View view) {
    }

    private void requestDeviceInfo() {
        // Cleared first so other readers see an empty display type until this query returns.
        GlobalState.deviceDisplayType = "";
        CameraConfigClient.getDeviceInfo(new ResultCallback2<OneedDeviceInfoBO>() {
            @Override
            public void onFailure(OneedBaseBO baseBO) {
                // shouldRetry returns true once the limit is reached; below it, the request
                // retries itself.
                if (shouldRetry()) {
                    return;
                }
                requestDeviceInfo();
            }

            @Override
            public void onSuccess(OneedDeviceInfoBO infoBO) {
                deviceType = infoBO.getDeviceType();
                // Falls back to the raw device type when the device gives no display type.
                GlobalState.deviceDisplayType = TextUtils.isEmpty(infoBO.getDeviceDisplayType()) ? deviceType :
                        infoBO.getDeviceDisplayType();
                firmwareLanguage = infoBO.getFirmwareLanguage();
                // The playback mode is stored in languageIndex, which initPreviewPages and
                // initViewPager use as the page count. The pager is rebuilt only when that value
                // changes, for example from 1 to 2.
                if (GlobalState.languageIndex != infoBO.getPlaybackMode()) {
                    GlobalState.languageIndex = infoBO.getPlaybackMode();
                    initPager();
                }
                GlobalState.sdCardIndex = infoBO.getPlaybackMode();
                // Next step of the chain; the UUID is needed before the firmware step can save
                // device info.
                requestDeviceUuid();
            }
        });
    }

    /**
     * Called from requestFirmwareVersion.
     */
    private void saveDeviceInfo(String serial, String ssidSuffix, String deviceType, String firmwareVersion,
                                String firmwareLanguage, String firmwareDate) {
        // The firmware singleton gets the values in memory (with the date) and also saves them
        // (without the date).
        FirmwareUtil firmwareUtil = FirmwareUtil.getInstance(mActivity);
        firmwareUtil.setDeviceInfo(deviceType, firmwareVersion, firmwareLanguage, firmwareDate);
        firmwareUtil.saveDeviceInfo(mActivity, deviceType, firmwareVersion, firmwareLanguage);
        updateDeviceInfo(serial, ssidSuffix, deviceType, firmwareVersion, firmwareLanguage);
        // Spaces are removed from the firmware key, then the key, serial and descriptor are joined
        // with single spaces; a key "A B" gives "AB <serial> <descriptor>".
        PageLauncher.openPageWithParam(mActivity, "device_info",
                firmwareUtil.getFirmwareKey().replaceAll(" ", "") + " " +
                        serial + " " +
                        DeviceUtils.getDeviceDescriptor(mActivity));
        // The disconnect button is enabled only after the device info is saved.
        disconnectButton.setEnabled(true);
        // mode 1 is the only state onResult acts on, so it must be set before the cellular
        // network is brought up.
        mode = 1;
        NetworkUtils.bringUpCellularNetwork(mActivity, this);
    }

    private void requestDeviceUuid() {
        CameraConfigClient.getDeviceUuid(new ResultCallback2<OneedDeviceUUIDBO>() {
            @Override
            public void onFailure(OneedBaseBO baseBO) {
                if (shouldRetry()) {
                    return;
                }
                requestDeviceUuid();
            }

            @Override
            public void onSuccess(OneedDeviceUUIDBO uuidbo) {
                // Stored in the shared serialNumber that saveDeviceInfo and requestOdmBindInfo use
                // later.
                serialNumber = uuidbo.getUUID();
                requestFirmwareVersion();
            }
        });
    }

    private void requestFirmwareVersion() {
        CameraConfigClient.getFirmwareVersion(new ResultCallback2<OneedFirmwareVersionBO>() {
            @Override
            public void onFailure(OneedBaseBO baseBO) {
                if (shouldRetry()){
                    return;
                }
                requestFirmwareVersion();
            }

            @Override
            public void onSuccess(OneedFirmwareVersionBO versionBO) {
                // The heartbeat flag decides whether onSuccess starts the heartbeat and
                // onDestroyView stops it.
                GlobalState.isPermissionGranted = versionBO.isSupportHeartbeat();
                GlobalState.isShowingDialog = versionBO.isSupportMaxRes();
                String ssid = NetworkUtils.getCurrentSsid(mActivity);
                // Keeps the text after the last '-': "CAM-1A2B" gives "1A2B". With no '-',
                // lastIndexOf gives -1 and substring(0) keeps the whole SSID.
                String ssidSuffix = ssid.substring(ssid.lastIndexOf("-") + 1);
                saveDeviceInfo(serialNumber, ssidSuffix, deviceType,
                        versionBO.getFirmwareVersion(), firmwareLanguage, versionBO.getFirmwareDate());
            }
        });
        // Runs as soon as the firmware query is sent, without waiting for its result; the
        // keep-alive result is ignored.
        sendKeepAlive();
    }

    /**
     * Asks the platform whether this serial is bound, and starts the firmware update check once
     * the request ends.
     */
    private void requestOdmBindInfo() {
        GetOdmDeviceBindInfoJsonDTO param = new GetOdmDeviceBindInfoJsonDTO();
        param.setDeviceCode(serialNumber);
        param.setInfo("get odm device bind info");
        RequestParams entity = param.toRequestParams();
        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (!isFragmentActive()) return;

                GetOdmDeviceBindInfoBO eventBO = new GetOdmDeviceBindInfoBO();
                eventBO.setInfo("get odm device bind info");
                eventBO.resolve(result);
                // The bind dialog opens only when the server call succeeds but returns no bind
                // data, meaning no binding exists yet.
                if (eventBO.isSuccess() && eventBO.getData() == null) {
                    bindFragment = new OdmBindSerialDialogFragment();
                    bindFragment.setArguments(OdmBindSerialDialogFragment
                            .newArguments(true));
                    bindFragment.showDialog(getChildFragmentManager());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (!isFragmentActive()) return;

                LogUtils.logError("httpUtils", "get odm device bind info" + " error " + throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            // The update check starts from onFinished rather than from onSuccess or onError, so it
            // runs whether the bind query worked or not.
            @Override
            public void onFinished() {
                onConnectFailed();
            }
        };
        x.http().post(entity, callback);
    }

    private void requestSdInfo() {
        CameraConfigClient.getSdInfo(new ResultCallback2<OneedSDInfoBO>() {


            @Override
            public void onFailure(OneedBaseBO baseBO) {
                if (shouldRetry()){
                    return;
                }
                // A failure below the limit does not repeat the SD query; the chain moves on to
                // device info.
                requestDeviceInfo();
            }

            @Override
            public void onSuccess(OneedSDInfoBO sdInfoBo) {

                // The status string ("no card", "normal", "card error" as set elsewhere in this
                // class) is stored before the pages refresh, so they read the new value.
                GlobalState.sdCardStatus = sdInfoBo.getSDStatus();
                notifyFragmentsRefresh();

                requestDeviceInfo();
            }
        });
    }

    /**
     * Used after a failed capture: it queries the SD card again to choose the toast, which is the
     * "absent" toast only for "no card" and the generic failure toast otherwise, including when
     * the query itself fails.
     */
    private void showSdCardError() {
        CameraConfigClient.getSdInfo(new ResultCallback2<OneedSDInfoBO>() {
            @Override
            public void onFailure(OneedBaseBO baseBO) {
                showToast(mActivity, getString(R.string.toast_failure_take_photo));
            }

            @Override
            public void onSuccess(OneedSDInfoBO sdInfoBo) {
                if ("no card".equals(sdInfoBo.getSDStatus())) {
                    showToast(mActivity, getString(R.string.sd_card_status_absent));

                } else {
                    showToast(mActivity, getString(R.string.toast_failure_take_photo));
                }
            }
        });
    }

    /**
     * Counts one more failure and reports whether the limit is reached. For the first and second
     * failures it returns false and the caller retries. On the third it sends the disconnect
     * broadcast and returns true, and the caller stops.
     */
    private boolean shouldRetry() {
        failureCount = (failureCount + 1);
        if (failureCount >= 3) {
            sendDisconnectBroadcast();
            return true;
        }
        return false;
    }


    @Override
    protected void initPreviewPages() {
        // More than one channel needs the rear-camera state before pages are built. Otherwise one
        // page for channel 1 is built and the indicator is hidden.
        if (GlobalState.languageIndex > 1) {
            loadRearCameraPages();
        } else {
            CameraPreviewFragment3 fragment = new CameraPreviewFragment3();
            fragment.setArguments(CameraPreviewFragment3.createArguments(1, 1));
            pageFragments.add(fragment);
            FragmentStateListAdapter adapter = new FragmentStateListAdapter(getChildFragmentManager(),1,pageFragments);
            previewPager.setAdapter(adapter);
            pageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Used when the rear-status query fails: it builds one page per channel, numbered from 1. It
     * relies on loadRearCameraPages having already cleared the list.
     */
    private void initViewPager() {
        if (!isFragmentActive()) return;

        for (int i = 0; i < GlobalState.languageIndex; i++) {
            CameraPreviewFragment3 fragment = new CameraPreviewFragment3();
            fragment.setArguments(CameraPreviewFragment3.createArguments(1, i + 1));
            pageFragments.add(fragment);
        }
        FragmentStateListAdapter adapter = new FragmentStateListAdapter(getChildFragmentManager(),1,pageFragments);
        previewPager.setAdapter(adapter);
        updatePageIndicator();
    }

    private void loadRearCameraPages() {
        // Cleared before the async query so that both callbacks start from an empty list.
        pageFragments.clear();
        CameraConfigClient.getRearStatus(new ResultCallback2<OneedRearStatusBO>() {
            @Override
            public void onFailure(OneedBaseBO baseBO) {
                if (!isFragmentActive()) return;

                initViewPager();
            }

            @Override
            public void onSuccess(OneedRearStatusBO rearStatusBO) {
                // 后摄开启时按通道数创建预览页，否则只显示一路
                if ("ON".equals(rearStatusBO.getRearStatusNow())) {
                    // Builds one page per channel, so languageIndex 2 gives pages for channels 1
                    // and 2.
                    for (int i = 0; i < GlobalState.languageIndex; i++) {
                        CameraPreviewFragment3 fragment = new CameraPreviewFragment3();
                        fragment.setArguments(CameraPreviewFragment3.createArguments(1, i + 1));
                        pageFragments.add(fragment);
                    }
                } else {
                    CameraPreviewFragment3 fragment = new CameraPreviewFragment3();
                    fragment.setArguments(CameraPreviewFragment3.createArguments(1, 1));
                    pageFragments.add(fragment);
                }
                FragmentStateListAdapter adapter = new FragmentStateListAdapter(getChildFragmentManager(),1,pageFragments);
                previewPager.setAdapter(adapter);
                updatePageIndicator();
            }
        });
    }

    @Override
    protected void hideActivityLoading() {
        super.hideActivityLoading();
        // After a firmware action, the latest version is saved under a key that includes the
        // device serial, so each device keeps its own record of the upgrade hint.
        if (ACTION_FIRMWARE == upgradeType) {
            showConnectFragment();
            SharedPrefsUtils.putString(mActivity,
                    "device_upgrade_hint_version" + GlobalState.deviceSerial, latestVersion);
        } else if (ACTION_CAPTURE == upgradeType) {
            showConnectFragment();
        }
    }

    @Override
    protected void showActivityLoading() {
        super.showActivityLoading();
    }

    /**
     * Parses UDP text made of newline-separated lines. For each line containing "status=", the
     * value is everything after the line's first '='. Example: "sd_format\nstatus=0" gives "0" and
     * a format-success broadcast, and any other value gives failure.
     */
    private void handleUdpMessage(String message) {
        if (message.contains("sd_format")) {
            String[] strings = message.split("\n");
            for (String string : strings) {
                if (string.contains("status=")) {
                    // The message variable is reused to hold the extracted value.
                    message = string.substring(string.indexOf("=") + 1);
                    Intent intent = new Intent();
                    if ("0".equals(message)) {
                        intent.setAction("oneed_format_success");
                    } else {
                        intent.setAction("oneed_format_failure");
                    }
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                }
            }

        } else if (message.contains("sd_status")) {
            String[] strings = message.split("\n");
            for (String string : strings) {
                if (string.contains("status=")) {
                    message = string.substring(string.indexOf("=") + 1);
                    Intent intent = new Intent();
                    // Values other than -1, 0 and 1 are ignored, and sdCardStatus is left
                    // unchanged.
                    switch (message) {
                        // Each SD case sends a local broadcast, updates the shared status string
                        // and shows a toast.
                        case "-1": // not normal
                            intent.setAction("oneed_sd_error");
                            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                            GlobalState.sdCardStatus = "card error";
                            showErrorToast(mActivity, getString(R.string.toast_warning_sd_error));
                            break;
                        case "0": // not inserted
                            intent.setAction("oneed_sd_removed");
                            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                            GlobalState.sdCardStatus = "no card";
                            showErrorToast(mActivity, getString(R.string.toast_warning_sd_remove));
                            break;
                        case "1": // normal
                            intent.setAction("oneed_sd_inserted");
                            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                            GlobalState.sdCardStatus = "normal";
                            showErrorToast(mActivity, getString(R.string.toast_warning_sd_insert));
                            break;
                    }
                }
            }

        } else if (message.contains("set_stream=f") || message.contains("set_stream=sec_in")) {
            // A stream change rebuilds the preview pages.
            initPager();
        }
    }

    /**
     * Asks each preview page to reload its SD state. Pages not yet added are skipped, because
     * getFragmentAt returns null for them.
     */
    private void notifyFragmentsRefresh() {
        if (pageFragments != null && pageFragments.size() > 0) {
            for (int i = 0; i < pageFragments.size(); i++) {
                BasePreviewFragment fragment = getFragmentAt(i);
                if (fragment != null) {
                    fragment.updateSdStatus();
                }
            }
        }
    }

    /**
     * 同步设备端的系统时间
     */
    private void syncDeviceTime() {
        // Builds "YYYY$MM$DD$hh$mm$ss" in local time, padding each field to two digits; for
        // example, 9:05:07 becomes "09$05$07".
        Calendar calendar = Calendar.getInstance();
        String deviceTime = "" + calendar.get(Calendar.YEAR) + "$";
        // Calendar.MONTH counts from 0, so 1 is added.
        int month = calendar.get(Calendar.MONTH) + 1;
        deviceTime += ((month < 10) ? ("0" + month) : month) + "$";
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        deviceTime += ((day < 10) ? ("0" + day) : day) + "$";
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        deviceTime += ((hour < 10) ? ("0" + hour) : hour) + "$";
        int minute = calendar.get(Calendar.MINUTE);
        deviceTime += ((minute < 10) ? ("0" + minute) : minute) + "$";
        int second = calendar.get(Calendar.SECOND);
        deviceTime += ((second < 10) ? ("0" + second) : second);
        // The device's reply is ignored in both callbacks.
        CameraConfigClient.setProperty("TimeSettings", deviceTime, new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onFailure(OneedBaseBO baseBO) {
            }

            @Override
            public void onSuccess(OneedBaseBO base) {
            }
        });
    }

    @Override
    public void onResult(int action) {
        if (!isFragmentActive()) return;

        // Only mode 1, set in saveDeviceInfo, is handled; other modes are only logged.
        if (1 == mode) {
            // With no mobile data, platform registration is skipped: if a local firmware file is
            // found its version is offered, then the HTTP step runs.
            if (NetworkUtils.CODE_NO_MOBILE == action) {
                if (FirmwareUtil.getInstance(mActivity).checkLocalFirmware()) {
                    showUpgradeHint("", "",
                            FirmwareUtil.getInstance(mActivity).getLatestVersion(), "");
                }
                requestHttpAction();

            } else {
                // With mobile data, the device is registered; onAddDeviceFinished continues with
                // the bind query.
                addDeviceToPlatform();
            }

        } else {
            LogUtils.logError(TAG, "invalid mCellularAction");
        }
    }

    @Override
    protected void onAddDeviceFinished() {
        requestOdmBindInfo();
    }

    @Override
    protected void onNotActivated() {
        // Even an unactivated device starts the listener, syncs the clock and runs the info chain,
        // as onPreviewStart does.
        super.onNotActivated();
        startUdpListener();
        syncDeviceTime();
        requestSdInfo();
    }

    @Override
    protected void onPreviewStart() {
        // Announces the connection to local listeners before the controls are shown and the same
        // setup as onNotActivated runs.
        Intent intent = new Intent();
        intent.setAction("connect_success");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        functionLayout.setVisibility(View.VISIBLE);
        startUdpListener();
        syncDeviceTime(); // 同步设备端时间
        requestSdInfo();
    }

    @Override
    protected void onCancelUpgrade() {
        // Clears the recording and Wi-Fi flags, cancels pending device requests (ignoring the
        // result) and tells the parent DeviceFragment that Wi-Fi is gone.
        GlobalState.isRecording = false;
        GlobalState.connectWifiFromApp = false;
        GlobalState.isWifiConnected = false;
        CameraConfigClient.cancelAll(new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onFailure(OneedBaseBO baseBO) {
            }

            @Override
            public void onSuccess(OneedBaseBO base) {
            }
        });
        // The class check runs before the cast, so another parent type is left alone.
        if (isFragmentOfClass(getParentFragment(), DeviceFragment.class) && getParentFragment() != null) {
            ((DeviceFragment) getParentFragment()).onWifiDisconnected();
        }
    }

    @Override
    public void onNetworkError(String errorMessage) {
        super.onNetworkError(errorMessage);
        // Each firmware-check outcome (network error, failed check, new version, forced update)
        // continues with requestHttpAction after the base handling.
        requestHttpAction();
    }

    @Override
    public void onCheckFailed(String errorMessage) {
        super.onCheckFailed(errorMessage);
        requestHttpAction();
    }

    @Override
    public void onNewVersion(GetNewFirmwareBO getNewFirmwareBO) {
        super.onNewVersion(getNewFirmwareBO);
        requestHttpAction();
    }

    @Override
    public void onForceUpdate(String version, String desc) {
        super.onForceUpdate(version, desc);
        requestHttpAction();
    }

    /**
     * The loading view gives up after 15000 ms (15 s) and shows the failure text. connectState is
     * set before the network request so that onSuccess starts the capture.
     */
    void takePhoto() {
        startLoadingWithOptions(getString(R.string.loading_take_photo),
                15000, false,
                getString(R.string.toast_failure_take_photo));
        connectState = ACTION_CAPTURE;
        NetworkUtils.bringUpHttpNetwork(mActivity, this);
    }


    private void showUpgradeDialog() {
        MaintenanceEnabledDialogFragment fragment = new MaintenanceEnabledDialogFragment();
        fragment.showDialog(getChildFragmentManager());
    }

    @Override
    public void onSuccess() {
        if (!isFragmentActive()) return;

        // Activation clears the parking and lane-warning flags before checking the activation
        // status.
        if (ACTION_ACTIVATE == connectState) {
            GlobalState.isParkingMode = false;
            GlobalState.isLaneWarningOn = false;
            requestActivation();

        } else if (ACTION_FIRMWARE == connectState) {
            // The heartbeat starts only if the firmware reported support, and onDestroyView stops it under
            // the same flag.
            if (GlobalState.isPermissionGranted) {
                // The heartbeat starts only when the firmware version reply reported support for
                // it.
                CameraConfigClient.startHeartBeat();
            }

        } else if (ACTION_CAPTURE == connectState) {
            requestRemotePhoto();

        } else {
            LogUtils.logError(TAG, "invalid mHttpAction");
        }
    }

    private void requestHttpAction() {
        // Hides any loading view, then sets connectState to ACTION_FIRMWARE before bringing the
        // network up, so onSuccess acts on the firmware branch.
        dismissLoading();
        connectState = ACTION_FIRMWARE;
        NetworkUtils.bringUpHttpNetwork(mActivity, this);
    }

    /**
     * Tells the device that the app connection is active; both results are ignored.
     */
    private void sendKeepAlive() {
        CameraConfigClient.enableAppConnection(new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onFailure(OneedBaseBO baseBO) {
            }

            @Override
            public void onSuccess(OneedBaseBO bo) {
            }
        });
    }

    @Override
    protected void onConnectFailed() {
        // The listener is registered before the request so that onNewVersion, onForceUpdate,
        // onCheckFailed and onNetworkError come back to this fragment.
        FirmwareUtil.getInstance(mActivity).setListener(this);
        FirmwareUtil.getInstance(mActivity).requestFirmwareUpdate();
    }


    /**
     * A failed activation query is treated the same as "activated"; only an explicit false leads
     * to onNotActivated.
     */
    private void requestActivation() {
        CameraConfigClient.getActivationStatus(new ResultCallback2<OneedActivationBO>() {
            @Override
            public void onFailure(OneedBaseBO base) {
                onActivated();
            }

            @Override
            public void onSuccess(OneedActivationBO bo) {
                if (bo.isActivation()) {
                    onActivated();
                } else {
                    onNotActivated();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape: the preview takes the full screen height and the pager keeps 16:9. With
        // height 1080 the width is 1920. If the screen is 2340 wide, the pager is 1920 wide and
        // centred horizontally. If the screen is only 1800 wide, the pager instead fills the width
        // at 1800*9/16 = 1012 high and is centred vertically. -1 means MATCH_PARENT.
        if (ScreenUtils.isLandscape(mActivity)) {
            int height = ScreenUtils.getScreenHeight(mActivity);
            previewLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
            int width = height * 16 / 9;
            int screenWidth = ScreenUtils.getScreenWidth(mActivity);
            RelativeLayout.LayoutParams pagerParams;
            if (width > screenWidth) {
                int verticalHeight = screenWidth * 9 / 16;
                pagerParams = new RelativeLayout.LayoutParams(-1, verticalHeight);
                pagerParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                pagerParams = new RelativeLayout.LayoutParams(width, -1);
                pagerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            previewPager.setLayoutParams(pagerParams);
            previewPager.setNoScroll(true); // prevent scroll in landscape mode
        } else {
            // 从横屏切换到竖屏需要设置回16:9
            int height = ScreenUtils.getScreenWidth(mActivity) * 9 / 16;
            previewLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
            RelativeLayout.LayoutParams pagerParams =
                    new RelativeLayout.LayoutParams(-1, -1);
            previewPager.setLayoutParams(pagerParams);
            previewPager.setNoScroll(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each button first reports its event through PageLauncher.openUrl (except capture,
        // tv_enable and activate), then acts.
        if (R.id.btn_disconnect == id) {
            PageLauncher.openUrl(mActivity, "D_disconnect");
            onCancelUpgrade();

        } else if (R.id.ib_setting == id) {
            PageLauncher.openUrl(mActivity, "D_setting");
            startActivity(new Intent(mActivity, SettingContainerActivity.class));

        } else if (R.id.ib_capture == id) {
            takePhoto();

        } else if (R.id.btn_album == id) {
            PageLauncher.openUrl(mActivity, "A_picture");
            startActivity(new Intent(mActivity, AlbumDeviceActivity.class));

        } else if (R.id.btn_playback == id) {
            PageLauncher.openUrl(mActivity, "A_cycle");
            startActivity(AlbumDeviceActivity.createIntent(mActivity, 1));

        } else if (R.id.tv_enable == id) {
            // The bind dialog is closed before the scanner starts; the request code 1 here is the
            // one onActivityResult checks.
            if (bindFragment != null && bindFragment.isAdded()) {
                bindFragment.dismissAllowingStateLoss();
            }
            Intent intent = new Intent(mActivity, OdmSerialScanActivity.class);
            startActivityForResult(intent, 1);

        } else if (R.id.btn_activate == id) {
            startActivity(ParamMultiInputActivity.buildTypeIntent(mActivity, 1));
        }
    }


    /**
     * Returns null when pos is out of range, when the page is not a CameraPreviewFragment3, or
     * when its isAdded() check fails.
     */
    private CameraPreviewFragment3 getFragmentAt(int pos) {
        if (null == pageFragments || pageFragments.size() <= pos) return null;
        Fragment f = pageFragments.get(pos);
        if (f instanceof CameraPreviewFragment3 && f.isAdded()) {
            return (CameraPreviewFragment3) f;
        }
        return null;
    }

    /**
     * Follows the same rules as getFragmentAt, using currentPage.
     */
    private CameraPreviewFragment3 getCurrentFragment() {
        if (null == pageFragments || pageFragments.size() <= currentPage) return null;
        Fragment f = pageFragments.get(currentPage);
        if (f instanceof CameraPreviewFragment3 && f.isAdded()) {
            return (CameraPreviewFragment3) f;
        }
        return null;
    }

    @Override
    protected void onPageChanged() {
        // Refreshes the controls of the page that is now shown, if it is attached.
        CameraPreviewFragment3 fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.refreshControls();
        }
    }

    /**
     * Takes the visible preview page out of full screen, if it is attached.
     */
    void stopCurrentFragment() {
        BasePreviewFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onExitFullScreen();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with result data (request code 1) moves on to the HTTP step.
        if (Activity.RESULT_OK != resultCode) return;

        if (1 == requestCode) {
            if (null == data) return;
            requestHttpAction();
        }
    }

    // Called when the view is destroyed: stops the heartbeat and the UDP listener
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same support flag that onSuccess used to start the heartbeat.
        if (GlobalState.isPermissionGranted) {
            CameraConfigClient.stopHeartBeat();
        }
        if (connectFragment != null && connectFragment.isAdded() && connectFragment.isUpgrading()) {
            showToast(mActivity, getString(R.string.dialog_device_upgrade_step_4));
        }
        LogUtils.logInfo("ouli", "udpreceiver onDestroyView");
        // Setting the flag ends the loop, and closing the socket wakes a receive call that is
        // blocking, so the listener thread exits.
        stopListening = true;
        if (udpSocket != null) {
            udpSocket.close();
            udpSocket = null;
        }
        receivePacket = null;
    }

    private boolean stopListening;

    /**
     * Starts a background thread that receives UDP notices and hands each one to handleUdpMessage
     * on the UI thread.
     */
    private void startUdpListener() {
        LogUtils.logInfo("ouli", "udpreceiver startUDPListener");
        stopListening = false;
        new Thread(){
            private void dispatchMessage(String message) {
                handleUdpMessage(message);
            }

            @Override
            public void run() {
                try {
                    // The socket is created only once and bound with address reuse to port 49142
                    // on all interfaces; a later call reuses the open socket.
                    if (udpSocket == null) {
                        udpSocket = new DatagramSocket(null);
                        udpSocket.setReuseAddress(true);
                        udpSocket.bind(new InetSocketAddress(49142));
                    }
                } catch (SocketException se) {
                    LogUtils.logError("ouli", "udp receiver startUDPListener SocketException:" + se.getMessage());
                    // If the bind fails the socket is set back to null, so the receive loop below
                    // does not run and the thread ends.
                    if (udpSocket != null) {
                        udpSocket.close();
                        udpSocket = null;
                    }
                }
                // A datagram longer than 1024 bytes is cut to the buffer size.
                byte[] buf = new byte[1024];
                receivePacket = new DatagramPacket(buf, buf.length);
                while (!stopListening && udpSocket != null) {
                    try {
                        LogUtils.logInfo("ouli", "udp receiver startUDPListener running");
                        udpSocket.receive(receivePacket);
                        // onDestroyView may have set the packet to null while receive was
                        // blocking.
                        if (receivePacket == null) {
                            LogUtils.logError("ouli", "udpreceiver startUDPListener packet == null");
                            return;
                        }
                        // Decodes only the received length as UTF-8, so leftover bytes from a
                        // longer earlier packet are not read.
                        String reply = new String(receivePacket.getData(), 0, receivePacket.getLength()
                                , StandardCharsets.UTF_8);
                        LogUtils.logInfo("ouli", "udp receiver OULI UDP RECEIVER: " + reply);
                        String message = reply;
                        // Checked both before posting and on the UI thread, since the fragment may
                        // detach in between.
                        if (isFragmentActive()) {
                            mActivity.runOnUiThread(() -> {
                                if (isFragmentActive()) {
                                    dispatchMessage(message);
                                }
                            });
                        }
                    } catch (IOException ioe) {
                        // Read errors are logged and the loop goes on until stopListening is set
                        // or the socket is set to null.
                        LogUtils.logError("ouli", "udp receiver startUDPListener IOException:" + ioe.getMessage());
                    }
                }
                LogUtils.logInfo("ouli", "udp receiver stopUDPListener");
            }
        }.start();
    }

    private void requestRemotePhoto() {
        // Started by onSuccess in the capture branch; the loading view opened by takePhoto is
        // dismissed on either result.
        CameraConfigClient.captureVideo(new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onFailure(OneedBaseBO baseBO) {
                if (!isFragmentActive()) return;

                dismissLoading();
                // On failure, the SD card is checked to choose between the "absent" toast and the
                // generic failure toast.
                showSdCardError();
            }

            @Override
            public void onSuccess(OneedBaseBO base) {
                if (!isFragmentActive()) return;

                dismissLoading();
                showToastMessage(mActivity, getString(R.string.toast_success_take_photo_remote));
            }
        });
    }

}
