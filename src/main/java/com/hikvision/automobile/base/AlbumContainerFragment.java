/*
 * Hosts the device album screens and swaps child fragments inside fl_container to show loading,
 * photo, no-card, card-error, empty and failed states. Card-state changes arrive through one of
 * three sources: local broadcasts, a DeviceClient listener, or the subclass listener whose
 * messages come back through postMessage and handleMessage. Opening the album runs a chain:
 * openDeviceAlbum asks for storage permission, onStorageGranted records pendingAction and brings
 * up the network, and onSuccess routes by card status. Batch deletion builds selectedPaths in
 * deleteSelected and sends them page by page in deleteNextBatch, with each acknowledgement passing
 * through onDeleteFinished until currentPage reaches 0. Download result broadcasts are only
 * handled between onResume and onPause, where they close dialogs and report counts.
 */
package com.hikvision.automobile.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.FileListModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetStorageCapabilitiesBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.dto.FileListRequest;
import com.hikvision.automobile.activity.AlbumDeleteActivity;
import com.hikvision.automobile.activity.AlbumDeviceActivity;
import com.hikvision.automobile.activity.AlbumLocalActivity;
import com.hikvision.automobile.customview.tsnackbar.TSnackbar;
import com.hikvision.automobile.fragment.AlbumImageFragment2;
import com.hikvision.automobile.fragment.AlbumVideoFragment3;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.fragment.DownloadFragment;
import com.hikvision.automobile.fragment.DownloadFragment2;
import com.hikvision.automobile.fragment.EmptyStateFragment;
import com.hikvision.automobile.fragment.ErrorCardFragment;
import com.hikvision.automobile.fragment.ErrorLayoutFragment;
import com.hikvision.automobile.fragment.LoadingFragment;
import com.hikvision.automobile.fragment.NoCardFragment;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.model.oldjson.OldNotificationJson;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.automobile.utils.WifiConnectionManager;
import com.hikvision.dashcam.foreignlite.R;

import app.api.FileApi;
import app.api.SettingParamCommands;
import app.config.GlobalState;
import app.message.TimeSegmentRequest;

import net.DeviceEventListener;
import net.ResultCallback;

import callback.LingDuCallback;
import callback.MessageCallback;
import callback.PermissionCallback;
import callback.ResultCallback2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply initViews, showPhotoFragment, refreshDeviceFiles, registerRemoteSdListener and
 * onStorageNotReady. The permission, card-event, delete and download-result flows are driven here
 * and call into those hooks. handleMessage is the HandlerCallback method for the messages that
 * postMessage sends through handler.
 */
public abstract class AlbumContainerFragment extends BaseFragment implements PermissionCallback,
        MessageCallback, DeviceEventListener, WeakReferenceHandler.HandlerCallback {

    /**
     * Bundle keys that createArguments writes the start and end time strings under.
     */
    protected static final String paramStartTime = "param_start_time";
    protected static final String paramEndTime = "param_end_time";
    private static final int ACTION_SHOW_NO_CARD = 1;
    private static final int ACTION_SHOW_DEVICE_LIST = 2;
    private static final int ACTION_SHOW_DELETE_LIST = 3;
    /**
     * These three values are the ones stored in storageAction and pendingAction. onStorageGranted
     * copies storageAction into pendingAction, and onSuccess and onStorageDialogCancelled branch
     * on them. The download receiver compares pendingAction with the literal 3, which is the same
     * value as ACTION_SHOW_FORMAT.
     */
    private static final int ACTION_SHOW_PHOTO_LIST = 1;
    private static final int ACTION_SHOW_VIDEO_LIST = 2;
    private static final int ACTION_SHOW_FORMAT = 3;
    private static final String TAG = AlbumContainerFragment.class.getSimpleName();
    /**
     * postMessage sends each Message through this handler, and handleMessage reads them back.
     */
    private final WeakReferenceHandler<AlbumContainerFragment> handler = new WeakReferenceHandler<>(this);
    /**
     * The child fragment currently in fl_container. Every show method replaces it before
     * committing. isPhotoFragmentShown and isVideoFragmentShown test it before any cast to the
     * photo or video list type.
     */
    protected Fragment currentFragment;
    /**
     * The file list last parsed in handleMessage. onResume reads its total to decide whether the
     * host activity shows its select button.
     */
    protected DeviceFileModel deviceFileInfo;
    protected DownloadFragment photoFragment;
    protected DownloadFragment2 videoFragment;
    /**
     * Set in onViewCreated. While true, card removal and card error events reload the list instead
     * of showing the no-card or card-error page, and routeByStorageStatus ignores sdCardStatus.
     */
    protected boolean hasMultipleDrivers;
    protected boolean photoFragmentShown;
    protected int mediaType;
    protected int pendingDeviceIndex;
    /**
     * Starts as the first pendingCommandIds entry, or 1 when that list is empty or null.
     * onChannelChecked updates it whenever the user picks another channel button.
     */
    protected int channelNumber;
    /**
     * Filled by deleteSelected in the path form each device family expects, then consumed one page
     * at a time by deleteNextBatch. Its size is also reported in the A_delete page event.
     */
    protected ArrayList<String> selectedPaths = new ArrayList<>();
    protected ArrayList<String> selectedOriginPaths = new ArrayList<>();
    /**
     * Local file paths that shareSelectedFiles turns into content URIs. Nothing is shared when the
     * list is null or empty.
     */
    protected List<String> sharePaths = new ArrayList<>();
    /**
     * Cleared whenever the card is removed, so the next onResume reloads the list instead of only
     * refreshing the select button.
     */
    protected boolean fileListLoaded = false;
    /**
     * The id returned by DeviceClient.addListener in onViewCreated. onDestroyView needs it to
     * remove the same listener.
     */
    private int listenerId;
    /**
     * A 1-based page index into selectedPaths during deletion. deleteNextBatch sets it to 0 once
     * it sends the last page, and onDeleteFinished reads 0 as the signal that deletion is
     * complete.
     */
    private int currentPage;
    private int storageAction;  // 哪种操作请求的存储权限
    private int pendingAction;  // 权限申请成功后需要重新执行的操作
    /**
     * Guards against registering sdStateReceiver twice or unregistering it when it was never
     * registered.
     */
    private boolean sdReceiverRegistered;
    /**
     * Only registered on mid-range devices, from onViewCreated. It turns the three card broadcasts
     * into the no-card page, a list reload, or the card-error page.
     */
    private final BroadcastReceiver sdStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("oneed_sd_removed".equalsIgnoreCase(action)) {
                // Clears the loaded flag first, so the list is fetched again after the card
                // returns.
                fileListLoaded = false;
                showNoCardFragment();
            } else if ("oneed_sd_inserted".equalsIgnoreCase(action)) {
                showDeviceListFragment();
            } else if ("oneed_sd_error".equalsIgnoreCase(action)) {
                showSdErrorFragment();
            }
        }
    };
    private boolean downloadReceiverRegistered = false;
    private final BroadcastReceiver downloadResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Results that arrive while the fragment is inactive or not resumed are dropped
            // without touching any dialog.
            if (!isFragmentActive() || !isResumed()) {
                return;
            }

            String action = intent.getAction();

            // Any open download dialog is closed for every result action, before the
            // action-specific handling below runs.
            if (photoFragment != null && photoFragment.isAdded()) {
                photoFragment.dismiss();
            }
            if (videoFragment != null && videoFragment.isAdded()) {
                videoFragment.dismiss();
            }


            // A finished batch always leaves edit mode. A count of 0 shows a failure toast.
            // Otherwise the share dialog opens when pendingAction is 3, and in every other case a
            // snackbar reports the count; for example, 4 files with mediaType 1 show the
            // photo-count text with 4.
            if ("multi_download_finished".equalsIgnoreCase(action)) {
                hideSelectionUi();
                int finishedCount = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == finishedCount) {
                    if (1 == mediaType) {
                        showToast(context, getString(R.string.toast_failure_download_photo_count_zero));
                    } else {
                        showToast(context, getString(R.string.toast_failure_download_video_count_zero));
                    }
                } else {
                    if (3 == pendingAction) {   // 断开设备网络分享
                        showDisconnectShareDialog();
                    } else {
                        if (1 == mediaType) {
                            showSnackbar(context, getString(R.string.toast_success_download_with_photo_count, finishedCount));
                        } else {
                            showSnackbar(context, getString(R.string.toast_success_download_with_video_count, finishedCount));
                        }
                    }
                }

            }

            // A canceled batch reports the partial count but, unlike finished, stays in edit mode
            // and refreshes whichever list is shown.
            if ("multi_download_canceled".equalsIgnoreCase(action)) {
                int finishedCount = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == finishedCount) {
                    showToast(context, getString(R.string.toast_failure_download_cancel));
                } else {
                    if (1 == mediaType) {
                        showSnackbar(context, getString(R.string.toast_success_download_with_photo_count, finishedCount));
                    } else {
                        showSnackbar(context, getString(R.string.toast_success_download_with_video_count, finishedCount));
                    }
                }
                if (isPhotoFragmentShown()) {
                    ((AlbumImageFragment2) currentFragment).refreshList();
                } else if (isVideoFragmentShown()) {
                    ((AlbumVideoFragment3) currentFragment).refreshAdapter();
                }
            }

            // A failed batch uses the same count messages as finished, but it never offers sharing
            // and does not leave edit mode.
            if ("multi_download_failed".equalsIgnoreCase(action)) {
                int finishedCount = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == finishedCount) {
                    if (1 == mediaType) {
                        showToast(context, getString(R.string.toast_failure_download_photo_count_zero));
                    } else {
                        showToast(context, getString(R.string.toast_failure_download_video_count_zero));
                    }
                } else {
                    if (1 == mediaType) {
                        showSnackbar(context, getString(R.string.toast_success_download_with_photo_count, finishedCount));
                    } else {
                        showSnackbar(context, getString(R.string.toast_success_download_with_video_count, finishedCount));
                    }
                }
            }

            // The download dialogs were already closed above, so this case only adds a toast.
            if ("multi_download_no_space".equalsIgnoreCase(action)) {
                showToast(context, getString(R.string.toast_failure_download_with_no_space));
            }
        }
    };

    private void onChannelChecked(RadioGroup group, int checkedId) {
        // RadioButton ids are the indices 0..channelSize-1 assigned in onViewCreated, so checkedId can index
        // pendingCommandIds directly. Without a long enough list the channel is 1-based, so
        // checkedId 1 gives channel 2.
        if (null != GlobalState.pendingCommandIds && GlobalState.pendingCommandIds.size() > checkedId) {
            channelNumber = GlobalState.pendingCommandIds.get(checkedId);
        } else {
            channelNumber = checkedId + 1;
        }
        // Puts up the loading fragment and restarts openDeviceAlbum(0) for the channel just
        // chosen.
        showDeviceListFragment();
    }

    /**
     * 批量删除的弹框点击监听
     *
     * @param dialog   弹框
     * @param dialogId 弹框ID
     */
    private void onDeleteDialogClick(ConfirmDialog dialog, int dialogId) {
        switch (dialogId) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                // 开始正式删除
                startLoadingWithOptions(getString(R.string.loading_file_deleting), 30000, false, getString(R.string.toast_failure_delete_failed));

                //重置删除的当前页码
                currentPage = 1;

                deleteNextBatch();

                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 分享到第三方时断开与设备的网络连接的弹框
     * 分享文件的操作在弹框点击后做
     *
     * @param dialog   弹框
     * @param dialogId 弹框ID
     */
    private void onShareDialogClick(ConfirmDialog dialog, int dialogId) {
        switch (dialogId) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                GlobalState.isParkingMode = true;
                WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();
                // 共享文件
                shareSelectedFiles();
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses the snackbar and opens the local album on tab 0 for photos or tab 1 for anything
     * else.
     */
    private void onSnackbarActionClick(View view) {
        snackbar.dismiss();
        if (1 == mediaType) {
            startActivity(AlbumLocalActivity.createIntent(mActivity, 0));
        } else {
            startActivity(AlbumLocalActivity.createIntent(mActivity, 1));
        }
    }

    private void registerDownloadReceiver() {
        // Registered from onResume and removed in onPause. The flag keeps repeated onResume calls from registering
        // the receiver twice and makes unregistering a no-op when it was never registered.
        if (downloadReceiverRegistered) {
            return;
        }

        downloadReceiverRegistered = true;

        // These are the four actions downloadResultReceiver handles. The receiver lives on the
        // local broadcast manager, not on the system.
        IntentFilter options = new IntentFilter();
        options.addAction("multi_download_finished");
        options.addAction("multi_download_failed");
        options.addAction("multi_download_canceled");
        options.addAction("multi_download_no_space");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(downloadResultReceiver, options);
    }

    /**
     * Paired with unregisterSdReceiver in onDestroyView. Both use the same mid-range check, so
     * registration and removal match.
     */
    private void registerSdReceiver() {
        if (!sdReceiverRegistered) {
            sdReceiverRegistered = true;
            IntentFilter options = new IntentFilter();
            options.addAction("oneed_sd_removed");
            options.addAction("oneed_sd_inserted");
            options.addAction("oneed_sd_error");
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(sdStateReceiver, options);
        }
    }

    private void showDisconnectShareDialog() {
        String dialogContent = Build.VERSION.SDK_INT >= 100 ?
                getString(R.string.dialog_content_share_to_disconnect_device_new) :
                getString(R.string.dialog_content_share_to_disconnect_device);
        // The choice is handled by onShareDialogClick, which disconnects from the device and then
        // shares sharePaths.
        showDialogForResult(getString(R.string.dialog_title_sure),
                dialogContent,
                getString(R.string.continue_go),
                getString(R.string.cancel),
                this::onShareDialogClick
        );
    }

    /**
     * Does nothing once the fragment is no longer active. Otherwise it follows the same pattern as
     * the other state pages: leave edit mode, hide the host's select button, then replace
     * fl_container with an ErrorCardFragment built with 1 for photos or 2 for anything else.
     */
    private void showSdErrorFragment() {
        if (!isFragmentActive()) {
            return;
        }

        hideSelectionUi();
        if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
            ((AlbumDeviceActivity) mActivity).hideSelectButton();
        } else if (isActivityOfClass(mActivity, AlbumDeleteActivity.class)) {
            ((AlbumDeleteActivity) mActivity).hideSelectButton();
        }

        currentFragment = new ErrorCardFragment();
        if (1 == mediaType) {
            currentFragment.setArguments(ErrorCardFragment.newArguments(1));
        } else {
            currentFragment.setArguments(ErrorCardFragment.newArguments(2));
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Requires the fragment to be resumed as well as active, so card events that arrive while
     * paused are dropped here. onResume calls this method again whenever fileListLoaded is false.
     */
    private void showDeviceListFragment() {
        if (!isFragmentActive() || !isResumed()) {
            return;
        }
        if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
            ((AlbumDeviceActivity) mActivity).hideSelectButton();
        } else if (isActivityOfClass(mActivity, AlbumDeleteActivity.class)) {
            ((AlbumDeleteActivity) mActivity).hideSelectButton();
        }
        // The loading page appears at once. openDeviceAlbum(0) then starts the permission, network
        // and routing chain that replaces it.
        currentFragment = new LoadingFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();

        openDeviceAlbum(0);
    }

    /**
     * The snackbar is kept in the inherited snackbar field so that onSnackbarActionClick can
     * dismiss it when its action is tapped.
     */
    private void showSnackbar(Context context, String message) {
        if (null == context) {
            return;
        }

        snackbar = TSnackbar.make(context, (((AlbumDeviceActivity) mActivity).getRootView()), message, 0, 0, "", this::onSnackbarActionClick);
        snackbar.show();
    }

    /**
     * One URI is sent with ACTION_SEND as a single stream extra, and more than one with
     * ACTION_SEND_MULTIPLE as a list. For example, 3 paths with mediaType 2 give a video/mp4
     * multiple send and the page event parameter "2_3".
     */
    private void shareSelectedFiles() {
        if (null != sharePaths && sharePaths.size() > 0) {
            ArrayList<Uri> files = new ArrayList<>();
            for (int i = 0; i < sharePaths.size(); i++) {
                files.add(MediaFileUtils.getFileUri(mActivity, new File(sharePaths.get(i))));
            }
            Intent intent = new Intent();
            if (1 == mediaType) {
                intent.setType("image/*");
            } else {
                intent.setType("video/mp4");
            }

            if (files.size() > 1) {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            } else {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, files.get(0));
            }
            // setFlags replaces any earlier flags with NEW_TASK. The read grant is added
            // afterwards so the chosen app can open the content URIs.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.dialog_title_third_party_share)));
            PageLauncher.openPageWithParam(mActivity, "A_share", mediaType + "_" + files.size());
        }
    }

    /**
     * Mirrors registerDownloadReceiver. The flag makes repeated onPause calls harmless.
     */
    private void unregisterDownloadReceiver() {
        if (!downloadReceiverRegistered) {
            return;
        }

        downloadReceiverRegistered = false;
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(downloadResultReceiver);
    }

    private void unregisterSdReceiver() {
        if (sdReceiverRegistered) {
            sdReceiverRegistered = false;
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(sdStateReceiver);
        }
    }

    /**
     * Builds the argument Bundle under paramStartTime and paramEndTime. A null value is stored as
     * given.
     */
    public static Bundle createArguments(String startTime, String endTime) {
        Bundle args = new Bundle();
        args.putString(paramStartTime, startTime);
        args.putString(paramEndTime, endTime);
        return args;
    }

    /**
     * 一次删除一组文件
     *
     * @param fileList 文件名
     */
    private void deleteFilesBatch(List<String> fileList) {
        FileListRequest bo = new FileListRequest();
        bo.setFileNames(fileList);
        FileApi.sendCameraQuery(bo, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO object) {
                onDeleteFinished();
            }

            @Override
            public void onFailure(BaseResponseBO t) {
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(t.getResult()));
            }
        });
    }

    /**
     * 一次删除一个文件
     *
     * @param filePath 文件名
     */
    private void deleteFileRemote(String filePath) {
        TimeSegmentRequest thumbRequest = new TimeSegmentRequest();
        thumbRequest.setFileName(filePath);
        thumbRequest.setMode("delete");
        SettingParamCommands.sendChannelRequest(thumbRequest, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onFailure(BaseResponseBO result) {
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(result.getResult()));
            }

            @Override
            public void onSuccess(ParamBaseBO result) {
                onDeleteFinished();
            }
        });
    }

    /**
     * 一次删除一个文件
     *
     * @param path 文件名
     */
    private void deleteFileLingDu(String path) {

        LingDuClient.setCmd4003(path, new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO response) {
                onDeleteFinished();
            }

            @Override
            public void onFailure(LingDuBaseBO response) {
                dismissLoading();
                showToast(mActivity, response.getErrorMsg());
            }
        });
    }

    /**
     * 一次删除一个文件
     *
     * @param filePath 文件名
     */
    private void deleteFileOneed(String filePath) {
        // Strips CameraConfigClient.baseUrl and then replaces every '/' with '$'. For example,
        // baseUrl followed by "/DCIM/a.jpg" becomes "$DCIM$a.jpg"; the "\\$" escape is needed
        // because replaceAll treats '$' in the replacement as a group reference.
        String pathEdited = filePath.replace(CameraConfigClient.baseUrl, "");
        String filePathForDelete = pathEdited.replaceAll("/", "\\$");
        CameraConfigClient.deleteProperty(filePathForDelete, new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onFailure(OneedBaseBO result) {
                dismissLoading();
                showToast(mActivity, result.getErrorMsg());
            }

            @Override
            public void onSuccess(OneedBaseBO result) {
                onDeleteFinished();
            }
        });
    }

    /**
     * 批量删除时每次删除的文件列表
     * 如果currentPage*pageSize大于全部文件的长度，表示文件全部删除完毕
     */
    private void deleteNextBatch() {
        int pageSize;

        if (FirmwareUtil.isHighEndDevice(mActivity) || DeviceClient.getInstance().isNewProtocol()
                || FirmwareUtil.isMidRangeDevice(mActivity) || FirmwareUtil.isH6K3H8Device(mActivity)) {
            pageSize = 1;
        } else {
            pageSize = 5;
        }
        List<String> filesToDelete = new ArrayList<>();

        // Both branches choose the same backend in the same order. The single-file helpers use
        // only the first entry, which matches the page size of 1 used for those devices.
        if (currentPage * pageSize >= selectedPaths.size()) {    // 最后一波
            for (int i = (currentPage - 1) * pageSize; i < selectedPaths.size(); i++) {
                filesToDelete.add(selectedPaths.get(i));
            }

            if (FirmwareUtil.isMidRangeDevice(mActivity)) {
                deleteFileOneed(filesToDelete.get(0));
            }
            else if (FirmwareUtil.isH6K3H8Device(mActivity)) {
                deleteFileLingDu(filesToDelete.get(0));
            }
            else if (DeviceClient.getInstance().isNewProtocol()) {
                deleteFileRemote(filesToDelete.get(0));
            }
            else if (DeviceClient.getInstance().hasAesKeySet()) {
                deleteFilesBatch(filesToDelete);
            }
            else {
                // This call takes no callback. Within this class, onDeleteFinished is otherwise
                // reached from handleMessage on message 2304.
                CameraClient.getInstance().sendFileList(filesToDelete);
            }
            // Setting 0 after the last send means that the next acknowledgement, when it reaches
            // onDeleteFinished, ends the deletion instead of requesting another page.
            currentPage = 0;
        } else {
            for (int i = (currentPage - 1) * pageSize; i < currentPage * pageSize; i++) {
                filesToDelete.add(selectedPaths.get(i));
            }
            if (FirmwareUtil.isMidRangeDevice(mActivity)) {
                deleteFileOneed(filesToDelete.get(0));
            }
            else if (FirmwareUtil.isH6K3H8Device(mActivity)) {
                deleteFileLingDu(filesToDelete.get(0));
            }
            else if (DeviceClient.getInstance().isNewProtocol()) {
                deleteFileRemote(filesToDelete.get(0));
            }
            else if (DeviceClient.getInstance().hasAesKeySet()) {
                deleteFilesBatch(filesToDelete);
            }
            else {
                CameraClient.getInstance().sendFileList(filesToDelete);
            }

            // Moves to the next page. The call that sends it comes from onDeleteFinished once this
            // page is acknowledged.
            currentPage++;
        }
    }

    /**
     * 设备文件批量删除完毕后执行的操作
     * 关闭加载弹框，退出编辑模式，提示成功，pagejump(a_delete)埋点
     */
    private void onDeleteFinished() {

        if (currentPage == 0) {
            dismissLoading();
            hideSelectionUi();
            PageLauncher.openPageWithParam(mActivity, "A_delete", mediaType + "_" + selectedPaths.size());
            if (1 == mediaType) {
                showToastMessage(mActivity, getString(R.string.toast_success_delete_photo_success));
            } else {
                showToastMessage(mActivity, getString(R.string.toast_success_delete_video_success));
            }

            showDeviceListFragment();
        } else {    // 继续批量删除
            deleteNextBatch();
        }
    }

    /**
     * Checked before every cast of currentFragment to the video list type.
     */
    protected boolean isVideoFragmentShown() {
        return isSameFragmentVisible(currentFragment, AlbumVideoFragment3.class);
    }

    /**
     * Called from onSuccess when pendingAction holds the video-list or format value.
     */
    protected abstract void onStorageNotReady();

    /**
     * Records the video-list action. A grant leads through onStorageGranted and onSuccess to
     * onStorageNotReady, and a cancel shows the permission-denied toast.
     */
    public void requestSdStoragePermission() {
        storageAction = ACTION_SHOW_VIDEO_LIST;
        requestStoragePermissionWithHint(getString(R.string.dialog_content_permission_request_storage_device_file),
                "permission_storage_device_file");
    }

    /**
     * When the host is AlbumDeviceActivity and it reports that the permission was denied, the
     * request is skipped and onStorageDialogCancelled runs at once. For this action, that shows
     * the empty-state page through showFormatFragment.
     */
    public void openDeviceAlbum(int index) {
        storageAction = ACTION_SHOW_PHOTO_LIST;
        pendingDeviceIndex = index;

        if (isActivityOfClass(mActivity, AlbumDeviceActivity.class) &&
                mActivity.isPermissionDenied()) {
            onStorageDialogCancelled();  // 申请存储权限页面不再从重新申请，直接显示notchcard
        } else {
            requestStoragePermissionWithHint(getString(R.string.dialog_content_permission_request_storage_device_file), "permission_storage_device_file");
        }
    }

    /**
     * Records the format action. The grant and cancel paths behave like
     * requestSdStoragePermission.
     */
    public void requestWriteStoragePermission() {
        storageAction = ACTION_SHOW_FORMAT;
        requestStoragePermissionWithHint(getString(R.string.dialog_content_permission_request_storage_device_file),
                "permission_storage_device_file"
        );
    }

    protected abstract void initViews();

    /**
     * Delegates to whichever list is visible. When neither list is shown, nothing happens.
     */
    public void selectAll() {
        if (isPhotoFragmentShown()) {
            ((AlbumImageFragment2) currentFragment).showCheckBoxes();
        } else if (isVideoFragmentShown()) {
            ((AlbumVideoFragment3) currentFragment).showCheckBoxes();
        }
    }

    /**
     * Rebuilds selectedPaths from the selected items of the visible list. Mid-range and AES-key
     * devices use the model path, H6K3H8 uses the origin path, and any other device uses a
     * CameraClient directory plus the file name. Deletion itself only starts when the dialog's
     * confirm button reaches onDeleteDialogClick.
     */
    public void deleteSelected() {
        selectedPaths.clear();
        selectedOriginPaths.clear();
        String dialogContent;
        if (isPhotoFragmentShown()) {
            dialogContent = getString(R.string.dialog_content_delete_photo_sure);
            for (MediaFileModel model : ((AlbumImageFragment2) currentFragment).getFileList()) {
                if (model.isSelected()) {
                    if (FirmwareUtil.isMidRangeDevice(mActivity)) {
                        selectedPaths.add(model.getPath());
                    } else if (FirmwareUtil.isH6K3H8Device(mActivity)) {
                        selectedPaths.add(model.getOriginPath());
                    } else if (DeviceClient.getInstance().hasAesKeySet()) {
                        selectedPaths.add(model.getPath());
                    } else {
                        // For example, an image path is turned into CameraClient's image
                        // directory, a separator, and the bare file name taken from the model
                        // path.
                        selectedPaths.add(CameraClient.getInstance().getImgPath()
                                + File.separator
                                + MediaFileUtils.getFileNameFromPath(model.getPath()));
                    }
                }
            }
        } else if (isVideoFragmentShown()) {
            dialogContent = getString(R.string.dialog_content_delete_video_sure);
            for (MediaFileModel model : ((AlbumVideoFragment3) currentFragment).getMediaList()) {
                String rootPath;
                if (model.isSelected()) {
                    if (FirmwareUtil.isMidRangeDevice(mActivity)) {
                        selectedPaths.add(model.getPath());
                    } else if (FirmwareUtil.isH6K3H8Device(mActivity)) {
                        selectedPaths.add(model.getOriginPath());
                    } else if (DeviceClient.getInstance().hasAesKeySet()) {
                        selectedPaths.add(model.getPath());
                    } else {
                        // Videos use the event directory when mediaType is 2 and the normal
                        // directory otherwise.
                        if (2 == mediaType) {
                            rootPath = CameraClient.getInstance().getEventPath();
                        } else {
                            rootPath = CameraClient.getInstance().getNormalPath();
                        }
                        selectedPaths.add(rootPath
                                + File.separator
                                + MediaFileUtils.getFileNameFromPath(model.getPath()));
                    }
                }
            }
        } else {
            // Neither list is visible, so no dialog is shown and selectedPaths stays cleared.
            LogUtils.logError("httpUtils", "fragment is not alive");
            return;
        }

        showDialogForResult(
                getString(R.string.dialog_title_sure),
                dialogContent,
                getString(R.string.delete),
                getString(R.string.cancel),
                this::onDeleteDialogClick
        );
    }

    protected boolean isPhotoFragmentShown() {
        return isSameFragmentVisible(currentFragment, AlbumImageFragment2.class);
    }

    /**
     * Delegates to whichever list is visible and hides its check boxes.
     */
    public void deselectAll() {
        if (isPhotoFragmentShown()) {
            ((AlbumImageFragment2) currentFragment).hideCheckBoxes();
        } else if (isVideoFragmentShown()) {
            ((AlbumVideoFragment3) currentFragment).hideCheckBoxes();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // The inflated layout provides fl_container for the child pages and rg_channel for the
        // channel buttons built in onViewCreated.
        return inflater.inflate(R.layout.fragment_album_container, container, false);
    }

    protected abstract void showPhotoFragment();

    protected abstract void registerRemoteSdListener();

    protected abstract void refreshDeviceFiles();

    @Override
    public void onResult(int index) {
    }

    /**
     * Packs what and the JSON string into a pooled Message. handleMessage reads the JSON back from
     * obj.
     */
    @Override
    public void postMessage(int what, String json) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = json;
        handler.sendMessage(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The branch conditions must mirror the ones in onViewCreated, so that the same kind of listener
        // registered there is removed here.
        if (FirmwareUtil.isMidRangeDevice(mActivity)) {
            unregisterSdReceiver();
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            DeviceClient.getInstance().removeListener(listenerId);
        } else {
            CameraClient.getInstance().unregisterListener(TAG);
        }
    }

    /**
     * Events arrive here only when the DeviceClient listener was added in onViewCreated. Type
     * names are compared case-insensitively. A removal clears fileListLoaded, and both removal and
     * card error reload the list instead of showing a page when several drivers exist.
     */
    @Override
    public void onDeviceEvent(FileListModel event) {
        if ("SDRemove".equalsIgnoreCase(event.getType()) ||
                "sdPullout".equalsIgnoreCase(event.getType())) {
            fileListLoaded = false;
            if (hasMultipleDrivers) {
                showDeviceListFragment();
            } else {
                showNoCardFragment();
            }
        } else if ("SDInsert".equalsIgnoreCase(event.getType()) ||
                "sdInsert".equalsIgnoreCase(event.getType())) {
            showDeviceListFragment();

        } else if ("SDErr".equalsIgnoreCase(event.getType()) ||
                "SDErr".equalsIgnoreCase(event.getType())) {
            if (hasMultipleDrivers) {
                showDeviceListFragment();
            } else {
                showSdErrorFragment();
            }

        } else if ("sdFormat".equalsIgnoreCase(event.getType())) {
            showDeviceListFragment();
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int msgType = msg.what;
        Object msgObj = msg.obj;
        // A null obj becomes an empty string, so checkResponseOk always receives a non-null value.
        String json = msgObj == null ? "" : msgObj.toString();

        if (!checkResponseOk(json)) {
            // A failed response shows the failed page only for the three file-list messages.
            // Failed responses to any other message are ignored.
            if (1290 == msgType ||
                    1289 == msgType ||
                    1288 == msgType) {
                showFailedFragment();
            }
            return;
        }

        switch (msgType) {
            case 1288:
                // The three file-list messages differ only in which CameraClient directory name
                // the JSON is parsed against. Each result replaces deviceFileInfo before
                // refreshDeviceFiles runs.
                deviceFileInfo = CameraClient.getInstance().parseFileList(json, CameraClient.getInstance().getImgDirName());
                refreshDeviceFiles();
                break;
            case 1289:
                deviceFileInfo = CameraClient.getInstance().parseFileList(json, CameraClient.getInstance().getEventDirName());
                refreshDeviceFiles();
                break;
            case 1290:
                deviceFileInfo = CameraClient.getInstance().parseFileList(json, CameraClient.getInstance().getNormalDirName());
                refreshDeviceFiles();
                break;
            case 2304:
                onDeleteFinished();
                break;
            case 7:
                // A legacy notification is mapped by type: removal shows the no-card page, a card
                // error shows the error page, insertion reloads the list, and format success shows
                // the empty page.
                OldNotificationJson notice = CameraClient.parseOldNotification(json);
                if ("SD_rm".equalsIgnoreCase(notice.getType())) {
                    fileListLoaded = false;
                    showNoCardFragment();
                } else if (CameraClient.isSdCardError(notice.getType())) {
                    showSdErrorFragment();
                } else if ("SD_insert".equalsIgnoreCase(notice.getType())) {
                    showDeviceListFragment();
                } else if ("format_success".equalsIgnoreCase(notice.getType())) {
                    showFormatFragment();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows EmptyStateFragment built with 1, 2 or 3 by mediaType. It is used after a format
     * notification and when the photo-list permission is refused.
     */
    protected void showFormatFragment() {
        if (!isFragmentActive()) {
            return;
        }
        hideSelectionUi();
        if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
            ((AlbumDeviceActivity) mActivity).hideSelectButton();
        } else if (isActivityOfClass(mActivity, AlbumDeleteActivity.class)) {
            ((AlbumDeleteActivity) mActivity).hideSelectButton();
        }
        currentFragment = new EmptyStateFragment();
        if (1 == mediaType) {
            currentFragment.setArguments(EmptyStateFragment.newArguments(1));
        } else if (2 == mediaType) {
            currentFragment.setArguments(EmptyStateFragment.newArguments(2));
        } else {
            currentFragment.setArguments(EmptyStateFragment.newArguments(3));
        }
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName()).commit();
    }

    /**
     * Shown when a file-list response fails checkResponseOk. The argument is 1, 2 or 3 by
     * mediaType, as in showFormatFragment.
     */
    protected void showFailedFragment() {
        if (!isFragmentActive()) {
            return;
        }

        hideSelectionUi();
        if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
            ((AlbumDeviceActivity) mActivity).hideSelectButton();
        } else if (isActivityOfClass(mActivity, AlbumDeleteActivity.class)) {
            ((AlbumDeleteActivity) mActivity).hideSelectButton();
        }
        currentFragment = new ErrorLayoutFragment();
        if (1 == mediaType) {
            currentFragment.setArguments(ErrorLayoutFragment.newArguments(1));
        } else if (2 == mediaType) {
            currentFragment.setArguments(ErrorLayoutFragment.newArguments(2));
        } else {
            currentFragment.setArguments(ErrorLayoutFragment.newArguments(3));
        }

        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Uses the shared pattern with a NoCardFragment built with 1 for photos or 2 otherwise.
     */
    protected void showNoCardFragment() {
        if (!isFragmentActive()) {
            return;
        }

        hideSelectionUi();
        if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
            ((AlbumDeviceActivity) mActivity).hideSelectButton();
        } else if (isActivityOfClass(mActivity, AlbumDeleteActivity.class)) {
            ((AlbumDeleteActivity) mActivity).hideSelectButton();
        }

        currentFragment = new NoCardFragment();
        if (1 == mediaType) {
            currentFragment.setArguments(NoCardFragment.newArguments(1));
        } else {
            currentFragment.setArguments(NoCardFragment.newArguments(2));
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Dispatches on pendingAction, which onStorageGranted sets just before passing this fragment
     * to NetworkUtils.bringUpHttpNetwork. The photo-list action routes by card status, and the
     * other two hand over to the subclass.
     */
    @Override
    public void onSuccess() {
        if (ACTION_SHOW_PHOTO_LIST == pendingAction) {
            routeByStorageStatus();
        } else if (ACTION_SHOW_VIDEO_LIST == pendingAction) {
            onStorageNotReady();
        } else if (ACTION_SHOW_FORMAT == pendingAction) {
            onStorageNotReady();
        }
    }

    /**
     * Only the two album host activities are told to leave edit mode. Any other host is left
     * untouched.
     */
    protected void hideSelectionUi() {
        if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
            ((AlbumDeviceActivity) mActivity).exitEditMode();
        } else if (isActivityOfClass(mActivity, AlbumDeleteActivity.class)) {
            ((AlbumDeleteActivity) mActivity).exitEditMode();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration at the end of onResume, so download results are handled only
        // while the fragment is resumed.
        unregisterDownloadReceiver();
    }

    /**
     * Copies the requested action into pendingAction and then starts the network step. If
     * storageAction holds none of the three values, for example before any request was made,
     * nothing happens.
     */
    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();

        if (ACTION_SHOW_PHOTO_LIST == storageAction) {
            pendingAction = ACTION_SHOW_PHOTO_LIST;
            NetworkUtils.bringUpHttpNetwork(mActivity, this);
        } else if (ACTION_SHOW_VIDEO_LIST == storageAction) {
            pendingAction = ACTION_SHOW_VIDEO_LIST;
            NetworkUtils.bringUpHttpNetwork(mActivity, this);
        } else if (ACTION_SHOW_FORMAT == storageAction) {
            pendingAction = ACTION_SHOW_FORMAT;
            NetworkUtils.bringUpHttpNetwork(mActivity, this);
        }
    }

    /**
     * A refused photo-list request shows the empty-state page. A refused video-list or format
     * request shows a toast saying the permission is denied for good.
     */
    @Override
    protected void onStorageDialogCancelled() {
        super.onStorageDialogCancelled();
        if (ACTION_SHOW_PHOTO_LIST == storageAction) {
            showFormatFragment();
        } else if (ACTION_SHOW_VIDEO_LIST == storageAction) {
            showToast(mActivity, getString(R.string.permission_write_storage_denied_forever));
        } else if (ACTION_SHOW_FORMAT == storageAction) {
            showToast(mActivity, getString(R.string.permission_write_storage_denied_forever));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When fileListLoaded is false the list is reloaded. Otherwise, only the select button is
        // updated: it is shown when the last loaded file info has a total above zero.
        if (!fileListLoaded) {
            showDeviceListFragment();
        } else {
            if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
                if (null != deviceFileInfo && deviceFileInfo.getTotal() > 0) {
                    ((AlbumDeviceActivity) mActivity).showSelectButton();
                } else {
                    ((AlbumDeviceActivity) mActivity).hideSelectButton();
                }
            } else if (isActivityOfClass(mActivity, AlbumDeleteActivity.class)) {
                if (null != deviceFileInfo && deviceFileInfo.getTotal() > 0) {
                    ((AlbumDeleteActivity) mActivity).showSelectButton();
                } else {
                    ((AlbumDeleteActivity) mActivity).hideSelectButton();
                }
            }

        }

        // The receiver is registered last, after the list or select-button update above.
        registerDownloadReceiver();
    }

    /**
     * The photo list calls enterSelectionMode while the video list calls enterEditMode.
     * exitSelectionMode below mirrors this.
     */
    public void enterSelectionMode() {
        if (isPhotoFragmentShown()) {
            ((AlbumImageFragment2) currentFragment).enterSelectionMode();
        } else if (isVideoFragmentShown()) {
            ((AlbumVideoFragment3) currentFragment).enterEditMode();
        }
    }

    public void exitSelectionMode() {
        if (isPhotoFragmentShown()) {
            ((AlbumImageFragment2) currentFragment).exitSelectionMode();
        } else if (isVideoFragmentShown()) {
            ((AlbumVideoFragment3) currentFragment).exitEditMode();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // Only one SD-state source is registered: the local broadcast receiver, a DeviceClient
        // listener, or the subclass listener. onDestroyView undoes whichever was chosen, using the same
        // conditions.
        if (FirmwareUtil.isMidRangeDevice(mActivity)) {
            registerSdReceiver();
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            listenerId = DeviceClient.getInstance().addListener(this);
        } else {
            registerRemoteSdListener();
        }
        // The capabilities object is read from a stored file under the model-language key.
        // hasMultipleDrivers becomes true only when the object and its driver list exist and the
        // list has more than one entry.
        GetStorageCapabilitiesBO storageCapabilitiesBO = (GetStorageCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "storage_capabilities");
        hasMultipleDrivers = null != storageCapabilitiesBO && null != storageCapabilitiesBO.getDriverList() && storageCapabilitiesBO.getDriverList().size() > 1;

        // The number of channel buttons comes from GlobalState.sdCardIndex. The channel group is
        // visible only when that number is greater than 1.
        int channelSize = GlobalState.sdCardIndex;
        if (null != GlobalState.pendingCommandIds && GlobalState.pendingCommandIds.size() > 0) {
            channelNumber = GlobalState.pendingCommandIds.get(0);
        } else {
            channelNumber = 1;
        }

        RadioGroup rgChannel = view.findViewById(R.id.rg_channel);
        if (channelSize > 1) {
            rgChannel.setVisibility(View.VISIBLE);
            rgChannel.removeAllViews();
            for (int i = 0; i < channelSize; i++) {
                RadioButton button = new RadioButton(mActivity);
                // Each button's id is its index i, which is what lets onChannelChecked use
                // checkedId as a list index.
                button.setId(i);
                button.setButtonDrawable(null);
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                int margin = ParamTextUtils.dpToPx(mActivity, 5.0F);
                layoutParams.setMargins(margin, margin, margin, margin);
                button.setLayoutParams(layoutParams);
                int horizontalPadding = ParamTextUtils.dpToPx(mActivity, 25.0F);
                int verticalPadding = ParamTextUtils.dpToPx(mActivity, 8.0F);
                button.setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                button.setBackgroundResource(R.drawable.selector_radio_btn_channel);
                String text;
                // Exactly two channels are labelled foresight and backsight. Any other count uses
                // the numbered label from i + 1, so 3 channels read 1, 2 and 3. The first button
                // starts checked either way.
                if (2 == channelSize) {
                    if (0 == i) {
                        text = getString(R.string.foresight);
                        button.setChecked(true);
                    } else {
                        text = getString(R.string.backsight);
                    }
                } else {
                    if (0 == i) {
                        button.setChecked(true);
                    }
                    text = getString(R.string.channel_with_number, i + 1);
                }

                button.setText(text);

                // ColorStateList takes the first state set that matches. Checked buttons therefore
                // get white, and the empty set that matches every state gives unchecked buttons
                // color_0eb4ff, so the two entries must stay in this order.
                int[] colors = new int[]{
                        Color.parseColor("#FFFFFF"),
                        ContextCompat.getColor(mActivity, R.color.color_0eb4ff)
                };
                int[][] states = new int[2][];
                states[0] = new int[]{android.R.attr.state_checked};
                states[1] = new int[]{};
                ColorStateList colorStateList = new ColorStateList(states, colors);
                button.setTextColor(colorStateList);

                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                rgChannel.addView(button);
            }
            // Button 0 is checked before the listener is attached, so the initial selection does
            // not trigger onChannelChecked and a second reload.
            rgChannel.check(0);
            rgChannel.setOnCheckedChangeListener(this::onChannelChecked);
        } else {
            rgChannel.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onSuccess once the photo-list action has permission and a network.
     */
    public void routeByStorageStatus() {
        // Several drivers skip the sdCardStatus check. Otherwise "normal" shows photos, "no card"
        // shows the no-card page, and any other mode, including null, shows the card-error page.
        if (hasMultipleDrivers) {
            showPhotoFragment();
        } else if ("normal".equalsIgnoreCase(GlobalState.sdCardStatus)) {
            showPhotoFragment();
        } else if ("no card".equalsIgnoreCase(GlobalState.sdCardStatus)) {
            showNoCardFragment();
        } else {
            showSdErrorFragment();
        }
    }

    /**
     * 获取列表中有效文件的数量，末尾时间戳为非法值的元素不计入
     *
     * @return 有效文件数量
     */
    public int getLastIndex() {
        int lastIndex = 0;
        if (isPhotoFragmentShown()) {
            //判断imageList的最后一个元素的时间戳是不是非法值
            List<MediaFileModel> images = ((AlbumImageFragment2) currentFragment).getFileList();
            if (images != null && images.size() > 0) {
                // Only the last element is tested. For example, 10 photos whose last time is -1
                // give 9, while a valid last time gives 10. A null or empty list gives 0.
                if (-1L != images.get(images.size() - 1).getTime()) {
                    lastIndex = images.size();
                } else {
                    lastIndex = images.size() - 1;
                }
            }
        } else if (isVideoFragmentShown()) {
            List<MediaFileModel> videoList = ((AlbumVideoFragment3) currentFragment).getMediaList();
            if (videoList != null && videoList.size() > 0) {
                if (-1L != videoList.get(videoList.size() - 1).getTime()) {
                    lastIndex = videoList.size();
                } else {
                    lastIndex = videoList.size() - 1;
                }

            }
        }
        return lastIndex;
    }
}
