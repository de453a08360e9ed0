/*
 * Loads one page of up to 20 photo entries from the connected dashcam and shows them in a child
 * list fragment. showPhotoFragment picks one of five device protocols. Each protocol path runs its
 * own chain of asynchronous calls and converts the device reply into MediaFileModel items inside a
 * fresh deviceFileInfo. It then sets photoFragmentShown and ends in showFileList, which either
 * updates the existing AlbumImageFragment2 or creates it. Every callback first checks
 * isFragmentActive, so a reply that arrives after the fragment is gone does nothing.
 * onStorageNotReady reads the current selection from that child and opens a download dialog for
 * it.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.ImageType;
import com.calverel.library.model.MediaFileModel2;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.FileListParam;
import com.calverel.library.model.bo2.FileList;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.dto.MediaFileSearch;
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
import app.message.TimeSegmentRequest;
import net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import callback.LingDuCallback;
import callback.ResultCallback2;

/**
 * 车镜图片文件列表显示
 */
public class AlbumImageFragment extends AlbumContainerFragment {

    /**
     * Key under which registerRemoteSdListener registers this fragment with CameraClient.
     */
    public static final String TAG = AlbumImageFragment.class.getSimpleName();

    @Override
    protected void initViews() {
        mediaType = 1; // for image
    }

    @Override
    protected void registerRemoteSdListener() {
        // Registers this fragment for three command codes. Code 1290 is also the command sent in
        // the last branch of showPhotoFragment, so its reply reaches this fragment through this
        // listener.
        List<Integer> cmds = new ArrayList<>();
        cmds.add(1290);
        cmds.add(2304);
        cmds.add(7);
        CameraClient.getInstance().registerListener(TAG, cmds, this);
    }

    /**
     * 获取照片文件列表, 按机型选择对应的协议
     */
    @Override
    protected void showPhotoFragment() {
        // The checks run in order and the first match wins, so a device that passes more than one
        // test uses the earlier protocol. pendingDeviceIndex is passed as the start index of the
        // page to load.
        if (FirmwareUtil.isMidRangeDevice(mActivity)) {
            loadOneedFiles(pendingDeviceIndex);
        } else if (FirmwareUtil.isH6K3H8Device(mActivity)) {
            loadLingDuFiles(pendingDeviceIndex);
        } else if (DeviceClient.getInstance().isNewProtocol()) {
            loadDeviceFilesPage(pendingDeviceIndex);
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            loadCalverelImageList(pendingDeviceIndex);
        } else {
            // Fallback path: the page index is sent as a string with no callback, so the result
            // can only arrive through the listener registered in registerRemoteSdListener.
            CameraClient.getInstance().sendCommand(1290, String.valueOf(pendingDeviceIndex), null);
        }
    }

    @Override
    protected void refreshDeviceFiles() {
        // Re-renders the current deviceFileInfo without querying the device again, so a list must
        // already have been loaded, since showFileList reads its total.
        showFileList();
    }

    /**
     * Oneed协议机型: 先进入回放模式, 再加载照片文件列表
     */
    private void loadOneedFiles(int startIndex) {
        // The photo list is requested only after entering playback mode succeeds. On failure the
        // device error text is shown and the failed view is displayed instead of a list.
        CameraConfigClient.setPlaybackMode("enter", new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onSuccess(OneedBaseBO data) {
                if (!isFragmentActive()) {
                    return;
                }
                loadOneedPhotoPage(startIndex);
            }

            @Override
            public void onFailure(OneedBaseBO errorBo) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, errorBo.getErrorMsg());
                showFailedFragment();
            }
        });
    }

    /**
     * LingDu协议机型: 先切换模式, 再加载照片文件列表
     */
    private void loadLingDuFiles(int startIndex) {
        // Tabs stay disabled while the mode switch and the list queries run. They are enabled
        // again on each ending path: a startMode2 failure, or either result of
        // fetchLingDuFileList.
        if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
            ((AlbumDeviceActivity) mActivity).disableTabs();
        }
        LingDuClient.startMode2(new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO cmd) {
                if (!isFragmentActive()) {
                    return;
                }
                requestLingDuPage(startIndex);
            }

            @Override
            public void onFailure(LingDuBaseBO errorBo) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, errorBo.getErrorMsg());
                showFailedFragment();
                if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
                    ((AlbumDeviceActivity) mActivity).enableTabs();
                }
            }
        });
    }

    private void loadDeviceFilesPage(int startIndex) {
        // Asks for picture entries on the current channel across a fixed wide time window: 20
        // entries starting at startIndex, not spliced and not reversed.
        TimeSegmentRequest request = new TimeSegmentRequest();
        request.setChannel(channelNumber);
        request.setType("pictures");
        request.setStartTime("1970-01-01 00:00:00");
        request.setEndTime("2037-12-30 00:00:00");
        request.setNum(20);
        request.setStartIndex(startIndex);
        request.setSplice(false);
        request.setReverse(false);
        SettingParamCommands.sendChannelRequest(request, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO data) {
                if (!isFragmentActive()) {
                    return;
                }
                photoFragmentShown = true;

                // The reply is cast to FileList, so this path relies on the picture request
                // returning that subtype; any other type throws ClassCastException here.
                FileList fileList = (FileList) data;
                deviceFileInfo = new DeviceFileModel();
                List<MediaFileModel> lv = new ArrayList<MediaFileModel>();
                deviceFileInfo.setTotal(fileList.getTotal());
                // The current index is the requested startIndex, not a value taken from the reply.
                deviceFileInfo.setCurrIndex(startIndex);
                List<FileList.FileEntry> listing = fileList.getEntries();
                if (listing != null) {
                    MediaFileModel mfm;
                    FileList.FileEntry cmd;
                    for (int i = 0; i < listing.size(); i++) {
                        cmd = listing.get(i);
                        mfm = new MediaFileModel();
                        mfm.setPath(cmd.getName());
                        String thumbName = cmd.getThumbnail();
                        // An entry without a thumbnail gets one derived from its file name by
                        // MediaFileUtils.toThumbPath. On this protocol the GPS path is always set
                        // empty.
                        if (TextUtils.isEmpty(thumbName)) {
                            mfm.setThumbPath(MediaFileUtils.toThumbPath(cmd.getName()));
                        } else {
                            mfm.setThumbPath(thumbName);
                        }
                        mfm.setGpsPath("");
                        mfm.setFileName(MediaFileUtils.getFileNameFromPath(cmd.getName()));
                        mfm.setStartTime(cmd.getStartTime());
                        mfm.setTime(MediaFileUtils.parseTimeMillis(cmd.getStartTime()));
                        mfm.setDuration(cmd.getDuration());
                        mfm.setFileSize(cmd.getFileSize());
                        lv.add(mfm);
                    }
                }
                deviceFileInfo.setFileList(lv);
                showFileList();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                if (!isFragmentActive()) {
                    return;
                }
                // The numeric result code is mapped to a message through ErrorMessages before it
                // is shown.
                showToast(mActivity, ErrorMessages.getDeviceError(error.getResult()));
                showFailedFragment();
            }
        });

    }

    /**
     * 按通道和图片类型查询照片文件列表
     */
    private void loadCalverelImageList(final int startIndex) {
        MediaFileSearch search = new MediaFileSearch();
        search.setChanNo(channelNumber);
        search.setIndex(startIndex);
        // ALL_IMAGE is used only when both ADAS checks are false; an ADAS device, or one with an
        // ADAS channel, requests ADAS_VIDEO instead.
        if (!FirmwareUtil.isAdasDevice() && !FirmwareUtil.hasAdasChannel()) {
            search.setImageType(ImageType.ALL_IMAGE);
        } else {
            search.setImageType(ImageType.ADAS_VIDEO);
        }
        search.setStartTime("1970-01-01 00:00:00");
        search.setStopTime("2037-12-30 00:00:00");
        search.setPageSize(20);
        search.setOrder(0);
        FileApi.sendListQuery(search, new ResultCallback<FileListParam>() {
            @Override
            public void onSuccess(FileListParam data) {
                if (!isFragmentActive()) {
                    return;
                }
                photoFragmentShown = true;
                deviceFileInfo = new DeviceFileModel();

                List<MediaFileModel> lv = new ArrayList<MediaFileModel>();
                deviceFileInfo.setTotal(data.getTotalFileNum());
                // Here the current index comes from the reply, whereas the other protocols reuse
                // the requested startIndex.
                deviceFileInfo.setCurrIndex(data.getIndex()); // 设置当前索引
                if (data.getListing() != null) {
                    MediaFileModel2 cmd;
                    MediaFileModel mfm;
                    for (int i = 0; i < data.getListing().size(); i++) {
                        cmd = (MediaFileModel2) data.getListing().get(i);
                        mfm = new MediaFileModel();
                        mfm.setPath(cmd.getName());
                        mfm.setThumbPath(cmd.getThumbnail());
                        mfm.setGpsPath(cmd.getGps());
                        mfm.setFileName(MediaFileUtils.getFileNameFromPath(cmd.getName()));
                        mfm.setStartTime(cmd.getStartTime());
                        mfm.setTime(MediaFileUtils.parseTimeMillis(cmd.getStartTime()));
                        mfm.setDuration(cmd.getDuration());
                        mfm.setFileSize(cmd.getFileSize());

                        lv.add(mfm);
                    }
                }
                deviceFileInfo.setFileList(lv);
                showFileList();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, ErrorMessages.getDeviceError(error.getResult()));
                showFailedFragment();
            }
        });
    }

    /**
     * 获取照片文件列表
     */
    private void requestLingDuPage(int startIndex) {
        // Sets the query window before listing: 3 is passed for channel 1 and 4 for any other
        // channel, together with startIndex and a page size of 20.
        LingDuClient.setDate(channelNumber == 1 ? 3 : 4, startIndex, 20, new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO cmd) {
                if (!isFragmentActive()) {
                    return;
                }
                fetchLingDuFileList(startIndex);
            }

            @Override
            public void onFailure(LingDuBaseBO errorBo) {
                if (!isFragmentActive()) {
                    return;
                }
                // A failed setDate still goes on to fetch the list, so the listing is attempted
                // whichever way setDate ends.
                fetchLingDuFileList(startIndex);
            }
        });
    }

    private void fetchLingDuFileList(int startIndex) {
        LingDuClient.getFileList(new LingDuCallback<LingDuFileListBO>() {
            @Override
            public void onSuccess(LingDuFileListBO cmd) {
                if (!isFragmentActive()) {
                    return;
                }
                photoFragmentShown = true;
                deviceFileInfo = new DeviceFileModel();

                List<MediaFileModel> lv = new ArrayList<MediaFileModel>();
                deviceFileInfo.setCurrIndex(startIndex);
                if (cmd.getFileList() != null) {
                    LingDuFileModel file;
                    MediaFileModel mfm;
                    for (int i = 0; i < cmd.getFileList().size(); i++) {
                        file = (LingDuFileModel) cmd.getFileList().get(i);
                        mfm = new MediaFileModel();
                        // The raw device path is kept as originPath, while the path and the
                        // thumbnail become URLs built by LingDuClient. No duration or GPS path is
                        // set for these entries.
                        mfm.setPath(LingDuClient.buildFileUrl(file.getPath()));
                        mfm.setOriginPath(file.getPath());
                        mfm.setThumbPath(LingDuClient.buildFileCmdUrl(file.getPath()));
                        mfm.setFileName(file.getName());
                        mfm.setStartTime(file.getTime());
                        mfm.setTime(MediaFileUtils.parseTimeMillis(file.getTime()));
                        mfm.setFileSize(file.getSize());

                        lv.add(mfm);
                    }
                }
                // The total comes from the reply's amount and is set after the loop, before
                // showFileList reads it.
                deviceFileInfo.setTotal(cmd.getAmount());
                deviceFileInfo.setFileList(lv);

                showFileList();
                if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
                    ((AlbumDeviceActivity) mActivity).enableTabs();
                }
            }

            @Override
            public void onFailure(LingDuBaseBO errorBo) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, errorBo.getErrorMsg());
                showFailedFragment();
                if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
                    ((AlbumDeviceActivity) mActivity).enableTabs();
                }
            }
        });
    }


    private void loadOneedPhotoPage(int startIndex) {
        // Requests the photo list starting at startIndex, from "dir" for channel 1 and from
        // "reardir" for any other channel.
        CameraConfigClient.getFileList(
                "Photo",
                startIndex,
                channelNumber == 1 ? "dir" : "reardir",
                new ResultCallback2<OneedFileListBO>() {
                    @Override
                    public void onSuccess(OneedFileListBO data) {
                        if (!isFragmentActive()) {
                            return;
                        }
                        photoFragmentShown = true;
                        deviceFileInfo = new DeviceFileModel();

                        List<MediaFileModel> lv = new ArrayList<MediaFileModel>();
                        // The total is estimated from the reply's amount. Above 20 it is used as
                        // is. Exactly 20 means a full page, so the total is set one past what has
                        // been seen to allow another page: startIndex 40 with 20 files gives 61.
                        // Below 20 it is the last page: startIndex 40 with amount 7 gives 47.
                        if (data.getAmount() > 20) {
                            deviceFileInfo.setTotal(data.getAmount());
                        } else if (data.getAmount() == 20) {
                            deviceFileInfo.setTotal(startIndex + data.getFileList().size() + 1);
                        } else {
                            deviceFileInfo.setTotal(startIndex + data.getAmount());
                        }
                        deviceFileInfo.setCurrIndex(startIndex);
                        // 第一页为空时, 查询SD卡状态以区分无卡和需要格式化
                        if (startIndex == 0 && (data.getFileList() == null || data.getFileList().size() == 0)) {
                            // Reached only for a first page with no files. The SD status "no card"
                            // (in any letter case) shows the no-card view; any other status, or a
                            // failed status query, shows the format view. The list itself is not
                            // shown.
                            CameraConfigClient.getSdInfo(new ResultCallback2<OneedSDInfoBO>() {
                                @Override
                                public void onSuccess(OneedSDInfoBO sdInfo) {
                                    if ("no card".equalsIgnoreCase(sdInfo.getSDStatus())) {
                                        showNoCardFragment();
                                    } else {
                                        showFormatFragment();
                                    }
                                }

                                @Override
                                public void onFailure(OneedBaseBO errorBo) {
                                    showFormatFragment();
                                }
                            });
                            return;
                        }
                        if (data.getFileList() != null) {
                            OneedFileModel file;
                            MediaFileModel mfm;
                            for (int i = 0; i < data.getFileList().size(); i++) {
                                file = (OneedFileModel) data.getFileList().get(i);
                                mfm = new MediaFileModel();
                                // Path and thumbnail are both baseUrl plus the device name. The
                                // file name is the part after the last slash, so "a/b/c.jpg" gives
                                // "c.jpg".
                                mfm.setPath(CameraConfigClient.baseUrl + file.getName());
                                mfm.setThumbPath(CameraConfigClient.baseUrl + file.getName());
                                String[] bsn = file.getName().split("/");
                                mfm.setFileName(bsn[bsn.length - 1]);
                                mfm.setStartTime(file.getTime());
                                mfm.setTime(MediaFileUtils.parseTimeMillis(file.getTime()));
                                mfm.setFileSize(file.getSize());
                                lv.add(mfm);
                            }
                        }
                        deviceFileInfo.setFileList(lv);
                        showFileList();
                    }

                    @Override
                    public void onFailure(OneedBaseBO errorBo) {
                        if (!isFragmentActive()) {
                            return;
                        }
                        showToast(mActivity, errorBo.getErrorMsg());
                        showFailedFragment();
                    }
                });
    }

    /**
     * 显示文件列表, 如果有文件则显示大图列表, 没有则显示格式化提示
     */
    private void showFileList() {
        if (!isFragmentActive()) {
            return;
        }
        // A total of zero shows the format view instead of an empty list.
        if (deviceFileInfo.getTotal() == 0) {
            showFormatFragment();
        } else {
            // When isPhotoFragmentShown reports true, currentFragment is cast to
            // AlbumImageFragment2 and given the new page in place, keeping the same child.
            // Otherwise a new child is created.
            if (isPhotoFragmentShown()) {
                ((AlbumImageFragment2) currentFragment).applyFileModel(deviceFileInfo);
            } else {
                showImageListFragment(deviceFileInfo);
            }
        }
    }

    /**
     * 显示图片大图列表
     */
    private void showImageListFragment(DeviceFileModel deviceFileInfo) {
        if (!isFragmentActive()) {
            return;
        }
        // Resets the selection UI and shows the select button in AlbumDeviceActivity before the
        // new list appears.
        hideSelectionUi();
        if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
            ((AlbumDeviceActivity) mActivity).showSelectButton();
        }
        // The new child becomes currentFragment, which showFileList and onStorageNotReady later
        // cast to AlbumImageFragment2. The model is passed as a Serializable under
        // "param_image_list".
        currentFragment = new AlbumImageFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param_image_list", deviceFileInfo);
        currentFragment.setArguments(bundle);
        final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName()).commit();
    }

    @Override
    protected void onStorageNotReady() {
        // Collects the items selected in the child list and starts a download dialog for them. The
        // three shared lists are cleared first so that they hold only this selection.
        selectedPaths.clear();
        selectedOriginPaths.clear();
        sharePaths.clear();
        ArrayList<String> mediaStartTimes = new ArrayList<>();
        ArrayList<String> mediaFileNames = new ArrayList<>();
        if (isPhotoFragmentShown()) {
            List<MediaFileModel> imageList = ((AlbumImageFragment2) currentFragment).getFileList();
            for (MediaFileModel model : imageList) {
                if (model.isSelected()) {
                    selectedPaths.add(model.getPath());
                    selectedOriginPaths.add(model.getThumbPath());
                    mediaStartTimes.add(model.getStartTime());
                    mediaFileNames.add(model.getFileName());
                    // The share path is a plain concatenation of AppConfig.rootDir and the file
                    // name, with no separator added.
                    String sharePath = AppConfig.rootDir + model.getFileName();

                    sharePaths.add(sharePath);
                }
            }
            // While a download dialog is still added, no second one is started; the shared lists
            // have already been refilled by the loop above.
            if (photoFragment != null && photoFragment.isAdded()) {
                LogUtils.logError("httpUtils", "is downloading, do not start again");
                return;
            }
            photoFragment = new DownloadFragment();

            photoFragment.setArguments(DownloadFragment.newArguments(false, selectedPaths, selectedOriginPaths, mediaStartTimes, mediaFileNames));
            photoFragment.showDialog(getChildFragmentManager());
            // Passes "G_download" and "1_" plus the selection count to PageLauncher; three
            // selected images give "1_3".
            PageLauncher.openPageWithParam(mActivity, "G_download", "1_" + selectedPaths.size());
        } else {
            // Without a shown child list, nothing is downloaded and only an error is logged.
            LogUtils.logError("httpUtils", "AlbumImageFragment is not alive");
        }

    }
}
