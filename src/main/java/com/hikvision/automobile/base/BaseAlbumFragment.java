/*
 * Hosts one child fragment in a container and swaps it between a loading, empty-state, error and
 * media-list child. When the view is created it builds one channel button per camera channel, and
 * each channel change reloads the album. Opening the album, downloading and sharing all ask for
 * storage permission first. pendingPermissionAction records which of these asked, so the grant and
 * cancel callbacks and the download receiver pick the right follow-up. While the fragment is
 * resumed, a local broadcast receiver handles multi-download results: it closes open dialogs,
 * reports counts and, for a pending share, opens a share chooser.
 */
package com.hikvision.automobile.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.hikvision.automobile.activity.AlbumLocalActivity;
import com.hikvision.automobile.activity.AlbumRemoteActivity;
import com.hikvision.automobile.customview.tsnackbar.TSnackbar;
import com.hikvision.automobile.fragment.AlbumImageFragment2;
import com.hikvision.automobile.fragment.AlbumVideoFragment3;
import com.hikvision.automobile.fragment.DownloadFragment3;
import com.hikvision.automobile.fragment.EmptyStateFragment;
import com.hikvision.automobile.fragment.ErrorLayoutFragment;
import com.hikvision.automobile.fragment.LoadingFragment;
import com.hikvision.automobile.fragment.MediaFileFragment;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.GlobalState;

public abstract class BaseAlbumFragment extends BaseFragment {

    /**
     * Codes stored in pendingPermissionAction. Each request method sets one before asking, and the
     * grant, cancel and download-finished handlers branch on it.
     */
    private static final int PENDING_ALBUM = 1;
    private static final int PENDING_DOWNLOAD = 2;
    private static final int PENDING_SHARE = 3;

    /**
     * While false, every onResume reloads through showHomeFragment; once true, onResume only shows
     * or hides the remote select button.
     */
    protected boolean remoteInitialized = false;
    /**
     * Starts at 0, which matches no code, so a grant or cancel before any request does nothing
     * here. The value is not cleared after use, so the receiver can still see PENDING_SHARE when
     * the download finishes.
     */
    private int pendingPermissionAction;
    protected int targetPosition;
    protected int mediaType;
    /**
     * One-based channel number, derived from the checked button id plus one; it is 1 whenever only
     * one channel exists.
     */
    protected int channel;
    protected DeviceFileModel deviceFileModel;

    protected Fragment currentFragment;
    protected MediaFileFragment mediaFileFragment;
    protected DownloadFragment3 downloadFragment;

    protected ArrayList<String> photoInfoList = new ArrayList<>();
    protected ArrayList<String> videoInfoList = new ArrayList<>();
    protected ArrayList<String> failFileList = new ArrayList<>();
    protected ArrayList<String> skipFileList = new ArrayList<>();
    protected ArrayList<String> pendingFileList = new ArrayList<>();
    /**
     * Paths read by shareFiles after a finished download; they are converted to playback paths
     * before being shared.
     */
    protected ArrayList<String> selectFileList = new ArrayList<>();
    protected List<String> mSharePathList = new ArrayList<>();
    /**
     * Guards registerReceiver and unregisterReceiver, so repeated resume or pause calls never
     * register the receiver twice or unregister it when it is absent.
     */
    private boolean isRegisterReceiver = false;
    protected ArrayList<Integer> selectedIndexList = new ArrayList<>();


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_container, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAlbumViews();
        // With max of 1 or less, the channel group is hidden and channel stays 1.
        int max = GlobalState.cameraChannel;
        // Reset on each view creation so it matches button 0, which is checked below.
        channel = 1;
        RadioGroup rgChannel = (RadioGroup) view.findViewById(R.id.rg_channel);
        if (max > 1) {
            rgChannel.setVisibility(View.VISIBLE);
            rgChannel.removeAllViews();
            for (int i = 0; i < max; i++) {
                RadioButton rb = new RadioButton(mActivity);
                // The id equals the zero-based index (0 to max-1), which onChannelChanged relies
                // on to compute channel as id + 1.
                rb.setId(i);
                // Removing the radio circle leaves the background selector as the only visual sign
                // of selection.
                rb.setButtonDrawable(null);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = ParamTextUtils.dpToPx(mActivity, 5.0F);
                params.setMargins(margin, margin, margin, margin);
                rb.setLayoutParams(params);
                int paddingHor = ParamTextUtils.dpToPx(mActivity, 25.0F);
                int paddingVer = ParamTextUtils.dpToPx(mActivity, 8.0F);
                rb.setPaddingRelative(paddingHor, paddingVer, paddingHor, paddingVer);
                rb.setBackgroundResource(R.drawable.selector_radio_btn_channel);
                String buttonText;
                if (i == 0) {
                    buttonText = getString(R.string.foresight);
                    rb.setChecked(true);
                } else if (i == 1) {
                    buttonText = getString(R.string.backsight);
                } else {
                    // The label receives the one-based channel i + 1, so the third button is
                    // formatted with 3.
                    buttonText = getString(R.string.channel_with_number, i + 1);
                }
                rb.setText(buttonText);
                // Paired index by index with states below; the first matching state wins, so
                // checked text is white and every other state falls through to the empty set and
                // uses color_0eb4ff.
                int[] colors = new int[]{Color.parseColor("#FFFFFF"), ContextCompat.getColor(mActivity, R.color.color_0eb4ff)};
                int[][] states = new int[2][];
                states[0] = new int[]{android.R.attr.state_checked};
                states[1] = new int[]{};
                ColorStateList colorList = new ColorStateList(states, colors);
                rb.setTextColor(colorList);
                rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                rgChannel.addView(rb);
            }
            // Checked before the listener is attached, so the initial selection does not fire
            // onChannelChanged and reload the album.
            rgChannel.check(0);
            rgChannel.setOnCheckedChangeListener((group, checkedId) -> onChannelChanged(group, checkedId));
        } else {
            rgChannel.setVisibility(View.GONE);
        }
    }


    /**
     * Records PENDING_DOWNLOAD so a grant calls onStoragePermissionGranted and a cancel shows the
     * denied toast.
     */
    public void requestStoragePermissionForDownload() {
        pendingPermissionAction = PENDING_DOWNLOAD;
        requestStoragePermissionWithHint(getString(R.string.dialog_content_permission_request_storage_device_file),
                "permission_storage_device_file");
    }

    /**
     * Takes the same grant and cancel paths as download; the difference appears only when the
     * download finishes, where shareFiles runs instead of the success snackbar.
     */
    public void requestStoragePermissionForShare() {
        pendingPermissionAction = PENDING_SHARE;
        requestStoragePermissionWithHint(getString(R.string.dialog_content_permission_request_storage_device_file),
                "permission_storage_device_file");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public abstract void onAlbumPermissionGranted();

    protected abstract void onStoragePermissionGranted();

    protected abstract void initAlbumViews();

    /**
     * Requests storage access before opening the album at {@code position}.
     */
    public void openAlbumAt(int position) {
        pendingPermissionAction = PENDING_ALBUM;
        // Kept for onAlbumPermissionGranted to use after the grant callback.
        targetPosition = position;
        // In the remote activity, once the activity reports the permission as denied, no dialog is
        // shown and the cancel path runs at once, which puts up the empty-state child.
        if (isActivityOfClass(mActivity, AlbumRemoteActivity.class) && mActivity.isPermissionDenied()) {
            onStorageDialogCancelled();
        } else {
            requestStoragePermissionWithHint(getString(R.string.dialog_content_permission_request_storage_device_file),
                    "permission_storage_device_file");
        }
    }

    protected void showHomeFragment() {
        if (!isFragmentActive()) return;
        if (isActivityOfClass(mActivity, AlbumRemoteActivity.class)) {
            ((AlbumRemoteActivity) mActivity).hideSelectButton();
        }
        // The loading child stays in place until the permission result replaces it, either through
        // the subclass grant callback or with the empty-state child on cancel.
        currentFragment = new LoadingFragment();

        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
        // Every reload, including a channel change, restarts the permission flow at position 0.
        openAlbumAt(0);
    }


    /**
     * Reached when album permission is cancelled; it puts an EmptyStateFragment in the container.
     */
    protected void showDeviceFileFragment() {
        if (!isFragmentActive()) return;
        hideRemoteProgress();
        if (isActivityOfClass(mActivity, AlbumRemoteActivity.class)) {
            ((AlbumRemoteActivity) mActivity).hideSelectButton();
        }
        currentFragment = new EmptyStateFragment();

        if (6 == mediaType) {
            currentFragment.setArguments(EmptyStateFragment.newArguments(4));
        } else {
            currentFragment.setArguments(EmptyStateFragment.newArguments(5));
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Same flow as showDeviceFileFragment, but it puts an ErrorLayoutFragment in the container.
     */
    protected void showDeviceVideoFragment() {
        if (!isFragmentActive()) return;
        hideRemoteProgress();
        if (isActivityOfClass(mActivity, AlbumRemoteActivity.class)) {
            ((AlbumRemoteActivity) mActivity).hideSelectButton();
        }
        currentFragment = new ErrorLayoutFragment();

        if (6 == mediaType) {
            currentFragment.setArguments(ErrorLayoutFragment.newArguments(4));
        } else {
            currentFragment.setArguments(ErrorLayoutFragment.newArguments(5));
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    protected String getSessionId() {
        return SharedPrefsUtils.getSessionId(getContext());
    }

    /**
     * Forwards to the current child by its type; when the child is loading, empty or error,
     * nothing happens. The same dispatch is used by exitEditMode, selectAll and deselectAll.
     */
    public void enterEditMode() {
        if (isRemoteFragment()) {
            ((AlbumImageFragment2) currentFragment).enterSelectionMode();
        } else if (isLocalFragment()) {
            ((AlbumVideoFragment3) currentFragment).enterEditMode();
        }
    }

    public void exitEditMode() {
        if (isRemoteFragment()) {
            ((AlbumImageFragment2) currentFragment).exitSelectionMode();
        } else if (isLocalFragment()) {
            ((AlbumVideoFragment3) currentFragment).exitEditMode();
        }
    }

    /**
     * Calls showCheckBoxes on the list child, and deselectAll calls hideCheckBoxes.
     */
    public void selectAll() {
        if (isRemoteFragment()) {
            ((AlbumImageFragment2) currentFragment).showCheckBoxes();
        } else if (isLocalFragment()) {
            ((AlbumVideoFragment3) currentFragment).showCheckBoxes();
        }
    }

    public void deselectAll() {
        if (isRemoteFragment()) {
            ((AlbumImageFragment2) currentFragment).hideCheckBoxes();
        } else if (isLocalFragment()) {
            ((AlbumVideoFragment3) currentFragment).hideCheckBoxes();
        }
    }

    /**
     * Acts only inside AlbumRemoteActivity, where it calls the activity's exitEditMode.
     */
    protected void hideRemoteProgress() {
        if (isActivityOfClass(mActivity, AlbumRemoteActivity.class)) {
            ((AlbumRemoteActivity) mActivity).exitEditMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!remoteInitialized) {
            showHomeFragment();
        } else {
            if (isActivityOfClass(mActivity, AlbumRemoteActivity.class)) {
                // The select button appears only when the device file model reports at least one
                // file; a null model hides it.
                if (deviceFileModel != null && deviceFileModel.getTotal() > 0) {
                    ((AlbumRemoteActivity) mActivity).showSelectButton();
                } else {
                    ((AlbumRemoteActivity) mActivity).hideSelectButton();
                }
            }
        }

        // Paired with unregisterReceiver in onPause, so download broadcasts are handled only
        // between resume and pause.
        registerReceiver();
    }

    public int getMediaCount() {
        if (isRemoteFragment()) {
            List<MediaFileModel> list = ((AlbumImageFragment2) currentFragment).getFileList();
            // A trailing entry whose time is -1 is not counted. For example, 5 entries ending in
            // such an entry give 4, and a null or empty list gives 0.
            return (list != null && list.size() > 0)
                    ? (-1 == list.get(list.size() - 1).getTime() ? (list.size() - 1) : list.size())
                    : 0;
        } else if (isLocalFragment()) {
            List<MediaFileModel> list = ((AlbumVideoFragment3) currentFragment).getMediaList();
            return (list != null && list.size() > 0)
                    ? (-1 == list.get(list.size() - 1).getTime() ? (list.size() - 1) : list.size())
                    : 0;
        } else {
            return 0;
        }
    }

    protected boolean isRemoteFragment() {
        // Both checks depend on isSameFragmentVisible, so the casts in the dispatch methods only
        // run when the child has the matching class.
        return isSameFragmentVisible(currentFragment, AlbumImageFragment2.class);
    }

    protected boolean isLocalFragment() {
        return isSameFragmentVisible(currentFragment, AlbumVideoFragment3.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver();
    }

    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        // Download and share call the same subclass callback; the receiver later tells them apart
        // through pendingPermissionAction.
        if (PENDING_ALBUM == pendingPermissionAction) {
            onAlbumPermissionGranted();
        } else if (PENDING_DOWNLOAD == pendingPermissionAction) {
            onStoragePermissionGranted();
        } else if (PENDING_SHARE == pendingPermissionAction) {
            onStoragePermissionGranted();
        }
    }

    @Override
    protected void onStorageDialogCancelled() {
        super.onStorageDialogCancelled();
        // A cancelled album request falls back to the empty-state child. A cancelled download or
        // share only shows a toast and leaves the current child in place.
        if (PENDING_ALBUM == pendingPermissionAction) {
            showDeviceFileFragment();
        } else if (PENDING_DOWNLOAD == pendingPermissionAction) {
            showToast(mActivity, getString(R.string.permission_write_storage_denied_forever));
        } else if (PENDING_SHARE == pendingPermissionAction) {
            showToast(mActivity, getString(R.string.permission_write_storage_denied_forever));
        }
    }


    //--------------------------------------------------------------------------------    Radio

    private void onChannelChanged(RadioGroup group, int checkedId) {
        // For example, checking the second button (id 1) sets channel 2 and reloads through the
        // loading child.
        channel = checkedId + 1;
        showHomeFragment();
    }
    //--------------------------------------------------------------------------------    Receiver

    private final BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving after the fragment stops being active, or when isResumed() is false,
            // are ignored.
            if (!isFragmentActive()) return;
            if (!isResumed()) return;
            String action = intent.getAction();
            // Any open media or download dialog is closed for each of the four actions before the
            // result is handled.
            if (mediaFileFragment != null && mediaFileFragment.isAdded()) {
                mediaFileFragment.dismiss();
            }
            if (downloadFragment != null && downloadFragment.isAdded()) {
                downloadFragment.dismiss();
            }

            // A count of 0 shows a failure toast. Otherwise a pending share opens the chooser, and
            // anything else shows a snackbar; for example, 3 files finished with mediaType 6 show
            // the photo success text with 3.
            if ("multi_download_finished".equalsIgnoreCase(action)) {
                hideRemoteProgress();
                int finish_count = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == finish_count) {
                    if (6 == mediaType) {
                        showToast(context, getString(R.string.toast_failure_download_photo_count_zero));
                    } else {
                        showToast(context, getString(R.string.toast_failure_download_video_count_zero));
                    }
                } else {
                    if (PENDING_SHARE == pendingPermissionAction) {
                        shareFiles();
                    } else {
                        if (6 == mediaType) {
                            showSnackbar(context, getString(R.string.toast_success_download_with_photo_count, finish_count));
                        } else {
                            showSnackbar(context, getString(R.string.toast_success_download_with_video_count, finish_count));
                        }
                    }
                }
            }

            // Unlike the finished and failed branches, this one does not call hideRemoteProgress.
            // Instead it refreshes whichever list child is showing so the partly downloaded files
            // appear.
            if ("multi_download_canceled".equalsIgnoreCase(action)) {
                int finish_count = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == finish_count) {
                    showToast(context, getString(R.string.toast_failure_download_cancel));
                } else {
                    if (6 == mediaType) {
                        showSnackbar(context, getString(R.string.toast_success_download_with_photo_count, finish_count));
                    } else {
                        showSnackbar(context, getString(R.string.toast_success_download_with_video_count, finish_count));
                    }
                }
                if (isRemoteFragment()) {
                    ((AlbumImageFragment2) currentFragment).refreshList();
                }
                if (isLocalFragment()) {
                    ((AlbumVideoFragment3) currentFragment).refreshAdapter();
                }
            }

            // A failure after some files succeeded still reports the success count, for example 2
            // when two files arrived before the failure.
            if ("multi_download_failed".equalsIgnoreCase(action)) {
                hideRemoteProgress();
                int finish_count = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == finish_count) {
                    if (6 == mediaType) {
                        showToast(context, getString(R.string.toast_failure_download_photo_count_zero));
                    } else {
                        showToast(context, getString(R.string.toast_failure_download_video_count_zero));
                    }
                } else {
                    if (6 == mediaType) {
                        showSnackbar(context, getString(R.string.toast_success_download_with_photo_count, finish_count));
                    } else {
                        showSnackbar(context, getString(R.string.toast_success_download_with_video_count, finish_count));
                    }
                }
            }

            // Only a toast is shown; the dialogs have already been closed above.
            if ("multi_download_no_space".equalsIgnoreCase(action)) {
                showToast(context, getString(R.string.toast_failure_download_with_no_space));
            }
        }
    };

    private void registerReceiver() {
        if (isRegisterReceiver) {
            return;
        }
        isRegisterReceiver = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("multi_download_finished");
        filter.addAction("multi_download_failed");
        filter.addAction("multi_download_canceled");
        filter.addAction("multi_download_no_space");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mDownloadReceiver, filter);
    }

    private void unregisterReceiver() {
        if (!isRegisterReceiver) {
            return;
        }
        isRegisterReceiver = false;
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mDownloadReceiver);
    }

    /**
     * 分享文件
     */
    private void shareFiles() {
        // Rebuilt on each call from selectFileList, so earlier share paths never carry over.
        mSharePathList.clear();
        for (String path : selectFileList) {
            mSharePathList.add(MediaFileUtils.getFilePathForPlayback(getContext(), path));
        }
        LogUtils.logInfo(TAG, "mSharePathList: " + mSharePathList);
        // Returns when no files were selected, because the mapped list is then empty.
        if (null == mSharePathList || mSharePathList.size() <= 0) {
            return;
        }
        //如果分享路径不为空（即下载已完成,准备数据）
        ArrayList<Uri> shareList = new ArrayList<>();
        for (int i = 0; i < mSharePathList.size(); i++) {
            // Empty mapped paths are skipped, so shareList can be shorter than selectFileList, or
            // empty, which ends the method below.
            if (!TextUtils.isEmpty(mSharePathList.get(i))) {
                shareList.add(MediaFileUtils.getFileUri(mActivity, new File(mSharePathList.get(i))));
            }
        }
        if (shareList.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        if (6 == mediaType) {
            intent.setType("image/*");
        } else {
            intent.setType("video/mp4");
        }
        // Two or more URIs go out as a list with ACTION_SEND_MULTIPLE; exactly one goes as a
        // single stream with ACTION_SEND.
        if (shareList.size() > 1) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            // 传递分享文件
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareList);
        } else {//分享一个文件
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, shareList.get(0));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Gives the chosen receiving app read access to the shared content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.dialog_title_third_party_share)));
        // The event parameter joins mediaType and the shared count, so two photos give "6_2".
        PageLauncher.openPageWithParam(mActivity, "A_share", mediaType + "_" + shareList.size());
    }


    //--------------------------------------------------------------------------------    SnackBar

    private void showSnackbar(Context context, String text) {
        // A null context drops the message without showing anything.
        if (null == context) {
            return;
        }
        // Casts mActivity to AlbumRemoteActivity to get its root view; the snackbar action opens
        // the local album.
        snackbar = TSnackbar.make(context, ((AlbumRemoteActivity) mActivity).getRootView(), text, 0, 0, "", v -> onOpenLocalAlbumClick(v));
        snackbar.show();
    }

    private void onOpenLocalAlbumClick(View v) {
        // Dismisses the snackbar stored by showSnackbar before leaving. The local album opens on
        // page 0 for mediaType 6 and on page 1 otherwise.
        snackbar.dismiss();
        if (6 == mediaType) {
            startActivity(AlbumLocalActivity.createIntent(mActivity, 0));
        } else {
            startActivity(AlbumLocalActivity.createIntent(mActivity, 1));
        }
    }

}
