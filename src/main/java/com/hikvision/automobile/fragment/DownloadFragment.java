/*
 * Downloads one device file into the app's directories and reports progress and the outcome
 * through the PhotoDownloadDialog base. startFileDownload chooses the route. With transferProtocol
 * 1, a FileStreamDownloader first fetches the thumbnail into memory and writes it out, then
 * streams the video, and otherwise the base class's HTTP path is used. A thumbnail failure never
 * stops the video. The video stream checks free space when its size arrives, writes each chunk to
 * disk while updating progress, and ends in onDownloadSuccess or onDownloadFailed. The downloader
 * field always holds the current transfer, so cancelTasks can stop whichever one is running.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverel.library.DeviceClient;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.base.PhotoDownloadDialog;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.FileStreamDownloader;

import app.config.AppConfig;
import app.config.GlobalState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class DownloadFragment extends PhotoDownloadDialog {

    /**
     * Log tag.
     */
    public static final String TAG = DownloadFragment.class.getSimpleName();

    /**
     * 初始化Fragment参数
     *
     * @param singleDownload 是否单个文件下载
     * @param fileUrlList    文件地址集合
     * @param thumbUrlList   缩略图地址集合
     * @param startList      文件起始时间集合
     * @param fileNamelist   文件名集合
     */
    public static Bundle newArguments(boolean singleDownload, ArrayList<String> fileUrlList,
                                      ArrayList<String> thumbUrlList, ArrayList<String> startList, ArrayList<String> fileNamelist) {
        // The keys written here are the ones the base dialog reads to fill its file, thumbnail,
        // time and name fields.
        Bundle args = new Bundle();
        args.putBoolean("param_single_download", singleDownload);
        args.putStringArrayList("param_file_url_list", fileUrlList);
        args.putStringArrayList("param_thumb_url_list", thumbUrlList);
        args.putStringArrayList("param_start_time_list", startList);
        args.putStringArrayList("param_name_list", fileNamelist);
        return args;
    }

    /**
     * First holds the thumbnail transfer, then is replaced by the video transfer.
     */
    private FileStreamDownloader downloader = null;
    private FileOutputStream fileOutputStream;
    /**
     * Reset for each video and set when a disk write throws, so that onFinished reports failure
     * instead of success.
     */
    private boolean writeFailed;
    private OutputStream outputStream;
    /**
     * Grows chunk by chunk and is written to disk in one go, then cleared.
     */
    private byte[] thumbBytes = null;
    /**
     * Reset in onFileSize and divided by the announced size to get the percentage.
     */
    private int receivedBytes;

    @Override
    @Nullable
    public View createView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.createView(convertView, inflater, container, savedInstanceState);
    }

    /**
     * After the base class fetches a thumbnail, the video follows over HTTP.
     */
    @Override
    protected void onThumbDownloaded() {
        downloadVideoByHttp();
    }

    /**
     * Stops both the base class's cancelable task and the current stream transfer.
     */
    @Override
    protected void cancelTasks() {
        if (null != cancelable) {
            cancelable.cancel();
        }

        if (null != downloader) {
            downloader.cancel();
        }

    }

    @Override
    protected void startFileDownload() {
        if (1 == GlobalState.transferProtocol) {
            downloadThumbnail();
        } else {
            downloadVideoByHttp();
        }
    }

    private void downloadThumbnail() {
        // With no thumbnail URL, the flow goes straight to the video.
        if (TextUtils.isEmpty(thumbUrl)) {
            downloadVideo();
            return;
        }

        String tempFileName = MediaFileUtils.getFileNameFromPath(fileName);
        // The thumbnail goes to the download directory, while the video goes to the cache
        // directory.
        thumbPath = AppConfig.downloadDir + MediaFileUtils.toThumbPath(tempFileName);

        LogUtils.i("download", "downloadThumbByPrivate " + thumbUrl);
        LogUtils.i("download", "downloadThumbByPrivate into " + thumbPath);

        resetProgress();

        downloader = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {
            @Override
            public void onError(int errorCode) {
                LogUtils.i("download", "downloadThumbByPrivate onDataFailed " + errorCode);
                thumbBytes = null;
                // The partial thumbnail is dropped before the liveness check, so a later attempt
                // starts from empty.
                if (!isActivityAlive()) {
                    return;
                }

                if (!canceled) {
                    downloadVideo();
                }
            }

            @Override
            public void onData(byte[] bytes) {
                LogUtils.i("download", "downloadThumbByPrivate onDataReceived " + bytes.length);
                if (!isActivityAlive()) {
                    return;
                }

                // Each chunk makes a new joined array. For example, chunks of 4096 and 2048 bytes
                // leave a 6144-byte array.
                if (null == thumbBytes) {
                    thumbBytes = bytes;
                } else {
                    thumbBytes = MediaFileUtils.concatBytes(thumbBytes, bytes);
                }
            }

            @Override
            public void onFinished() {
                LogUtils.i("private", "downloadThumbByPrivate onDataFinished");
                if (!isActivityAlive()) {
                    return;
                }

                // With no bytes received, no thumbnail file is written. Write errors are only
                // logged, and the video still follows.
                if (null != thumbBytes && thumbBytes.length > 0) {
                    try {
                        MediaFileUtils.writeBytesToFile(thumbBytes, thumbPath);
                    } catch (Exception e) {
                        LogUtils.e("download", e.getMessage());
                    }
                }

                thumbBytes = null;
                if (!canceled) {
                    downloadVideo();
                }
            }

            @Override
            public void onFileSize(long fileSize) {
                LogUtils.i("download", "downloadThumbByPrivate onDataStarted " + fileSize);

            }
        }, thumbUrl, DeviceClient.getInstance().isNewProtocol());
        // Without the device's Wi-Fi the downloader is built but never run.
        if (NetworkUtils.isDeviceWifiConnected(activity)) {
            MyApplication.getInstance().getExecutor().execute(downloader);
        }
    }

    private void downloadVideo() {
        // An empty URL ends the chain here with no success or failure reported.
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }

        filePath = AppConfig.cacheDir + MediaFileUtils.getFileNameFromPath(fileName);
        MediaFileUtils.prepareFile(filePath);
        writeFailed = false;

        try {
            fileOutputStream = new FileOutputStream(new File(filePath));
        } catch (FileNotFoundException e) {
            LogUtils.e("download", e.getMessage());

            deleteIncompleteFiles();
            return;
        }

        LogUtils.i("download", "downloadFileByPrivate " + fileUrl);
        LogUtils.i("download", "downloadFileByPrivate into " + filePath);

        logBuilder.append(finishedCount).append("/");
        logBuilder.append(totalCount).append("\n");
        logBuilder.append(fileUrl).append("\n");
        // Free space is measured once, before the transfer, and compared to the file size in
        // onFileSize.
        final long totalSpace = MediaFileUtils.getAvailableSpace(AppConfig.rootDir);
        LogUtils.i("download", "total space = " + totalSpace);
        downloader = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {
            @Override
            public void onError(int errorCode) {
                LogUtils.e("download", "downloadFileByPrivate onDataFailed " + errorCode);
                closeFileOutputStream();
                if (!canceled) {
                    // finishing is only set by the space check in onFileSize. When it is set, the
                    // failure is reported as "multi_download_no_space" and the flag is cleared.
                    if (finishing) {
                        finishing = false;
                        onDownloadFailed("multi_download_no_space");
                    } else {
                        onDownloadFailed("");
                    }
                }
            }

            @Override
            public void onData(byte[] bytes) {
                if (!isActivityAlive()) {
                    return;
                }

                receivedBytes += bytes.length;

                // Skipped until a size is known. For example, 2500000 of 10000000 bytes gives
                // (int)(0.25*100) = 25, and values above 100 are clamped.
                if (0L != downloadedBytes) {
                    int progress = (int) (receivedBytes / (float) downloadedBytes * 100);
                    LogUtils.i("download", "downloadFileByPrivate onDataReceived " + getString(R.string.progress_number_with_percent, progress));
                    progress = Math.min(progress, 100);
                    valueView.setText(getString(R.string.progress_number_with_percent, progress));
                    progressBar.setProgress(progress);

                    progressPercent = progress;
                }
                try {
                    // A failed write is logged and the transfer stopped.
                    fileOutputStream.write(bytes);
                } catch (IOException e) {
                    // Marks the failure and cancels the stream, so that onFinished reports
                    // onDownloadFailed.
                    writeFailed = true;
                    LogUtils.e("download", e.getMessage());
                    if (null != downloader) {
                        downloader.cancel();
                    }
                }
            }

            @Override
            public void onFinished() {
                LogUtils.i("download", "downloadFileByPrivate onDataFinished");
                closeFileOutputStream();
                // Progress is forced to 100 and the downloader stopped. Success is reported only
                // if not canceled and no write failed.
                progressPercent = 100;

                if (null != downloader) {
                    downloader.cancel();
                }

                if (!canceled) {
                    if (writeFailed) {
                        onDownloadFailed("");
                    } else {
                        onDownloadSuccess();
                    }
                }
            }

            @Override
            public void onFileSize(long fileSize) {
                LogUtils.i("download", "downloadFileByPrivate onDataStarted " + fileSize);
                if (!isActivityAlive()) {
                    return;
                }

                // The start time and a start marker are appended to the transfer log.
                startTime = System.currentTimeMillis();
                logBuilder.append(MediaFileUtils.formatTime(startTime, "yyyy-MM-dd HH:mm:ss"));
                logBuilder.append(" start").append("\n");

                receivedBytes = 0;
                downloadedBytes = fileSize;

                // For example, a 5 GB file with 4 GB free is cancelled and its partial file
                // deleted. canceled stays false, so onError still reports the no-space failure.
                if (fileSize >= totalSpace) {//空间不足
                    LogUtils.e("download", "total = " + fileSize + " space = " + totalSpace);
                    if (null != downloader) {
                        canceled = false;
                        downloader.cancel();
                    }

                    closeFileOutputStream();
                    deleteIncompleteFiles();
                    finishing = true;
                }
            }
        }, fileUrl, DeviceClient.getInstance().isNewProtocol());
        if (NetworkUtils.isDeviceWifiConnected(activity)) {
            MyApplication.getInstance().getExecutor().execute(downloader);
        }
    }

    /**
     * May run more than once for the same stream, on a write failure and again on finish. Close
     * errors are only logged.
     */
    private void closeFileOutputStream() {
        if (null != fileOutputStream) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                LogUtils.e("download", e.getMessage());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
