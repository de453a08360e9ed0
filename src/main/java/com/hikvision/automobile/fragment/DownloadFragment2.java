/*
 * Downloads one recording from the dashcam inside a dialog, then converts it or passes it through
 * before saving it to the album. On the private transfer protocol (transferProtocol 1), three
 * FileStreamDownloader stages run in a fixed chain: thumbnail, then GPS track, then video. Each
 * stage starts the next one when it finishes, fails or has no URL, unless canceled is set. The
 * thumbnail and GPS bytes are buffered in memory and written in one go, while the video is
 * streamed to a file as progress is shown. On other protocols the HTTP methods are chained through
 * onThumbDownloaded and onGpsDownloaded, and processDownloadedFile hands the result to
 * startVideoTransform.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coder.ffmpeg.call.ICallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.calverel.library.DeviceClient;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.base.VideoDownloadDialog;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.packagetransform.PackageTransform;
import com.hikvision.playerlibrary.FileStreamDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.xutils.common.Callback;

import app.config.AppConfig;
import app.config.GlobalState;

public class DownloadFragment2 extends VideoDownloadDialog {
    public static final String TAG = DownloadFragment2.class.getSimpleName();
    /**
     * Holds the stage that is currently running; each stage overwrites it, so cancelTasks and the
     * cancel calls in the callbacks only reach the latest downloader.
     */
    private FileStreamDownloader downloader;
    private byte[] thumbData;
    private byte[] gpsData;
    /**
     * Counts packets since the last progress refresh; the UI is refreshed on every 100th packet
     * and the count is then reset to zero.
     */
    private int packetCount;
    /**
     * Bytes of video received so far, used as the numerator of the progress percentage and reset
     * to zero in onFileSize.
     */
    private int receivedBytes;
    private FileOutputStream dataOutputStream;
    private FileInputStream transformInputStream;
    private FileOutputStream videoOutputStream;
    /**
     * Set by any failed write in onData and checked in onFinished, where it turns the result into
     * a failure instead of a success.
     */
    private boolean writeFailed;
    private OutputStream outputStream;

    public DownloadFragment2() {
        this.downloader = null;
        this.thumbData = null;
        this.gpsData = null;
    }

    /**
     * Packs the download parameters into a Bundle under fixed keys; the lists go in as given, with
     * no check that they are non-null or of equal length.
     */
    public static Bundle createDownloadArgs(
                                            boolean singleDownload,
                                            ArrayList<String> fileUrlList,
                                            ArrayList<String> thumbUrlList,
                                            ArrayList<String> gpsUrlList,
                                            ArrayList<String> startTimeList,
                                            ArrayList<String> nameList) {

        Bundle args = new Bundle();
        args.putBoolean("param_single_download", singleDownload);
        args.putStringArrayList("param_file_url_list", fileUrlList);
        args.putStringArrayList("param_thumb_url_list", thumbUrlList);
        args.putStringArrayList("param_gps_url_list", gpsUrlList);
        args.putStringArrayList("param_start_time_list", startTimeList);
        args.putStringArrayList("param_name_list", nameList);
        return args;
    }

    /**
     * Uses the same keys as createDownloadArgs, plus param_filesize_list for the size of each
     * file.
     */
    public static Bundle createDownloadArgsWithSize(
                                                    boolean singleDownload,
                                                    ArrayList<String> fileUrlList,
                                                    ArrayList<String> thumbUrlList,
                                                    ArrayList<String> gpsUrlList,
                                                    ArrayList<String> startTimeList,
                                                    ArrayList<String> nameList,
                                                    ArrayList<Integer> fileSizeList) {

        Bundle args = new Bundle();
        args.putBoolean("param_single_download", singleDownload);
        args.putStringArrayList("param_file_url_list", fileUrlList);
        args.putStringArrayList("param_thumb_url_list", thumbUrlList);
        args.putStringArrayList("param_gps_url_list", gpsUrlList);
        args.putStringArrayList("param_start_time_list", startTimeList);
        args.putStringArrayList("param_name_list", nameList);
        args.putIntegerArrayList("param_filesize_list", fileSizeList);
        return args;
    }

    /**
     * Last stage of the private chain: streams the video at fileUrl into filePath. The no-space
     * check and the progress updates happen inside the callback, and success or failure is
     * reported from onFinished or onError.
     */
    private void downloadVideoByPrivate() {
        // With no video URL nothing is downloaded, and a failure is reported.
        if (TextUtils.isEmpty(fileUrl)) {
            onDownloadFailed("");
            return;
        }

        LogUtils.logInfo("download", "downloadFileByPrivate " + fileUrl);
        LogUtils.logInfo("download", "downloadFileByPrivate into " + filePath);
        // Appends a header such as "2/5" and the URL to the running download log.
        logBuilder.append(finishedCount).append("/").append(totalCount)
                .append("\n").append(fileUrl).append("\n");

        //可用空间
        final long auiilableSpace = MediaFileUtils.getAvailableSpace(AppConfig.rootDir);
        LogUtils.logInfo("download", "total space = " + auiilableSpace);
        // 准备保存文件
        filePath = MediaFileUtils.getAppFilePath(activity, fileName);
        MediaFileUtils.prepareFile(filePath);
        // Reset for each video so that a write error from a previous file does not carry over.
        writeFailed = false;
        // If the output file can't be opened, the partial files are removed and the method returns
        // without starting a download or reporting a failure.
        try {
            videoOutputStream = new FileOutputStream(new File(filePath));
        } catch (FileNotFoundException e) {
            LogUtils.logError("download", e.getMessage());
            deleteIncompleteFiles();
            return;
        }
        // 开始下载文件
        downloader = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {
            @Override
            public void onFileSize(long expectedBytes) {
                LogUtils.logInfo("download", "downloadFileByPrivate onDataStarted");
                if (!isActivityAlive()) {
                    return;
                }
                // 开始下载至指定目录
                startTime = System.currentTimeMillis();
                logBuilder.append(MediaFileUtils.formatTime(startTime, "yyyy-MM-dd HH:mm:ss"))
                        .append(" start").append("\n");
                packetCount = 0;
                receivedBytes = 0;

                LogUtils.logInfo("download", "file size = " + expectedBytes);
                downloadedBytes = expectedBytes;
                // A file at least as large as the free space is refused: the downloader is
                // stopped, the partial file removed, and finishing marks the case. canceled is
                // cleared so that if onError follows, its !canceled check passes and finishing
                // selects the multi_download_no_space failure.
                if (expectedBytes >= auiilableSpace) {
                    LogUtils.logError("download", "total = " + expectedBytes + " space = " + auiilableSpace);
                    if (downloader != null) {
                        canceled = false;
                        downloader.cancel();
                    }
                    closeVideoStream();
                    deleteIncompleteFiles();
                    finishing = true;
                }
            }

            @Override
            public void onData(byte[] responseBody) {
                if (!isActivityAlive()) {
                    return;
                }
                packetCount++;
                receivedBytes += responseBody.length;
                // Progress is recomputed once per 100 packets. With a known size, 500,000 of
                // 2,000,000 bytes gives (int)(0.25 * 100) = 25. With no size, fakeProgress rises
                // by 0.4 per refresh while it is below 99, so after ten refreshes the bar shows 4.
                if (packetCount == 100) {
                    int percent;
                    if (downloadedBytes <= 0) {
                        if (fakeProgress < 99d) {
                            fakeProgress += 0.4d;
                        }
                        percent = (int) fakeProgress;
                    } else {
                        percent = (int) ((float) receivedBytes / downloadedBytes * 100);
                    }
                    packetCount = 0;
                    LogUtils.logInfo("download", getString(R.string.progress_number_with_percent, percent));
                    // The unclamped value is the one logged above; only the displayed and stored
                    // value is capped at 100.
                    percent = Math.min(percent, 100);
                    valueView.setText(getString(R.string.progress_number_with_percent, percent));
                    progressBar.setProgress(percent);
                    progressPercent = percent;
                }
                try {
                    // Data is written after the progress update. A failed write is logged and the
                    // download is reported as failed when the transfer ends.
                    videoOutputStream.write(responseBody);
                } catch (IOException e) {
                    writeFailed = true;
                    LogUtils.logError("download", e.getMessage());
                }
            }

            @Override
            public void onFinished() {
                // 更新文件下载进度
                int progress;
                // With an unknown size the fake bar cannot reach 100 on its own, so it is set to
                // 100 here; with a known size the bar keeps its last value, but progressPercent is
                // still set to 100 below.
                if (downloadedBytes <= 0) {
                    progress = 100;
                    valueView.setText(getString(R.string.progress_number_with_percent, progress));
                    progressBar.setProgress(progress);
                    progressPercent = progress;
                }
                LogUtils.logInfo("download", "downloadFileByPrivate onDataFinished");
                // 下载完成
                progressPercent = 100;
                // The output stream is closed before any result is reported.
                if (downloader != null) {
                    downloader.cancel();
                }
                closeVideoStream();
                // Nothing is reported when canceled is set; otherwise writeFailed chooses between
                // failure and success.
                if (!canceled) {
                    if (writeFailed) {
                        onDownloadFailed("");
                    } else {
                        onDownloadSuccess();
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                LogUtils.logError("download", "downloadFileByPrivate onDataFailed " + errorCode);
                closeVideoStream();
                if (!canceled) {
                    // finishing is set only by the no-space check and is cleared here, so only
                    // that one error gets the no-space message.
                    if (finishing) {
                        finishing = false;
                        onDownloadFailed("multi_download_no_space");
                    } else {
                        onDownloadFailed("");
                    }
                }
            }
        }, fileUrl, 1, DeviceClient.getInstance().isNewProtocol());

        // The downloader is only submitted while the device Wi-Fi is connected; otherwise it is
        // built but not started, and nothing is reported here.
        if (NetworkUtils.isDeviceWifiConnected(activity)) {
            MyApplication.getInstance().getExecutor().execute(downloader);
        }
    }

    /**
     * Closes the video stream if one was opened and only logs a close error; it is called from
     * onFinished, from onError and from the no-space branch.
     */
    private void closeVideoStream() {
        if (videoOutputStream != null) {
            try {
                videoOutputStream.close();
            } catch (IOException e) {
                LogUtils.logError("download", e.getMessage());
            }
        }
    }

    /**
     * Second stage: buffers the GPS track in memory, writes it as a text file under downloadDir,
     * then starts the video stage. An empty URL skips straight to the video.
     */
    private void downloadGpsByPrivate() {
        if (TextUtils.isEmpty(gpsUrl)) {
            downloadVideoByPrivate();
            return;
        }
        // 准备GPS文件保存地址
        String fileName = MediaFileUtils.getFileNameFromPath(this.fileName);
        gpsPath = AppConfig.downloadDir + MediaFileUtils.toTxtPath(fileName);
        LogUtils.logInfo("download", "downloadGPSByPrivate " + gpsUrl);
        LogUtils.logInfo("download", "downloadGPSByPrivate into " + gpsPath);
        // 开始下载GPS至指定目录
        downloader = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {
            @Override
            public void onFileSize(long fileSize) {
                LogUtils.logInfo("download", "downloadGPSByPrivate onDataStarted");
            }

            @Override // com.hikvision.playerlibrary.FileStreamDownloader.DownloadCallback
            public void onError(int errorCode) {
                LogUtils.logInfo("download", "downloadGPSByPrivate onDataFailed " + errorCode);
                // A GPS failure drops the partial buffer and still moves on to the video, so a
                // missing track does not stop the download.
                gpsData = null;
                if (!isActivityAlive()) {
                    return;
                }
                if (!canceled) {
                    downloadVideoByPrivate();
                }
            }

            @Override // com.hikvision.playerlibrary.FileStreamDownloader.DownloadCallback
            public void onData(byte[] responseBody) {
                LogUtils.logInfo("download", "downloadGPSByPrivate onDataReceived " + responseBody.length);
                if (!isActivityAlive()) {
                    return;
                }
                // The first packet is kept as it is, and later packets are appended to it through
                // concatBytes.
                if (gpsData == null) {
                    gpsData = responseBody;
                } else {
                    gpsData = MediaFileUtils.concatBytes(gpsData, responseBody);
                }
            }

            @Override // com.hikvision.playerlibrary.FileStreamDownloader.DownloadCallback
            public void onFinished() {
                LogUtils.logInfo("download", "downloadGPSByPrivate onDataFinished");
                if (!isActivityAlive()) {
                    return;
                }
                // An absent or empty buffer writes no file; a write error is only logged, and the
                // chain continues either way.
                if (gpsData != null && gpsData.length > 0) {
                    try {
                        MediaFileUtils.writeBytesToFile(gpsData, gpsPath);
                    } catch (Exception e) {
                        LogUtils.logError("download", e.getMessage());
                    }
                }
                // The buffer is cleared before the next stage so the next file starts with no
                // leftover track data.
                gpsData = null;
                if (!canceled) {
                    downloadVideoByPrivate();
                }
            }
        }, this.gpsUrl, 1, DeviceClient.getInstance().isNewProtocol());
        if (NetworkUtils.isDeviceWifiConnected(this.activity)) {
            MyApplication.getInstance().getExecutor().execute(this.downloader);
        }
    }

    /**
     * First stage of the private chain: resets the progress bar, buffers and writes the thumbnail,
     * then starts the GPS stage whether or not the thumbnail succeeded. An empty URL goes straight
     * to GPS without resetting progress.
     */
    private void downloadThumbByPrivate() {
        if (TextUtils.isEmpty(this.thumbUrl)) {
            downloadGpsByPrivate();
            return;
        }
        // 准备缩略图保存地址
        String fileName = MediaFileUtils.getFileNameFromPath(this.fileName);
        thumbPath = AppConfig.downloadDir + MediaFileUtils.toThumbPath(fileName);
        LogUtils.logInfo("download", "downloadThumbByPrivate " + this.thumbUrl);
        LogUtils.logInfo("download", "downloadThumbByPrivate into " + thumbPath);
        // 更新下载进度
        resetProgress();
        downloader = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {
            @Override // com.hikvision.playerlibrary.FileStreamDownloader.DownloadCallback
            public void onFileSize(long fileSize) {
            }

            @Override // com.hikvision.playerlibrary.FileStreamDownloader.DownloadCallback
            public void onError(int errorCode) {
                LogUtils.logInfo("download", "downloadThumbByPrivate onDataFailed " + errorCode);
                thumbData = null;
                if (!isActivityAlive()) {
                    return;
                }
                if (!canceled) {
                    downloadGpsByPrivate();
                }
            }

            @Override
            public void onData(byte[] responseBody) {
                if (!isActivityAlive()) {
                    return;
                }
                if (thumbData == null) {
                    thumbData = responseBody;
                } else {
                    thumbData = MediaFileUtils.concatBytes(thumbData, responseBody);
                }
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("download", "downloadThumbByPrivate onDataFinished");
                if (!isActivityAlive()) {
                    return;
                }
                if (thumbData != null && thumbData.length > 0) {
                    try {
                        MediaFileUtils.writeBytesToFile(thumbData, thumbPath);
                    } catch (Exception e) {
                        LogUtils.logError("download", e.getMessage());
                    }
                }
                thumbData = null;
                if (!canceled) {
                    downloadGpsByPrivate();
                }
            }
        }, thumbUrl, 1, DeviceClient.getInstance().isNewProtocol());
        if (NetworkUtils.isDeviceWifiConnected(activity)) {
            MyApplication.getInstance().getExecutor().execute(downloader);
        }
    }

    /**
     * Runs the PackageTransform input call on the shared executor instead of on the calling
     * thread.
     */
    private void feedInputData(byte[] data, int length) {
        MyApplication.getInstance().getExecutor().execute(new Thread(() -> pushPackageData(data, length))
        );
    }

    private static void pushPackageData(byte[] data, int length) {
        PackageTransform.inputData(data, length);
    }

    /**
     * Runs on its own thread, started by startVideoTransform. It converts src into dest, deletes
     * the source and the work file named by suffix, and saves dest to the album only if the
     * activity is still alive.
     */
    private void transformAndFinish(String src, String dest, String suffix) {
        LogUtils.logInfo("download", "begin transform");
        PackageTransform.startTransform(src, dest, suffix, 1, 11, 0);
        new File(src).delete();
        new File(suffix).delete();
        LogUtils.logInfo("download", "after transform");
        if (!isActivityAlive()) {
            return;
        }
        MediaFileUtils.saveVideo2Album(getContext(), dest, thumbPath, gpsPath, startTimeText);
        onFileProcessed();
    }

    private void startVideoTransform() {
        // The && binds first: mid-range devices always go through FFmpeg, while H6K3H8 devices do
        // so only when the URL ends in .TS, compared in upper case.
        if (FirmwareUtil.isMidRangeDevice(activity)
                || FirmwareUtil.isH6K3H8Device(activity) && fileUrl.toUpperCase().endsWith(".TS")) {
            // 将缓存文件转成 .source
            MediaFileUtils.renameFileInDir(AppConfig.cacheDir, fileName, fileName + ".source");
            final String dest = filePath;
            final String src = filePath + ".source";
            // For mid-range devices isNoLogin is the inverse of GlobalState.isLoginRequired; for
            // H6K3H8 devices it is the inverse of GlobalState.isFleetMode.
            final boolean isNoLogin;
            if (FirmwareUtil.isMidRangeDevice(activity)) {
                isNoLogin = !GlobalState.isLoginRequired;
            } else if (FirmwareUtil.isH6K3H8Device(activity)) {
                isNoLogin = !GlobalState.isFleetMode;
            } else {
                isNoLogin = true;
            }
            // The conversion runs asynchronously. The album save and onFileProcessed happen only
            // in onComplete, and the progress and start callbacks are only logged.
            FFmpegCommand.runAsync(FFmpegUtils.transformVideo(src, dest, isNoLogin), new ICallBack() {
                @Override
                public void onError(Throwable throwable) {
                    // An FFmpeg error is logged, the source is removed and a failure is reported.
                    LogUtils.logError("download", "FFmpegCommand runAsync onError " + throwable.getMessage());
                    new File(src).delete();
                    if (!isActivityAlive()) {
                        return;
                    }
                    onDownloadFailed("");
                }

                @Override
                public void onComplete() {
                    LogUtils.logInfo("download", "FFmpegCommand runAsync onComplete");
                    if (!isActivityAlive()) {
                        return;
                    }
                    MediaFileUtils.saveVideo2Album(getContext(), dest, thumbPath, gpsPath, startTimeText);
                    onFileProcessed();
                }

                @Override
                public void onProgress(int progress) {
                    LogUtils.logInfo("download", "FFmpegCommand runAsync onProgress " + progress);
                }

                @Override
                public void onStart() {
                    LogUtils.logInfo("download", "FFmpegCommand runAsync onStart");
                }
            });
        } else if (GlobalState.preferredCameraIndex == 0
                && MediaFileUtils.isVideoFile(fileName)) {
            // 将缓存文件转成 .source
            MediaFileUtils.renameFileInDir(AppConfig.cacheDir, fileName, fileName + ".source");
            final String dest = filePath;
            final String src = filePath + ".source";
            final String suffix = filePath + ".tmp";
            new Thread(() -> {
                transformAndFinish(src, dest, suffix);
            }).start();
        } else {
            MediaFileUtils.saveVideo2Album(getContext(), filePath, thumbPath, gpsPath, startTimeText);
            onFileProcessed();
        }
    }

    /**
     * Any exception from the write is logged and not rethrown.
     */
    private void writeTransformData(byte[] responseBody) {
        try {
            dataOutputStream.write(responseBody);
        } catch (Exception e) {
            LogUtils.logError("download", e.getMessage());
        }
    }

    @Override
    @Nullable
    public View createView(@Nullable View view, LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return super.createView(view, inflater, viewGroup, bundle);
    }

    /**
     * HTTP chain: once the thumbnail is done, the GPS track is fetched.
     */
    @Override
    protected void onThumbDownloaded() {
        downloadGpsByHttp();
    }

    /**
     * Stops both the HTTP request held in cancelable and the current private-protocol downloader,
     * whichever of them is set.
     */
    @Override
    protected void cancelTasks() {
        if (this.cancelable != null) {
            this.cancelable.cancel();
        }
        if (this.downloader != null) {
            this.downloader.cancel();
        }
    }

    /**
     * transferProtocol 1 selects the private FileStreamDownloader chain; any other value uses the
     * HTTP methods.
     */
    @Override
    protected void startFileDownload() {
        if (1 == GlobalState.transferProtocol) {
            downloadThumbByPrivate();
        } else {
            downloadThumbByHttp();
        }
    }

    @Override
    protected void processDownloadedFile() {
        startVideoTransform();
    }

    /**
     * HTTP chain: once the GPS track is done, the video is fetched.
     */
    @Override
    protected void onGpsDownloaded() {
        downloadVideoByHttp();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
    }
}
