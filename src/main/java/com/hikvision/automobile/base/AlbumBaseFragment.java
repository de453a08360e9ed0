/*
 * Shows one type of locally stored media file (chosen by mediaType) inside a single child
 * container, and handles edit, share and delete actions for the selected files. Each resume, and
 * each finished delete, puts a loading child in the container and runs the storage permission
 * flow. When permission is granted, the local database is read and shown as an image or video list
 * child; when it is denied or nothing is found, an empty-state child is shown. Edit, selection,
 * share and delete actions read currentFragment, cast it to the list type it holds, and forward to
 * it. Deletion runs on a worker thread and returns to the UI thread to reload.
 */
package com.hikvision.automobile.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hikvision.automobile.activity.AlbumLocalActivity;
import com.hikvision.automobile.fragment.AlbumImageFragment2;
import com.hikvision.automobile.fragment.AlbumVideoFragment3;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.fragment.EmptyStateFragment;
import com.hikvision.automobile.fragment.LoadingFragment;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileComparator;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.WifiConnectionManager;
import com.hikvision.dashcam.foreignlite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import app.config.AppConfig;
import app.config.GlobalState;

/**
 * Subclasses supply initView, which onViewCreated calls once the container layout has been
 * inflated.
 */
public abstract class AlbumBaseFragment extends BaseFragment {

    private static final String TAG44 = AlbumBaseFragment.class.getSimpleName();

    protected int mediaType;

    /**
     * The child now placed in fl_container: a loading, empty-state, image-list or video-list
     * fragment. The list-only actions below check its class before casting it.
     */
    protected Fragment currentFragment;
    /**
     * Holds only the delete confirmation dialog, so that onStop can close it; the share dialog is
     * not kept here.
     */
    private ConfirmDialog dialog;

    /**
     * Decides which cast the list actions use; it is false while the loading or empty-state child
     * is shown.
     */
    private boolean isImageMode() {
        return isSameFragmentVisible(currentFragment, AlbumImageFragment2.class);
    }

    private boolean isVideoMode() {
        return isSameFragmentVisible(currentFragment, AlbumVideoFragment3.class);
    }

    private void requestLocalStoragePermission() {
        // Inside AlbumLocalActivity, an earlier denial skips the prompt and goes straight to the
        // cancelled path, which shows the empty state instead of asking again on every resume.
        if (isActivityOfClass(mActivity, AlbumLocalActivity.class)
                && mActivity.isPermissionDenied()) {
            onStorageDialogCancelled();
        } else {
            requestStoragePermissionWithHint(getString(R.string.dialog_content_permission_request_storage_local_file),
                    "permission_storage_local_file");
        }
    }

    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        // Clears the remembered denial, so the next resume prompts again instead of jumping to the
        // empty state.
        if (isActivityOfClass(mActivity, AlbumLocalActivity.class)) {
            mActivity.setPermissionDenied(false);
        }
        
        requestStorageAndLoad();
    }

    @Override
    protected void onStorageDialogCancelled() {
        super.onStorageDialogCancelled();
        // Records the denial on the activity, which requestLocalStoragePermission checks on the
        // next resume.
        if (isActivityOfClass(mActivity, AlbumLocalActivity.class)) {
            mActivity.setPermissionDenied(true);
        }
        showEmptyFragment();
    }

    private void requestStorageAndLoad() {
        // The one-time scan runs unless the scoped-storage setting is on and the device is on
        // Android 11 (API 30) or later; the database load runs in both cases.
        if (!AppConfig.useScopedStorage || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            MediaFileUtils.scanLocalFilesOnce(mActivity);
        }
        loadLocalFiles();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every onResume call restarts from the loading placeholder and reloads.
        showDefaultFragment();
    }

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * Forwards to whichever list is shown; with the loading or empty child nothing happens.
     */
    public void enterEditMode() {
        if (isImageMode()) {
            ((AlbumImageFragment2) currentFragment).enterSelectionMode();
        } else if (isVideoMode()) {
            ((AlbumVideoFragment3) currentFragment).enterEditMode();
        }
    }

    public void exitEditMode() {
        if (isImageMode()) {
            ((AlbumImageFragment2) currentFragment).exitSelectionMode();
        } else if (isVideoMode()) {
            ((AlbumVideoFragment3) currentFragment).exitEditMode();
        }
    }

    /**
     * 获取当前列表的文件数量
     * 
     * @return 文件数量
     */
    public int getSelectedCount() {
        // Returns the size of the whole list held by the child, not just the selected entries. The
        // loading and empty states return 0.
        if (isImageMode()) {
            return ((AlbumImageFragment2) currentFragment).getFileList().size();
        } else if (isVideoMode()) {
            return ((AlbumVideoFragment3) currentFragment).getMediaList().size();
        } else {
            return 0;
        }
    }

    /**
     * Both list types handle this by showing their check boxes.
     */
    public void selectAll() {
        if (isImageMode()) {
            ((AlbumImageFragment2) currentFragment).showCheckBoxes();
        } else if (isVideoMode()) {
            ((AlbumVideoFragment3) currentFragment).showCheckBoxes();
        }
    }

    public void deselectAll() {
        if (isImageMode()) {
            ((AlbumImageFragment2) currentFragment).hideCheckBoxes();
        } else if (isVideoMode()) {
            ((AlbumVideoFragment3) currentFragment).hideCheckBoxes();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public void shareSelected() {
        // While the phone is on the device Wi-Fi, sharing first asks the user to leave that
        // network; otherwise the files are shared straight away.
        if (NetworkUtils.isDeviceWifiConnected(mActivity)) {
            showShareDisconnectDialog();
        } else {
            shareSelectedFiles();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout provides fl_container, which every child fragment swap in this class
        // replaces.
        return inflater.inflate(R.layout.fragment_album_container, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    /**
     * Entry point of the load cycle: loading child first, then the permission flow, which ends in
     * showEmptyFragment or showFileList. Called from onResume and after a delete finishes.
     */
    public void showDefaultFragment() {
        currentFragment = new LoadingFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName()).commit();

        requestLocalStoragePermission();
    }

    /**
     * 显示删除确认对话框
     */
    public void showDeleteDialog() {
        String content;
        // The message text depends on the type: 4 gets the photo text and 5 the video text.
        switch (mediaType) {
            case 4:
                content = getString(R.string.dialog_content_delete_photo_sure);
                break;
            case 5:
                content = getString(R.string.dialog_content_delete_video_sure);
                break;
            default:
                content = "";
        }

        // The dialog is kept so that onStop can dismiss it if it is still open.
        dialog = showDialogForResult(getString(R.string.dialog_title_sure), content, getString(R.string.delete),
                getString(R.string.cancel), (confirmDialog, which) -> {
            onDeleteDialogClick(confirmDialog, which);
        });
    }

    /**
     * 显示空布局
     */
    private void showEmptyFragment() {
        currentFragment = new EmptyStateFragment();

        // Type 4 and every other type pass different arguments to the empty-state fragment.
        if (4 == mediaType) {
            currentFragment.setArguments(EmptyStateFragment.newArguments(7));
        } else {
            currentFragment.setArguments(EmptyStateFragment.newArguments(8));
        }

        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName()).commit();

        // With nothing listed, the activity's select button is hidden; showFileList shows it
        // again.
        if (isActivityOfClass(mActivity, AlbumLocalActivity.class)) {
            ((AlbumLocalActivity) mActivity).hideSelectButton();
        }
    }

    /**
     * 显示文件列表
     * 
     * @param deviceFileModel 文件模型
     */
    private void showFileList(DeviceFileModel deviceFileModel) {
        Bundle bundle = new Bundle();
        // Picks the list fragment and its argument key by type. The model travels as a
        // Serializable in the arguments bundle.
        if (4 == mediaType) {
            currentFragment = new AlbumImageFragment2();
            bundle.putSerializable("param_image_list", deviceFileModel);
        } else if (5 == mediaType) {
            currentFragment = new AlbumVideoFragment3();
            bundle.putSerializable("param_video_list", deviceFileModel);
        }

        currentFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName()).commit();

        if (isActivityOfClass(mActivity, AlbumLocalActivity.class)) {
            ((AlbumLocalActivity) mActivity).showSelectButton();
        }
    }

    /**
     * 处理对话框点击事件
     */
    private void onDeleteDialogClick(ConfirmDialog confirmDialogFragment, int which) {
        switch (which) {
            // Only the confirm and cancel buttons act; any other id is ignored.
            case R.id.dialog_confirm:
                // The field is cleared before dismissing, so onStop does not dismiss the same dialog
                // again.
                dialog = null;
                confirmDialogFragment.dismiss();

                // 显示加载提示框
                startLoadingWithOptions(getString(R.string.loading_file_deleting), 30000, false,
                        getString(R.string.toast_failure_delete_failed));
                deleteSelectedInBackground();
                break;
            case R.id.dialog_cancel:
                dialog = null;
                confirmDialogFragment.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 在后台线程删除文件
     */
    private void deleteSelectedInBackground() {
        // File and database deletion runs off the main thread; every UI change it makes goes back
        // through runOnUiThread.
        new Thread(() -> deleteSelectedFiles()).start();
    }

    /**
     * 删除所有选中的文件
     */
    private void deleteSelectedFiles() {
        List<MediaFileModel> fileList = getSelectedFiles();

        // With no selected entries nothing is deleted. The indicator is closed and the failure
        // toast is shown on the UI thread.
        if (fileList.size() <= 0) {
            mActivity.runOnUiThread(() -> {
                dismissLoading();
                showToast(mActivity, getString(R.string.toast_failure_delete_failed));
            });
            return;
        }

        for (int i = 0; i < fileList.size(); i++) {
            MediaFileModel fileModel = fileList.get(i);
            // Each entry's media file and thumbnail are removed. Because a blank thumbnail path
            // falls back to the file path when loading, the thumbnail path may point at the same
            // file.
            MediaFileUtils.deleteLocalFile(fileModel.getPath());
            MediaFileUtils.deleteLocalFile(fileModel.getThumbPath());

            // Video entries also lose their GPS file and the app directory that
            // getAppFilePathForName derives from the file path.
            if (5 == mediaType) {
                MediaFileUtils.deleteLocalFile(fileModel.getGpsPath());
                MediaFileUtils.deleteRecursively(MediaFileUtils.getAppFilePathForName(mActivity, fileList.get(i).getPath()));
            }

            // Removing the record by path keeps the next loadLocalFiles from listing the deleted
            // file.
            DbHelper.deleteMediaFile(fileModel.getPath());
        }

        // 仅在相册页面时回到UI线程刷新
        if (isActivityOfClass(mActivity, AlbumLocalActivity.class)) {
            mActivity.runOnUiThread(() -> onDeleteFinished(fileList));
        }
    }

    /**
     * 文件删除完成的UI更新
     * 
     * @param fileList 删除的文件列表
     */
    private void onDeleteFinished(List fileList) {
        dismissLoading();
        // Reports the action with a "type_count" value; for example, deleting three videos sends
        // "5_3".
        PageLauncher.openLink(mActivity, "A_delete", mediaType + "_" + fileList.size());

        switch (mediaType) {
            case 4:
                showToastMessage(mActivity, getString(R.string.toast_success_delete_photo_success));
                break;
            case 5:
                showToastMessage(mActivity, getString(R.string.toast_success_delete_video_success));
                break;
            default:
                break;
        }

        ((AlbumLocalActivity) mActivity).exitEditMode();
        // Reloads from the database, which no longer holds the deleted records.
        showDefaultFragment();
    }

    private void loadLocalFiles() {
        LogUtils.logInfo(TAG44, "loadLocalFiles type: " + mediaType);
        List<MediaFileModel> dataList = new ArrayList<>();
        // If getDb returns null, list stays null and the empty state is shown.
        DbManager servDbUtils = DbHelper.getDb();

        try {
            List<MediaFileDBModel> list = null;
            if (null != servDbUtils) {
                // Type is stored as text, so mediaType 5 is matched as "5".
                list = servDbUtils.selector(MediaFileDBModel.class).where("type", "=", String.valueOf(mediaType))
                        .findAll();
            }
            if (list != null && list.size() > 0) {
                LogUtils.logInfo(TAG44, "loadLocalFiles list = " + list.size());
                for (int i = 0; i < list.size(); i++) {
                    MediaFileDBModel fileDBModel = list.get(i);
                    MediaFileModel fileModel = new MediaFileModel();

                    String filePath = fileDBModel.getFilePath();
                    // Records whose file is gone are deleted from the database and skipped, so the
                    // list holds only files that exist.
                    if (!MediaFileUtils.fileExists(filePath)) {
                        LogUtils.logInfo(TAG44, "delete not existed file " + filePath);
                        DbHelper.deleteMediaFile(filePath);
                    } else {
                        fileModel.setPath(filePath);
                        // A blank thumbnail path falls back to the media file itself.
                        if (TextUtils.isEmpty(fileDBModel.getThumbPath())) {
                            fileModel.setThumbPath(fileDBModel.getFilePath());
                        } else {
                            fileModel.setThumbPath(fileDBModel.getThumbPath());
                        }

                        fileModel.setGpsPath(fileDBModel.getGpsPath());
                        fileModel.setStartTime(fileDBModel.getStartTime());
                        fileModel.setFileName(MediaFileUtils.getFileNameFromPath(fileDBModel.getFilePath()));
                        fileModel.setStartTime(fileDBModel.getStartTime());
                        // The millisecond time is parsed from the start-time string stored in the
                        // database.
                        fileModel.setTime(MediaFileUtils.parseTimeMillis(fileDBModel.getStartTime()));
                        dataList.add(fileModel);
                    }
                }
            }

            DeviceFileModel deviceFileModels = new DeviceFileModel();
            // Total counts only the files that still exist. With all records stale it is 0 and the
            // empty state is shown.
            deviceFileModels.setTotal(dataList.size());
            deviceFileModels.setCurrIndex(0);

            if (deviceFileModels.getTotal() == 0) {
                showEmptyFragment();
                return;
            }

            // Sorted with MediaFileComparator before the list is passed to the child.
            Collections.sort(dataList, new MediaFileComparator());
            deviceFileModels.setFileList(dataList);
            showFileList(deviceFileModels);
        } catch (DbException e) {
            LogUtils.logError("dbUtils", e.getMessage());
            showEmptyFragment();
        }
    }

    /**
     * Collects the entries flagged as selected from the child's list. Returns an empty list while
     * the loading or empty child is shown.
     */
    private List<MediaFileModel> getSelectedFiles() {
        List<MediaFileModel> fileList = new ArrayList<>();
        if (isImageMode()) {
            List<MediaFileModel> mList = ((AlbumImageFragment2) currentFragment).getFileList();

            for (MediaFileModel file : mList) {
                if (file.isSelected()) {
                    fileList.add(file);
                }
            }
        } else if (isVideoMode()) {
            List<MediaFileModel> lists = ((AlbumVideoFragment3) currentFragment).getMediaList();

            for (MediaFileModel file : lists) {
                if (file.isSelected()) {
                    fileList.add(file);
                }
            }
        }

        return fileList;
    }

    /**
     * 分享所有选中的文件
     */
    private void shareSelectedFiles() {
        List<MediaFileModel> fileList = getSelectedFiles();
        if (0 == fileList.size()) {
            return;
        }

        ArrayList<Parcelable> imageUris = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            File file = new File(fileList.get(i).getPath());
            // Each path is turned into a URI through MediaFileUtils.getFileUri, and those URIs are
            // what the receiving app gets.
            imageUris.add(MediaFileUtils.getFileUri(mActivity, file));
        }

        Intent sharingIntent = new Intent();
        if (4 == mediaType) {
            sharingIntent.setType("image/*");
        } else if (5 == mediaType) {
            sharingIntent.setType("video/mp4");
        }

        // The early return above ensures at least one URI. Two or more go out as a list with
        // ACTION_SEND_MULTIPLE, and exactly one goes out as a single extra with ACTION_SEND.
        if (imageUris.size() > 1) {
            sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        } else {
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
        }

        // setFlags replaces all flags, so it must run before addFlags; in the other order the read
        // grant would be wiped.
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the chosen app read the shared URIs.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.dialog_title_third_party_share)));
        PageLauncher.openLink(mActivity, "A_share", mediaType + "_" + fileList.size());
    }

    private void showShareDisconnectDialog() {
        String content = "";
        if (Build.VERSION.SDK_INT < 100) {
            content = getString(R.string.dialog_content_share_to_disconnect_device);
        } else {
            content = getString(R.string.dialog_content_share_to_disconnect_device_new);
        }

        showDialogForResult(getString(R.string.dialog_title_sure), content, getString(R.string.continue_go),
                getString(R.string.cancel), (confirmDialog, which) -> onShareDialogClick(confirmDialog, which));
    }

    private void onShareDialogClick(ConfirmDialog confirmDialogFragment, int which) {
        switch (which) {
            case R.id.dialog_confirm:
                // Before sharing, the global parking flag is set and the device network is
                // dropped; the dialog is dismissed last.
                GlobalState.isParkingMode = true;
                WifiConnectionManager.getInstance().disconnectIfDeviceNetwork();
                shareSelectedFiles();
                confirmDialogFragment.dismiss();
                break;
            case R.id.dialog_cancel:
                confirmDialogFragment.dismiss();
                break;
            default:
                break;
        }
    }
}
