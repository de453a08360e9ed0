/*
 * Loads one page of the camera's event or recorded videos and shows it in a child list fragment,
 * choosing the request path by device family. showPhotoFragment picks the loader. Each loader
 * builds MediaFileModel entries into a new DeviceFileModel, stores it in the shared deviceFileInfo
 * field, sets fileListLoaded and ends in refreshFileView. refreshFileView then shows the format
 * view, updates the AlbumVideoFragment3 already on screen, or creates one. Each request's
 * top-level callbacks check isFragmentActive first, so replies that arrive after the fragment is
 * gone are dropped. onStorageNotReady turns the current selection into a download dialog.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.VideoType;
import com.calverel.library.model.MediaFileModel2;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.FileListParam;
import com.calverel.library.model.bo2.FileList;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.dto.RecordQueryRequest;
import com.hikvision.automobile.activity.AlbumDeleteActivity;
import com.hikvision.automobile.activity.AlbumDeviceActivity;
import com.hikvision.automobile.base.AlbumContainerFragment;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.model.lingdubo.LingDuFileListBO;
import com.hikvision.automobile.model.lingdubo.LingDuFileModel;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.model.oneedbo.OneedFileListBO;
import com.hikvision.automobile.model.oneedbo.OneedFileModel;
import com.hikvision.automobile.model.oneedbo.OneedSDInfoBO;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import app.api.FileApi;
import app.api.SettingParamCommands;
import callback.LingDuCallback;
import callback.ResultCallback2;
import app.config.AppConfig;
import app.config.GlobalState;
import app.message.TimeSegmentRequest;

import net.ResultCallback;

/**
 * Album video fragment with adaptive device-type handling.
 */
public class AlbumVideoFragment extends AlbumContainerFragment {
    public static final String TAG = AlbumVideoFragment.class.getSimpleName();

    @Override
    protected void initViews() {
        // Marks this container as the video album; the same value 2 is also passed to the child
        // list as param_video_type in showFileListFragment.
        this.mediaType = 2;
    }

    @Override
    protected void showPhotoFragment() {
        // The firmware checks run in this order and the first match wins, so a mid-range device
        // takes the Oneed path even if it also speaks the new protocol. pendingDeviceIndex is
        // passed on as the start index of the page to fetch.
        if (FirmwareUtil.isMidRangeDevice(mActivity)) {
            prepareOneedPage(this.pendingDeviceIndex);
        } else if (FirmwareUtil.isH6K3H8Device(mActivity)) {
            prepareLingDuPage(this.pendingDeviceIndex);
        } else if (DeviceClient.getInstance().isNewProtocol()) {
            // When getArguments() returns null there are no time bounds. The empty strings are later widened
            // to the full time range by the loaders.
            if (getArguments() == null) {
                loadEventVideoList(this.pendingDeviceIndex, "", "");
            } else {
                loadEventVideoList(this.pendingDeviceIndex, getArguments().getString("param_start_time"), getArguments().getString("param_end_time"));
            }
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            if (getArguments() == null) {
                loadCalverelFileList(this.pendingDeviceIndex, "", "");
            } else {
                loadCalverelFileList(this.pendingDeviceIndex, getArguments().getString("param_start_time"), getArguments().getString("param_end_time"));
            }
        } else {
            // The remaining devices get a raw command with the index as its argument and no
            // callback; 1289 is also one of the codes registerRemoteSdListener subscribes this
            // fragment to.
            CameraClient.getInstance().sendCommand(1289, String.valueOf(this.pendingDeviceIndex), null);
        }
    }

    /**
     * Tabs stay disabled while the device switches mode. They are enabled again when the mode
     * switch fails or when loadLingDuFileList succeeds or fails.
     */
    private void prepareLingDuPage(final int index) {
        if (isActivityOfClass(this.mActivity, AlbumDeviceActivity.class)) {
            ((AlbumDeviceActivity) this.mActivity).disableTabs();
        }
        // The page is requested only after the mode switch succeeds; a failure ends the chain here
        // and re-enables the tabs.
        LingDuClient.startMode2(new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO result) {
                if (isFragmentActive()) {
                    requestLingDuPage(index);
                }
            }

            @Override
            public void onFailure(LingDuBaseBO result) {
                if (isFragmentActive()) {
                    showToast(mActivity, result.getErrorMsg());
                    showFailedFragment();
                    if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
                        ((AlbumDeviceActivity) mActivity).enableTabs();
                    }
                }
            }
        });
    }

    private void requestLingDuPage(final int index) {
        int type;
        // Channel 1 maps to type 5 and any other channel to 6; the 20 passed below is the same
        // count the other loaders use as their page size.
        if (this.channelNumber == 1) {
            type = 5;
        } else {
            type = 6;
        }
        LingDuClient.setDate(type, index, 20, new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO ret) {
                if (isFragmentActive()) {
                    loadLingDuFileList(index);
                }
            }

            // A failed setDate still goes on to request the file list, so only the list request's
            // own failure shows the failed view.
            @Override
            public void onFailure(LingDuBaseBO result) {
                if (isFragmentActive()) {
                    loadLingDuFileList(index);
                }
            }
        });
    }

    private void loadLingDuFileList(final int index) {
        LingDuClient.getFileList(new LingDuCallback<LingDuFileListBO>() {
            @Override
            public void onSuccess(LingDuFileListBO result) {
                if (isFragmentActive()) {
                    // deviceFileInfo is replaced rather than updated, so each reply hands the view
                    // a fresh model for just this page.
                    fileListLoaded = true;
                    deviceFileInfo = new DeviceFileModel();
                    List<MediaFileModel> mediaList = new ArrayList();
                    // currIndex is the index that was asked for, not one reported by the device.
                    deviceFileInfo.setCurrIndex(index);
                    if (result.getFileList() != null) {
                        for (int i = 0; i < result.getFileList().size(); i++) {
                            LingDuFileModel fileModel = (LingDuFileModel) result.getFileList().get(i);
                            MediaFileModel mediaFile = new MediaFileModel();
                            // path is the playable URL, originPath the raw device path, and the
                            // thumbnail comes from the command URL built from the same raw path.
                            mediaFile.setPath(LingDuClient.buildFileUrl(fileModel.getPath()));
                            mediaFile.setOriginPath(fileModel.getPath());
                            mediaFile.setThumbPath(LingDuClient.buildFileCmdUrl(fileModel.getPath()));
                            // Only upper-case .TS is renamed here: CAM1.TS becomes CAM1.mp4, while
                            // cam1.ts keeps its name. The Oneed loader also handles the lower-case
                            // form.
                            mediaFile.setFileName(fileModel.getName().replace(".TS", ".mp4"));
                            mediaFile.setStartTime(fileModel.getTime());
                            mediaFile.setTime(MediaFileUtils.parseTimeMillis(fileModel.getTime()));
                            mediaFile.setFileSize(fileModel.getSize());
                            mediaList.add(mediaFile);
                        }
                    }
                    // The total is the device's amount; if it is 0, refreshFileView shows the
                    // format view instead of a list.
                    deviceFileInfo.setTotal(result.getAmount());
                    deviceFileInfo.setFileList(mediaList);
                    refreshFileView();
                    // Tabs are enabled only after refreshFileView has run, which closes the
                    // disabled window that prepareLingDuPage opened.
                    if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
                        ((AlbumDeviceActivity) mActivity).enableTabs();
                    }
                }
            }

            @Override
            public void onFailure(LingDuBaseBO result) {
                if (isFragmentActive()) {
                    showToast(mActivity, result.getErrorMsg());
                    showFailedFragment();
                    if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
                        ((AlbumDeviceActivity) mActivity).enableTabs();
                    }
                }
            }
        });
    }

    private void prepareOneedPage(final int index) {
        // The list is requested only after entering playback mode succeeds; on failure the
        // device's own message is shown and no list is requested.
        CameraConfigClient.setPlaybackMode("enter", new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onSuccess(OneedBaseBO result) {
                if (isFragmentActive()) {
                    loadOneedFileList(index);
                }
            }

            @Override
            public void onFailure(OneedBaseBO response) {
                if (isFragmentActive()) {
                    showToast(mActivity, response.getErrorMsg());
                    showFailedFragment();
                }
            }
        });
    }

    private void loadCalverelFileList(int index, String startTime, String endTime) {
        // Only this loader shows a loading timer. Both callbacks dismiss it, but only when the
        // fragment is still active.
        startLoadingTimer(getString(R.string.loading_common_waiting));
        RecordQueryRequest videoListReq = new RecordQueryRequest();
        videoListReq.setChanNo(this.channelNumber);
        videoListReq.setIndex(index);
        // F1 to F3 and C4 devices are asked for event videos only; all others for every video.
        if (FirmwareUtil.isF1ToF3Device() || FirmwareUtil.isC4Device()) {
            videoListReq.setVideoType(VideoType.EVENT_VIDEO);
        } else {
            videoListReq.setVideoType(VideoType.ALL_VIDEO);
        }
        // Empty or null bounds are replaced by fixed earliest and latest times, so a call with no
        // arguments queries the whole fixed range.
        if (TextUtils.isEmpty(startTime)) {
            startTime = "1970-01-01 00:00:00";
        }
        videoListReq.setStartTime(startTime);
        if (TextUtils.isEmpty(endTime)) {
            endTime = "2037-12-30 00:00:00";
        }
        videoListReq.setStopTime(endTime);
        videoListReq.setPageSize(20);
        videoListReq.setOrder(0);
        FileApi.sendVideoListQuery(videoListReq, new ResultCallback<FileListParam>() {
            @Override
            public void onSuccess(FileListParam result) {
                if (isFragmentActive()) {
                    dismissLoading();
                    fileListLoaded = true;
                    deviceFileInfo = new DeviceFileModel();
                    List<MediaFileModel> mediaList = new ArrayList();
                    deviceFileInfo.setTotal(result.getTotalFileNum());
                    // Unlike the other loaders, currIndex comes from the index in the reply, not
                    // from the one requested.
                    deviceFileInfo.setCurrIndex(result.getIndex());
                    if (result.getListing() != null) {
                        for (int i = 0; i < result.getListing().size(); i++) {
                            MediaFileModel2 fileModel = (MediaFileModel2) result.getListing().get(i);
                            MediaFileModel mediaFile = new MediaFileModel();
                            // The device file name serves as the path, and the display name is its
                            // last path segment.
                            mediaFile.setPath(fileModel.getName());
                            mediaFile.setThumbPath(fileModel.getThumbnail());
                            mediaFile.setGpsPath(fileModel.getGps());
                            mediaFile.setFileName(MediaFileUtils.getFileNameFromPath(fileModel.getName()));
                            mediaFile.setStartTime(fileModel.getStartTime());
                            mediaFile.setTime(MediaFileUtils.parseTimeMillis(fileModel.getStartTime()));
                            mediaFile.setDuration(fileModel.getDuration());
                            mediaFile.setFileSize(fileModel.getFileSize());
                            mediaList.add(mediaFile);
                        }
                    }
                    deviceFileInfo.setFileList(mediaList);
                    refreshFileView();
                }
            }

            @Override
            public void onFailure(BaseResponseBO result) {
                if (isFragmentActive()) {
                    dismissLoading();
                    // The numeric result code is mapped to a readable message by ErrorMessages.
                    showToast(mActivity, ErrorMessages.getDeviceError(result.getResult()));
                    showFailedFragment();
                }
            }
        });
    }

    private void loadEventVideoList(final int index, String startTime, String endTime) {
        // This request has the same page shape as loadCalverelFileList: 20 entries starting at
        // index, with the same fallback bounds. It is sent as an eventVideos channel request with
        // splice and reverse turned off, and without a loading timer.
        TimeSegmentRequest mediaList = new TimeSegmentRequest();
        mediaList.setChannel(this.channelNumber);
        mediaList.setType("eventVideos");
        if (TextUtils.isEmpty(startTime)) {
            startTime = "1970-01-01 00:00:00";
        }
        mediaList.setStartTime(startTime);
        if (TextUtils.isEmpty(endTime)) {
            endTime = "2037-12-30 00:00:00";
        }
        mediaList.setEndTime(endTime);
        mediaList.setNum(20);
        mediaList.setStartIndex(index);
        mediaList.setSplice(false);
        mediaList.setReverse(false);
        SettingParamCommands.sendChannelRequest(mediaList, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO res) {
                if (isFragmentActive()) {
                    fileListLoaded = true;
                    // The reply arrives as ParamBaseBO and is cast to FileList so that its total
                    // and entries can be read.
                    FileList fileList = (FileList) res;
                    deviceFileInfo = new DeviceFileModel();
                    List<MediaFileModel> mediaList = new ArrayList();
                    deviceFileInfo.setTotal(fileList.getTotal());
                    deviceFileInfo.setCurrIndex(index);
                    List<FileList.FileEntry> list = fileList.getEntries();
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            FileList.FileEntry fileEntry = (FileList.FileEntry) list.get(i);
                            MediaFileModel mediaFile = new MediaFileModel();
                            mediaFile.setPath(fileEntry.getName());
                            String thumbPath = fileEntry.getThumbnail();
                            // When the device sends an empty thumbnail or GPS path, each is
                            // derived from the file name by MediaFileUtils instead.
                            if (TextUtils.isEmpty(thumbPath)) {
                                thumbPath = MediaFileUtils.toThumbPath(fileEntry.getName());
                            }
                            mediaFile.setThumbPath(thumbPath);
                            String gpsPath = fileEntry.getGps();
                            if (TextUtils.isEmpty(gpsPath)) {
                                gpsPath = MediaFileUtils.toGpsPath(fileEntry.getName());
                            }
                            mediaFile.setGpsPath(gpsPath);
                            mediaFile.setFileName(MediaFileUtils.getFileNameFromPath(fileEntry.getName()));
                            mediaFile.setStartTime(fileEntry.getStartTime());
                            mediaFile.setTime(MediaFileUtils.parseTimeMillis(fileEntry.getStartTime()));
                            mediaFile.setDuration(fileEntry.getDuration());
                            mediaFile.setFileSize(fileEntry.getFileSize());
                            mediaList.add(mediaFile);
                        }
                    }
                    deviceFileInfo.setFileList(mediaList);
                    refreshFileView();
                }
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (isFragmentActive()) {
                    showToast(mActivity, ErrorMessages.getDeviceError(response.getResult()));
                    showFailedFragment();
                }
            }
        });
    }

    private void loadOneedFileList(final int index) {
        String fileType;
        if (this.channelNumber == 1) {
            // Channel 1 lists the dir folder and any other channel the reardir folder.
            fileType = "dir";
        } else {
            fileType = "reardir";
        }
        CameraConfigClient.getFileList("Event", index, fileType, new ResultCallback2<OneedFileListBO>() {
            @Override
            public void onSuccess(OneedFileListBO result) {
                if (isFragmentActive()) {
                    fileListLoaded = true;
                    deviceFileInfo = new DeviceFileModel();
                    List<MediaFileModel> mediaList = new ArrayList();
                    // Over 20 the amount is taken as the total. Exactly 20 is a full page, so the
                    // total is set one past the files seen so far: at index 40 with 20 files it is
                    // 61. Under 20 the amount counts this page only, so index 40 with amount 7
                    // gives 47.
                    if (result.getAmount() > 20) {
                        deviceFileInfo.setTotal(result.getAmount());
                    } else if (result.getAmount() == 20) {
                        deviceFileInfo.setTotal((result.getFileList().size() + index) + 1);
                    } else {
                        deviceFileInfo.setTotal(result.getAmount() + index);
                    }
                    deviceFileInfo.setCurrIndex(index);
                    // An empty first page is the only case that returns before refreshFileView, so
                    // deviceFileInfo keeps its total and index but gets no file list.
                    if (index == 0 && (result.getFileList() == null || result.getFileList().size() == 0)) {
                        // An empty first page: ask the SD card state to tell a missing card from an empty one
                        CameraConfigClient.getSdInfo(new ResultCallback2<OneedSDInfoBO>() {
                            @Override
                            public void onSuccess(OneedSDInfoBO result) {
                                // A status of no card, in any letter case, shows the no-card view;
                                // any other status, and a failed query, show the format view.
                                if ("no card".equalsIgnoreCase(result.getSDStatus())) {
                                    showNoCardFragment();
                                } else {
                                    showFormatFragment();
                                }
                            }

                            @Override
                            public void onFailure(OneedBaseBO response) {
                                showFormatFragment();
                            }
                        });
                        return;
                    }
                    if (result.getFileList() != null) {
                        for (int i = 0; i < result.getFileList().size(); i++) {
                            OneedFileModel fileModel = (OneedFileModel) result.getFileList().get(i);
                            MediaFileModel mediaFile = new MediaFileModel();
                            // Device names are relative to baseUrl, and thumbnails sit under its
                            // /thumb/ folder with the same name.
                            mediaFile.setPath(CameraConfigClient.baseUrl + fileModel.getName());
                            mediaFile.setThumbPath(CameraConfigClient.baseUrl + "/thumb/" + fileModel.getName());
                            // A GPS path is set only while GlobalState.isCameraReady is true. It
                            // swaps the extension after the last dot for .NMEA, so a path ending
                            // in CLIP01.TS gives one ending in CLIP01.NMEA.
                            if (GlobalState.isCameraReady) {
                                mediaFile.setGpsPath(mediaFile.getPath().substring(0, mediaFile.getPath().lastIndexOf(".")) + ".NMEA");
                            }
                            String[] arrays = fileModel.getName().split("/");
                            // The display name is the last path segment with .TS or .ts turned
                            // into .mp4: EVT/CLIP01.ts becomes CLIP01.mp4.
                            mediaFile.setFileName(arrays[arrays.length - 1].replace(".TS", ".mp4").replace(".ts", ".mp4"));
                            mediaFile.setStartTime(fileModel.getTime());
                            mediaFile.setTime(MediaFileUtils.parseTimeMillis(fileModel.getTime()));
                            mediaFile.setFileSize(fileModel.getSize());
                            mediaList.add(mediaFile);
                        }
                    }
                    deviceFileInfo.setFileList(mediaList);
                    refreshFileView();
                }
            }

            @Override
            public void onFailure(OneedBaseBO response) {
                if (isFragmentActive()) {
                    showToast(mActivity, response.getErrorMsg());
                    showFailedFragment();
                }
            }
        });
    }

    @Override
    protected void registerRemoteSdListener() {
        // This fragment is registered under TAG for these three message codes; 1289 is also the
        // command the last branch of showPhotoFragment sends.
        List<Integer> messageList = new ArrayList();
        messageList.add(Integer.valueOf(1289));
        messageList.add(Integer.valueOf(2304));
        messageList.add(Integer.valueOf(7));
        CameraClient.getInstance().registerListener(TAG, messageList, this);
    }

    @Override
    protected void refreshDeviceFiles() {
        // Redraws from the current deviceFileInfo without asking the device again.
        refreshFileView();
    }

    @Override
    protected void onStorageNotReady() {
        // The three shared lists are cleared first, so each call starts only from what is selected
        // now.
        this.selectedPaths.clear();
        this.selectedOriginPaths.clear();
        this.sharePaths.clear();
        ArrayList<String> gpsPathList = new ArrayList<>();
        ArrayList<String> startTimeList = new ArrayList<>();
        ArrayList<String> fileNameList = new ArrayList<>();
        if (isVideoFragmentShown()) {
            // Each selected item adds one entry to each of the six lists, so they stay
            // index-aligned when passed to DownloadFragment2. selectedOriginPaths receives the
            // thumbnail path, and sharePaths points at the file name under AppConfig.rootDir.
            for (MediaFileModel mediaInfo : ((AlbumVideoFragment3) this.currentFragment).getMediaList()) {
                if (mediaInfo.isSelected()) {
                    this.selectedPaths.add(mediaInfo.getPath());
                    this.selectedOriginPaths.add(mediaInfo.getThumbPath());
                    gpsPathList.add(mediaInfo.getGpsPath());
                    startTimeList.add(mediaInfo.getStartTime());
                    fileNameList.add(mediaInfo.getFileName());
                    this.sharePaths.add(AppConfig.rootDir + mediaInfo.getFileName());
                }
            }
            // More than 5 selected files are refused with a warning, and exactly 5 are allowed. If
            // isAdded() reports that a download is running, a second one is not started.
            if (this.selectedPaths.size() > 5) {
                showErrorToast(this.mActivity, getString(R.string.toast_warning_download_video_more_than_5));
            } else if (this.videoFragment == null || !this.videoFragment.isAdded()) {
                this.videoFragment = new DownloadFragment2();
                this.videoFragment.setArguments(DownloadFragment2.createDownloadArgs(false, this.selectedPaths, this.selectedOriginPaths, gpsPathList, startTimeList, fileNameList));
                this.videoFragment.showDialog(getChildFragmentManager());
                // The page event carries the selection count, so three selected files send 2_3.
                PageLauncher.openPageWithParam(this.mActivity, "G_download", "2_" + this.selectedPaths.size());
            } else {
                LogUtils.logError("httpUtils", "is downloading, do not start again");
            }
        } else {
            LogUtils.logError("httpUtils", "AlbumVideoFragment is not alive");
        }
    }

    private void showFileListFragment(DeviceFileModel deviceFileInfo) {
        if (isFragmentActive()) {
            // Any selection UI is hidden before a new list replaces the old one, and the select
            // button is shown on whichever album activity hosts this fragment.
            hideSelectionUi();
            if (isActivityOfClass(this.mActivity, AlbumDeviceActivity.class)) {
                ((AlbumDeviceActivity) this.mActivity).showSelectButton();
            } else if (isActivityOfClass(this.mActivity, AlbumDeleteActivity.class)) {
                ((AlbumDeleteActivity) this.mActivity).showSelectButton();
            }
            // A new AlbumVideoFragment3 replaces whatever is in fl_container, tagged by its class
            // name. It is kept in currentFragment so that refreshFileView can feed it later pages.
            this.currentFragment = new AlbumVideoFragment3();
            Bundle bundle = new Bundle();
            bundle.putSerializable("param_video_list", deviceFileInfo);
            bundle.putSerializable("param_video_type", Integer.valueOf(2));
            this.currentFragment.setArguments(bundle);
            Fragment fragment = this.currentFragment;
            getChildFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commit();
        }
    }

    /**
     * deviceFileInfo has to be set before this is called; each loader assigns it before calling
     * here.
     */
    private void refreshFileView() {
        if (isFragmentActive()) {
            // A total of 0 means the format view, even on a later page. Otherwise a list already
            // on screen is updated in place, and a new list fragment is created only when none is
            // shown.
            if (this.deviceFileInfo.getTotal() == 0) {
                showFormatFragment();
            } else if (isVideoFragmentShown()) {
                ((AlbumVideoFragment3) this.currentFragment).onFileListLoaded(this.deviceFileInfo);
            } else {
                showFileListFragment(this.deviceFileInfo);
            }
        }
    }
}
