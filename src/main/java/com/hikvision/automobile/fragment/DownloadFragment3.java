/*
 * Downloads one recorded video in stages: a thumbnail, then a GPS track, then the video itself.
 * Where there is a choice, each stage either asks a connected, ready device for a URL through
 * DeviceHttpUtils or sends a DTO-built request to the server. startFileDownload begins the chain.
 * Thumbnail and GPS failures still move on to the video stage through retryDownload, while
 * video-stage failures end in onDownloadFailed, and a session-expired reply runs autoLogin and
 * then repeats the stage. The stages share inherited fields such as fileName, startTimeText,
 * chanNo, finishedCount and downloadedBytes. The video arrives either over HTTP and is then
 * repackaged on a worker thread, or through an EZDeviceStreamDownload whose progress a one-second
 * timer reads from disk.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.LoginCallback;

import com.hikvision.automobile.base.VideoDownloadDialog;
import com.hikvision.automobile.model.FileUrlModel;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.model.httpbo.GetThmListBO;
import com.hikvision.automobile.model.httpbo.GetVideoGPSByTimeListBO;
import com.hikvision.automobile.model.httpbo.GetVideoSizeByTimeBO;
import com.hikvision.automobile.model.httpbo.GetVideoThmByTimeBO;
import com.hikvision.automobile.model.httpbo.GetVideoUrlBO;
import com.hikvision.automobile.model.httpbo.GetVideoUrlByTimeBO;
import com.hikvision.automobile.model.httpbo.user.AutoLoginBO;
import com.hikvision.automobile.model.httpdto.GetThmListDTO;
import com.hikvision.automobile.model.httpdto.GetVideoDownloadSizeByTimeDTO;
import com.hikvision.automobile.model.httpdto.GetVideoDownloadUrlByTimeDTO;
import com.hikvision.automobile.model.httpdto.GetVideoDownloadUrlDTO;
import com.hikvision.automobile.model.httpdto.GetVideoGPSByTimeDTO;
import com.hikvision.automobile.model.httpdto.GetVideoThmByTimeDTO;
import com.hikvision.automobile.model.httpdto.UpdateAppSignDTO;
import com.hikvision.automobile.model.httpdto.user.AutoLoginDTO;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.AppUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.packagetransform.PackageTransform;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.stream.EZDeviceStreamDownload;

import app.config.AppConfig;
import app.config.GlobalState;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 视频下载页面
 */
public class DownloadFragment3 extends VideoDownloadDialog {

    public static final String TAG = DownloadFragment3.class.getSimpleName();

    /**
     * Set only on the worker thread that downloadFileByEzviz starts, so it stays null until a
     * stream download has begun; cancelTasks stops it when present.
     */
    private EZDeviceStreamDownload streamDownload;
    /**
     * Created lazily by startProgressTimer and cleared by stopProgressTimer; a cancelled Timer or
     * TimerTask cannot be scheduled again, so both are nulled to let the next start build a fresh
     * pair.
     */
    private Timer timer;
    private TimerTask timerTask;
    private OutputStream outputStream;

    /**
     * Builds the fragment arguments in a new Bundle, one fixed string key per parameter: the flag
     * as a boolean, the lists as string or integer array lists, and the channel number and
     * download type as ints.
     */
    public static Bundle createArguments(boolean singleDownload, ArrayList<String> fileUrlList, ArrayList<String> thumbUrlList, ArrayList<String> gpsList, ArrayList<String> startTimeList, ArrayList<String> endTimeList, ArrayList<String> nameList, ArrayList<Integer> sizeList, int channelNo, int downloadType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("param_single_download", singleDownload);
        bundle.putStringArrayList("param_file_url_list", fileUrlList);
        bundle.putStringArrayList("param_thumb_url_list", thumbUrlList);
        bundle.putStringArrayList("param_gps_url_list", gpsList);
        bundle.putStringArrayList("param_start_time_list", startTimeList);
        bundle.putStringArrayList("param_end_time_list", endTimeList);
        bundle.putStringArrayList("param_name_list", nameList);
        bundle.putIntegerArrayList("param_size_list", sizeList);
        bundle.putInt("param_chan_no", channelNo);
        bundle.putInt("param_type", downloadType);
        return bundle;
    }

    /**
     * Launches the stream download once a size request has filled downloadedBytes: it resolves
     * filePath from fileName, appends a header to logBuilder, checks free space, turns the time
     * texts into a record window, and hands the rest to a new thread.
     */
    private void downloadFileByEzviz() {
        LogUtils.logInfo("ezviz", "downloadFileByEzviz " + fileUrl);
        filePath = MediaFileUtils.getAppFilePath(activity, fileName);
        LogUtils.logInfo("ezviz", "downloadFileByEzviz into " + filePath);

        // The header is the progress count then the URL, for example "1/3" on one line followed by
        // fileUrl on the next.
        logBuilder.append(finishedCount).append("/").append(totalCount)
                .append("\n")
                .append(fileUrl)
                .append("\n");

        /*
         * 判断剩余空间是否大于下载大小
         * 如果不够，提示空间不足
         */
        long spaceInfo = MediaFileUtils.getAvailableSpace(AppConfig.rootDir);
        LogUtils.logInfo("ezviz", "total space = " + spaceInfo);
        // downloadedBytes holds the size the server reported. If it is equal to or above the free
        // bytes under AppConfig.rootDir, partial files are removed, the no-space broadcast is sent
        // and nothing starts. Example: 500 MB reported with 400 MB free stops here.
        if (downloadedBytes >= spaceInfo) {
            LogUtils.logError("ezviz", "total = " + downloadedBytes + " space = " + spaceInfo);
            deleteIncompleteFiles();
            broadcastNoSpace();
            return;
        }

        // Both startTimeText and endTimeText must parse, because Calendar.setTime dereferences the
        // Date it is given.
        EZDeviceRecordFile deviceRecordFile = new EZDeviceRecordFile();
        Calendar startCalendar = Calendar.getInstance();
        Date startDate = DateTimeUtils.parseDateTime(startTimeText);
        startCalendar.setTime(startDate);
        deviceRecordFile.setStartTime(startCalendar);
        Calendar endCalendar = Calendar.getInstance();
        Date endDate = DateTimeUtils.parseDateTime(endTimeText);
        endCalendar.setTime(endDate);
        deviceRecordFile.setStopTime(endCalendar);
        LogUtils.logInfo("ezviz", "downloadFileByEzviz mStartTime = " + startTimeText);
        LogUtils.logInfo("ezviz", "downloadFileByEzviz mEndTime = " + endTimeText);

        // startTime is read again by StreamDownloadCallback to log the elapsed seconds when the
        // download finishes.
        startTime = System.currentTimeMillis();
        logBuilder.append(MediaFileUtils.formatTime(startTime, "yyyy-MM-dd HH:mm:ss"))
                .append(" start")
                .append("\n");
        // The SDK object is built and started off the calling thread; deviceRecordFile is
        // effectively final, which lets the lambda capture it.
        new Thread(() -> startStreamDownload(deviceRecordFile)).start();
    }

    /**
     * Runs on the worker thread. The callback and the device verify code are set before start, so
     * both are in place when the stream begins; the progress timer is then started from this same
     * thread.
     */
    private void startStreamDownload(EZDeviceRecordFile deviceRecordFile) {
        streamDownload = new EZDeviceStreamDownload(this.filePath, GlobalState.deviceSerial, chanNo, deviceRecordFile);
        streamDownload.setStreamDownloadCallback(new StreamDownloadCallback(this));
        streamDownload.setSecretKey(GlobalState.deviceVerifyCode);
        streamDownload.start();
        startProgressTimer();
    }

    /**
     * Saves the GPS file at url to gpsPath in a single attempt, with no resume, no retries and the
     * connection closed afterwards. Success and error both continue to the video stage through
     * retryDownload, so a missing track never blocks the video; cancellation does not continue.
     */
    private void downloadGpsFile(String url) {
        RequestParams params = new RequestParams(url);
        // gpsPath must already be set; transmitGpsFile assigns it just before calling here.
        params.setSaveFilePath(gpsPath);
        params.setAutoResume(false);
        params.setMaxRetryCount(0);
        params.addHeader("connection", "Close");

        org.xutils.x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                LogUtils.logInfo("httpUtils", "gps onSuccess");
                retryDownload();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("httpUtils", "gps onError " + ex.getMessage());
                retryDownload();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.logInfo("httpUtils", "gps onCancelled");
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("httpUtils", "gps onFinished");
            }

            @Override
            public void onWaiting() {
                LogUtils.logInfo("httpUtils", "gps onWaiting");
            }

            @Override
            public void onStarted() {
                LogUtils.logInfo("httpUtils", "gps onStarted");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtils.logInfo("httpUtils", "gps onLoading");
            }

        });
    }

    /**
     * Asks the server for the thumbnail of fileName on chanNo. A successful reply downloads it, a
     * session error logs in again and repeats this request, and any other result skips the
     * thumbnail and moves to the video stage.
     */
    private void requestThumbList() {
        if (!isActivityAlive()) {
            return;
        }
        GetThmListDTO dto = new GetThmListDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(activity));
        dto.setDeviceCode(GlobalState.deviceSerial);
        dto.setChannelNo(chanNo);
        List<String> nameList = new ArrayList<>();
        nameList.add(fileName);
        dto.setFileNameList(nameList);

        RequestParams params = dto.toRequestParams();
        // Both timeouts are 10 * 60 * 1000 = 600000 ms, ten minutes; the other requests in this
        // class keep the library defaults.
        params.setConnectTimeout(10 * 60 * 1000);
        params.setReadTimeout(10 * 60 * 1000);
        params.setAutoResume(false);
        params.setMaxRetryCount(0);
        params.addHeader("connection", "Close");
        // Logging is wrapped because toJSONString can throw; a failure here is only logged and the
        // request still goes out.
        try {
            LogUtils.logInfo("httpUtils", "get thm list uri: " + params.getUri());
            LogUtils.logInfo("httpUtils", "get thm list request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "get thm list result: " + result);
                // The callbacks recheck isActivityAlive because the dialog may have closed while
                // the request was in flight; returning here drops the rest of the chain.
                if (!isActivityAlive()) {
                    return;
                }
                GetThmListBO bo = new GetThmListBO();
                bo.resolve(result);
                if (bo.isSuccess() && !bo.getThmList().isEmpty()) {
                    // Only the first entry is used; a reply without one goes on to the download.
                    thumbUrl = bo.getThmList().get(0).getThmUrl();
                    downloadThumbByHttp();
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    // A failed re-login skips the thumbnail rather than failing the download, the
                    // same as the non-login error branch.
                    autoLogin(new LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            requestThumbList();
                        }

                        @Override
                        public void onLoginFailed() {
                            retryDownload();
                        }
                    });
                } else {
                    retryDownload();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get thm list error " + ex.getMessage());
                retryDownload();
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
     * Thumbnail lookup used for download type 9. The server finds the frame by startTimeText alone
     * on stream type 0, not by file name, and a successful reply is used without checking that the
     * URL is present.
     */
    private void requestVideoThumb() {
        if (!isActivityAlive()) {
            return;
        }
        GetVideoThmByTimeDTO dto = new GetVideoThmByTimeDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(getContext()));
        dto.setDeviceCode(GlobalState.deviceSerial);
        dto.setChannelNo(chanNo);
        dto.setStreamType(0);
        dto.setStartTime(startTimeText);

        RequestParams params = dto.toRequestParams();
        try {
            LogUtils.logInfo("httpUtils", "get video thm uri: " + params.getUri());
            LogUtils.logInfo("httpUtils", "get video thm request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "get video thm result: " + result);
                if (!isActivityAlive()) {
                    return;
                }
                GetVideoThmByTimeBO bo = new GetVideoThmByTimeBO();
                bo.resolve(result);
                if (bo.isSuccess()) {
                    thumbUrl = bo.getUrl();
                    downloadThumbByHttp();
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    autoLogin(new LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            requestVideoThumb();
                        }

                        @Override
                        public void onLoginFailed() {
                            retryDownload();
                        }
                    });
                } else {
                    retryDownload();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get video thm error: " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                retryDownload();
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
     * Video stage when GlobalState.useNewApi is set. It asks the server for the byte size of the
     * window from startTimeText to endTimeText and stores it in downloadedBytes, which becomes the
     * total for the space check and the progress percentage; then it starts the stream download.
     */
    private void requestDownloadSizeByTime() {
        if (!isActivityAlive()) {
            return;
        }
        GetVideoDownloadSizeByTimeDTO dto = new GetVideoDownloadSizeByTimeDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(getContext()));
        dto.setDeviceCode(GlobalState.deviceSerial);
        dto.setStartTime(startTimeText);
        dto.setEndTime(endTimeText);
        dto.setChannelNo(chanNo);
        dto.setStreamType(0);

        RequestParams params = dto.toRequestParams();
        try {
            LogUtils.logInfo("httpUtils", "get video download size by time uri: " + params.getUri());
            LogUtils.logInfo("httpUtils", "get video download size by time request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "get video download size by time result: " + result);
                if (!isActivityAlive()) {
                    return;
                }
                GetVideoSizeByTimeBO bo = new GetVideoSizeByTimeBO();
                bo.resolve(result);
                if (bo.isSuccess()) {
                    downloadedBytes = bo.getSize();
                    downloadFileByEzviz();
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    autoLogin(new LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            requestDownloadSizeByTime();
                        }

                        @Override
                        public void onLoginFailed() {
                            // Codes given to onDownloadFailed: empty after a failed re-login, the
                            // server's code for other replies, and "network.error" when the
                            // request itself fails.
                            onDownloadFailed("");
                        }
                    });
                } else {
                    onDownloadFailed(bo.getCode());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get video download size by time error: " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                onDownloadFailed("network.error");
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
     * Same request and handling as requestDownloadSizeByTime, chosen by retryDownload for type 9;
     * after a re-login it continues with requestDownloadSizeByTime.
     */
    private void requestDownloadSizeByTimeAlt() {
        if (!isActivityAlive()) {
            return;
        }
        GetVideoDownloadSizeByTimeDTO dto = new GetVideoDownloadSizeByTimeDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(getContext()));
        dto.setDeviceCode(GlobalState.deviceSerial);
        dto.setStartTime(startTimeText);
        dto.setEndTime(endTimeText);
        dto.setChannelNo(chanNo);
        dto.setStreamType(0);

        RequestParams params = dto.toRequestParams();
        try {
            LogUtils.logInfo("httpUtils", "get video download size by time uri: " + params.getUri());
            LogUtils.logInfo("httpUtils", "get video download size by time request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "get video download size by time result: " + result);
                if (!isActivityAlive()) {
                    return;
                }
                GetVideoSizeByTimeBO bo = new GetVideoSizeByTimeBO();
                bo.resolve(result);
                if (bo.isSuccess()) {
                    downloadedBytes = bo.getSize();
                    downloadFileByEzviz();
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    autoLogin(new LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            requestDownloadSizeByTime();
                        }

                        @Override
                        public void onLoginFailed() {
                            onDownloadFailed("");
                        }
                    });
                } else {
                    onDownloadFailed(bo.getCode());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get video download size by time error: " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                onDownloadFailed("network.error");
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
     * GPS stage: a connected, ready device is asked directly for the file's URL; otherwise the
     * server returns the track for the time window.
     */
    private void startGpsDownload() {
        if (!isActivityAlive()) {
            return;
        }
        if (GlobalState.isConnectedAndReady()) {
            transmitGpsFile();
        } else {
            downloadGpsByTime();
        }
    }

    private void downloadGpsByTime() {
        // gpsPath is the download directory plus MediaFileUtils.toTxtPath of fileName. It is set
        // before the request so the write in onSuccess uses it.
        gpsPath = AppConfig.downloadDir + MediaFileUtils.toTxtPath(fileName);
        LogUtils.logInfo("httpUtils", "mGpsDownloadPath: " + gpsPath);
        GetVideoGPSByTimeDTO dto = new GetVideoGPSByTimeDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(getContext()));
        dto.setDeviceCode(GlobalState.deviceSerial);
        dto.setStartTime(startTimeText);
        dto.setEndTime(endTimeText);
        dto.setChannelNo(chanNo);
        dto.setStreamType(0);

        RequestParams params = dto.toRequestParams();
        try {
            LogUtils.logInfo("httpUtils", "get video gps uri: " + params.getUri());
            LogUtils.logInfo("httpUtils", "get video gps request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "get video gps result: " + result);
                if (!isActivityAlive()) {
                    return;
                }
                GetVideoGPSByTimeListBO bo = new GetVideoGPSByTimeListBO();
                bo.resolve(result);
                if (bo.isSuccess()) {
                    // The whole JSON reply, not one field of it, is stored as UTF-8 text. A write
                    // failure is only logged, and the chain continues either way.
                    byte[] bytes = null;
                    try {
                        bytes = result.getBytes(StandardCharsets.UTF_8);
                        MediaFileUtils.writeBytesToFile(bytes, gpsPath);
                    } catch (Exception e) {
                        LogUtils.logError("download", e.getMessage());
                    }
                    retryDownload();
                } else {
                    if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                        autoLogin(new LoginCallback() {
                            @Override
                            public void onLoginSuccess() {
                                // After a re-login the GPS stage restarts through
                                // startGpsDownload, so it takes the device path if the connection
                                // has become ready in the meantime.
                                startGpsDownload();
                            }

                            @Override
                            public void onLoginFailed() {
                                retryDownload();
                            }
                        });
                    } else {
                        retryDownload();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get video gps error: " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                retryDownload();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void transmitGpsFile() {
        // The GPS name is the gpsUrls entry at finishedCount, the index of the current file.
        // gpsPath is then derived from that name, not from fileName.
        final String gpsName = gpsUrls.get(finishedCount);
        LogUtils.logInfo(TAG, "getVideoGPSTransmit, gpsName: " + gpsName);

        FileUrlModel fileUrlModel = new FileUrlModel();
        fileUrlModel.setFileName(gpsName);
        LogUtils.logInfo(TAG, "fileUrlModel: " + fileUrlModel);

        List<FileUrlModel> fileList = new ArrayList<>();
        fileList.add(fileUrlModel);
        DeviceHttpUtils.getFileUrls(SharedPrefsUtils.getSessionId(requireContext()), fileList, new DeviceHttpUtils.FileCallback() {
            @Override
            public void onFileUrls(Map<String, String> urlMap) {
                if (!isActivityAlive()) {
                    return;
                }
                gpsPath = AppConfig.downloadDir + MediaFileUtils.toTxtPath(gpsName);
                // The URL map is looked up with the same name that was sent.
                downloadGpsFile(urlMap.get(gpsName));
            }

            @Override
            public void onFailure(String code, String msg) {
                if (ErrorMessages.isUserNotLogin(code)) {
                    autoLogin(new LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            startGpsDownload();
                        }

                        @Override
                        public void onLoginFailed() {
                            retryDownload();
                        }
                    });
                } else {
                    retryDownload();
                }
            }
        });
    }

    /**
     * Old-API video stage for types other than 9: a device lookup when connected and ready, a
     * server request otherwise. It is also the target after a re-login in requestVideoUrl.
     */
    private void requestVideoUrlDispatch() {
        if (GlobalState.isConnectedAndReady()) {
            transmitVideoUrl();
        } else {
            requestVideoUrl();
        }
    }

    /**
     * Old-API video stage for type 9. The server returns a URL and a size for the time window. An
     * empty URL counts as failure even in a successful reply; otherwise fileUrl and
     * downloadedBytes are set before the HTTP download starts.
     */
    private void requestDownloadUrlByTime() {
        if (!isActivityAlive()) {
            return;
        }
        GetVideoDownloadUrlByTimeDTO dto = new GetVideoDownloadUrlByTimeDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(getContext()));
        dto.setDeviceCode(GlobalState.deviceSerial);
        dto.setStartTime(startTimeText);
        dto.setEndTime(endTimeText);
        dto.setChannelNo(chanNo);
        dto.setStreamType(0);

        RequestParams params = dto.toRequestParams();
        // With zero retries, a single network failure ends the download with "network.error".
        params.setMaxRetryCount(0);
        try {
            LogUtils.logInfo("httpUtils", "get video download url by time uri: " + params.getUri());
            LogUtils.logInfo("httpUtils", "get video download url by time request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "get video download url by time result: " + result);
                if (!isActivityAlive()) {
                    return;
                }
                GetVideoUrlByTimeBO bo = new GetVideoUrlByTimeBO();
                bo.resolve(result);
                if (bo.isSuccess()) {
                    if (!TextUtils.isEmpty(bo.getUrl())) {
                        fileUrl = bo.getUrl();
                        downloadedBytes = bo.getSize();
                        downloadVideoByHttp();
                    } else {
                        onDownloadFailed("");
                    }
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    autoLogin(new LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            requestDownloadUrlByTime();
                        }

                        @Override
                        public void onLoginFailed() {
                            onDownloadFailed("");
                        }
                    });
                } else {
                    onDownloadFailed(bo.getCode());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get video download url by time error: " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                onDownloadFailed("network.error");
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
     * Server request for the URL of fileName. The size sent is the fileSizeList entry at
     * finishedCount, with offset type 1, offset value 0 and the time window.
     */
    private void requestVideoUrl() {
        GetVideoDownloadUrlDTO dto = new GetVideoDownloadUrlDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(activity));
        dto.setDeviceCode(GlobalState.deviceSerial);
        dto.setChannelNo(chanNo);
        dto.setName(fileName);
        dto.setSize(fileSizeList.get(finishedCount));
        dto.setOffsetType(1);
        dto.setOffsetValue(0);
        dto.setStartTime(startTimeText);
        dto.setEndTime(endTimeText);
        // The stream type is set only for type 8 (to 1) and type 7 (to 0); for any other type this
        // code leaves it unset.
        if (8 == downloadType) {
            dto.setStreamType(1);
        } else if (7 == downloadType) {
            dto.setStreamType(0);
        }

        RequestParams params = dto.toRequestParams();
        try {
            LogUtils.logInfo("httpUtils", "get video url uri: " + params.getUri());
            LogUtils.logInfo("httpUtils", "get video url request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logInfo("httpUtils", "get video url result: " + result);
                GetVideoUrlBO bo = new GetVideoUrlBO();
                bo.resolve(result);
                if (bo.isSuccess()) {
                    fileUrl = bo.getUrl();
                    downloadVideoByHttp();
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    autoLogin(new LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            requestVideoUrlDispatch();
                        }

                        @Override
                        public void onLoginFailed() {
                            onDownloadFailed("");
                        }
                    });
                } else {
                    // Every failure here reports an empty code, whereas the by-time requests pass
                    // the server's code on.
                    onDownloadFailed("");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("httpUtils", "get video url error: " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                onDownloadFailed("");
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
     * Device-side URL lookup for fileName, using the size recorded for the current index.
     */
    private void transmitVideoUrl() {
        FileUrlModel fileUrlModel = new FileUrlModel();
        fileUrlModel.setFileName(fileName);
        // A stored size of -1 is sent as 0 and switches progressMode to -1. Example: fileSizeList
        // [2048, -1] with finishedCount 1 sends size 0.
        if (fileSizeList.get(finishedCount) == -1) {
            fileUrlModel.setFileSize(0);
            progressMode = -1;
        } else {
            fileUrlModel.setFileSize(fileSizeList.get(finishedCount));
        }
        LogUtils.logInfo(TAG, "getVideoUrlTransmit, fileUrlModel: " + fileUrlModel);

        List<FileUrlModel> fileList = new ArrayList<>();
        fileList.add(fileUrlModel);
        DeviceHttpUtils.getFileUrls(SharedPrefsUtils.getSessionId(requireContext()), fileList, new DeviceHttpUtils.FileCallback() {
            @Override
            public void onFileUrls(Map<String, String> urlMap) {
                if (!isActivityAlive()) {
                    return;
                }
                // The map is keyed by file name; the value found becomes fileUrl for
                // downloadVideoByHttp.
                fileUrl = urlMap.get(fileName);
                downloadVideoByHttp();
            }

            @Override
            public void onFailure(String code, String msg) {
                if (ErrorMessages.isUserNotLogin(code)) {
                    autoLogin(new LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            transmitVideoUrl();
                        }

                        @Override
                        public void onLoginFailed() {
                            onDownloadFailed("");
                        }
                    });
                } else {
                    onDownloadFailed("");
                }
            }
        });
    }

    /**
     * Logs in again with the stored account and auto-login token, plus the Wi-Fi IP, the device
     * UUID, a stored client id and the platform URL. On success it saves a new session, sets the
     * auto_login and mobile_num preferences, raises GlobalState.isLiveStarted, sends updateAppSign
     * without waiting, and then calls onLoginSuccess. Any other reply, or an error, calls
     * onLoginFailed.
     */
    protected void autoLogin(LoginCallback loginCallback) {
        UserSession userSession = SharedPrefsUtils.getUserSession(activity);
        String cid = SharedPrefsUtils.getStringWithDefault(activity, "getui_id", "");
        AutoLoginDTO dto = new AutoLoginDTO();
        dto.setPhoneNo(userSession.getAccount());
        dto.setAutoLoginToken(userSession.getAutoLoginToken());
        dto.setClientIp(NetworkUtils.getWifiIpAddress(activity));
        dto.setClientDeviceId(DeviceUtils.getDeviceUuid(activity));
        dto.setClientType(1);
        dto.setNotifyClientId(cid);
        dto.setAppServerIp(GlobalState.platformUrl);
        dto.setInfo("user auto login");

        final RequestParams params = dto.toRequestParams();

        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // If the activity is gone, neither callback runs, so the stage that asked for the
                // login simply stops.
                if (!isActivityAlive()) {
                    return;
                }
                AutoLoginBO bo = new AutoLoginBO();
                bo.setInfo("user auto login");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    UserSession session = new UserSession();
                    // userSession is the copy read before the request; only the session id comes
                    // from the reply, and the token and account are carried over.
                    session.setAutoLoginToken(userSession.getAutoLoginToken());
                    session.setSessionId(bo.getSessionId());
                    session.setAccount(userSession.getAccount());
                    SharedPrefsUtils.saveUserSession(activity, session);
                    SharedPrefsUtils.putBoolean(activity, "auto_login", true);
                    SharedPrefsUtils.putString(activity, "mobile_num", session.getAccount());
                    GlobalState.isLiveStarted = true;
                    updateAppSign();
                    if (loginCallback != null) {
                        loginCallback.onLoginSuccess();
                    }
                } else {
                    if (loginCallback != null) {
                        loginCallback.onLoginFailed();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "user auto login" + " error " + ex.getMessage());
                if (loginCallback != null) {
                    loginCallback.onLoginFailed();
                }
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
     * Entry point of the chain: type 9 looks up the thumbnail by time, and every other type looks
     * it up by file name.
     */
    @Override
    protected void startFileDownload() {
        if (9 == downloadType) {
            requestVideoThumb();
        } else {
            requestThumbList();
        }
    }

    /**
     * After the thumbnail stage the GPS stage runs. onGpsDownloaded stays empty because the GPS
     * callbacks move to the video stage themselves.
     */
    @Override
    protected void onThumbDownloaded() {
        startGpsDownload();
    }

    @Override
    protected void onGpsDownloaded() {

    }

    /**
     * Repackages the HTTP-downloaded file. The cached fileName under AppConfig.cacheDir is renamed
     * to fileName.source before the worker starts. Example: filePath /x/a.mp4 reads
     * /x/a.mp4.source, uses /x/a.mp4.tmp as scratch and writes /x/a.mp4.
     */
    @Override
    protected void processDownloadedFile() {
        MediaFileUtils.renameFileInDir(AppConfig.cacheDir, fileName, fileName + ".source");
        final String outputPath = filePath;
        final String psPath = filePath + ".source";
        final String tmpPath = filePath + ".tmp";
        LogUtils.logInfo(TAG, "psPath: " + psPath + "\n" + "tmpPath: " + tmpPath + ", \n" + "filePath: " + outputPath);
        new Thread(() -> transformPackage(psPath, outputPath, tmpPath)).start();
    }

    /**
     * Runs on its own thread. It converts the .source file into outputPath with fixed arguments,
     * then deletes the .source and .tmp files without checking the result. Only if the activity is
     * still alive does it save to the album with thumbPath, gpsPath and startTimeText and call
     * onFileProcessed.
     */
    private void transformPackage(String psPath, String outputPath, String tmpPath) {
        LogUtils.logInfo("httpUtils", "begin transform");
        PackageTransform.startTransform(psPath, outputPath, tmpPath, 1, 11, 0);
        // 删除缓存文件
        new File(psPath).delete();
        new File(tmpPath).delete();
        LogUtils.logInfo("httpUtils", "after transform");
        if (!isActivityAlive()) {
            return;
        }
        MediaFileUtils.saveVideo2Album(requireContext(), outputPath, thumbPath, gpsPath, startTimeText);
        onFileProcessed();
    }

    /**
     * Stops whichever transfer is active: the inherited HTTP cancelable and the stream download.
     * The progress timer is stopped only in onDestroyView.
     */
    @Override
    protected void cancelTasks() {
        if (cancelable != null) {
            cancelable.cancel();
        }
        if (streamDownload != null) {
            streamDownload.stop();
        }
    }

    /**
     * Chooses the video-stage request; the thumbnail and GPS stages all end here. Example:
     * useNewApi true with type 9 calls requestDownloadSizeByTimeAlt, and useNewApi false with type
     * 7 calls requestVideoUrlDispatch.
     */
    private void retryDownload() {
        if (GlobalState.useNewApi) {
            if (9 == downloadType) {
                requestDownloadSizeByTimeAlt();
            } else {
                requestDownloadSizeByTime();
            }
        } else {
            if (9 == downloadType) {
                requestDownloadUrlByTime();
            } else {
                requestVideoUrlDispatch();
            }
        }
    }

    @Nullable
    @Override
    public View createView(@Nullable View view, LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        return super.createView(view, inflater, parent, savedInstanceState);
    }

    /**
     * The task runs at once and then every 1000 ms. Each tick reads the length of filePath +
     * "_temp" and divides it by downloadedBytes.
     */
    private void startProgressTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    File file = new File(filePath + "_temp");
                    if (isActivityAlive() && file.exists()) {
                        activity.runOnUiThread(() -> {
                            // Example: 2,500,000 of 10,000,000 bytes gives 25. The float division
                            // does not throw: with downloadedBytes 0 it gives Infinity, which
                            // casts to Integer.MAX_VALUE and is capped below. The log line shows
                            // the value before the cap.
                            int progress = (int) ((float) file.length() / downloadedBytes * 100);
                            LogUtils.logInfo("ezviz", "current = " + file.length() + " " + "total = " + downloadedBytes);
                            LogUtils.logInfo("ezviz", getString(R.string.progress_number_with_percent, progress));

                            // The cap makes a temp file larger than the reported size show 100.
                            progress = Math.min(progress, 100);
                            valueView.setText(getString(R.string.progress_number_with_percent, progress));
                            progressBar.setProgress(progress);
                            progressPercent = progress;
                        });
                    }
                }
            };
            timer.schedule(timerTask, 0, 1000);
        }
    }

    private void stopProgressTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is stopped here after the base class has torn down the view, so ticks end with
        // the view.
        stopProgressTimer();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Sends an app sign chosen by a case-insensitive package-name match, empty for any other
     * package, together with the region code. The reply is only logged, so nothing waits on it.
     */
    private void updateAppSign() {
        if (!isActivityAlive()) {
            return;
        }
        UpdateAppSignDTO dto = new UpdateAppSignDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(activity));
        String appName = AppUtils.getPackageName();
        if ("com.hikvision.dashcam.foreign".equalsIgnoreCase(appName)) {
            dto.setAppSign("APP_HUIYAN_OVERSEAS");
        } else if ("com.hikvision.dashcam.neutral".equalsIgnoreCase(appName)) {
            dto.setAppSign("APP_HUIYAN_NEUTRAL");
        } else {
            dto.setAppSign("");
        }
        dto.setAppLanguage(DeviceUtils.getRegionCode(activity));

        RequestParams params = dto.toRequestParams();
        try {
            LogUtils.logInfo("httpUtils", "update app sign uri: " + params.getUri());
            LogUtils.logInfo("httpUtils", "update app sign request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "update app sign result: " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "bind device error " + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
