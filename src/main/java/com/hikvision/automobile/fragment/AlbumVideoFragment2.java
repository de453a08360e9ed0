/*
 * Loads the device's video list for the album screen and shows it in a child AlbumVideoFragment3.
 * showPhotoFragment picks one of five routes from the device type. Oneed and LingDu devices switch
 * mode first and then run a paged query. New-protocol devices send a time-range channel request.
 * Devices with an AES key send a time-range record query. Any other device gets a raw command
 * whose replies come through the listener registered in registerRemoteSdListener. Each loader's
 * success path builds a fresh DeviceFileModel, sets fileListLoaded and calls showFileList; an
 * empty first Oneed page checks the SD card instead. Failures show a toast and the failed page.
 * onStorageNotReady collects the child's selected files and opens a download dialog.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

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
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.dashcam.foreignlite.R;

import app.api.FileApi;
import app.api.SettingParamCommands;
import app.config.AppConfig;
import app.config.GlobalState;
import app.message.TimeSegmentRequest;

import net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import callback.LingDuCallback;
import callback.ResultCallback2;

public class AlbumVideoFragment2 extends AlbumContainerFragment {

    /**
     * Key under which registerRemoteSdListener registers this fragment with CameraClient.
     */
    public static final String TAG61 = AlbumVideoFragment2.class.getSimpleName();

    @Override
    protected void initViews() {
        // The same value is passed as param_video_type to the child list in openVideoListFragment.
        mediaType = 3;
    }

    @Override
    protected void onStorageNotReady() {
        // These are fields reused across calls, so they are cleared first; without this, a second
        // run would append to the previous selection.
        selectedPaths.clear();
        selectedOriginPaths.clear();
        sharePaths.clear();
        // These local lists are filled in step with selectedPaths, so index i in every list refers
        // to the same file when they reach createDownloadArgs.
        ArrayList<String> gpsPaths = new ArrayList<>();
        ArrayList<String> startTimeList = new ArrayList<>();
        ArrayList<String> fileNameList = new ArrayList<>();
        // The selection lives in the child list's media list, so nothing can be collected unless
        // that child is the one showing.
        if (isVideoFragmentShown()) {
            for (MediaFileModel file : ((AlbumVideoFragment3) currentFragment).getMediaList()) {
                if (file.isSelected()) {
                    selectedPaths.add(file.getPath());
                    selectedOriginPaths.add(file.getThumbPath());
                    gpsPaths.add(file.getGpsPath());
                    startTimeList.add(file.getStartTime());
                    fileNameList.add(file.getFileName());
                    String sharePath = AppConfig.rootDir + file.getFileName();
                    sharePaths.add(sharePath);
                }
            }

            // The limit is checked after collecting. With six files selected, the toast shows and
            // no download starts, but the field lists keep the six entries until the next call
            // clears them.
            if (selectedPaths.size() > 5) {
                showErrorToast(mActivity, getString(R.string.toast_warning_download_video_more_than_5));
                return;
            }

            // 如果正在下载，则不再开启下载
            if (videoFragment != null && videoFragment.isAdded()) {
                LogUtils.logError("httpUtils", "is downloading, do not start again");
                return;
            }

            videoFragment = new DownloadFragment2();
            Bundle acceptParam = DownloadFragment2.createDownloadArgs(false, selectedPaths, selectedOriginPaths, gpsPaths, startTimeList, fileNameList);

            videoFragment.setArguments(acceptParam);

            videoFragment.showDialog(getChildFragmentManager());

            // The selection count is appended to the page parameter; for example, two files give
            // "3_2".
            PageLauncher.openPageWithParam(mActivity, "G_download", "3_" + selectedPaths.size());
        } else {
            LogUtils.logError("httpUtils", "AlbumVideoFragment is not alive");
        }
    }

    @Override
    protected void showPhotoFragment() {
        // Firmware model checks come before the protocol checks. A mid-range device therefore
        // takes the Oneed route even if DeviceClient reports the new protocol.
        if (FirmwareUtil.isMidRangeDevice(mActivity)) {
            switchToOneedMode(pendingDeviceIndex);
        } else if (FirmwareUtil.isH6K3H8Device(mActivity)) {
            checkLingDuMode(pendingDeviceIndex);

        } else if (DeviceClient.getInstance().isNewProtocol()) {
            // Missing argument keys yield null. The loader treats null like an empty string and
            // replaces it with its full default range.
            if (getArguments() != null) {
                loadLoopVideos(pendingDeviceIndex,
                        getArguments().getString("param_start_time"),
                        getArguments().getString("param_end_time"));
            } else {
                loadLoopVideos(pendingDeviceIndex, "", "");
            }
        } else if (DeviceClient.getInstance().hasAesKeySet()){
            if (getArguments() != null) {
                loadCalverelVideosByTime(pendingDeviceIndex,
                        getArguments().getString("param_start_time"),
                        getArguments().getString("param_end_time"));
            } else {
                loadCalverelVideosByTime(pendingDeviceIndex, "", "");
            }
        } else {
            // The reply is not handled here. It arrives through the listener registered for this
            // command number in registerRemoteSdListener.
            CameraClient.getInstance().sendCommand(1288, String.valueOf(pendingDeviceIndex), null);
        }
    }

    @Override
    protected void registerRemoteSdListener() {
        // Covers three command numbers, including the one showPhotoFragment sends in its fallback
        // branch.
        List<Integer> cmdList = new ArrayList<>();
        cmdList.add(1288);
        cmdList.add(2304);
        cmdList.add(7);
        CameraClient.getInstance().registerListener(TAG61, cmdList, this);
    }

    /**
     * 陵都设备：先切换模式，成功后加载文件列表
     */
    private void checkLingDuMode(int index) {
        // The tabs stay disabled from here until the mode switch fails or the file-list request in
        // loadLingDuFileList returns. Those paths all re-enable them.
        if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
            ((AlbumDeviceActivity)mActivity).disableTabs();
        }
        // The LingDu sequence is startMode2, then setDate, then getFileList. Each step starts from
        // the previous step's callback, so the requests never overlap.
        LingDuClient.startMode2(new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO data) {
                // Callbacks arrive asynchronously. The guard drops them once the fragment is no
                // longer active, so no toast or fragment change runs on it.
                if (!isFragmentActive()) {
                    return;
                }
                loadLingDuPage(index);
            }

            @Override
            public void onFailure(LingDuBaseBO data) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, data.getErrorMsg());
                // A mode failure ends the sequence here, so the tabs disabled above have to be
                // re-enabled on this path as well.
                showFailedFragment();
                if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
                    ((AlbumDeviceActivity)mActivity).enableTabs();
                }
            }
        });
    }

    /**
     * 陵都设备：设置分页后加载文件列表
     */
    private void loadLingDuPage(int index) {
        // Channel 1 maps to device path 1 and every other channel to path 2. The page is 20
        // entries starting at index.
        int path = 2;
        if (channelNumber == 1) {
            path = 1;
        }
        LingDuClient.setDate(path, index, 20, new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO data) {
                if (!isFragmentActive()) {
                    return;
                }
                loadLingDuFileList(index);
            }

            @Override
            public void onFailure(LingDuBaseBO data) {
                if (!isFragmentActive()) {
                    return;
                }
                // 失败后也去获取
                loadLingDuFileList(index);
            }
        });
    }

    /**
     * 陵都设备获取文件列表
     */
    private void loadLingDuFileList(int index) {
        LingDuClient.getFileList(new LingDuCallback<LingDuFileListBO>() {
            @Override
            public void onSuccess(LingDuFileListBO data) {
                if (!isFragmentActive()) {
                    return;
                }
                // Each device path becomes three values: a download URL, the raw path kept as
                // originPath, and a command URL used as the thumbnail. Names ending in .TS are
                // shown with .mp4.
                fileListLoaded = true;
                deviceFileInfo = new DeviceFileModel();
                List<MediaFileModel> list = new ArrayList<>();
                // currIndex is the requested index, not a value read back from the reply.
                deviceFileInfo.setCurrIndex(index);
                if (data.getFileList() != null) {
                    for (int i = 0; i < data.getFileList().size(); i++) {
                        LingDuFileModel item = (LingDuFileModel) data.getFileList().get(i);
                        MediaFileModel file = new MediaFileModel();
                        file.setPath(LingDuClient.buildFileUrl(item.getPath()));
                        file.setOriginPath(item.getPath());
                        file.setThumbPath(LingDuClient.buildFileCmdUrl(item.getPath()));
                        file.setFileName(item.getName().replace(".TS", ".mp4"));
                        file.setStartTime(item.getTime());
                        file.setTime(MediaFileUtils.parseTimeMillis(item.getTime()));
                        file.setFileSize(item.getSize());
                        list.add(file);
                    }
                }
                // Total comes from the reply's amount. An amount of 0 sends showFileList to the
                // format page.
                deviceFileInfo.setTotal(data.getAmount());
                deviceFileInfo.setFileList(list);
                showFileList();
                // The sequence has finished, so the tabs disabled in checkLingDuMode are turned
                // back on.
                if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
                    ((AlbumDeviceActivity)mActivity).enableTabs();
                }
            }

            @Override
            public void onFailure(LingDuBaseBO data) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, data.getErrorMsg());
                showFailedFragment();
                if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
                    ((AlbumDeviceActivity)mActivity).enableTabs();
                }
            }
        });
    }

    private void switchToOneedMode(int index) {
        // The loading dialog covers only the mode switch; both callbacks dismiss it before going
        // on.
        startLoadingTimer(getString(R.string.switching_mode));
        CameraConfigClient.setPlaybackMode("enter", new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onFailure(OneedBaseBO data) {
                if (!isFragmentActive()) {
                    return;
                }
                dismissLoading();
                showToast(mActivity, data.getErrorMsg());
                showFailedFragment();
            }

            @Override
            public void onSuccess(OneedBaseBO data) {
                if (!isFragmentActive()) {
                    return;
                }
                dismissLoading();
                loadOneedFileList(index);
            }
        });
    }

    /**
     * 按时间段加载设备录像文件列表
     */
    private void loadCalverelVideosByTime(int index, String startTime, String endTime) {
        RecordQueryRequest request = new RecordQueryRequest();
        request.setChanNo(channelNumber);
        request.setIndex(index);
        request.setVideoType(VideoType.NORMAL_VIDEO);
        // An empty or null bound widens the query to a fixed full range. Calling with "" and ""
        // therefore lists every recording of the channel.
        if (TextUtils.isEmpty(startTime)) {
            startTime = "1970-01-01 00:00:00";
        }
        request.setStartTime(startTime);
        if (TextUtils.isEmpty(endTime)) {
            endTime = "2037-12-30 00:00:00";
        }
        request.setStopTime(endTime);
        // Requests 20 entries starting at index.
        request.setPageSize(20);
        request.setOrder(0);
        FileApi.sendVideoListQuery(request, new ResultCallback<FileListParam>() {
            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, ErrorMessages.getDeviceError(result.getResult()));

                showFailedFragment();
            }


            @Override
            public void onSuccess(FileListParam fileListParam) {
                if (!isFragmentActive()) {
                    return;
                }
                fileListLoaded = true;
                deviceFileInfo = new DeviceFileModel();
                List<MediaFileModel> list = new ArrayList<>();
                deviceFileInfo.setTotal(fileListParam.getTotalFileNum());
                // Unlike the other loaders, this one takes the current index from the reply rather
                // than from the requested index.
                deviceFileInfo.setCurrIndex(fileListParam.getIndex());
                if (fileListParam.getListing() != null) {
                    for (int i = 0; i < fileListParam.getListing().size(); i++) {
                        MediaFileModel2 item = (MediaFileModel2) fileListParam.getListing().get(i);
                        MediaFileModel file = new MediaFileModel();
                        file.setPath(item.getName());
                        file.setThumbPath(item.getThumbnail());
                        file.setGpsPath(item.getGps());
                        file.setFileName(MediaFileUtils.getFileNameFromPath(item.getName()));
                        file.setStartTime(item.getStartTime());
                        file.setTime(MediaFileUtils.parseTimeMillis(item.getStartTime()));
                        file.setDuration(item.getDuration());
                        file.setFileSize(item.getFileSize());
                        list.add(file);
                    }
                }
                deviceFileInfo.setFileList(list);
                showFileList();
            }
        });
    }

    /**
     * 加载循环录像列表
     */
    private void loadLoopVideos(int index, String startTime, String endTime) {
        // The loading dialog started here is dismissed in onFailure or by showFileList.
        startLoadingTimer(getString(R.string.pull_down_refreshing));

        TimeSegmentRequest request = new TimeSegmentRequest();
        request.setChannel(channelNumber);
        request.setType("loopVideos");
        if (TextUtils.isEmpty(startTime)) {
            startTime = "1970-01-01 00:00:00";
        }
        request.setStartTime(startTime);
        if (TextUtils.isEmpty(endTime)) {
            endTime = "2037-12-30 00:00:00";
        }
        request.setEndTime(endTime);
        request.setNum(20);
        request.setStartIndex(index);
        request.setSplice(false);
        request.setReverse(false);
        SettingParamCommands.sendChannelRequest(request, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, ErrorMessages.getDeviceError(result.getResult()));

                showFailedFragment();
                dismissLoading();
            }


            @Override
            public void onSuccess(ParamBaseBO result) {
                if (!isFragmentActive()) {
                    return;
                }
                fileListLoaded = true;
                FileList fileList = (FileList)result;
                deviceFileInfo = new DeviceFileModel();
                List<MediaFileModel> list = new ArrayList<>();
                deviceFileInfo.setTotal(fileList.getTotal());
                deviceFileInfo.setCurrIndex(index);
                List<FileList.FileEntry> entries = fileList.getEntries();
                if (entries != null) {
                    for (int i = 0; i < entries.size(); i++) {
                        FileList.FileEntry item = entries.get(i);
                        MediaFileModel file = new MediaFileModel();
                        file.setPath(item.getName());
                        String thumbPath = item.getThumbnail();
                        // When the device leaves out the thumbnail or GPS name, MediaFileUtils
                        // derives it from the video name.
                        if (TextUtils.isEmpty(thumbPath)) {
                            thumbPath = MediaFileUtils.toThumbPath(item.getName());
                        }
                        file.setThumbPath(thumbPath);
                        String gpsPath = item.getGps();
                        if (TextUtils.isEmpty(gpsPath)) {
                            gpsPath = MediaFileUtils.toGpsPath(item.getName());
                        }
                        file.setGpsPath(gpsPath);
                        file.setFileName(MediaFileUtils.getFileNameFromPath(item.getName()));
                        file.setStartTime(item.getStartTime());
                        file.setTime(MediaFileUtils.parseTimeMillis(item.getStartTime()));
                        file.setDuration(item.getDuration());
                        file.setFileSize(item.getFileSize());
                        list.add(file);
                    }
                }
                deviceFileInfo.setFileList(list);
                showFileList();
            }
        });
    }


    /**
     * 获取 Oneed 设备的回放录像文件列表
     */
    private void loadOneedFileList(int index) {
        // Channel 1 lists "dir" and any other channel lists "reardir".
        String type = "Normal";
        String pathType = "dir";
        if (channelNumber == 1) {
            pathType = "dir";
        } else {
            pathType = "reardir";
        }

        CameraConfigClient.getFileList(type, index, pathType, new ResultCallback2<OneedFileListBO>() {
            @Override
            public void onFailure(OneedBaseBO data) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, data.getErrorMsg());

                showFailedFragment();
            }

            @Override
            public void onSuccess(OneedFileListBO result) {
                if (!isFragmentActive()) {
                    return;
                }
                fileListLoaded = true;
                deviceFileInfo = new DeviceFileModel();
                List<MediaFileModel> list = new ArrayList<>();

                // An amount above 20 is taken as the full count. Exactly 20 counts as a full page
                // plus one: index 40 with 20 files gives 61, one more than loaded so far. Below 20
                // the page is treated as the last one: index 40 with amount 7 gives 47.
                if (result.getAmount() > 20) {
                    deviceFileInfo.setTotal(result.getAmount());
                } else if (result.getAmount() == 20) {
                    // 正好一页时，总数多计一条
                    deviceFileInfo.setTotal(index + result.getFileList().size() + 1);

                } else {
                    deviceFileInfo.setTotal(index + result.getAmount());
                }
                deviceFileInfo.setCurrIndex(index);

                // Emptiness is checked only on the first page. The SD status then picks the
                // no-card page or the format page, and the return below skips showFileList.
                if (index == 0) {
                    if (result.getFileList() == null || result.getFileList().size() == 0) {
                        // 首页无文件时查询 SD 卡状态
                        CameraConfigClient.getSdInfo(new ResultCallback2<OneedSDInfoBO>() {
                            @Override
                            public void onFailure(OneedBaseBO data) {
                                showFormatFragment();
                            }

                            @Override
                            public void onSuccess(OneedSDInfoBO data) {
                                String sdStatus = data.getSDStatus();
                                if ("no card".equalsIgnoreCase(sdStatus)) {
                                    showNoCardFragment();
                                } else {
                                    showFormatFragment();
                                }
                            }
                        });
                        return;
                    }
                }

                if (result.getFileList() != null) {
                    for (int i = 0; i < result.getFileList().size(); i++) {
                        OneedFileModel item = (OneedFileModel) result.getFileList().get(i);
                        MediaFileModel file = new MediaFileModel();
                        file.setPath(CameraConfigClient.baseUrl + item.getName());
                        file.setThumbPath(CameraConfigClient.baseUrl + "/thumb/" + item.getName());
                        // The GPS path replaces everything after the last dot with NMEA, so
                        // ".../clip.TS" becomes ".../clip.NMEA". This happens only while
                        // GlobalState.isCameraReady is set; otherwise the GPS path stays unset.
                        if (GlobalState.isCameraReady) {
                            file.setGpsPath(file.getPath()
                                    .substring(0, file.getPath().lastIndexOf(".")) + ".NMEA");
                        }
                        // The shown name is the last path segment with .TS or .ts turned into
                        // .mp4; for example, "/dir/clip.ts" gives "clip.mp4".
                        String[] tmp = item.getName().split("/");
                        String fName = tmp[tmp.length - 1];
                        file.setFileName(fName.replace(".TS", ".mp4").replace(".ts", ".mp4"));
                        file.setStartTime(item.getTime());
                        file.setTime(MediaFileUtils.parseTimeMillis(item.getTime()));
                        file.setFileSize(item.getSize());
                        list.add(file);
                        LogUtils.logInfo("ouli", "get file list item: " + file);
                    }
                }

                deviceFileInfo.setFileList(list);

                showFileList();
            }
        });
    }

    @Override
    protected void refreshDeviceFiles() {
        showFileList();
    }

    private void showFileList() {
        if (!isFragmentActive()) {
            return;
        }
        dismissLoading();
        // The total decides emptiness, not this page's list. A page with no entries but a nonzero
        // total still goes to the list.
        if (deviceFileInfo.getTotal() == 0) {
            showFormatFragment();
        } else {
            // The new page goes to the existing child instead of replacing it.
            if (isVideoFragmentShown()) {
                ((AlbumVideoFragment3) currentFragment).onFileListLoaded(deviceFileInfo);
            } else {

                openVideoListFragment(deviceFileInfo);
            }
        }
    }

    private void openVideoListFragment(DeviceFileModel data) {
        if (!isFragmentActive()) {
            return;
        }
        hideSelectionUi();
        if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
            ((AlbumDeviceActivity)mActivity).showSelectButton();
        } else if (isActivityOfClass(mActivity, AlbumDeleteActivity.class)) {
            ((AlbumDeleteActivity)mActivity).showSelectButton();
        }
        // A new child replaces whatever is in fl_container. Later pages then take the reuse branch
        // in showFileList.
        currentFragment = new AlbumVideoFragment3();
        Bundle args = new Bundle();
        args.putSerializable("param_video_list", data);
        args.putSerializable("param_video_type", 3);
        currentFragment.setArguments(args);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fl_container,
                currentFragment, currentFragment.getClass().getSimpleName()).commit();

    }
}
