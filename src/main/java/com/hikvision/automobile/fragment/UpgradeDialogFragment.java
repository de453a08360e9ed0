/*
 * Drives a firmware upgrade dialog whose four step icons track the download, the transfer to the
 * device, the device's install and the finish. onViewCreated reads the URL, save path and SHA-256
 * from the arguments, then reuses a local file whose digest matches or deletes it and brings up
 * the cellular network; the network callbacks onResult and onSuccess then start the download or
 * the upload. startUpgrade picks one transfer route by device type, encryption and
 * GlobalState.transferProtocol, and the routes report through onUploadSuccess or
 * handleUploadFailure. Device notifications arrive through a DeviceClient listener or through
 * CameraClient messages on uiHandler, and the final result either enables the confirm button or
 * closes the dialog.
 */
package com.hikvision.automobile.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calverel.library.DeviceClient;
import com.calverel.library.model.FileListModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.SavePathParam;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.dto.TotalLengthRequest;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.model.lingdubo.LingDuGetUpdatePathBO;
import com.hikvision.automobile.model.oldjson.OldNotificationJson;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import callback.LingDuCallback;
import callback.MessageCallback;
import callback.PermissionCallback;
import callback.ResultCallback2;
import app.api.SettingCommands;
import app.api.SettingParamCommands;
import app.api.SystemCommands;
import app.config.DeviceAddresses;
import app.config.GlobalState;
import net.DeviceEventListener;
import net.ResultCallback;
import app.message.UpgradePackageRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 设备升级弹框
 */
public class UpgradeDialogFragment extends BaseDialogFragment implements PermissionCallback, MessageCallback,
        DeviceEventListener, WeakReferenceHandler.HandlerCallback {

    private static final String TAG = UpgradeDialogFragment.class.getSimpleName();
    /**
     * Bundle keys written by createArguments and read back in onViewCreated, so both sides must
     * use the same constants.
     */
    private static final String FIRMWARE_URL_KEY = "param_firmware_url";
    private static final String FIRMWARE_PATH_KEY = "param_firmware_path";
    private static final String FIRMWARE_SHA256_KEY = "param_firmware_sha256";
    /**
     * Fixed HTTP endpoint on the hotspot address, used only by uploadFirmwareFile on the
     * non-encrypted, transferProtocol 0 route.
     */
    private static final String UPGRADE_URL = DeviceAddresses.httpUrl(DeviceAddresses.HOTSPOT_IP) + "/SMCAR/UPGRADE";
    /**
     * Request values for UpgradePackageRequest: TRANSFER_CMD announces the file size before a
     * transfer, and UPGRADE_CMD is sent by sendUpgradeCommand after an upload on encrypted
     * devices.
     */
    private static final String TRANSFER_CMD = "transfer";
    private static final String UPGRADE_CMD = "upgrade";
    /**
     * Chunk timeouts in sendNextPackage: the first attempt waits 5 s, and once a resend has
     * happened the timer waits 12 s before the upload is declared failed.
     */
    private static final long SHORT_TIMEOUT_MS = 5000;
    private static final long LONG_TIMEOUT_MS = 12000;
    /**
     * Serves both as the request value for each chunk and as the key in the TRANSFER_CMD reply
     * that holds the chunk size.
     */
    private static final String PACKAGE_KEY = "package";

    private ImageView stepOneView;
    private ImageView stepTwoView;
    private ImageView stepThreeView;
    private ImageView stepFourView;
    private Button confirmButton;

    /**
     * Id returned by DeviceClient.addListener; onDestroy needs it to remove this listener on the
     * new protocol.
     */
    private int deviceListenerId;
    private String firmwareUrl;
    private String firmwarePath;
    private String firmwareSha256;
    /**
     * True from the download's onStarted until onError or onSuccess; onDismiss uses it to cancel
     * downloadTask and delete the partial file.
     */
    private boolean downloading;
    /**
     * Set by startUpgrade and cleared by each path that completes steps three and four; read
     * through isUpgrading.
     */
    private boolean uploading;
    private Callback.Cancelable downloadTask;

    /**
     * Target that each route fills in before its upload: the device-supplied path, a directory URL
     * from fetchLingDuUpdatePath, or host:port for the encrypted socket transfer.
     */
    private String upgradeUrl;
    /**
     * Shared by all chunks of one transfer: after any chunk has been resent once, every later
     * chunk gets the long timeout and a further timeout fails the whole upload. Reset only in
     * preparePackageUpload.
     */
    private boolean uploadRetried;

    /**
     * Delivers the messages queued by postMessage to handleMessage.
     */
    private final WeakReferenceHandler<UpgradeDialogFragment> uiHandler = new WeakReferenceHandler<>(this);
    /**
     * Moves upload outcomes onto the main looper, because results can arrive on the threads
     * started by uploadFirmwareAsync and uploadFirmwareByTcpAsync.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds only the pending chunk timer, so removeCallbacksAndMessages(null) on it clears that
     * timer and nothing else.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    //传输相关变量
    private int packageIndex = 0;
    /**
     * Hex-encoded firmware chunks built by preparePackageUpload; packageIndex points at the chunk
     * currently being sent.
     */
    private List<String> packageList = new ArrayList<>();

    /**
     * Builds the arguments the dialog needs; the path is both where a download is saved and the
     * file every upload route reads.
     */
    public static Bundle createArguments(String firmwareUrl, String firmwarePath,
                                         String firmwareSha256) {
        Bundle bundle = new Bundle();
        bundle.putString(FIRMWARE_URL_KEY, firmwareUrl);//固件文件链接
        bundle.putString(FIRMWARE_PATH_KEY, firmwarePath);//固件文件保存地址
        bundle.putString(FIRMWARE_SHA256_KEY, firmwareSha256);//固件文件摘要
        return bundle;
    }


    //开始升级
    private void startUpgrade() {
        // 更新页面
        uploading = true;
        // Stored upgrade state starts as (false, false); showUploadSuccess later sets (true,
        // false) and showUpgradeProgress sets (true, true).
        FirmwareUtil.setUpgradeState(activity, false, false);
        // Step two spins while the file is being sent to the device.
        setStepState(stepTwoView, 1);
        // Device tests run in this order, so a device that matches more than one test takes the
        // first matching route.
        if (FirmwareUtil.isMidRangeDevice(activity)) {
            checkFirmwareAndUpload();
        } else if (FirmwareUtil.isH6K3H8Device(activity)) {
            fetchLingDuUpdatePath();
        } else if (FirmwareUtil.isEvc2Device(activity)) {
            preparePackageUpload();
        } else if (FirmwareUtil.isC4Device()) {
            uploadFirmwareHttp(firmwarePath);
        } else {
            // 加密设备与非加密设备使用不同的传输方式
            boolean hasAesKeySet = DeviceClient.getInstance().hasAesKeySet();
            // Encrypted route: TRANSFER_CMD, then a socket transfer to port 7879, then UPGRADE_CMD
            // from onUploadSuccess.
            if (hasAesKeySet) {
                uploadFirmwareToCamera();
            } else {
                // On non-encrypted devices, with transferProtocol 0, the file goes by HTTP on
                // a background thread. Otherwise the device must first supply the upload target.
                if (GlobalState.transferProtocol == 0) {
                    uploadFirmwareAsync(firmwarePath);
                } else {
                    // Chain: fetchUploadUrl stores the device path, requestFirmwareUpload
                    // announces the length, then the socket transfer runs.
                    fetchUploadUrl();
                }
            }
        }

    }

    /**
     * 固件上传失败
     */
    final void handleUploadFailure() {
        // Failures come from worker threads (UploadListener, TransferListener), xUtils3 callbacks
        // or the chunk timer, so the toast and dismiss are posted to the main looper.
        LogUtils.logInfo(TAG, "uploadFirmwareFailure");
        mainHandler.post(this::showUploadFailure);
    }


    /**
     * 使用xUtils3上传固件(C4)
     */
    private void uploadFirmwareHttp(String firmwarePath) {
        // Multipart POST of the whole file to the hotspot address with fixed query parameters;
        // xUtils3 delivers the callbacks below.
        RequestParams params = new RequestParams(DeviceAddresses.httpUrl(DeviceAddresses.HOTSPOT_IP) + "/?custom=1&cmd=5001&par=0");
        params.setMultipart(true);
        params.addBodyParameter("file", new File(firmwarePath));

        //创建连接
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

                LogUtils.logInfo("httpUtils", "onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("httpUtils", "onError " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                handleUploadFailure();

            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("httpUtils", "onFinished");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtils.logInfo("httpUtils", "onLoading " + current + " / " + total);
            }

            @Override
            public void onStarted() {
                LogUtils.logInfo("httpUtils", "onStarted");
            }

            @Override
            public void onWaiting() {
                LogUtils.logInfo("httpUtils", "onWaiting");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "onSuccess");
                if (!isActivityAlive()) {
                    return;
                }
                // A finished upload does not start the install by itself: new-protocol devices get
                // confirmUpgrade, other devices get CameraClient command 32.
                onUploadSuccess();
                if (DeviceClient.getInstance().isNewProtocol()) {
                    confirmUpgrade();
                } else {
                    CameraClient.getInstance().sendCommand(32, null,
                            null);
                }

            }
        });
    }

    private void uploadFirmwareAsync(String firmwarePath) {
        // Runs the upload off the main thread; UploadListener brings the result back through
        // onUploadSuccess or handleUploadFailure.
        new Thread(() -> uploadFirmwareFile(firmwarePath)).start();
    }

    //上传固件到升级地址
    private void uploadFirmwareToUpgradeUrl(final String firmwarePath) {
        // upgradeUrl must already hold the directory URL set by fetchLingDuUpdatePath, and
        // firmwarePath the renamed file.
        RequestParams params = new RequestParams(upgradeUrl);
        params.setMultipart(true);
        params.addBodyParameter("file", new File(firmwarePath));
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.logInfo("httpUtils", "onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("httpUtils", "onError " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                handleUploadFailure();

            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("httpUtils", "onFinished");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtils.logInfo("httpUtils", "onLoading " + current + " / " + total);
            }

            @Override
            public void onStarted() {
                LogUtils.logInfo("httpUtils", "onStarted");
            }

            @Override
            public void onWaiting() {
                LogUtils.logInfo("httpUtils", "onWaiting");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "onSuccess");
                if (!isActivityAlive()) {
                    return;
                }
                // After the upload, applyLingDuFirmware sends the file's checksum, and only the
                // success of that call completes steps three and four.
                onUploadSuccess();
                // 设置固件更新信息
                applyLingDuFirmware(firmwarePath);
            }
        });
    }

    private void uploadFirmwareByTcpAsync(String firmwarePath) {
        // Runs the socket transfer on a new thread; TransferListener brings the result back.
        new Thread(() -> uploadFirmwareByTcp(firmwarePath)).start();
    }

    //上传固件(oneed)
    private void uploadFirmwareToApp(final String firmwarePath) {
        // Posts the file to the upload action under CameraConfigClient.baseUrl; a successful
        // upload leads to finishOneedUpgrade.
        RequestParams params = new RequestParams(CameraConfigClient.baseUrl + "/action/upload");
        params.setMultipart(true);
        params.addBodyParameter("file", new File(firmwarePath));
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.logInfo("httpUtils", "onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("httpUtils", "onError " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                handleUploadFailure();

            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("httpUtils", "onFinished");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtils.logInfo("httpUtils", "onLoading " + current + " / " + total);
            }

            @Override
            public void onStarted() {
                LogUtils.logInfo("httpUtils", "onStarted");
            }

            @Override
            public void onWaiting() {
                LogUtils.logInfo("httpUtils", "onWaiting");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "onSuccess");
                if (!isActivityAlive()) {
                    return;
                }
                onUploadSuccess();
                finishOneedUpgrade();

            }
        });
    }

    //固件包传输
    private void sendNextPackage() {
        UpgradePackageRequest upgradePackageRequest = new UpgradePackageRequest();
        upgradePackageRequest.setIndex(packageIndex);
        upgradePackageRequest.setData(packageList.get(packageIndex));
        // Each request carries the chunk index, its hex text and its byte size; hex uses two
        // characters per byte, so a 2048-character chunk reports 1024 bytes.
        upgradePackageRequest.setFileSize(packageList.get(packageIndex).length() / 2);
        upgradePackageRequest.setRequest(PACKAGE_KEY);
        // Any earlier timer is cleared first, so at most one timer is pending, and it belongs to
        // the chunk being sent.
        if (timeoutHandler == null) {
            timeoutHandler = new Handler(Looper.getMainLooper());
        } else {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        // 超时后重传一次，再次超时则判定上传失败
        timeoutHandler.postDelayed(() -> {
            // Example: chunk 3 gets no reply within 5 s, so chunk 3 is resent with uploadRetried
            // now true and a 12 s timer; a second timeout fails the upload.
            if (uploadRetried) {
                LogUtils.logInfo(TAG, "upload timeout . Stop...");
                handleUploadFailure();
            } else {
                LogUtils.logInfo(TAG, "upload timeout . Retrying...");
                uploadRetried = true;
                sendNextPackage();
            }
        }, uploadRetried ? LONG_TIMEOUT_MS : SHORT_TIMEOUT_MS);
        SettingParamCommands.sendRequest(upgradePackageRequest, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO data) {
                // The timer is cancelled before moving on, otherwise it could resend or fail a
                // chunk that has already been accepted.
                cancelTimeout();
                packageIndex++;
                // The index advances only on success; with 4 chunks, the reply to chunk 3 makes
                // packageIndex 4, which equals the size, so the upload counts as done.
                if (packageIndex >= packageList.size()) {
                    onUploadSuccess();
                } else {
                    sendNextPackage();
                }
            }

            @Override
            public void onFailure(BaseResponseBO data) {
                // A device error cancels the timer and shows a toast; the chunk is not resent and
                // no further chunk is sent.
                cancelTimeout();
                ((BaseActivity) activity).showToast(activity, ErrorMessages.getDeviceError(data.getResult()));
            }
        });
    }

    /**
     * Reached from xUtils3 callbacks, both listeners and the last chunk reply; the UI update is
     * posted to the main looper, and on encrypted devices every call also sends UPGRADE_CMD.
     */
    final void onUploadSuccess() {
        LogUtils.logInfo(TAG, "uploadFirmwareSuccess");
        mainHandler.post(this::showUploadSuccess);
        if (DeviceClient.getInstance().hasAesKeySet()) {
            sendUpgradeCommand();
        }
    }


    /**
     * Called on each chunk reply and in onDestroy, so no chunk timer fires after the dialog is
     * destroyed.
     */
    private void cancelTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    //注册设备监听
    private void registerDeviceListener() {
        // Old protocol: subscribes under TAG to notification type 7, the only type handleMessage
        // acts on; onDestroy unregisters by the same TAG.
        List<Integer> notificationTypes = new ArrayList<>();
        notificationTypes.add(7);
        CameraClient.getInstance().registerListener(TAG, notificationTypes, this);
    }

    @Nullable
    @Override
    public View createView(@Nullable View superView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_device_upgrade, container, false);
        applyDialogStyle();
        stepOneView = view.findViewById(R.id.iv_step_1);
        stepTwoView = view.findViewById(R.id.iv_step_2);
        stepThreeView = view.findViewById(R.id.iv_step_3);
        stepFourView = view.findViewById(R.id.iv_step_4);
        confirmButton = view.findViewById(R.id.btn_sure);
        view.findViewById(R.id.btn_sure).setOnClickListener(v -> onConfirmClick(v));
        // Chooses the listener by DeviceClient.isNewProtocol; onDestroy makes the same choice to
        // remove it, so both must stay in step.
        if (DeviceClient.getInstance().isNewProtocol()) {
            deviceListenerId = DeviceClient.getInstance().addListener(this);
        } else {
            registerDeviceListener();
        }
        return view;
    }

    //加载固件
    private void downloadFirmware(String fileUrl, String savePath, final String sha256) {
        RequestParams params = new RequestParams(fileUrl);
        params.setSaveFilePath(savePath);
        // Auto-resume is off, so a partial file is not resumed; downloadTask is kept so onDismiss
        // can cancel it.
        params.setAutoResume(false);
        downloadTask = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.logInfo("httpUtils", "firmware onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logInfo("httpUtils", "firmware onError " + ex.getMessage());
                downloading = false;
                if (isActivityAlive()) {
                    String message = ex.getMessage();
                    // Messages containing ENOSPC or "can not create" get the no-space toast, any
                    // other error gets the generic download failure toast, and the dialog closes
                    // in both cases.
                    if (message != null && (message.contains("ENOSPC") || message.contains("can not create"))) {
                        ((BaseActivity) activity).showToast(activity, getString(R.string.toast_failure_download_with_no_space));
                    } else {
                        ((BaseActivity) activity).showToast(activity, getString(R.string.toast_failure_firmware_download));
                    }
                    dismiss();
                }
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("httpUtils", "firmware onFinished");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (!isActivityAlive()) {
                    return;
                }
                // Progress is logged as a whole percent: 512 of 2048 bytes gives 0.25 * 100 = 25.
                LogUtils.logInfo("httpUtils", "firmware downloading " + (int) ((current * 1.0f / total) * 100));
            }

            @Override
            public void onStarted() {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logInfo("httpUtils", "firmware onStarted");
                // Opens the window in which onDismiss cancels the task and deletes the partial
                // file.
                downloading = true;
            }

            @Override
            public void onWaiting() {
                LogUtils.logInfo("httpUtils", "firmware onWaiting");
            }

            @Override
            public void onSuccess(File result) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logInfo("httpUtils", "firmware downloaded");
                downloading = false;
                // Step one is marked done before the digest check; a mismatch then shows a toast
                // and closes the dialog.
                setStepState(stepOneView, 2);
                String localSha256=MediaFileUtils.getFileSha256(result);
                LogUtils.logInfo(TAG,localSha256+" "+sha256);

                // The digest must be non-empty and equal the expected value exactly, compared
                // case-sensitively with String.equals; only then does the flow continue through
                // NetworkUtils.bringUpHttpNetwork with this fragment as the callback.
                if (!TextUtils.isEmpty(localSha256)&& localSha256.equals(sha256)) {
                    if (isActivityAlive()) {
                        ((BaseActivity) activity).showToastReplaced(activity, getString(R.string.toast_success_firmware_downloaded));
                        NetworkUtils.bringUpHttpNetwork(activity, UpgradeDialogFragment.this);
                    }
                } else {
                    if (isActivityAlive()) {
                        ((BaseActivity) activity).showToast(activity, getString(R.string.toast_failure_firmware_md5_check));
                        UpgradeDialogFragment.this.dismiss();
                    }
                }
            }
        });

    }

    private void checkFirmwareAndUpload() {
        // Parameter is "latest version:file size in bytes", so version 1.0 and a 10485760-byte
        // file give "1.0:10485760".
        String param = String.format("%s:%s", FirmwareUtil.getInstance(activity).getLatestVersion(), new File(firmwarePath).length());
        // The file is uploaded from the failure branch of setOtaUpdate; the success branch does
        // nothing further here.
        CameraConfigClient.setOtaUpdate(param, 0, new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onSuccess(OneedBaseBO data) {
            }

            @Override
            public void onFailure(OneedBaseBO data) {
                uploadFirmwareToApp(firmwarePath);
            }
        });
    }

    private void applyLingDuFirmware(String firmwarePath) {
        // The checksum of the uploaded file goes out with setCmd3013; success completes steps
        // three and four and enables confirm, and failure shows the device's message and closes
        // the dialog.
        String parameter = LingDuClient.computeChecksum(firmwarePath);
        LingDuClient.setCmd3013(parameter, new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO data) {
                setStepState(stepThreeView, 2);
                setStepState(stepFourView, 2);
                confirmButton.setEnabled(true);
                uploading = false;
            }

            @Override
            public void onFailure(LingDuBaseBO data) {
                if (!isActivityAlive()) {
                    return;
                }
                ((BaseActivity) activity).showToast(activity, data.getErrorMsg());
                dismiss();
            }
        });

    }

    private void finishOneedUpgrade() {
        // Second setOtaUpdate call, with an empty string and 1 in place of the size string and 0;
        // both of its replies are ignored.
        CameraConfigClient.setOtaUpdate("", 1, new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onSuccess(OneedBaseBO data) {

            }

            @Override
            public void onFailure(OneedBaseBO data) {

            }
        });
        // Steps three and four are completed here only when GlobalState.isTokenExpired is set;
        // otherwise this method leaves them unchanged.
        if (GlobalState.isTokenExpired) {
            setStepState(stepThreeView, 2);
            setStepState(stepFourView, 2);
            confirmButton.setEnabled(true);
            uploading = false;
        }
    }

    //获取上传链接
    private void fetchUploadUrl() {
        // The returned path is stored in upgradeUrl before requestFirmwareUpload, because the
        // later socket transfer sends the file to that address.
        SettingCommands.getUpgradePathCode(new ResultCallback<SavePathParam>() {
            @Override
            public void onSuccess(SavePathParam data) {
                upgradeUrl = data.getPath();
                requestFirmwareUpload();
            }

            @Override
            public void onFailure(BaseResponseBO data) {
                ((BaseActivity) activity).showToast(activity, ErrorMessages.getDeviceError(data.getResult()));
            }
        });
    }

    //获取上传链接后上传固件
    private void fetchLingDuUpdatePath() {
        LingDuClient.getUpdatePath(new LingDuCallback<LingDuGetUpdatePathBO>() {
            @Override
            public void onSuccess(LingDuGetUpdatePathBO data) {
                String updatePath = data.getUpdatePath();
                // Splits the device path at its last "/": the prefix keeps the slash and becomes
                // upgradeUrl, and the tail becomes the file name. "/a/b/fw.bin" gives "/a/b/" and
                // "fw.bin"; with no "/" the prefix is empty and the whole string is the name.
                String uploadPath = updatePath.substring(0, updatePath.lastIndexOf("/") + 1);
                upgradeUrl = uploadPath;
                String newFileName = updatePath.substring(updatePath.lastIndexOf("/") + 1);
                String fileDirPath = firmwarePath.substring(0, firmwarePath.lastIndexOf("/") + 1);
                String oldFileName = firmwarePath.substring(firmwarePath.lastIndexOf("/") + 1);
                // The local file is renamed in its own directory to the device's file name, and
                // firmwarePath is updated to match, so the upload and the checksum both use the
                // new name.
                MediaFileUtils.renameFileInDir(fileDirPath, oldFileName, newFileName);
                firmwarePath = fileDirPath + newFileName;
                LogUtils.logInfo("lingdu", "mUpgradeUrl = " + upgradeUrl);
                LogUtils.logInfo("lingdu", "newName = " + newFileName);
                LogUtils.logInfo("lingdu", "dir = " + fileDirPath);
                LogUtils.logInfo("lingdu", "oldName = " + oldFileName);
                LogUtils.logInfo("lingdu", "mFirmwarePath = " + firmwarePath);
                uploadFirmwareToUpgradeUrl(firmwarePath);
            }

            @Override
            public void onFailure(LingDuBaseBO data) {
                ((BaseActivity) activity).showToast(activity, data.getErrorMsg());
            }
        });
    }

    private void preparePackageUpload() {
        // Resets the chunk state so every transfer starts at chunk 0 with a fresh list.
        packageIndex = 0;
        packageList = new ArrayList<>();
        long length = new File(firmwarePath).length();
        UpgradePackageRequest upgradePackageRequest = new UpgradePackageRequest();
        // The first request announces the full length with TRANSFER_CMD; the reply's paramData
        // holds the chunk size under PACKAGE_KEY.
        upgradePackageRequest.setFileSize(length);
        upgradePackageRequest.setRequest(TRANSFER_CMD);
        SettingParamCommands.sendRequest(upgradePackageRequest, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO data) {
                try {

                    int chunkSize = data.getParamData().getInt(PACKAGE_KEY);
                    // Reads the whole file into memory and splits it into hex-encoded chunks sized
                    // by chunkSize.
                    packageList = StringUtils.splitToHex(MediaFileUtils.readFileBytes(firmwarePath), chunkSize);
                    // An empty list shows a toast and sends nothing; otherwise the retry flag is
                    // cleared before the first chunk goes out.
                    if (!packageList.isEmpty()) {
                        uploadRetried = false;
                        sendNextPackage();
                    } else {
                        ((BaseActivity) activity).showToast(activity, "System Error");
                        return;
                    }
                } catch (JSONException e) {
                    // A reply without an integer under PACKAGE_KEY throws from getInt and surfaces
                    // as an unchecked exception on the callback's thread.
                    throw new RuntimeException(e);
                }

            }

            @Override
            public void onFailure(BaseResponseBO data) {
                ((BaseActivity) activity).showToast(activity, ErrorMessages.getDeviceError(data.getResult()));
            }
        });
    }

    /**
     * Closes the dialog first, then broadcasts disconnect_shutdown through LocalBroadcastManager;
     * the broadcast is skipped when the fragment has no context.
     */
    private void onConfirmClick(View view) {

        dismiss();
        Intent intent = new Intent();
        intent.setAction("disconnect_shutdown");
        if (getContext() != null) {
            //发送，然后本地的接受
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }

    }

    /**
     * Runs on the main looper, posted by handleUploadFailure; it shows the generic upgrade failure
     * toast and closes the dialog.
     */
    private void showUploadFailure() {
        if (!isActivityAlive()) {
            return;
        }
        LogUtils.logInfo(TAG, "uploadFirmwareFailure 1");
        ((BaseActivity) activity).showToast(activity, getString(R.string.toast_failure_upgrade_fail));
        dismiss();
    }


    private void uploadFirmwareFile(String firmwarePath) {
        // Called on the thread started by uploadFirmwareAsync; UploadListener receives the result.
        NetworkUtils.uploadFileOverHttp(activity, firmwarePath, UPGRADE_URL, new UploadListener(this));
    }

    //固件传输
    private void uploadFirmwareByTcp(String firmwarePath) {
        // upgradeUrl is host:port on the encrypted route or the device-supplied path on the
        // fetchUploadUrl route; TransferListener receives the result.
        NetworkUtils.sendFileOverSocketAddress(firmwarePath, upgradeUrl, new TransferListener(this));
    }

    //固件上传成功
    private void showUploadSuccess() {
        if (!isActivityAlive()) {
            return;
        }
        LogUtils.logInfo(TAG, "uploadFirmwareSuccess 1");
        // Stored state becomes (true, false) once the file is on the device.
        FirmwareUtil.setUpgradeState(activity, true, false);
        // 设置升级中图标显示
        setStepState(stepTwoView, 2);
        // Step two is done, and step three spins until the device reports its result.
        setStepState(stepThreeView, 1);
    }

    //固件传输（加密）
    private void uploadFirmwareToCamera() {
        File firmwareFile = new File(firmwarePath);
        UpgradePackageRequest upgradePackageRequest = new UpgradePackageRequest();
        // Announces the file size with TRANSFER_CMD; once the device accepts it, the socket target
        // is the hotspot address on port 7879.
        upgradePackageRequest.setFileSize((int) (firmwareFile.length()));
        upgradePackageRequest.setRequest(TRANSFER_CMD);
        SettingParamCommands.sendRequest(upgradePackageRequest, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO data) {
                upgradeUrl = DeviceAddresses.HOTSPOT_IP + ":7879";
                uploadFirmwareByTcpAsync(firmwarePath);
            }

            @Override
            public void onFailure(BaseResponseBO data) {
                ((BaseActivity) activity).showToast(activity, ErrorMessages.getDeviceError(data.getResult()));
            }
        });
    }

    private void requestFirmwareUpload() {
        File firmwareFile = new File(firmwarePath);
        TotalLengthRequest totalLengthRequest = new TotalLengthRequest();
        // Announces the total length with sendUpgradeRequest, and the socket transfer to
        // upgradeUrl starts only after the device accepts it.
        totalLengthRequest.setTotalLength(firmwareFile.length());
        SystemCommands.sendUpgradeRequest(totalLengthRequest, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO data) {
                uploadFirmwareByTcpAsync(firmwarePath);
            }

            @Override
            public void onFailure(BaseResponseBO data) {
                ((BaseActivity) activity).showToast(activity, ErrorMessages.getDeviceError(data.getResult()));
            }
        });
    }

    private void sendUpgradeCommand() {
        File firmwareFile = new File(firmwarePath);
        UpgradePackageRequest upgradePackageRequest = new UpgradePackageRequest();
        upgradePackageRequest.setFileSize((int) (firmwareFile.length()));
        // Sends UPGRADE_CMD with the file size after an upload on encrypted devices; success is
        // only logged, and failure is logged and shown as a toast.
        upgradePackageRequest.setRequest(UPGRADE_CMD);
        SettingParamCommands.sendRequest(upgradePackageRequest, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO data) {
                LogUtils.logError(TAG, "a " + data.toJSONString());
            }

            @Override
            public void onFailure(BaseResponseBO data) {
                LogUtils.logError(TAG, "b " + data.toJSONString());
                ((BaseActivity) activity).showToast(activity, ErrorMessages.getDeviceError(data.getResult()));
            }
        });
    }

    private void confirmUpgrade() {
        // Follow-up after the HTTP upload on new-protocol devices; both replies are ignored, and
        // the result comes later through onDeviceEvent.
        SystemCommands.queryUploadLogResult(new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO data) {
            }

            @Override
            public void onFailure(BaseResponseBO data) {
            }
        });
    }

    private void showUpgradeProgress(String progress) {
        LogUtils.logInfo(TAG, "upgradeProgress:" + progress);
        // Records the (true, true) upgrade state; the progress value itself is only logged.
        FirmwareUtil.setUpgradeState(activity, true, true);
    }

    /**
     * "success" in any case saves the latest version, with the stored model and language, as the
     * device info; completes steps three and four; enables confirm; and clears uploading. Any
     * other value is turned into a message, looked up by code for the new protocol or by text for
     * the old one, and then the dialog closes.
     */
    private void handleUpgradeResult(String param, boolean isNewProtocol) {
        if (!isActivityAlive()) {
            return;
        }
        LogUtils.logInfo(TAG, "upgrade : " + param);
        if ("success".equalsIgnoreCase(param)) {
            // 升级成功处理
            FirmwareUtil firmwareUtil = FirmwareUtil.getInstance(activity);
            String latestVersion = firmwareUtil.getLatestVersion();
            String deviceModel = firmwareUtil.getDeviceModel();
            String language = firmwareUtil.getLanguage();
            firmwareUtil.saveDeviceInfo(activity, deviceModel, latestVersion, language);
            setStepState(stepThreeView, 2);
            setStepState(stepFourView, 2);
            confirmButton.setEnabled(true);
            uploading = false;
            return;
        }
        // 报错消息
        String errorMessage;
        if (isNewProtocol) {
            errorMessage = ErrorMessages.getUpgradeFailureFromCode(getResources(), param);
        } else {
            errorMessage = ErrorMessages.getUpgradeFailureFromText(getResources(), param);
        }
        ((BaseActivity) activity).showToast(activity, errorMessage);
        if (isActivityAlive()) {
            dismiss();
        }
    }

    /**
     * Step 1 shows the loading icon with a linear rotate animation, step 2 clears the animation
     * and shows the finish icon, and any other value does nothing; nothing happens once the
     * activity is gone.
     */
    private void setStepState(ImageView imageView, int step) {
        if (!isActivityAlive()) {
            return;
        }
        switch (step) {
            case 1:
                imageView.setImageResource(R.drawable.popovers_icon_loading);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.round_rotate);
                LinearInterpolator wheelInterpolator = new LinearInterpolator();
                animation.setInterpolator(wheelInterpolator);
                imageView.startAnimation(animation);
                break;

            case 2:
                imageView.clearAnimation();
                imageView.setImageResource(R.drawable.popovers_icon_finish);
                break;

            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal makes the same protocol choice as the registration in createView.
        if (DeviceClient.getInstance().isNewProtocol()) {
            DeviceClient.getInstance().removeListener(deviceListenerId);
        } else {
            CameraClient.getInstance().unregisterListener(TAG);
        }
        cancelTimeout();
    }

    @Override
    public void postMessage(int type, String content) {
        // The notification type becomes msg.what and its content becomes msg.obj, so handleMessage
        // can read both.
        Message message = Message.obtain();
        message.what = type;
        message.obj = content;
        uiHandler.sendMessage(message);
    }

    @Override
    public void onDeviceEvent(FileListModel notification) {
        if ("upgradeProgress".equalsIgnoreCase(notification.getType())) {
            // The upgradeProgress param is a JSON object; only a paramValue of exactly 100 counts
            // as success, and other values are ignored.
            if (StringUtils.parseIntSafe(JSON.parseObject(notification.getParam()).getString("paramValue")) == 100) {
                handleUpgradeResult("success", true);
            }
            return;
        }
        JSONArray array;
        try {
            // Other types carry a JSON array; a param that fails to parse is logged and dropped.
            array = JSON.parseArray(notification.getParam());
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
            return;
        }
        if ("upgradeStatus".equalsIgnoreCase(notification.getType())) {
            for (int i = 0; i < array.size(); i++) {
                if (array.getJSONObject(i).containsKey("status")) {
                    showUpgradeProgress(String.valueOf(array.getJSONObject(i).getInteger("status").intValue()));
                }
            }
        } else if ("appUpgrade".equalsIgnoreCase(notification.getType())) {
            // Each element with a result ends the upgrade: 0 counts as success, and any other
            // number is passed on as its string, so 3 becomes "3".
            for (int i = 0; i < array.size(); i++) {
                if (array.getJSONObject(i).containsKey("result")) {
                    int result = array.getJSONObject(i).getInteger("result");
                    handleUpgradeResult(result == 0 ? "success" : String.valueOf(result), true);
                }
            }
        }
    }


    @Override
    public void handleMessage(@NonNull Message msg) {
        if (!isActivityAlive()) {
            return;
        }
        int what = msg.what;
        Object obj = msg.obj;
        // A null payload becomes an empty string before parsing.
        String content = obj == null ? "" : obj.toString();
        // Only type 7 is handled, the type subscribed to in registerDeviceListener.
        if (what == 7) {
            OldNotificationJson notificationJson = CameraClient.parseOldNotification(content);
            String type = notificationJson.getType();
            if ("upgrade_status"
                    .equalsIgnoreCase(type)) {
                showUpgradeProgress(notificationJson.getParam());
            } else if ("app_upgrade"
                    .equalsIgnoreCase(type)) {
                handleUpgradeResult(notificationJson.getParam(), false);
            } else if ("system_reboot"
                    .equalsIgnoreCase(type)) {
                if (isActivityAlive()) {
                    dismiss();
                }
            } else if ("upgrade_file"
                    .equalsIgnoreCase(type)) {
                if (isActivityAlive()) {
                    ((BaseActivity) activity).showToast(activity, getString(R.string.toast_failure_upgrade_file_err));
                    // Deleting the local firmware means the next onViewCreated finds no file and
                    // downloads again.
                    FirmwareUtil.getInstance(activity).deleteLocalFirmware();
                    UpgradeDialogFragment.this.dismiss();
                }
            } else if ("system"
                    .equalsIgnoreCase(notificationJson.getType())) {
                LogUtils.logInfo(TAG, "upgrade : " + notificationJson.getParam());
                // A "system" notice with param "reboot" only enables the confirm button and leaves
                // the steps as they are.
                if ("reboot".equalsIgnoreCase(notificationJson.getParam())) {
                    confirmButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * True from startUpgrade until a success path clears it.
     */
    public boolean isUpgrading() {
        return uploading;
    }

    /**
     * Network callback that starts the transfer route, but only if the activity is still alive.
     */
    @Override
    public void onSuccess() {
        if (!isActivityAlive()) {
            return;
        }
        startUpgrade();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtils.logInfo(TAG, "onDismiss " + downloading);
        // Only a download in progress is cancelled and its partial file deleted; a dismiss during
        // upload leaves the local file in place.
        if (downloading) {
            if (downloadTask != null) {
                downloadTask.cancel();
            }
            FirmwareUtil.getInstance(activity).deleteLocalFirmware();
        }
    }

    @Override
    public void onResult(int retryCount) {
        if (!isActivityAlive()) {
            return;
        }
        // Network callback that starts the download with the values read in onViewCreated;
        // retryCount is not used.
        downloadFirmware(firmwareUrl, firmwarePath, firmwareSha256);
    }

    @Override
    public void onStart() {
        super.onStart();
        setWidthRatio(0.75F);
    }

    /**
     * 什么情况下需要下载固件？
     * 1.本地不存在固件文件
     * 2.本地存在固件文件，但摘要不对
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, no field is set and no download or upload starts.
        if (getArguments() == null) {
            return;
        }
        firmwareUrl = getArguments().getString(FIRMWARE_URL_KEY);//固件下载链接
        firmwarePath = getArguments().getString(FIRMWARE_PATH_KEY);//本地保存路径
        firmwareSha256 = getArguments().getString(FIRMWARE_SHA256_KEY);//固件摘要
        String localSha256 = MediaFileUtils.getFileSha256(new File(firmwarePath));
        // The first branch covers FirmwareUtil.isH6K3H8Device devices with a non-empty matching
        // digest, and the second covers any existing file whose digest equals the expected one.
        // Anything else deletes the local firmware and downloads again with step one spinning.
        if (MediaFileUtils.fileExists(firmwarePath) && FirmwareUtil.isH6K3H8Device(activity)
                && !TextUtils.isEmpty(localSha256) && localSha256.equals(firmwareSha256)) {
            setStepState(stepOneView, 2);
            // 无需下载
            NetworkUtils.bringUpHttpNetwork(activity, this);
        } else if(MediaFileUtils.fileExists(firmwarePath) && localSha256.equals(firmwareSha256)){
            // The download is skipped: step one is done, and bringing up the HTTP network leads on
            // to the upload.
            setStepState(stepOneView, 2);//本地已下载升级包
            NetworkUtils.bringUpHttpNetwork(activity, this);
        } else {
            // Deleting first means the download writes to a path that holds no old file.
            FirmwareUtil.getInstance(activity).deleteLocalFirmware();//删除本地文件
            setStepState(stepOneView, 1);
            //下载固件
            NetworkUtils.bringUpCellularNetwork(activity, this);
        }

    }


}
