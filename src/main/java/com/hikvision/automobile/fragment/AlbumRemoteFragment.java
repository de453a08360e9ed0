/*
 * Loads a device's video list one page at a time and shows it in a child AlbumVideoFragment3. If
 * loading fails, it falls back to the device views. onAlbumPermissionGranted picks the source:
 * when GlobalState reports a ready connection, requestEventVideos asks DeviceHttpUtils for the
 * "eventVideos" folder; otherwise requestRemoteVideoList posts a paged query and turns each
 * returned entry into a MediaFileModel. Both paths store the page in deviceFileModel and call
 * showFileList. A not-logged-in reply sets loadState to 1 and starts autoLogin, and
 * onAutoLoginSuccess then runs the same request again. onStoragePermissionGranted gathers the
 * selected files into parallel lists and opens a DownloadFragment3 dialog.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.hikvision.automobile.activity.AlbumRemoteActivity;
import com.hikvision.automobile.base.BaseAlbumFragment;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.httpbo.GetVideoListRemoteBO;
import com.hikvision.automobile.model.httpbo.GetVideoRemoteBO;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.config.AppConfig;
import app.config.GlobalState;

/**
 * 远程相册录像Fragment
 */
public class AlbumRemoteFragment extends BaseAlbumFragment {
    public static final String TAG51 = AlbumRemoteFragment.class.getSimpleName();

    /**
     * Routes a loaded page in one of three ways. An empty device (total of 0) gets the device-file
     * view. A page arriving while isLocalFragment() holds goes to the existing child through
     * onFileListLoaded. Otherwise a fresh list fragment is built. It returns early when the
     * fragment is no longer active, because every path touches views or the child fragment
     * manager.
     */
    private void showFileList() {
        if (!isFragmentActive()) {
            return;
        }
        if (deviceFileModel.getTotal() == 0) {
            showDeviceFileFragment();
            return;
        }
        if (isLocalFragment()) {
            ((AlbumVideoFragment3) currentFragment).onFileListLoaded(deviceFileModel);
        } else {
            // 远程录像
            showVideoListFragment(deviceFileModel);
        }
    }

    /**
     * Requests the device's event-video folder starting at targetPosition; the result replaces
     * deviceFileModel before showFileList routes it.
     */
    private void requestEventVideos() {
        DeviceHttpUtils.getFileList(
                getSessionId(), channel, "eventVideos", targetPosition,
                new DeviceHttpUtils.FileCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        // loadState 1 tells onAutoLoginSuccess to run onAlbumPermissionGranted
                        // again once login succeeds.
                        if (ErrorMessages.isUserNotLogin(code)) {
                            loadState = 1;
                            autoLogin();
                        } else {
                            showToast(mActivity, ErrorMessages.getHttpErrorMessage(code));
                            // 请求设备失败，显示本地文件
                            showDeviceVideoFragment();
                        }
                    }

                    @Override
                    public void onFileList(DeviceFileModel deviceFileModel) {
                        remoteInitialized = true;
                        // Qualified with the outer class because the parameter shadows the field;
                        // assigning to the bare name would leave the field unchanged.
                        AlbumRemoteFragment.this.deviceFileModel = deviceFileModel;
                        showFileList();
                    }
                });
    }

    /**
     * Builds and posts a paged list query for the current device serial and channel. It asks for
     * up to 20 entries starting at index targetPosition, across a fixed wide time window, with the
     * session id read from SharedPrefsUtils.
     */
    private void requestRemoteVideoList() {
        com.hikvision.automobile.model.httpdto.GetVideoListRemoteNoThmDTO dto =
                new com.hikvision.automobile.model.httpdto.GetVideoListRemoteNoThmDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        dto.setDeviceCode(GlobalState.deviceSerial);
        dto.setChannelNo(channel);
        dto.setFileType(2);
        dto.setStreamType(0);
        dto.setStartTime("1970-01-01 00:00:00");
        dto.setEndTime("2037-12-30 00:00:00");
        dto.setStartIndex(targetPosition);// 开始序号
        dto.setPageNum(20);
        dto.setInfo("get video list no thm");
        RequestParams params = dto.toRequestParams();
        // Both timeouts are 10 * 60 * 1000 = 600000 ms, so a slow device reply is waited for up to
        // ten minutes.
        params.setConnectTimeout(10 * 60 * 1000);
        params.setReadTimeout(10 * 60 * 1000);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The reply can arrive after the user has left; views and toasts are only touched
                // while the fragment is still active.
                if (!isFragmentActive()) {
                    return;
                }
                // Set as soon as a reply is read, before its result code is checked.
                remoteInitialized = true;
                GetVideoListRemoteBO getVideoListBo = new GetVideoListRemoteBO();
                getVideoListBo.setInfo("get video list no thm");
                getVideoListBo.resolve(json);
                if (getVideoListBo.isSuccess()) {
                    // The stored model is replaced by a new one holding only this page. Its total
                    // comes from the reply, and currIndex is the requested start index.
                    deviceFileModel = new DeviceFileModel();
                    List<MediaFileModel> mediaFileList = new ArrayList<>();
                    deviceFileModel.setTotal(getVideoListBo.getTotal());
                    deviceFileModel.setCurrIndex(targetPosition);
                    // A missing video list still yields a model with an empty file list and the
                    // reply's total.
                    if (getVideoListBo.getVideoList() != null) {
                        for (int i = 0; i < getVideoListBo.getVideoList().size(); i++) {
                            GetVideoRemoteBO video = getVideoListBo.getVideoList().get(i);
                            MediaFileModel mediaFile = new MediaFileModel();
                            mediaFile.setChanNo(channel);
                            // The remote name serves as both path and file name; there is no GPS
                            // track, so the GPS path is empty.
                            mediaFile.setPath(video.getName());
                            mediaFile.setThumbPath(video.getThmUrl());
                            mediaFile.setGpsPath("");// 没有GPS
                            mediaFile.setFileName(video.getName());
                            mediaFile.setStartTime(video.getStartTime());
                            // time is the parsed start in milliseconds and duration is the seconds
                            // between start and end, both derived by MediaFileUtils from the
                            // reply's time strings.
                            mediaFile.setTime(MediaFileUtils.parseTimeMillis(video.getStartTime()));
                            mediaFile.setDuration(MediaFileUtils.secondsBetween(
                                    video.getStartTime(), video.getEndTime()));
                            mediaFile.setEndTime(video.getEndTime());
                            mediaFile.setFileSize(video.getSize());
                            mediaFileList.add(mediaFile);
                        }
                    }
                    deviceFileModel.setFileList(mediaFileList);
                    showFileList();
                } else {
                    if (ErrorMessages.isUserNotLogin(getVideoListBo.getCode())) {
                        loadState = 1;
                        autoLogin();
                    } else {
                        showToast(mActivity, ErrorMessages.getHttpErrorMessage(getVideoListBo.getCode()));
                        // 请求设备失败，显示本地文件
                        showDeviceVideoFragment();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Logged before the activity check, so network failures are recorded even after
                // the user leaves.
                LogUtils.logError("httpUtils", "get video list no thm"
                        + " error " + ex.getMessage());
                if (!isFragmentActive()) {
                    return;
                }
                // Any transport error is reported with the fixed "network.error" message and falls
                // back to the device video view.
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
                // 请求设备失败，显示本地文件
                showDeviceVideoFragment();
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
     * Replaces whatever sits in fl_container with a new AlbumVideoFragment3 carrying the page and
     * type 7 as arguments. It keeps that child in currentFragment, so later pages and download
     * selection reach the same instance.
     */
    private void showVideoListFragment(DeviceFileModel model) {
        if (!isFragmentActive()) {
            return;
        }
        hideRemoteProgress();
        // Only an AlbumRemoteActivity host gets showSelectButton; other hosts are left unchanged.
        if (isActivityOfClass(mActivity, AlbumRemoteActivity.class)) {
            ((AlbumRemoteActivity) mActivity).showSelectButton();
        }

        currentFragment = new AlbumVideoFragment3();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param_video_list", model);
        bundle.putSerializable("param_video_type", 7);
        currentFragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName()).commit();
    }

    @Override
    protected void onAutoLoginSuccess() {
        super.onAutoLoginSuccess();
        // In this class loadState is set to 1 only by the not-logged-in branches, so only those
        // logins reload the list.
        if (loadState == 1) {
            onAlbumPermissionGranted();
        }
    }

    @Override
    public void onAlbumPermissionGranted() {
        if (GlobalState.isConnectedAndReady()) {
            // 加载设备内的Event目录文件夹
            requestEventVideos();
        } else {
            // 远程录像
            requestRemoteVideoList();
        }
    }

    @Override
    protected void initAlbumViews() {
        // The same type value 7 is passed to the list fragment's arguments and to the download
        // dialog.
        mediaType = 7;
    }

    @Override
    protected void onStoragePermissionGranted() {
        LogUtils.logInfo(TAG51, "startForegroundDownload begin");
        // 获取选中的文件
        photoInfoList.clear();
        videoInfoList.clear();
        failFileList.clear();
        pendingFileList.clear();
        skipFileList.clear();
        selectFileList.clear();
        selectedIndexList.clear();
        mSharePathList.clear();

        // Lists are filled only when isLocalFragment() holds; otherwise they stay empty when
        // handed on. Each selected file appends one entry to every list, so an index refers to the
        // same file across all of them; for example, the third selected file sits at index 2 in
        // each.
        if (isLocalFragment()) {
            List<MediaFileModel> mediaList = ((AlbumVideoFragment3) currentFragment).getMediaList();
            for (MediaFileModel mediaFile : mediaList) {
                if (mediaFile.isSelected()) {
                    photoInfoList.add(mediaFile.getPath());
                    videoInfoList.add(mediaFile.getThumbPath());
                    failFileList.add(mediaFile.getGpsPath());
                    pendingFileList.add(mediaFile.getStartTime());
                    skipFileList.add(mediaFile.getEndTime());
                    selectFileList.add(mediaFile.getFileName());
                    selectedIndexList.add(mediaFile.getFileSize());
                    // Formed by plain concatenation, so rootDir is expected to end with a path
                    // separator.
                    String localPath = AppConfig.rootDir + mediaFile.getFileName();
                    mSharePathList.add(localPath);
                }
            }
        }

        LogUtils.logInfo(TAG51, "startForegroundDownload prepared");

        // 前台下载
        if (downloadFragment != null && downloadFragment.isAdded()) {
            LogUtils.logError("httpUtils", "is downloading, do not start again");
        } else {
            // A new dialog is opened only when no earlier one is still added, so a repeated
            // request does not start a second dialog.
            downloadFragment = new DownloadFragment3();
            // mSharePathList is not passed; DownloadFragment3 receives the seven per-file lists,
            // the channel and type 7.
            Bundle bundle = DownloadFragment3.createArguments(
                    false, photoInfoList, videoInfoList, failFileList, pendingFileList,
                    skipFileList, selectFileList, selectedIndexList,
                    channel, 7);
            downloadFragment.setArguments(bundle);
            downloadFragment.showDialog(getFragmentManager());
        }
    }
}
