/*
 * Remote photo list screen built on BaseAlbumFragment. Once album permission is granted,
 * loadPhotoList fetches one page of the device's photos. It uses the transmit protocol when
 * GlobalState reports a ready connection, and HTTP to the cloud otherwise. Both paths store the
 * result in deviceFileModel and call dispatchLoadedList, which either calls
 * showDeviceFileFragment, refreshes the current grid or puts a new AlbumImageFragment2 into
 * fl_container. A not-logged-in error sets loadState to 1 and starts autoLogin, and
 * onAutoLoginSuccess then reloads. onStoragePermissionGranted gathers the selected files into
 * parallel lists for a MediaFileFragment download dialog.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.hikvision.automobile.activity.AlbumRemoteActivity;
import com.hikvision.automobile.base.BaseAlbumFragment;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.httpbo.GetImageListRemoteBO;
import com.hikvision.automobile.model.httpbo.GetImageRemoteBO;
import com.hikvision.automobile.model.httpdto.GetImageListRemoteNoThmDTO;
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

import app.config.GlobalState;

public class RemotePhotoListFragment extends BaseAlbumFragment {

    public static final String TAG59 = RemotePhotoListFragment.class.getSimpleName();

    /**
     * 获取列表分两种：
     * <br> A.通过transmit协议获取列表；</br>
     * <br> B.通过远程HTTP获取列表</br>
     */
    private void loadPhotoList() {
        // The choice is made on every call, so a reload after autoLogin may take the other path if
        // the connection state has changed.
        if (GlobalState.isConnectedAndReady()) {
            loadPhotoListTransmit();
        } else {
            loadPhotoListRemote();
        }
    }

    /**
     * 通过HTTP从云端获取列表
     */
    private void loadPhotoListRemote() {
        // Requests one page of up to 20 entries starting at targetPosition; the DTO carries the
        // session id, the device serial and the channel.
        LogUtils.logInfo(TAG59, "getPhotoListByRemote...");
        GetImageListRemoteNoThmDTO dto = new GetImageListRemoteNoThmDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        dto.setDeviceCode(GlobalState.deviceSerial);
        dto.setChannelNo(channel);
        // This value and the fixed start and end times are sent unchanged on every request; only
        // channel and targetPosition vary between calls.
        dto.setFileType(255);
        dto.setStartTime("1970-01-01 00:00:00");
        dto.setEndTime("2037-12-30 00:00:00");
        // targetPosition is also recorded as the result's current index, so paging state and data
        // stay in step.
        dto.setStartIndex(targetPosition);
        dto.setPageNum(20);
        dto.setInfo("get photo list no thm");
        final RequestParams params = dto.toRequestParams();
        // 10 * 60 * 1000 = 600000 ms, a ten-minute limit for connecting and the same for reading.
        params.setConnectTimeout(10 * 60 * 1000);
        params.setReadTimeout(10 * 60 * 1000);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response can arrive after the fragment has left the screen; in that case it
                // is dropped without touching any state.
                if (!isFragmentActive()) {
                    return;
                }
                // Set even when the body reports a failure.
                remoteInitialized = true;
                GetImageListRemoteBO bo = new GetImageListRemoteBO();
                bo.setInfo("get photo list no thm");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    deviceFileModel = new DeviceFileModel();
                    List<MediaFileModel> bList = new ArrayList<>();
                    deviceFileModel.setTotal(bo.getTotal());
                    // Example: a request with targetPosition 40 yields a model with currIndex 40
                    // and up to 20 files.
                    deviceFileModel.setCurrIndex(targetPosition);
                    if (bo.getImageList() != null) {
                        for (int i = 0; i < bo.getImageList().size(); i++) {
                            // Maps each entry into a MediaFileModel, casting every item of
                            // getImageList to GetImageRemoteBO. The GPS path is left empty, and
                            // MediaFileUtils derives the thumbnail name from the file name.
                            GetImageRemoteBO bBo = (GetImageRemoteBO) bo.getImageList().get(i);
                            MediaFileModel model = new MediaFileModel();
                            model.setChanNo(channel);
                            model.setPath(bBo.getName());
                            model.setThumbName(MediaFileUtils.toThumbPath(bBo.getName()));
                            model.setThumbPath(bBo.getThmUrl());
                            model.setGpsPath("");
                            model.setFileName(bBo.getName());
                            model.setStartTime(bBo.getTime());
                            // The time string is kept as startTime and is also parsed into
                            // milliseconds for time.
                            model.setTime(MediaFileUtils.parseTimeMillis(bBo.getTime()));
                            model.setFileSize(bBo.getSize());
                            bList.add(model);
                        }
                    }
                    // A null image list still yields a model with the reported total and an empty
                    // file list.
                    deviceFileModel.setFileList(bList);
                    dispatchLoadedList();
                } else {
                    if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                        // loadState 1 marks a load lost to a missing login; onAutoLoginSuccess
                        // checks it before retrying.
                        loadState = 1;
                        autoLogin();
                    } else {
                        showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                        // Any other error shows the mapped message and then calls
                        // showDeviceVideoFragment.
                        showDeviceVideoFragment();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Logged before the active check, so the failure is recorded even after the
                // fragment is gone.
                LogUtils.logError("httpUtils", "get photo list no thm" + " error " + ex.getMessage());
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
                showDeviceVideoFragment();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 通过transmit协议获取照片列表
     */
    private void loadPhotoListTransmit() {
        LogUtils.logInfo(TAG59, "getPhotoListByTransmit...");
        DeviceHttpUtils
                .getFileList(getSessionId(), channel, "pictures", targetPosition,
                        new DeviceHttpUtils.FileCallback() {
                            @Override
                            public void onFileList(final DeviceFileModel fList) {
                                // On this path the active check happens inside dispatchLoadedList.
                                remoteInitialized = true;
                                deviceFileModel = fList;
                                dispatchLoadedList();
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMsg) {
                                if (ErrorMessages.isUserNotLogin(errorCode)) {
                                    loadState = 1;
                                    autoLogin();
                                } else {
                                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(errorCode));
                                    showDeviceVideoFragment();
                                }
                            }
                        });
    }

    private void dispatchLoadedList() {
        if (!isFragmentActive()) {
            return;
        }
        // An empty result goes to showDeviceFileFragment and skips the grid.
        if (deviceFileModel.getTotal() == 0) {
            showDeviceFileFragment();
            return;
        }
        // When the grid is already current, the new page is applied to it in place instead of
        // replacing the fragment.
        if (isRemoteFragment()) {
            ((AlbumImageFragment2) currentFragment).applyFileModel(deviceFileModel);
        } else {
            showGridFragment(deviceFileModel);
        }
    }

    private void showGridFragment(DeviceFileModel deviceFileModel) {
        LogUtils.logInfo(TAG59, "showNormalFragment...");
        if (!isFragmentActive()) {
            return;
        }
        // Hides the remote progress indicator and, in AlbumRemoteActivity, shows its select button
        // before the grid appears.
        hideRemoteProgress();
        if (isActivityOfClass(mActivity, AlbumRemoteActivity.class)) {
            ((AlbumRemoteActivity) mActivity).showSelectButton();
        }
        // The whole file model travels as a serializable argument under param_image_list, and the
        // child is tagged with its simple class name.
        currentFragment = new AlbumImageFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param_image_list", deviceFileModel);
        currentFragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    protected void onAutoLoginSuccess() {
        super.onAutoLoginSuccess();
        // Only a load that failed for login reasons is retried; any other login success does
        // nothing more here.
        if (loadState == 1) {
            // 曾经由于登录状态而没加载到列表，重新加载列表
            onAlbumPermissionGranted();
        }
    }

    @Override
    public void onAlbumPermissionGranted() {
        loadPhotoList();
    }

    @Override
    protected void initAlbumViews() {
        // Sets the base class's mediaType to 6.
        mediaType = 6;
    }

    @Override
    protected void onStoragePermissionGranted() {
        // All five lists are rebuilt from scratch on each call, so earlier selections never carry
        // over.
        photoInfoList.clear();
        videoInfoList.clear();
        pendingFileList.clear();
        selectFileList.clear();
        mSharePathList.clear();
        if (isRemoteFragment()) {
            // Runs only when the grid is current; otherwise the lists stay empty. The four lists
            // are filled in step, so index i in each one refers to the same file: its path,
            // thumbnail path, start time and file name.
            for (MediaFileModel path : ((AlbumImageFragment2) currentFragment).getFileList()) {
                // 当前被选中的文件才被保存
                if (path.isSelected()) {
                    photoInfoList.add(path.getPath());
                    videoInfoList.add(path.getThumbPath());
                    pendingFileList.add(path.getStartTime());
                    selectFileList.add(path.getFileName());
                }
            }
        }
        // When the previous downloadFragment's isAdded() returns true, no new one starts; the lists
        // have already been rebuilt by then.
        if (mediaFileFragment != null && mediaFileFragment.isAdded()) {
            LogUtils.logError("httpUtils", "is downloading, do not start again");
            return;
        }
        // The new download fragment receives false, the four lists and the channel, and is shown
        // through the child fragment manager.
        mediaFileFragment = new MediaFileFragment();
        mediaFileFragment.setArguments(MediaFileFragment.buildArguments(false, photoInfoList, videoInfoList, pendingFileList,
                selectFileList, channel));
        mediaFileFragment.showDialog(getChildFragmentManager());
    }
}
