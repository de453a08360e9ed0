/*
 * Loads a channel's video list either from the device the phone is connected to or from the remote
 * service, and shows it in an AlbumVideoFragment3 child or hands it to one already shown. Both
 * loaders store the result in deviceFileModel and call onDataLoaded, which picks either the empty
 * view or the list view. A not-logged-in answer sets loadState to 1 and starts autoLogin, and
 * onAutoLoginSuccess then repeats the load. When storage permission is granted, the selected items
 * are copied into parallel lists and passed to a DownloadFragment3 dialog.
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
import com.hikvision.automobile.model.httpdto.GetVideoListRemoteNoThmDTO;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.config.AppConfig;
import app.config.GlobalState;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Lists videos stored on the calverel, either straight from a connected device or through the
 * remote service, and starts downloads of the selected ones.
 */
public class RemoteVideoFragment extends BaseAlbumFragment {

    public static final String TAG = RemoteVideoFragment.class.getSimpleName();


    /**
     * Every list is rebuilt from scratch, and position i in each list belongs to the same selected
     * item, so the lists must stay in step. Items are collected only while the child is the local
     * video fragment; otherwise the dialog receives empty lists.
     */
    @Override
    protected void onStoragePermissionGranted() {
        photoInfoList.clear();
        videoInfoList.clear();
        failFileList.clear();
        pendingFileList.clear();
        skipFileList.clear();
        selectFileList.clear();
        selectedIndexList.clear();
        mSharePathList.clear();
        if (isLocalFragment()) {
            List<MediaFileModel> videoList = ((AlbumVideoFragment3) currentFragment).getMediaList();
            for (MediaFileModel item : videoList) {
                if (item.isSelected()) {
                    photoInfoList.add(item.getPath());
                    videoInfoList.add(item.getThumbPath());
                    failFileList.add(item.getGpsPath());
                    pendingFileList.add(item.getStartTime());
                    skipFileList.add(item.getEndTime());
                    selectFileList.add(item.getFileName());
                    selectedIndexList.add(item.getFileSize());

                    // The share path is AppConfig.rootDir followed directly by the file name.
                    String sharePath = AppConfig.rootDir + item.getFileName();
                    mSharePathList.add(sharePath);

                }
            }
        }
        // When an existing secondaryFragment passes isAdded(), this returns and leaves that dialog
        // alone; the lists above have already been rebuilt.
        if (downloadFragment != null && downloadFragment.isAdded()) {
            LogUtils.logError("httpUtils", "is downloading, do not start again");
            return;
        }
        // A new dialog gets the lists from this call and the channel, with media type 8 as set in
        // initAlbumViews.
        downloadFragment = new DownloadFragment3();
        downloadFragment.setArguments(DownloadFragment3.createArguments(false, photoInfoList, videoInfoList, failFileList, pendingFileList,
                skipFileList, selectFileList, selectedIndexList, channel, 8));
        downloadFragment.showDialog(getChildFragmentManager());
    }

    @Override
    protected void initAlbumViews() {
        // The same value 8 is passed to the child list fragment and to the download dialog.
        mediaType = 8;
    }

    @Override
    public void onAlbumPermissionGranted() {
        // A connected, ready device is asked directly; otherwise the list comes from the remote
        // service.
        if (GlobalState.isConnectedAndReady()) {
            loadDeviceVideos();
        } else {
            loadRemoteVideos();
        }
    }

    @Override
    protected void onAutoLoginSuccess() {
        super.onAutoLoginSuccess();
        // reload the list when the login was started by a failed album request
        if (loadState == 1) {
            onAlbumPermissionGranted();
        }
    }

    /**
     * Asks for one page of 20 entries, starting at targetPosition, over a time range wide enough
     * to span the stored files. Connect and read timeouts are each 10 * 60 * 1000 = 600000 ms,
     * that is, ten minutes.
     */
    private void loadRemoteVideos() {
        GetVideoListRemoteNoThmDTO videoRequest = new GetVideoListRemoteNoThmDTO();
        String sessionId = SharedPrefsUtils.getSessionId(mActivity);
        videoRequest.setSessionId(sessionId);
        String dString = GlobalState.deviceSerial;
        videoRequest.setDeviceCode(dString);
        videoRequest.setChannelNo(channel);
        videoRequest.setFileType(1);
        videoRequest.setStreamType(0);
        String startTime = "1970-01-01 00:00:00";
        videoRequest.setStartTime(startTime);
        String endTime = "2037-12-30 00:00:00";
        videoRequest.setEndTime(endTime);
        videoRequest.setStartIndex(targetPosition);
        videoRequest.setPageNum(20);
        String info = "get video list no thm";
        videoRequest.setInfo(info);
        RequestParams params = videoRequest.toRequestParams();
        int CONNECT_TIMEOUT = 10 * 60 * 1000;
        int READ_TIMEOUT = 10 * 60 * 1000;
        params.setConnectTimeout(CONNECT_TIMEOUT);
        params.setReadTimeout(READ_TIMEOUT);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply can arrive after the user has left, and then nothing is touched, not
                // even remoteInitialized.
                if (!isFragmentActive()) {
                    return;
                }
                remoteInitialized = true;
                GetVideoListRemoteBO data = new GetVideoListRemoteBO();
                data.setInfo(info);
                data.resolve(result);
                if (data.isSuccess()) {
                    // Each remote entry becomes a MediaFileModel: its name serves as both path and
                    // file name, and the GPS path is left empty. The start time gives the sort
                    // time and, together with the end time, the duration in seconds.
                    deviceFileModel = new DeviceFileModel();
                    List<MediaFileModel> fileList = new ArrayList<>();
                    deviceFileModel.setTotal(data.getTotal());
                    // Records targetPosition as the start index of this page.
                    deviceFileModel.setCurrIndex(targetPosition);
                    if (data.getVideoList() != null) {
                        for (int i = 0; i < data.getVideoList().size(); i++) {
                            GetVideoRemoteBO vd = data.getVideoList().get(i);
                            MediaFileModel fileModel = new MediaFileModel();
                            fileModel.setChanNo(channel);
                            fileModel.setPath(vd.getName());
                            fileModel.setThumbPath(vd.getThmUrl());
                            fileModel.setGpsPath("");
                            fileModel.setFileName(vd.getName());
                            fileModel.setStartTime(vd.getStartTime());
                            fileModel.setTime(MediaFileUtils.parseTimeMillis(vd.getStartTime()));
                            fileModel.setDuration(MediaFileUtils.secondsBetween(vd.getStartTime(), vd.getEndTime()));
                            fileModel.setEndTime(vd.getEndTime());
                            fileModel.setFileSize(vd.getSize());
                            fileList.add(fileModel);
                        }
                    }
                    deviceFileModel.setFileList(fileList);
                    onDataLoaded();
                } else {
                    // A not-logged-in code leads to a login followed by a reload; any other code
                    // shows its message and falls back to showDeviceVideoFragment.
                    if (ErrorMessages.isUserNotLogin(data.getCode())) {
                        loadState = 1;
                        autoLogin();
                    } else {
                        showToast(mActivity, ErrorMessages.getHttpErrorMessage(data.getCode()));
                        showDeviceVideoFragment();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", info + " error " + ex.getMessage());
                if (!isFragmentActive()) {
                    return;
                }
                // Any transport failure is reported as a generic network error, whatever its
                // cause.
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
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
     * Requests the "loopVideos" list for the channel from targetPosition. The device callback
     * already delivers a DeviceFileModel, so no conversion is needed, unlike the remote path.
     */
    private void loadDeviceVideos() {
        DeviceHttpUtils.getFileList(
                getSessionId(),
                channel,
                "loopVideos",
                targetPosition,
                new DeviceHttpUtils.FileCallback() {
                    @Override
                    public void onFileList(DeviceFileModel data) {
                        remoteInitialized = true;
                        deviceFileModel = data;
                        onDataLoaded();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        if (ErrorMessages.isUserNotLogin(code)) {
                            loadState = 1;
                            autoLogin();
                        } else {
                            showToast(mActivity, ErrorMessages.getHttpErrorMessage(code));
                            showDeviceVideoFragment();
                        }
                    }
                });
    }

    /**
     * Relies on deviceFileModel having been set just before the call. A total of 0 shows the empty
     * view; otherwise a local list fragment that is already shown receives the data, and if none
     * is shown a new one is created.
     */
    private void onDataLoaded() {
        if (!isFragmentActive()) {
            return;
        }
        if (deviceFileModel.getTotal() == 0) {
            showDeviceFileFragment();
        } else {
            if (isLocalFragment()) {
                ((AlbumVideoFragment3) currentFragment).onFileListLoaded(deviceFileModel);
            } else {
                showVideoFragment(deviceFileModel);
            }
        }
    }

    /**
     * Replaces whatever child is in fl_container with a new list fragment carrying the data and
     * type 8. currentFragment then points at that child, which later loads and the download step
     * read.
     */
    private void showVideoFragment(DeviceFileModel data) {
        if (!isFragmentActive()) {
            return;
        }
        hideRemoteProgress();
        // The select button exists only when the host is an AlbumRemoteActivity.
        if (isActivityOfClass(mActivity, AlbumRemoteActivity.class)) {
            ((AlbumRemoteActivity) mActivity).showSelectButton();
        }
        currentFragment = new AlbumVideoFragment3();
        Bundle args = new Bundle();
        args.putSerializable("param_video_list", data);
        args.putSerializable("param_video_type", 8);
        currentFragment.setArguments(args);
        FragmentTransaction tx = getChildFragmentManager().beginTransaction();
        tx.replace(R.id.fl_container, currentFragment,
                currentFragment.getClass().getSimpleName()
        ).commit();
    }

}
