/*
 * Shows a swipeable, zoomable pager of the images of one media type, as stored in the local
 * database, and lets the user download, share or delete the image on screen. onCreate fills two
 * parallel lists (models and paths) in sorted order, initViews picks an adapter mode from the
 * media type, and initData refreshes the title, the buttons and, for some types, the image itself
 * whenever the page or the lifecycle changes. Download and share go through network bring-up, a
 * storage permission grant and a download dialog, and the outcome comes back as local broadcasts.
 * Delete picks a device-family specific request, and each success path ends in removeCurrentItem.
 * onResume and onPause register and release device listeners and receivers through the same branch
 * checks.
 */
package com.hikvision.automobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.FileListModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bo2.ChannelCapabilityBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.dto.FileListRequest;
import com.hikvision.automobile.adapter.ImagePagerAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.customview.ImageViewPager;
import com.hikvision.automobile.customview.tsnackbar.TSnackbar;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.fragment.DownloadFragment;
import com.hikvision.automobile.fragment.MediaFileFragment;
import com.hikvision.automobile.model.FileUrlModel;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.httpbo.GetImageUrlBO;
import com.hikvision.automobile.model.httpdto.GetImageUrlDTO;
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.model.oldjson.OldNotificationJson;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileComparator;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.automobile.utils.WifiConnectionManager;
import com.hikvision.dashcam.foreignlite.R;

import app.api.FileApi;
import app.api.SettingParamCommands;

import callback.LingDuCallback;
import callback.MessageCallback;
import callback.PermissionCallback;
import callback.ResultCallback2;

import app.config.GlobalState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.message.TimeSegmentRequest;

import net.DeviceEventListener;
import net.ResultCallback;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

// 图片详情页
public class ImageViewActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener,
        MessageCallback, DeviceEventListener,
        WeakReferenceHandler.HandlerCallback, PermissionCallback {

    /**
     * Intent extra keys: PARAM_TYPE carries the media type used to filter database rows, and
     * PARAM_FILE_PATH carries the path of the image to open first.
     */
    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_FILE_PATH = "param_file_path";
    private static final String TAG = ImageViewActivity.class.getSimpleName();

    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 0;

    private View rootView;
    private ImageViewPager viewPager;
    private Button downloadButton;
    private Button shareButton;
    private Button deleteButton;
    private ImagePagerAdapter imageAdapter;
    /**
     * Set in initViews from mediaType: 3 or 2 for type 1, depending on
     * GlobalState.transferProtocol, 1 for type 4 and 4 for type 6. Any other type leaves it at 0.
     * The same mode is reused when removeCurrentItem rebuilds the adapter.
     */
    private int adapterMode; // 适配器模式，默认为0
    private String currentFilePath; // 当前文件路径
    private String currentThumbPath; // 当前缩略图路径
    private String currentFileName; // 当前文件名
    private String currentLocalPath; // 当前本地路径（仅用在分享时）
    /**
     * Kept parallel with filePaths: index i in both lists refers to the same file. Every removal
     * has to touch both lists, as removeCurrentItem does.
     */
    private List<MediaFileModel> mediaList;
    /**
     * Paths shown by the pager, in the sorted order of mediaList. Its entries are the keys that
     * indexOf(currentFilePath) looks up.
     */
    private final ArrayList<String> filePaths = new ArrayList<>();

    /**
     * Position of the shown image in both lists. onPageSelected, removeCurrentItem and onCreate
     * set it, and the download, delete and URL requests read the model at this index.
     */
    private int currentIndex;
    private int mediaType; // 媒体类型
    /**
     * Set only when the user confirms the share dialog, just before the device network is dropped.
     * onDisconnectShutdown clears it once, so that this one deliberate disconnect keeps the page
     * open instead of finishing it.
     */
    private boolean shareConfirmed; // 分享确认状态
    /**
     * Makes both back paths return RESULT_OK, so the opening screen can tell that its list
     * changed.
     */
    private boolean deleted = false; // 是否删除过
    private boolean oneedReceiverRegistered; // 优E设备推送广播是否注册
    private boolean downloadReceiverRegistered = false; // 下载广播是否注册
    /**
     * Value returned by DeviceClient.addListener in onResume and handed back to removeListener in
     * onPause.
     */
    private int deviceHandle; // 新设备事件监听对象
    /**
     * Read by downloadReceiver: when it is 1, a finished download goes straight on to sharing the
     * new local copy. onClick sets 0 for download and onShareClick sets 1.
     */
    private int pendingAction; // 延迟处理的动作：0下载、1分享
    private DownloadFragment downloadFragment; // 类型1的下载组件
    private MediaFileFragment deviceDownloadFragment; // 类型6的下载组件

    // 消除内存泄漏，使用弱引用的Handler
    private final WeakReferenceHandler<ImageViewActivity> handler = new WeakReferenceHandler<>(this);

    // 返回按钮的监听
    private void onBackClick(View view) {
        // Reports RESULT_OK only if at least one image was deleted during this visit.
        if (deleted) setResult(RESULT_OK);
        finish();
    }

    // 分享的dialog操作
    private void onShareDialogAction(ConfirmDialog dialog, int which) {
        switch (which) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                shareConfirmed = true;
                GlobalState.isParkingMode = true;
                WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();
                dialog.dismiss();
                systemShare();
                break;
        }
    }

    /**
     * On confirm, type 1 images are deleted on the device and other types are deleted locally. The
     * device checks run in a fixed order and the first match wins. Each remote success path shows
     * a toast and calls removeCurrentItem, while failures only show a toast.
     */
    private void onDeleteDialogAction(ConfirmDialog dialog, int which) {
        switch (which) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                deleted = true;
                if (1 == mediaType) {
                    // 统计：删除
                    PageLauncher.openPageWithParam(this, "A_delete", String.valueOf(1));
                    // Single-element list holding the current path. Only the last two device
                    // branches use it.
                    List<String> mediaFiles = new ArrayList<>();
                    mediaFiles.add(currentFilePath);
                    if (FirmwareUtil.isMidRangeDevice(this)) {
                        deleteFileOneed();
                    } else if (FirmwareUtil.isH6K3H8Device(this)) {
                        deleteFileLingDu();
                    } else if (DeviceClient.getInstance().isNewProtocol()) {
                        deleteFileDevice();
                    } else if (DeviceClient.getInstance().hasAesKeySet()) {
                        deleteFileRemote(mediaFiles);
                    } else {
                        // Fallback for older devices: the outcome arrives later as message 2304 in
                        // handleMessage, which then removes the item.
                        CameraClient.getInstance().sendFileList(mediaFiles);
                    }
                } else {
                    // 统计：删除
                    PageLauncher.openLink(this, "A_delete", String.valueOf(4));
                    // The local branch removes the image, its thumbnail and its database row. It
                    // then removes the item from the pager no matter what the two delete results
                    // were; those results are only logged.
                    boolean deleteFile = MediaFileUtils.deleteLocalFile(currentFilePath);
                    boolean deleteThumbFile = MediaFileUtils.deleteLocalFile(currentThumbPath);
                    DbHelper.deleteMediaFile(currentFilePath);
                    LogUtils.logInfo(TAG, "delete file " + deleteFile + " " + deleteThumbFile);
                    showToastReplaced(this, getString(R.string.toast_success_delete_photo_success));
                    removeCurrentItem();
                }
                dialog.dismiss();
                break;
        }
    }

    /**
     * While the phone is on the device's Wi-Fi, sharing first asks for confirmation, because the
     * confirm path disconnects from that network. Otherwise the system share sheet opens at once.
     */
    private void shareImage() {
        if (NetworkUtils.isDeviceWifiConnected(this)) {
            showShareDialog();
        } else {
            systemShare();
        }
    }

    // 单击及其监听
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_download == id) {
            // Fast repeated taps are ignored, so a download or share flow is not started twice.
            if (DeviceUtils.isFastClick()) return;
            // Clears any pending share, so that a plain download does not open the share sheet
            // when it finishes.
            pendingAction = 0;
            // Type 6 skips the HTTP network bring-up and goes straight to the storage permission
            // request. The grant then starts the download in onStorageGranted.
            if (6 == mediaType) {
                requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_device_file),
                        "permission_storage_device_file");
                return;
            }
            // This activity is passed as the callback. Its onSuccess continues by requesting
            // storage permission, and onStorageGranted then opens the download dialog.
            NetworkUtils.bringUpHttpNetwork(this, this);
        } else if (R.id.btn_share == id) {
            if (DeviceUtils.isFastClick()) return;
            onShareClick();
        } else if (R.id.btn_delete == id) {
            showDeleteDialog();
        }
    }

    /**
     * Snackbar action: closes the snackbar and opens the local album with argument 0.
     */
    private void openAlbum(View view) {
        snackbar.dismiss();
        startActivity(AlbumLocalActivity.createIntent(ImageViewActivity.this, 0));
    }

    /**
     * Shares currentLocalPath, which must point to a file already downloaded. When no content URI
     * can be made for it, the method logs the problem and returns without sharing.
     */
    private void systemShare() {
        LogUtils.logInfo(TAG, "system share image = " + currentLocalPath);
        Uri uri = MediaFileUtils.getFileUri(this, new File(currentLocalPath));
        if (null == uri) {
            LogUtils.logError(TAG, "image uri = null");
            return;
        }
        LogUtils.logInfo(TAG, "image uri = " + uri.toString());
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // setFlags replaces every earlier flag, so the read-permission grant has to be added after
        // it. Without that grant the receiving app could not open the content URI.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.dialog_title_third_party_share)));
        // 统计：分享
        PageLauncher.openLink(this, "A_share", String.valueOf(4));
    }


    // 广播
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        // Every download action first closes whichever download dialog is showing, then reports
        // the result. A count of 0 gets a failure toast; a positive count gets a snackbar whose
        // action opens the album.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logInfo(TAG, "MyReceiver:" + action);
            if (null != downloadFragment && downloadFragment.isAdded()) {
                downloadFragment.dismiss();
            }
            if (deviceDownloadFragment != null && deviceDownloadFragment.isAdded()) {
                deviceDownloadFragment.dismiss();
            }
            if ("multi_download_finished".equalsIgnoreCase(action)) {
                int finishedTaskCount = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == finishedTaskCount) {
                    showToast(context, getString(R.string.toast_failure_download_photo_count_zero));
                } else {
                    // 展示下载完成的具体数量
                    showSnackbar(context, getString(R.string.toast_success_download_with_photo_count,
                            finishedTaskCount));
                    // Only a successful finish marks the button as downloaded and disables it,
                    // with the same look that updateButtons gives files already on disk.
                    downloadButton.setText(getString(R.string.downloaded));
                    downloadButton.setEnabled(false);
                    downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(
                            getResources(), R.drawable.public_btn_downloaded, null), null, null);
                    if (1 == pendingAction) {
                        // The local path is rebuilt now that the file exists, so systemShare opens
                        // the new copy when the download was started by Share.
                        currentLocalPath = MediaFileUtils.getFilePathForPlayback(ImageViewActivity.this, currentFileName);
                        shareImage();
                    }
                }
            }
            if ("multi_download_canceled".equalsIgnoreCase(action)) {
                int finishedTaskCount = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == finishedTaskCount) {
                    showToast(context, getString(R.string.toast_failure_download_cancel));
                } else {
                    // 展示取消前已下载的具体数量
                    showSnackbar(context, getString(R.string.toast_success_download_with_photo_count,
                            finishedTaskCount));
                }
            }
            if ("multi_download_failed".equalsIgnoreCase(action)) {
                int finishedTaskCount = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == finishedTaskCount) {
                    // 根据失败原因提示
                    String downloadFailedMsg = intent.getStringExtra("download_failed_reason");
                    if (!TextUtils.isEmpty(downloadFailedMsg)) {
                        // The failure reason is matched in order. Any reason containing
                        // "Forbidden" means the file no longer exists, a reason equal to
                        // "multi_download_no_space" means storage is full, and anything else,
                        // including an empty reason, gets the generic failure text.
                        if (downloadFailedMsg.contains("Forbidden")) {
                            showToast(context, getString(R.string.toast_failure_download_photo_count_zero_not_exists));
                        } else if (downloadFailedMsg.equalsIgnoreCase("multi_download_no_space")) {
                            showToast(context, getString(R.string.toast_failure_download_with_no_space));
                        } else {
                            showToast(context, getString(R.string.toast_failure_download_photo_count_zero));
                        }
                    } else {
                        showToast(context, getString(R.string.toast_failure_download_photo_count_zero));
                    }
                } else {
                    // 展示已下载的具体数量
                    showSnackbar(context, getString(R.string.toast_success_download_with_photo_count,
                            finishedTaskCount));
                }
            }
            if ("multi_download_no_space".equalsIgnoreCase(action)) {
                showToast(context, getString(R.string.toast_failure_download_with_no_space));
            }
        }
    };

    /**
     * Closes the page when the SD card is removed or reports an error. The inserted action is in
     * the filter but leaves the page as it is.
     */
    private final BroadcastReceiver oneedReceiver = new BroadcastReceiver() {// 推送广播（优E）
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if ("oneed_sd_removed".equalsIgnoreCase(intentAction) ||
                    "oneed_sd_error".equalsIgnoreCase(intentAction)) {
                finish();
            }
        }
    };

    // 广播-注册和注销
    private void registerDownloadReceiver() {
        // The flag makes registration idempotent, so repeated onResume calls never register the
        // receiver twice. It also lets onPause skip unregistering a receiver that was never
        // registered.
        if (downloadReceiverRegistered) return;
        downloadReceiverRegistered = true;
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("multi_download_finished");
        downloadFilter.addAction("multi_download_failed");
        downloadFilter.addAction("multi_download_canceled");
        downloadFilter.addAction("multi_download_no_space");
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, downloadFilter);
    }

    private void unregisterDownloadReceiver() {
        if (!downloadReceiverRegistered) return;
        downloadReceiverRegistered = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
    }

    /**
     * Same guard pattern as registerDownloadReceiver, used only for the mid-range device family
     * chosen in onResume.
     */
    private void registerOneedReceiver() {
        if (!oneedReceiverRegistered) {
            oneedReceiverRegistered = true;
            IntentFilter oneedFilter = new IntentFilter();
            oneedFilter.addAction("oneed_sd_removed");
            oneedFilter.addAction("oneed_sd_inserted");
            oneedFilter.addAction("oneed_sd_error");
            LocalBroadcastManager.getInstance(this).registerReceiver(oneedReceiver, oneedFilter);
        }
    }

    private void unregisterOneedReceiver() {
        if (oneedReceiverRegistered) {
            oneedReceiverRegistered = false;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(oneedReceiver);
        }
    }

    /**
     * Called from every initData, so the same listener is set again on each page change. That does
     * no harm.
     */
    private void bindBackButton() {
        findViewById(R.id.ib_back).setOnClickListener(this::onBackClick);
    }

    /**
     * Confirm and cancel are handled by onDeleteDialogAction.
     */
    private void showDeleteDialog() {
        showFourTextDialog(getString(R.string.dialog_title_sure),
                getString(R.string.dialog_content_delete_photo),
                getString(R.string.delete),
                getString(R.string.cancel),
                this::onDeleteDialogAction);
    }

    // 分享状态的dialog
    private void showShareDialog() {
        String shareTip;
        if (Build.VERSION.SDK_INT >= 100) {
            shareTip = getString(R.string.dialog_content_share_to_disconnect_device_new);
        } else {
            shareTip = getString(R.string.dialog_content_share_to_disconnect_device);
        }
        // The dialog's buttons are routed to onShareDialogAction.
        showFourTextDialog(getString(R.string.dialog_title_sure),
                shareTip,
                getString(R.string.continue_go),
                getString(R.string.cancel),
                this::onShareDialogAction);
    }

    /**
     * Removes the shown image from both parallel lists and rebuilds the pager. The next image
     * moves into the freed slot, or the previous one when the last was removed. Example with 3
     * images: removing index 2 leaves size 2, so the position becomes 1. Removing index 0 keeps
     * position 0, which now holds the former second image.
     */
    private void removeCurrentItem() {
        // 删除该项
        int removePosition = filePaths.indexOf(currentFilePath);
        // The path can be missing from filePaths when currentFilePath was replaced by a local path
        // or a URL, as downloadFile and the URL callbacks do for type 6. In that case a failure
        // toast is shown and nothing is removed.
        if (-1 == removePosition) {
            // 安全处理
            showToast(ImageViewActivity.this, getString(R.string.toast_failure_delete_failed));
            return;
        }
        // Removing by index from mediaList and by value from filePaths hits the same entry,
        // because remove(Object) drops the first match, which is the one indexOf returned.
        mediaList.remove(removePosition);
        filePaths.remove(currentFilePath);
        // 刷新适配器
        imageAdapter = new ImagePagerAdapter(filePaths, adapterMode);
        viewPager.setAdapter(imageAdapter);
        // Once the list is empty the page closes with RESULT_OK, so the caller refreshes its list.
        if (0 == filePaths.size()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (removePosition == filePaths.size()) removePosition = removePosition - 1;
        viewPager.setCurrentItem(removePosition);
        // 手动刷新内容
        currentFilePath = filePaths.get(removePosition);
        currentThumbPath = mediaList.get(removePosition).getThumbPath();
        currentIndex = removePosition;
        // Updates the title, buttons and image loading for the item that slid into place. Setting
        // the pager position alone does not do this, because onPageSelected is not guaranteed to
        // fire when the index stays the same.
        initData();
    }

    // 下载完成提示，点击打开相册
    private void showSnackbar(Context context, String message) {
        if (null == context) return;
        snackbar = TSnackbar.make(context, rootView, message, 0,
                0, "", this::openAlbum);
        snackbar.show();
    }

    /**
     * Binds the bottom buttons to onClick and builds the adapter from filePaths. The opening page
     * is the index of the path passed in the intent.
     */
    private void initViews() {
        rootView = findViewById(R.id.v_root);
        viewPager = findViewById(R.id.vp_image);
        // 底部按钮
        downloadButton = findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);
        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        // 根据媒体类型选择适配器模式
        switch (mediaType) {
            case 1:
                if (1 == GlobalState.transferProtocol) {
                    adapterMode = 3;
                } else {
                    adapterMode = 2;
                }
                break;
            case 4:
                adapterMode = 1;
                break;
            case 6:
                adapterMode = 4;
                break;
        }
        imageAdapter = new ImagePagerAdapter(filePaths, adapterMode);
        viewPager.setAdapter(imageAdapter);
        // The page listener is added only after the first setCurrentItem, so opening the page does
        // not trigger onPageSelected. The first data load comes from onResume calling initData.
        viewPager.setCurrentItem(filePaths.indexOf(currentFilePath));
        viewPager.addOnPageChangeListener(this);
    }

    // 消息处理
    @Override
    public void handleMessage(@NonNull Message msg) {
        // A null payload becomes the empty string. Any payload that checkResponseSuccess rejects
        // is dropped without a message to the user.
        int type = msg.what;
        Object msgObj = msg.obj;
        String msgB = msgObj == null ? "" : msgObj.toString();
        if (!checkResponseSuccess(msgB)) {
            return;
        }

        switch (type) {
            // Message 2304 is the answer to the CameraClient.sendFileList delete request made in
            // onDeleteDialogAction.
            case 2304:
                // 删除相机回放文件
                showToastReplaced(ImageViewActivity.this, getString(R.string.toast_success_delete_photo_success));
                removeCurrentItem();
                break;
            case 7:
                // Notification messages close the page for type 1 images when the SD card is
                // removed, reports an error or finishes formatting, because the files shown may no
                // longer exist.
                OldNotificationJson bean = CameraClient.parseOldNotification(msgB);
                if (1 == mediaType) {
                    if ("SD_rm".equalsIgnoreCase(bean.getType()) ||
                            CameraClient.isSdCardError(bean.getType()) ||
                            "format_success"
                                    .equalsIgnoreCase(bean.getType())) {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void postMessage(int type, String message) {
        // Message.obtain takes a message from the platform's pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    @Override
    public void onRemoteLoggedOut() {
        // After logout, any open download dialog is closed. Type 6 images also close the page,
        // since fetching them needs the logged-in session.
        super.onRemoteLoggedOut();
        if (null != downloadFragment && downloadFragment.isAdded()) {
            downloadFragment.dismiss();
        }
        if (null != deviceDownloadFragment && deviceDownloadFragment.isAdded()) {
            deviceDownloadFragment.dismiss();
        }
        if (6 == mediaType) {
            finish();
        }
    }

    // SD卡状态事件
    @Override
    public void onDeviceEvent(FileListModel model) {
        // Only type 1 images live on the device SD card, so only they react to its removal, error
        // or format events by closing the page.
        if (1 == mediaType) {
            if ("SDRemove".equalsIgnoreCase(model.getType()) ||
                    "SDErr".equalsIgnoreCase(model.getType()) ||
                    "sdFormat".equalsIgnoreCase(model.getType()) ||
                    "sdPullout".equalsIgnoreCase(model.getType()) ||
                    "SDErr".equalsIgnoreCase(model.getType())) {
                finish();
            }
        }
    }

    @Override
    public void onSuccess() {
        // The network callback can arrive after the page has closed. Without this check it would
        // then request a permission for a dead activity.
        if (!isActivityAlive()) return;
        requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_device_file),
                "permission_storage_device_file");
    }

    @Override
    public void onDisconnectShutdown() {
        // For type 1, the disconnect caused by a confirmed share is absorbed once by clearing
        // shareConfirmed. Any other disconnect closes the page.
        super.onDisconnectShutdown();
        if (null != downloadFragment && downloadFragment.isAdded()) {
            downloadFragment.dismiss();
        }
        if (deviceDownloadFragment != null && deviceDownloadFragment.isAdded()) {
            deviceDownloadFragment.dismiss();
        }
        if (1 == mediaType) {
            if (shareConfirmed) {
                shareConfirmed = false;
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // authErrorType is set to 1 only by the two URL requests when the session has expired.
        // Once auto-login succeeds, the image fetch is therefore retried.
        if (1 == authErrorType) {
            downloadFile();
        }
    }

    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        LogUtils.logInfo("httpUtils", currentFilePath);
        // 统计：下载
        PageLauncher.openPageWithParam(this, "G_download", String.valueOf(mediaType));
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(currentFilePath);
        ArrayList<String> thumbList = new ArrayList<>();
        thumbList.add(currentThumbPath);
        ArrayList<String> timeList = new ArrayList<>();
        timeList.add(mediaList.get(currentIndex).getStartTime());
        ArrayList<String> fileNameList = new ArrayList<>();
        fileNameList.add(mediaList.get(currentIndex).getFileName());
        int channelNo = mediaList.get(currentIndex).getChanNo();
        if (mediaType == 1) {
            // A second download is not started while the existing fragment's isAdded() holds.
            if (null != downloadFragment && downloadFragment.isAdded()) {
                LogUtils.logError("httpUtils", "is downloading, do not start again");
                return;
            }
            downloadFragment = new DownloadFragment();
            Bundle bundle = DownloadFragment.newArguments(true, pathList, thumbList, timeList, fileNameList);
            downloadFragment.setArguments(bundle);
            downloadFragment.showDialog(getSupportFragmentManager());
        } else if (mediaType == 6) {
            if (null != deviceDownloadFragment && deviceDownloadFragment.isAdded()) {
                LogUtils.logError("httpUtils", "is downloading, do not start again");
                return;
            }
            deviceDownloadFragment = new MediaFileFragment();
            Bundle bundle = MediaFileFragment.buildArguments(true, pathList, thumbList,
                    timeList, fileNameList, channelNo);
            deviceDownloadFragment.setArguments(bundle);
            deviceDownloadFragment.showDialog(getSupportFragmentManager());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loads every database row of the requested type, skips rows with an empty file path and
        // sorts the rest. The page closes if the database returns no list, the query fails, or no
        // usable row remains. When the database itself is null, list stays null and the page
        // closes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        // 初始化操作
        mediaList = new ArrayList<>();
        Intent intent = getIntent();
        mediaType = intent.getIntExtra(PARAM_TYPE, 0);
        DbManager db = DbHelper.getDb();
        List<MediaFileDBModel> list = null;
        if (null != db) {
            try {
                list = db.selector(MediaFileDBModel.class)
                        .where("type", "=", String.valueOf(mediaType))
                        .findAll();
            } catch (DbException e) {
                LogUtils.logError(TAG, "DbException :" + e.getMessage());
                finish();
                return;
            }
        }
        if (null == list) {
            LogUtils.logError(TAG, "tableList == null");
            finish();
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            MediaFileModel model = new MediaFileModel();
            if (TextUtils.isEmpty(list.get(i).getFilePath())) {
                continue;
            }
            model.setPath(list.get(i).getFilePath());
            model.setThumbPath(list.get(i).getThumbPath());
            model.setStartTime(list.get(i).getStartTime());
            model.setTime(MediaFileUtils.parseTimeMillis(list.get(i).getStartTime()));
            model.setFileName(list.get(i).getFileName());
            model.setChanNo(list.get(i).getChanNo());
            model.setOriginPath(list.get(i).getOriginPath());
            mediaList.add(model);
        }
        // Sorting happens before filePaths is built, so both lists share the comparator's order
        // and stay parallel.
        Collections.sort(mediaList, new MediaFileComparator());
        // 没有数据则退出
        if (mediaList.size() <= 0) {
            LogUtils.logError(TAG, "mDataList size <= 0");
            finish();
            return;
        }
        // 设置列表传递来的文件路径
        currentFilePath = getIntent().getStringExtra(PARAM_FILE_PATH);
        for (MediaFileModel m : mediaList) {
            filePaths.add(m.getPath());
        }
        // currentIndex is used directly as a list index on the next line, so the path in the
        // intent has to be one of the loaded paths.
        currentIndex = filePaths.indexOf(currentFilePath);
        // 当前文件的缩略图路径
        currentThumbPath = mediaList.get(currentIndex).getThumbPath();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 页面切换监听
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the pages the pager currently holds as children are reset to scale 1. Pages further
        // away are rebuilt by the adapter when they come back.
        int count = viewPager.getChildCount();
        // 子View均为PhotoView，切换时重置缩放
        for (int i = 0; i < count; i++) {
            PhotoView child = (PhotoView) viewPager.getChildAt(i);
            child.setScale(1);
        }
        // Each page change resets the shown file from the parallel lists and reruns initData. For
        // type 6 this also fetches the new image again.
        currentFilePath = filePaths.get(position);
        currentThumbPath = mediaList.get(position).getThumbPath();
        currentIndex = position;
        initData();
    }

    @Override
    public void onResult(int state) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Refreshes everything tied to currentIndex. Type 6 takes the file name from the model,
     * because its currentFilePath may already have been replaced by a URL or local path, while
     * other types derive the name from the path. It is called on every onResume, page change and
     * removal.
     */
    private void initData() {
        LogUtils.logInfo(TAG, "file path = " + currentFilePath);
        LogUtils.logInfo(TAG, "thumb path = " + currentThumbPath);
        // 获取当前图片名称
        if (6 == mediaType) {
            currentFileName = mediaList.get(currentIndex).getFileName();
        } else {
            currentFileName = MediaFileUtils.getFileNameFromPath(currentFilePath);
        }
        // 标题栏和返回按钮的信息更新
        String startTime = mediaList.get(currentIndex).getStartTime();
        setupTitle(currentFileName, startTime);
        bindBackButton();
        // 按钮初始化
        updateButtons();
        // With transfer protocol 1, type 1 images are not loaded by the adapter on their own. A
        // loading indicator is shown with a 10-second timeout (1000 * 10 ms) and the load is
        // started here.
        if (1 == GlobalState.transferProtocol) {
            if (1 == mediaType) {
                showLoadingForWifi(getString(R.string.pull_up_loading), 1000 * 10, false,
                        getString(R.string.pull_up_load_fail));
                imageAdapter.loadImage(this, currentIndex, currentFilePath);
            }
        }
        // Type 6 images are fetched on demand through downloadFile, behind the same 10-second
        // loading indicator.
        if (6 == mediaType) {
            showLoadingForWifi(getString(R.string.pull_up_loading), 1000 * 10, false,
                    getString(R.string.pull_up_load_fail));
            downloadFile();
        }
    }

    /**
     * Button visibility depends on the type and the device family. Type 4 has delete but no
     * download, other non-device types have download only, and type 1 always shows download, with
     * delete only where the device reports support for it.
     */
    private void updateButtons() {
        // 底部按钮初始化
        if (4 == mediaType) {
            downloadButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else if (1 == mediaType) {
            if (FirmwareUtil.isHighEndDevice(this)) {
                downloadButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            } else if (DeviceClient.getInstance().isNewProtocol()) {
                downloadButton.setVisibility(View.VISIBLE);
                // 设备支持删除时显示删除按钮
                ChannelCapabilityBO cBo = GlobalState.currentDevice;
                // In this branch delete is shown only when the current device's channel capability
                // allows deletion. Nothing hides the button here, so it otherwise keeps its
                // existing visibility.
                if (null != cBo && cBo.isDocumentDeletable()) {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            } else if (DeviceClient.getInstance().hasAesKeySet()) {
                downloadButton.setVisibility(View.VISIBLE);
                // 用保存的设备能力判断是否支持删除
                GetDeviceCapabilitiesBO capBO = (GetDeviceCapabilitiesBO)
                        SharedPrefsUtils.getObjectFromFile(this,
                                FirmwareUtil.getInstance(this).getModelLanguageKey(),
                                "device_capabilities"
                        );
                if (capBO != null && capBO.hasDeleteFile()) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            } else {
                downloadButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
            }
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }
        // 设置下载状态
        currentLocalPath = MediaFileUtils.getFilePathForPlayback(this, currentFileName);
        if (MediaFileUtils.fileExists(currentLocalPath)) {
            // 已经下载
            downloadButton.setText(getString(R.string.downloaded));
            downloadButton.setEnabled(false);
            downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(
                    getResources(), R.drawable.public_btn_downloaded, null), null, null);
        } else {
            downloadButton.setText(getString(R.string.download));
            downloadButton.setEnabled(true);
            downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(
                    getResources(), R.drawable.public_btn_download, null), null, null);
        }
    }

    /**
     * Sends the file-name list as one request. Failure shows the device error for the response's
     * result code, and success removes the current item.
     */
    private void deleteFileRemote(List<String> list) {
        FileListRequest query = new FileListRequest();
        query.setFileNames(list);
        FileApi.sendCameraQuery(query, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO result) {
                showToastReplaced(ImageViewActivity.this, getString(R.string.toast_success_delete_photo_success));
                removeCurrentItem();
            }

            @Override
            public void onFailure(BaseResponseBO bo) {
                showToast(ImageViewActivity.this, ErrorMessages.getDeviceError(bo.getResult()));
            }
        });
    }

    /**
     * Asks the device to delete the file named by currentFilePath, using a request whose mode is
     * "delete".
     */
    private void deleteFileDevice() {
        TimeSegmentRequest request = new TimeSegmentRequest();
        request.setFileName(currentFilePath);
        request.setMode("delete");
        SettingParamCommands.sendChannelRequest(request,
                new ResultCallback<ParamBaseBO>() {
                    @Override
                    public void onFailure(BaseResponseBO bo) {
                        showToast(ImageViewActivity.this, ErrorMessages.getDeviceError(bo.getResult()));
                    }

                    @Override
                    public void onSuccess(ParamBaseBO response) {
                        showToastReplaced(ImageViewActivity.this, getString(R.string.toast_success_delete_photo_success));
                        removeCurrentItem();
                    }
                });
    }

    /**
     * This family is addressed by the model's origin path rather than currentFilePath.
     */
    private void deleteFileLingDu() {
        LingDuClient.setCmd4003(mediaList.get(currentIndex).getOriginPath(), new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO response) {
                showToastReplaced(ImageViewActivity.this, getString(R.string.toast_success_delete_photo_success));
                removeCurrentItem();
            }

            @Override
            public void onFailure(LingDuBaseBO response) {
                showToast(ImageViewActivity.this, response.getErrorMsg());
            }
        });
    }

    /**
     * Builds the device's property key from currentFilePath: the base URL is stripped, then every
     * "/" becomes "$". For example, baseUrl + "/DCIM/a.jpg" becomes "$DCIM$a.jpg". The replacement
     * is written "\\$" because a bare $ in a replaceAll replacement refers to a group.
     */
    private void deleteFileOneed() {
        String replaceStr;
        replaceStr = currentFilePath.replace(CameraConfigClient.baseUrl, "")
                .replaceAll("/", "\\$");
        CameraConfigClient.deleteProperty(replaceStr, new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onFailure(OneedBaseBO response) {
                showToast(ImageViewActivity.this, response.getErrorMsg());
            }

            @Override
            public void onSuccess(OneedBaseBO result) {
                showToastReplaced(ImageViewActivity.this, getString(R.string.toast_success_delete_photo_success));
                removeCurrentItem();
            }
        });
    }

    // 本地已有文件则直接加载，否则请求文件地址
    private void downloadFile() {
        // A local copy takes priority and also replaces currentFilePath. Without one, a
        // connected-and-ready device is asked for the file URL, and any other state falls back to
        // the HTTP image-URL request.
        String fileName = mediaList.get(currentIndex).getFileName();
        String filePath = MediaFileUtils.getFilePathForPlayback(this, fileName);
        if (MediaFileUtils.fileExists(filePath)) {
            currentFilePath = filePath;
            imageAdapter.loadImageAsync(this, currentIndex, currentFilePath, fileName);
        } else if (GlobalState.isConnectedAndReady()) {
            requestFileUrls();
        } else {
            requestImageUrl();
        }
    }

    /**
     * Asks the server for the image URL using the stored session, the device serial, the channel
     * and the file name. On success the URL becomes currentFilePath and loads into the current
     * page. An expired login sets authErrorType to 1 and auto-logs in, and onLoginSuccess then
     * calls downloadFile again.
     */
    private void requestImageUrl() {
        String fileName = mediaList.get(currentIndex).getFileName();
        GetImageUrlDTO dto = new GetImageUrlDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(ImageViewActivity.this));
        dto.setDeviceCode(GlobalState.deviceSerial);
        dto.setChannelNo(mediaList.get(currentIndex).getChanNo());
        dto.setName(fileName);
        dto.setInfo("get image url");
        RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GetImageUrlBO bo = new GetImageUrlBO();
                bo.setInfo("get image url");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    currentFilePath = bo.getUrl();
                    imageAdapter.loadImageAsync(ImageViewActivity.this, currentIndex, currentFilePath, fileName);
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    authErrorType = 1;
                    autoLogin();
                } else {
                    showToast(ImageViewActivity.this, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get image url" + " error " + ex.getMessage());
                showToast(ImageViewActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                // A network error hides the loading indicator that initData showed for this fetch.
                dismissLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Requests the URL of just the current file. The answer map is keyed by file name, so the name
     * is read back from the request list. An empty or missing URL is ignored without a message.
     */
    private void requestFileUrls() {
        final List<FileUrlModel> fileUrls = new ArrayList<>();
        FileUrlModel model = new FileUrlModel();
        model.setFileName(mediaList.get(currentIndex).getFileName());
        fileUrls.add(model);
        DeviceHttpUtils.getFileUrls(SharedPrefsUtils.getSessionId(this), fileUrls,
                new DeviceHttpUtils.FileCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        // These callbacks can arrive after the page has closed, so they do nothing
                        // once the activity is no longer alive.
                        if (!isActivityAlive()) {
                            return;
                        }
                        if (ErrorMessages.isUserNotLogin(code)) {
                            authErrorType = 1;
                            autoLogin();
                        } else {
                            showToast(ImageViewActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                        }
                    }

                    @Override
                    public void onFileUrls(Map<String, String> urlMap) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        String fileName = fileUrls.get(0).getFileName();
                        String fileUrl = urlMap.get(fileName);
                        if (!TextUtils.isEmpty(fileUrl)) {
                            currentFilePath = fileUrl;
                            imageAdapter.loadImageAsync(ImageViewActivity.this, currentIndex, currentFilePath, fileName);
                        }
                    }
                });
    }

    /**
     * Shares at once if a local copy exists. Otherwise it marks pendingAction 1 and runs the same
     * download flow as the download button, and downloadReceiver opens the share sheet once the
     * download finishes.
     */
    private void onShareClick() {
        String localPath = MediaFileUtils.getFilePathForPlayback(this, currentFileName);
        if (MediaFileUtils.fileExists(localPath)) {
            // 已经下载
            currentLocalPath = localPath;
            shareImage();
        } else {
            pendingAction = 1;
            if (6 == mediaType) {
                requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_device_file),
                        "permission_storage_device_file");
                return;
            }
            NetworkUtils.bringUpHttpNetwork(this, this);
        }
    }

    /**
     * Registers under TAG for message 2304 (delete result) and 7 (notifications). onPause
     * unregisters with the same TAG.
     */
    private void subscribeMessages() {
        List<Integer> commands = new ArrayList<>();
        commands.add(2304);
        commands.add(7);
        CameraClient.getInstance().registerListener(TAG, commands, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Same result rule as onBackClick, so the system back key and the on-screen back button
        // report a deletion in the same way.
        if (deleted) setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (FirmwareUtil.isMidRangeDevice(this)) {
            unregisterOneedReceiver();
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            DeviceClient.getInstance().removeListener(deviceHandle);
        } else {
            CameraClient.getInstance().unregisterListener(TAG);
        }
        unregisterDownloadReceiver();
    }

    @Override
    protected void onResume() {
        // initData runs on every resume, so the buttons reflect files downloaded elsewhere, and
        // type 6 images are fetched again. The listener then registered depends on the device
        // family.
        super.onResume();
        initData();
        if (FirmwareUtil.isMidRangeDevice(this)) {
            registerOneedReceiver();
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            deviceHandle = DeviceClient.getInstance().addListener(this);
        } else {
            subscribeMessages();
        }
        registerDownloadReceiver();
    }
}
