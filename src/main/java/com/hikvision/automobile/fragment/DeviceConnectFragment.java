/*
 * Runs a connected dashcam session on top of DeviceConnectedBaseFragment: onPreviewStart starts
 * the heartbeat, a TCP listener thread for status pushes and a chain of LingDuClient requests
 * (card status, version, saveDeviceInfo, queryStatus, loadMenu) that ends in a cellular-network
 * request answered through onResult. Each bringUpHttpNetwork call reports back through onSuccess,
 * which picks its work from mHttpAction, so every caller stores the action first. The firmware
 * listener callbacks, the scan result and a missing mobile network all end in requestHttpAction.
 * Retry paths share failureCount, first-connect handling depends on firstConnect, and device and
 * card state is written to static GlobalState fields.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.hikvision.automobile.model.lingdubo.GetFreeCaptureNumberBO;
import com.hikvision.automobile.model.lingdubo.LingDuActivationStatusModel;
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.model.lingdubo.LingDuGetCameraStatusBO;
import com.hikvision.automobile.model.lingdubo.LingDuGetCardStatusBO;
import com.hikvision.automobile.model.lingdubo.LingDuGetVersionBO;
import com.hikvision.automobile.model.lingdubo.LingDuLiveViewLinkBO;
import com.hikvision.automobile.model.lingdubo.LingDuMenuListBO;
import com.hikvision.automobile.model.lingdubo.LingDuQueryCurrentStatusBO;
import com.hikvision.automobile.model.lingdubo.LingDuRandomSecModel;
import com.hikvision.automobile.model.lingdubo.LingDuVideoCodingModel;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.EncryptionUtils;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.PlayerLog;

import callback.LingDuCallback;
import app.config.GlobalState;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import view.BaseView;

public class DeviceConnectFragment extends DeviceConnectedBaseFragment {

    private static final String TAG = DeviceConnectFragment.class.getSimpleName();
    /**
     * Values for mHttpAction; onSuccess picks its branch by these four, and any other value is
     * logged as invalid.
     */
    private static final int HTTP_ACTION_CHECK_ACTIVATION = 1;
    private static final int HTTP_ACTION_AFTER_UPGRADE = 2;
    private static final int HTTP_ACTION_CAPTURE = 3;
    private static final int HTTP_ACTION_PREPARE = 4;
    /**
     * Holds CHECK_ACTIVATION until another action is stored, so the first network success runs
     * checkActivation.
     */
    private int mHttpAction = HTTP_ACTION_CHECK_ACTIVATION;
    /**
     * Stays 0 until loadMenu sets it, so an onResult arriving before the menu has loaded is logged
     * as invalid.
     */
    private int mCellularAction;


    /**
     * True until the first mode-start callback returns. While it is true, those callbacks clear it
     * instead of dismissing loading, and onResume prepares the device directly without showing
     * loading.
     */
    private boolean firstConnect = true;
    /**
     * Shared by every path that calls recordFailure and not reset anywhere in this class, so
     * failures in queryStatus, loadVersionInfo and loadCardStatus add up toward the one limit of
     * three.
     */
    private int failureCount = 0;
    /**
     * Written by the listener thread and by onDestroyView on the UI thread; volatile so each side
     * sees the other's write.
     */
    private volatile Socket tcpSocket;
    /**
     * Set false when a listener starts and true in onDestroyView; the reader checks it right after
     * connecting and before each read.
     */
    private volatile boolean tcpStopped;
    /**
     * Kept so a click on tv_enable can dismiss the bind dialog before the scan screen opens.
     */
    private OdmBindSerialDialogFragment odmBindFragment;
    private String pendingMessage;


    /**
     * Runs from onSuccess for HTTP_ACTION_CAPTURE, after startCapture has shown loading. The two
     * requests are sent without waiting for each other and the free-capture-number result is
     * ignored; only getCmd2017 decides what the user sees.
     */
    private void capturePhoto() {
        LingDuClient.getFreeCaptureNumber(new LingDuCallback<GetFreeCaptureNumberBO>() {
            @Override
            public void onSuccess(GetFreeCaptureNumberBO obj) {

            }

            @Override
            public void onFailure(LingDuBaseBO obj) {

            }
        });
        LingDuClient.getCmd2017(new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO obj) {
                // Callbacks can arrive after the fragment has left its activity, where getString
                // and the toast calls would fail, so they return early.
                if (!isFragmentActive()) {
                    return;
                }
                dismissLoading();
                showToastMessage(mActivity, getString(R.string.toast_success_take_photo_remote));
            }

            @Override
            public void onFailure(LingDuBaseBO obj) {
                if (!isFragmentActive()) {
                    return;
                }
                dismissLoading();
                // On failure, showCaptureFailure makes a card-status request to choose the failure
                // message.
                showCaptureFailure();
            }
        });
    }

    /**
     * Starts mode 1 on the device. Success and failure are handled alike, except that a failure is
     * logged: the first callback only clears firstConnect because no loading is shown then, and
     * later ones dismiss the loading that onResume started.
     */
    private void waitForDevice() {
        LingDuClient.startMode1(new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO obj) {
                if (!isFragmentActive()) {
                    return;
                }
                if (!firstConnect) {
                    dismissLoading();
                } else {
                    firstConnect = false;
                }
            }

            @Override
            public void onFailure(LingDuBaseBO obj) {
                if (!isFragmentActive()) {
                    return;
                }
                LogUtils.logError("camlink", obj.getErrorMsg());
                if (!firstConnect) {
                    dismissLoading();
                } else {
                    firstConnect = false;
                }
            }
        });
    }

    /**
     * Switches to mode 0 through startCaptureMode when the client reports mode 1 active; otherwise
     * starts mode 1 through waitForDevice.
     */
    private void prepareDevice() {
        if (LingDuClient.isMode1Active()) {
            startCaptureMode();
        } else {
            waitForDevice();
        }
    }

    /**
     * An activated device continues with loadRandomSec and an inactive one goes to onNotActivated.
     * A failed status query also continues with loadRandomSec, the same as the activated case.
     */
    private void checkActivation() {
        LingDuClient.getActivationStatus(new LingDuCallback<LingDuActivationStatusModel>() {
            @Override
            public void onSuccess(LingDuActivationStatusModel obj) {
                if (obj.isActivation()) {
                    loadRandomSec();
                } else {
                    onNotActivated();
                }
            }

            @Override
            public void onFailure(LingDuBaseBO obj) {
                loadRandomSec();
            }
        });
    }

    /**
     * On success the chain goes on to loadMenu. A failure is counted, and below the limit the menu
     * is still loaded rather than the query being repeated; with failureCount already at 2, this
     * failure makes 3, the disconnect is broadcast and the menu is skipped.
     */
    private void queryStatus() {
        LingDuClient.getQueryCurrentStatus(new LingDuCallback<LingDuQueryCurrentStatusBO>() {
            @Override
            public void onSuccess(LingDuQueryCurrentStatusBO obj) {
                if (!isFragmentActive()) {
                    return;
                }
                loadMenu();
            }

            @Override
            public void onFailure(LingDuBaseBO obj) {
                if (!isFragmentActive()) return;
                if (!recordFailure()) loadMenu();
            }
        });
    }

    /**
     * The page list is cleared before the request. TotalNumber goes into sdCardIndex and
     * currentNumber into languageIndex, which loadLiveViewLinks uses as the number of preview
     * pages. If the request fails, two pages are used.
     */
    private void loadCameraStatus() {
        pageFragments.clear();
        LingDuClient.getCameraStatus(new LingDuCallback<LingDuGetCameraStatusBO>() {
            @Override
            public void onSuccess(LingDuGetCameraStatusBO lingDuGetCameraStatusBO) {
                if (!isFragmentActive()) {
                    return;
                }
                GlobalState.sdCardIndex = lingDuGetCameraStatusBO.getTotalNumber();
                GlobalState.languageIndex = lingDuGetCameraStatusBO.getCurrentNumber();
                loadLiveViewLinks();
            }

            @Override
            public void onFailure(LingDuBaseBO lingDuBaseBO) {
                if (!isFragmentActive()) {
                    return;
                }
                GlobalState.languageIndex = 2;
                loadLiveViewLinks();
            }
        });
    }

    private void loadLiveViewLinks() {
        LingDuClient.getLiveViewLink(new LingDuCallback<LingDuLiveViewLinkBO>() {
            @Override
            public void onSuccess(LingDuLiveViewLinkBO lingDuLiveViewLinkBO) {
                if (!isFragmentActive()) {
                    return;
                }
                // Cleared again so the list holds only the pages built from this reply.
                pageFragments.clear();
                // Builds one page per count in languageIndex, numbered from 1: a count of 2 gives
                // pages 1 and 2 sharing the same movie live-view link. A count of 0 or less builds
                // nothing and sets no adapter.
                for (int i = 0; i < GlobalState.languageIndex; i++) {
                    CameraPreviewFragment2 cameraFragment = new CameraPreviewFragment2();
                    cameraFragment.setArguments(CameraPreviewFragment2.createArguments(1, i + 1, lingDuLiveViewLinkBO.getMovieLiveViewLink()));
                    pageFragments.add(cameraFragment);
                    // A new adapter is set and initPager runs on every pass, so the adapter left
                    // on the pager is the last one, which holds all the pages.
                    FragmentStateListAdapter adapter = new FragmentStateListAdapter(getChildFragmentManager(), 1, pageFragments);
                    previewPager.setAdapter(adapter);
                    initPager();
                }

            }

            @Override
            public void onFailure(LingDuBaseBO lingDuBaseBO) {

            }
        });
    }

    /**
     * A successful menu load enables disconnect and requests the cellular network, whose answer
     * arrives in onResult. A failure ends the chain here.
     */
    private void loadMenu() {
        LingDuClient.getMenuList(new LingDuCallback<LingDuMenuListBO>() {
            @Override
            public void onSuccess(LingDuMenuListBO obj) {
                disconnectButton.setEnabled(true);
                // 1 is the only value onResult accepts; any other is logged as invalid.
                mCellularAction = 1;
                NetworkUtils.bringUpCellularNetwork(mActivity, DeviceConnectFragment.this);
            }

            @Override
            public void onFailure(LingDuBaseBO obj) {
            }
        });
    }

    /**
     * The device's version reply supplies the remote serial, type, version and date, and the
     * current Wi-Fi SSID supplies the local serial. A failure is counted and, below the limit, the
     * same request is sent again.
     */
    private void loadVersionInfo() {
        LingDuClient.getVersion(new LingDuCallback<LingDuGetVersionBO>() {
            @Override
            public void onSuccess(LingDuGetVersionBO lingDuGetVersionBO) {
                String ssid = NetworkUtils.getCurrentSsid(mActivity);
                // The local serial is the part of the SSID after its last dash
                String serial = ssid.substring(ssid.lastIndexOf("-") + 1);
                // With no dash in the SSID, lastIndexOf gives -1 and the whole SSID is used;
                // "CAM-AB12" yields "AB12". The area is always passed as the fixed string "CN".
                saveDeviceInfo(lingDuGetVersionBO.getSerialNumber(), serial, lingDuGetVersionBO.getDeviceType(), lingDuGetVersionBO.getVersion(), "CN", lingDuGetVersionBO.getVersionDate());
            }

            @Override
            public void onFailure(LingDuBaseBO lingDuBaseBO) {
                if (!recordFailure()) {
                    loadVersionInfo();
                }
            }
        });
    }

    /**
     * Stores the device info in FirmwareUtil, both in memory and persisted, updates the base class
     * copy, then opens the "device_info" page with the firmware key (spaces removed, so "A B"
     * becomes "AB"), the device serial and this phone's descriptor, separated by spaces. It then
     * continues the chain with queryStatus.
     */
    private void saveDeviceInfo(String deviceSerial, String localSeria, String deviceType, String version, String area, String description) {
        FirmwareUtil firmwareUtil = FirmwareUtil.getInstance(mActivity);
        firmwareUtil.setDeviceInfo(deviceType, version, area, description);
        firmwareUtil.saveDeviceInfo(mActivity, deviceType, version, area);
        updateDeviceInfo(deviceSerial, localSeria, deviceType, version, area);
        PageLauncher.openPageWithParam(mActivity, "device_info", firmwareUtil.getFirmwareKey().replaceAll(" ", "") + " " + deviceSerial + " " + DeviceUtils.getDeviceDescriptor(mActivity));
        queryStatus();
    }

    /**
     * Posts a bind-info request for serialNumber through xUtils and shows the bind dialog only
     * when the reply succeeds with no data.
     */
    private void queryOdmBindInfo() {
        GetOdmDeviceBindInfoJsonDTO odmDeviceBindInfoJsonDTO = new GetOdmDeviceBindInfoJsonDTO();
        odmDeviceBindInfoJsonDTO.setDeviceCode(serialNumber);
        odmDeviceBindInfoJsonDTO.setInfo("get odm device bind info");
        RequestParams requestParams = odmDeviceBindInfoJsonDTO.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isFragmentActive()) {
                    return;
                }
                GetOdmDeviceBindInfoBO odmDeviceBindInfoBO = new GetOdmDeviceBindInfoBO();
                odmDeviceBindInfoBO.setInfo("get odm device bind info");
                odmDeviceBindInfoBO.resolve(result);
                if (odmDeviceBindInfoBO.isSuccess() && odmDeviceBindInfoBO.getData() == null) {
                    odmBindFragment = new OdmBindSerialDialogFragment();
                    odmBindFragment.setArguments(OdmBindSerialDialogFragment.newArguments(true));
                    odmBindFragment.showDialog(getChildFragmentManager());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "get odm device bind info" + " error " + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancellation, so the firmware
                // check in onConnectFailed follows the bind query whatever its outcome.
                onConnectFailed();
            }
        });
    }

    /**
     * First request in the chain that onPreviewStart begins. The card status is stored globally
     * and the added pages are refreshed; after either a success or a failure below the limit, the
     * chain goes on to loadVersionInfo.
     */
    private void loadCardStatus() {
        LingDuClient.getCardStatus(new LingDuCallback<LingDuGetCardStatusBO>() {
            @Override
            public void onSuccess(LingDuGetCardStatusBO obj) {
                GlobalState.sdCardStatus = obj.getSDStatus();
                refreshFragments();
                loadVersionInfo();
            }

            @Override
            public void onFailure(LingDuBaseBO obj) {
                if (!recordFailure()) {
                    loadVersionInfo();
                }
            }
        });
    }

    /**
     * A reply of "no card" gives the card-absent message; any other status, or a failed query,
     * gives the generic capture-failure message.
     */
    private void showCaptureFailure() {
        LingDuClient.getCardStatus(new LingDuCallback<LingDuGetCardStatusBO>() {
            @Override
            public void onSuccess(LingDuGetCardStatusBO obj) {
                if ("no card".equals(obj.getSDStatus())) {
                    showToast(mActivity, getString(R.string.sd_card_status_absent));
                } else {
                    showToast(mActivity, getString(R.string.toast_failure_take_photo));
                }
            }

            @Override
            public void onFailure(LingDuBaseBO obj) {
                showToast(mActivity, getString(R.string.toast_failure_take_photo));
            }
        });
    }

    /**
     * The reply is only logged, together with the fleet-mode flag.
     */
    private void loadVideoCoding() {
        LingDuClient.getVideoCoding(new LingDuCallback<LingDuVideoCodingModel>() {
            @Override
            public void onSuccess(LingDuVideoCodingModel obj) {
                LogUtils.logInfo(TAG, obj.isH264() + " - " + GlobalState.isFleetMode);
            }

            @Override
            public void onFailure(LingDuBaseBO obj) {

            }
        });
    }

    /**
     * Counts a failed request; on the third failure the disconnect is triggered and true is returned.
     */
    private boolean recordFailure() {
        // With a fresh count, the first two calls return false and the third broadcasts the
        // disconnect and returns true; because the test is >=, every later call also returns true
        // and broadcasts again.
        failureCount++;
        if (failureCount >= 3) {
            sendDisconnectBroadcast();
            return true;
        }
        return false;
    }

    /**
     * Handles a status notification received over the TCP channel.
     */
    private void handleTcpMessage(String msg) {
        // Matching is by substring on the raw text. Only messages carrying command 3020 are
        // handled, and a status other than 3, 29 or 10 is ignored. Status 3 broadcasts
        // "disconnect_shutdown".
        if (!msg.contains("<Cmd>3020</Cmd>")) {
            return;
        }
        if (msg.contains("<Status>3</Status>")) {
            Intent intent = new Intent();
            intent.setAction("disconnect_shutdown");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        } else if (msg.contains("<Status>29</Status>")) {
            onSdCardReady();
        } else if (msg.contains("<Status>10</Status>")) {
            Intent intent = new Intent();
            // Status 10 tells other screens that the card is gone and records "no card", the same
            // value that showCaptureFailure tests for.
            intent.setAction("oneed_sd_removed");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            GlobalState.sdCardStatus = "no card";
            showErrorToast(mActivity, getString(R.string.toast_warning_sd_remove));
        }
    }

    /**
     * The random value is encrypted and sent as Base64. Either outcome continues the same way: the
     * device is prepared, then onActivated runs.
     */
    private void submitRandomSec(String randomSec) {
        LingDuClient.sendAuthKey(EncryptionUtils.encryptToBase64(randomSec), new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO obj) {
                prepareDevice();
                onActivated();
            }

            @Override
            public void onFailure(LingDuBaseBO obj) {
                prepareDevice();
                onActivated();
            }
        });
    }

    /** The camera reports its card inserted: status is read again by the preview pages. */
    private void onSdCardReady() {
        Intent intent = new Intent();
        intent.setAction("oneed_sd_inserted");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        // Set before refreshFragments so each page's updateSdStatus reads the new value.
        GlobalState.sdCardStatus = "normal";
        showErrorToast(mActivity, getString(R.string.toast_warning_sd_insert));
        refreshFragments();
    }

    /**
     * Only pages that getFragmentAt returns are refreshed, so pages not yet added to the manager
     * are skipped.
     */
    private void refreshFragments() {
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
     * A single Date is taken so that the date command and the time command carry the same instant;
     * both replies are ignored.
     */
    private void syncDateTime() {
        Date currentTime = new Date();
        LingDuClient.setCmd3005(DateTimeUtils.formatDate(currentTime), new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO obj) {
            }

            @Override
            public void onFailure(LingDuBaseBO obj) {
            }
        });
        LingDuClient.setCmd3006(DateTimeUtils.formatTime(currentTime), new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO obj) {

            }

            @Override
            public void onFailure(LingDuBaseBO obj) {

            }
        });
    }

    private void clearState() {
    }

    private void showPrompt() {
        MaintenanceEnabledDialogFragment enabledDialogFragment = new MaintenanceEnabledDialogFragment();
        enabledDialogFragment.showDialog(getChildFragmentManager());
    }

    /**
     * AFTER_UPGRADE makes onSuccess dismiss loading and reconnect the client.
     */
    private void requestHttpAction() {
        mHttpAction = HTTP_ACTION_AFTER_UPGRADE;
        // Reached from onNetworkError, onCheckFailed, onNewVersion, onForceUpdate, a successful
        // scan result, and onResult when there is no mobile network.
        NetworkUtils.bringUpHttpNetwork(mActivity, this);
    }

    void startCapture() {
        // The failure text passed here is the same one a failed capture shows later.
        startLoadingWithOptions(getString(R.string.loading_take_photo), 15000, false, getString(R.string.toast_failure_take_photo));
        // Must be set before bringUpHttpNetwork, because onSuccess dispatches on mHttpAction.
        mHttpAction = HTTP_ACTION_CAPTURE;
        NetworkUtils.bringUpHttpNetwork(mActivity, this);
    }

    /**
     * Starts mode 0 with the same first-connect handling as waitForDevice, but a failure is not
     * logged.
     */
    private void startCaptureMode() {
        LingDuClient.startMode0(new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO lingDuBaseBO) {
                if (!isFragmentActive()) {
                    return;
                }
                if (!firstConnect) {
                    dismissLoading();
                } else {
                    firstConnect = false;
                }
            }

            @Override
            public void onFailure(LingDuBaseBO lingDuBaseBO) {
                if (!isFragmentActive()) {
                    return;
                }
                if (!firstConnect) {
                    dismissLoading();
                } else {
                    firstConnect = false;
                }
            }
        });
    }

    /**
     * Only takes the current page out of full screen; nothing is captured here.
     */
    void startCapture3() {
        BasePreviewFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onExitFullScreen();
        }
    }

    /**
     * Returns null when the position is out of range, when the page is not a
     * CameraPreviewFragment2, or when it is not yet added, so callers skip pages the pager has not
     * attached.
     */
    private CameraPreviewFragment2 getFragmentAt(int position) {
        if (pageFragments != null && pageFragments.size() > position) {
            Fragment fragment = pageFragments.get(position);
            if (fragment instanceof CameraPreviewFragment2 && fragment.isAdded()) {
                return (CameraPreviewFragment2) fragment;
            }
        }
        return null;
    }

    private CameraPreviewFragment2 getCurrentFragment() {
        // Same checks as getFragmentAt, for the page at currentPage.
        if (pageFragments != null && pageFragments.size() > currentPage) {
            Fragment fragment = pageFragments.get(currentPage);
            if (fragment instanceof CameraPreviewFragment2 && fragment.isAdded()) {
                return (CameraPreviewFragment2) fragment;
            }
        }
        return null;
    }

    /**
     * Reads push messages on a background thread. It connects once, reads into a buffer, decodes
     * each chunk as UTF-8 and hands it to the UI thread. onDestroyView stops the thread by setting
     * tcpStopped and closing the socket, which makes a blocked read throw.
     */
    private void startTcpListener() {
        LogUtils.logInfo("camlink", "tcpreceiver startUDPListener");
        tcpStopped = false;
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // An existing socket is reused, so a second start does not open another
                    // connection.
                    if (tcpSocket == null) {
                        Socket socket = new Socket(app.config.DeviceAddresses.host("192.168.1.254"), 3333);
                        tcpSocket = socket;
                        // onDestroyView may run while the connection is being made; it then finds
                        // no socket to close, so the thread closes the new socket itself.
                        if (tcpStopped) {
                            socket.close();
                            tcpSocket = null;
                            return;
                        }
                    }
                } catch (SocketException e) {
                    LogUtils.logError("camlink", "tcpreceiver new Socket SocketException:" + e.getMessage());
                } catch (IOException e) {
                    LogUtils.logError("camlink", "tcpreceiver new Socket IOException:" + e.getMessage());
                }

                // A failed connection ends the thread with no retry.
                if (tcpSocket == null) {
                    return;
                }

                DataInputStream inputStream = null;
                try {
                    inputStream = new DataInputStream(tcpSocket.getInputStream());
                } catch (IOException e) {
                    LogUtils.logError("camlink", "tcpreceiver new DataInputStream IOException:" + e.getMessage());
                }
                // Each read takes at most 1024 bytes, and every chunk is handled on its own.
                byte[] packetBuf = new byte[1024];
                while (!tcpStopped) {
                    if (tcpSocket == null || inputStream == null) {
                        break;
                    }
                    try {
                        LogUtils.logInfo("camlink", "tcpreceiver startUDPListener running");
                        int read = inputStream.read(packetBuf);
                        PlayerLog.info("camlink", "tcpreceiver read = " + read);
                        // A result of -1 means the device closed the stream. The thread then
                        // returns without the final stop log.
                        if (read <= 0) {
                            LogUtils.logError("camlink", "tcpreceiver packet == null");
                            return;
                        }
                        byte[] subData = Arrays.copyOfRange(packetBuf, 0, read);

                        String data = new String(subData, StandardCharsets.UTF_8);
                        LogUtils.logInfo("camlink", "tcpreceiver camlink receive : " + data);
                        // Checked on the reader thread to avoid posting, and again on the UI
                        // thread because the fragment can leave its activity between posting and
                        // running.
                        if (isFragmentActive()) {
                            mActivity.runOnUiThread(() -> {
                                if (isFragmentActive()) {
                                    handleTcpMessage(data);
                                }
                            });
                        }
                    } catch (IOException e) {
                        // A read error ends the loop, as do tcpStopped and a null socket or
                        // stream.
                        LogUtils.logError("camlink", "tcpreceiver receive IOException:" + e.getMessage());
                        break;
                    }
                }

                LogUtils.logInfo("camlink", "tcpreceiver stopUDPListener");
            }
        };
        thread.start();
    }

    /**
     * A failed request skips submitRandomSec and prepareDevice and only calls onActivated.
     */
    private void loadRandomSec() {
        LingDuClient.getRandomSec(new LingDuCallback<LingDuRandomSecModel>() {
            @Override
            public void onSuccess(LingDuRandomSecModel obj) {
                submitRandomSec(obj.getRandomSec());
            }

            @Override
            public void onFailure(LingDuBaseBO obj) {
                onActivated();
            }
        });
    }

    @Override
    protected void onPageChanged() {
        CameraPreviewFragment2 fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.refreshPreviewVisibility();
        }
    }

    /**
     * Resets the global session fields for a new connection and gives pendingCommandIds a fresh
     * empty list.
     */
    @Override
    protected void initExtraViews() {
        GlobalState.videoCodingIndex = 0;
        GlobalState.waitIndex = 0;
        GlobalState.takePictureConfIndex = 0;
        GlobalState.connectionState = 1;
        GlobalState.preferredCameraIndex = 1;
        GlobalState.pendingCommandIds = new ArrayList<>();
    }

    @Override
    protected void initPreviewOptions(View currentView) {
    }

    @Override
    protected void initSubViews(View view) {
    }

    /**
     * Order of startup: the heartbeat starts, "connect_success" is broadcast, the function bar
     * shows and the TCP listener starts. After that the clock is synced, then the request chain
     * begins with loadCardStatus, while loadVideoCoding runs on its own.
     */
    @Override
    protected void onPreviewStart() {
        LingDuClient.startHeartBeat();
        Intent intent = new Intent();
        intent.setAction("connect_success");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        functionLayout.setVisibility(View.VISIBLE);
        startTcpListener();
        disconnectButton.setEnabled(true);
        syncDateTime();
        loadCardStatus();
        loadVideoCoding();
    }

    @Override
    protected void onConnectFailed() {
        // This fragment is registered as listener before the request so the firmware results reach
        // its overrides, each of which ends in requestHttpAction.
        FirmwareUtil.getInstance(mActivity).setListener(this);
        FirmwareUtil.getInstance(mActivity).requestFirmwareUpdate();
    }

    @Override
    protected void initPreviewPages() {
        // Pages are built asynchronously, through loadCameraStatus and then loadLiveViewLinks.
        loadCameraStatus();
    }

    /**
     * Called when bringUpHttpNetwork has brought up the network. For CHECK_ACTIVATION the parking
     * and lane-warning flags are cleared before activation is checked; AFTER_UPGRADE dismisses
     * loading and restarts the heartbeat.
     */
    @Override
    public void onSuccess() {
        if (!isFragmentActive()) {
            return;
        }
        if (HTTP_ACTION_CHECK_ACTIVATION == mHttpAction) {
            GlobalState.isParkingMode = false;
            GlobalState.isLaneWarningOn = false;
            checkActivation();
        } else if (HTTP_ACTION_AFTER_UPGRADE == mHttpAction) {
            LogUtils.logInfo(TAG, "HTTP_ACTION_AFTER_UPGRADE");
            dismissLoading();
            LingDuClient.startHeartBeat();
        } else if (HTTP_ACTION_CAPTURE == mHttpAction) {
            capturePhoto();
        } else if (HTTP_ACTION_PREPARE == mHttpAction) {
            prepareDevice();
        } else {
            LogUtils.logError(TAG, "invalid mHttpAction");
        }
    }

    @Override
    public void onResult(int cellularAction) {
        if (!isFragmentActive()) {
            return;
        }
        // Without a mobile network, the upgrade hint is shown only when local firmware is
        // available, and requestHttpAction then runs in either case. Any other code adds the
        // device to the platform instead.
        if (1 == mCellularAction) {
            if (NetworkUtils.CODE_NO_MOBILE == cellularAction) {
                // No mobile network connected
                if (FirmwareUtil.getInstance(mActivity).checkLocalFirmware()) {
                    showUpgradeHint("", "",
                            FirmwareUtil.getInstance(mActivity).getLatestVersion(), "");
                }
                requestHttpAction();
            } else {
                addDeviceToPlatform();
            }
        } else {
            LogUtils.logError(TAG, "invalid mCellularAction");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Disconnect passes through onCancelUpgrade, which clears the connection flags, cancels
        // client requests and tells the parent.
        if (R.id.btn_disconnect == id) {
            PageLauncher.openUrl(mActivity, "D_disconnect");
            onCancelUpgrade();
        } else if (R.id.ib_setting == id) {
            PageLauncher.openUrl(mActivity, "D_setting");
            startActivity(new Intent(mActivity, SettingContainerActivity.class));
        } else if (R.id.ib_capture == id) {
            startCapture();
        } else if (R.id.btn_album == id) {
            PageLauncher.openUrl(mActivity, "A_picture");
            startActivity(new Intent(mActivity, AlbumDeviceActivity.class));
        } else if (R.id.btn_playback == id) {
            PageLauncher.openUrl(mActivity, "A_cycle");
            startActivity(AlbumDeviceActivity.createIntent(mActivity, 1));
        } else if (R.id.tv_enable == id) {
            // The bind dialog is closed first so it does not stay over the scan screen. Request
            // code 1 is the one onActivityResult checks.
            if (odmBindFragment != null && odmBindFragment.isAdded()) {
                odmBindFragment.dismiss();
            }
            startActivityForResult(new Intent(mActivity, OdmSerialScanActivity.class), 1);
        } else if (R.id.btn_activate == id) {
            startActivity(ParamMultiInputActivity.buildTypeIntent(mActivity, 1));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the preview takes the full screen height and the pager is sized to 16:9
        // from that height. A height of 1080 gives a width of 1920; on a screen 2340 wide the
        // pager is 1920 wide and centered horizontally.
        if (ScreenUtils.isLandscape(mActivity)) {
            // 横屏 16:9
            int previewHeight = ScreenUtils.getScreenHeight(mActivity);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, previewHeight);
            previewLayout.setLayoutParams(p);

            // 视频宽度参考16:9
            int width = 16 * previewHeight / 9;
            int screenWidth = ScreenUtils.getScreenWidth(mActivity);
            RelativeLayout.LayoutParams layoutParams;
            // When the 16:9 width does not fit, the pager takes the full width and a height of
            // width*9/16 (realWidth), centered vertically; a screen width of 1800 gives 1012.
            if (width > screenWidth) {
                int realWidth = screenWidth * 9 / 16;
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, realWidth);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            previewPager.setLayoutParams(layoutParams);
            // Swiping between pages is disabled in landscape and enabled again in portrait.
            previewPager.setNoScroll(true);
        } else {
            // 竖屏 16:9
            int previewHeight = ScreenUtils.getScreenWidth(mActivity) * 9 / 16;
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, previewHeight);
            previewLayout.setLayoutParams(p);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            previewPager.setLayoutParams(layoutParams);
            previewPager.setNoScroll(false);
        }
    }

    @Override
    protected void showActivityLoading() {
        super.showActivityLoading();
    }

    @Override
    protected void hideActivityLoading() {
        super.hideActivityLoading();
        // Upgrade type 2 also stores latestVersion under a key that includes the device serial;
        // types 2 and 3 both show the connect fragment again.
        if (2 == upgradeType) {
            showConnectFragment();
            SharedPrefsUtils.putString(mActivity, "device_upgrade_hint_version" + GlobalState.deviceSerial, latestVersion);
        } else if (3 == upgradeType) {
            showConnectFragment();
        }
    }

    @Override
    public void onNetworkError(String errorMessage) {
        // After the base handling, a network error also leads to requestHttpAction, the same as
        // the other firmware callbacks below.
        super.onNetworkError(errorMessage);
        requestHttpAction();
    }

    @Override
    protected void onCancelUpgrade() {
        // The recording and Wi-Fi flags are cleared and all client requests cancelled before the
        // parent is notified.
        GlobalState.isRecording = false;
        GlobalState.connectWifiFromApp = false;
        GlobalState.isWifiConnected = false;
        LingDuClient.cancelAll(null);
        // Only a parent that implements BaseView is told of the Wi-Fi disconnect.
        if (isFragmentOfClass(getParentFragment(), BaseView.class)) {
            if (getParentFragment() != null) {
                BaseView callback = (BaseView) getParentFragment();
                callback.onWifiDisconnected();
            }
        }
    }

    @Override
    public void onCheckFailed(String errorMessage) {
        super.onCheckFailed(errorMessage);
        requestHttpAction();
    }

    @Override
    public void onNewVersion(GetNewFirmwareBO obj) {
        super.onNewVersion(obj);
        requestHttpAction();
    }

    @Override
    public void onForceUpdate(String remoteVersion, String downloadAddress) {
        super.onForceUpdate(remoteVersion, downloadAddress);
        requestHttpAction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume prepares the device at once. Later resumes show loading and bring up
        // the HTTP network first; prepareDevice then runs from onSuccess.
        if (!firstConnect) {
            startLoadingTimer(getString(R.string.loading_common_waiting));
            // Because firstConnect is false here, the mode callback reached through onSuccess
            // dismisses this loading.
            mHttpAction = HTTP_ACTION_PREPARE;
            NetworkUtils.bringUpHttpNetwork(mActivity, this);
        } else {
            prepareDevice();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1 with non-null data reconnects; the contents of the data
        // are not read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            requestHttpAction();
        }
    }

    @Override
    protected void onAddDeviceFinished() {
        // Adding the device leads to the bind query, which then starts the firmware check.
        queryOdmBindInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (connectFragment != null) {
            // Warns the user when the connect fragment is still added and upgrading while the view
            // goes away.
            if (connectFragment.isAdded() && connectFragment.isUpgrading()) {
                showToast(mActivity, getString(R.string.dialog_device_upgrade_step_4));
            }
        }
        LogUtils.logInfo("camlink", "tcpreceiver onDestroyView");
        // The flag is set before the socket is closed, so the reader, woken by the close or still
        // connecting, sees that it should stop.
        tcpStopped = true;
        if (tcpSocket != null) {
            try {
                tcpSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            tcpSocket = null;
        }
    }
}
