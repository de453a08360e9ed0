/*
 * Receives the outcome of a DownloadFragment3 stream download and writes the results back into the
 * fragment's fields. On success it logs the finish time, size and elapsed seconds, saves the video
 * to the album and calls onFileProcessed. On error it reports a failure on the UI thread.
 */
package com.hikvision.automobile.fragment;

import android.os.Build;

import app.config.AppConfig;

import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.videogo.openapi.EZOpenSDKListener;

import java.io.File;

class StreamDownloadCallback implements EZOpenSDKListener.EZStreamDownloadCallback {
    final DownloadFragment3 fragment;

    StreamDownloadCallback(DownloadFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String url) {
        LogUtils.logInfo("ezviz", "downloadFileByEzviz onSuccess " + url);
        if (!fragment.isActivityAlive()) {
            return;
        }

        // 在后台线程等待下载文件写入完成后再处理
        if (AppConfig.useScopedStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            new Thread(() -> waitForFileAndFinish(url)).start();
        } else {
            // Without scoped storage, or below Android 11 (API 30), the file at url is used at
            // once on the callback's thread.
            fragment.endTime = System.currentTimeMillis();
            fragment.logBuilder.append(MediaFileUtils.formatTime(fragment.endTime, "yyyy-MM-dd HH:mm:ss"))
                    .append(" onSuccess")
                    .append("\n");
            // Elapsed seconds use integer division. Example: startTime 10,000 ms and endTime
            // 75,500 ms log "65s".
            fragment.logBuilder.append(ParamTextUtils.formatMegabytes(fragment.downloadedBytes))
                    .append("MB ")
                    .append((fragment.endTime - fragment.startTime) / 1000)
                    .append("s")
                    .append("\n");
            // filePath is replaced by the path that saveVideo2Album returns.
            fragment.filePath = MediaFileUtils.saveVideo2Album(fragment.requireContext(), url, fragment.thumbPath, fragment.gpsPath, fragment.startTimeText);
            fragment.onFileProcessed();
        }
    }

    @Override
    public void onError(EZOpenSDKListener.EZStreamDownloadError errorInfo) {
        LogUtils.logInfo("ezviz", "downloadFileByEzviz onError " + errorInfo.toString());
        if (!fragment.isActivityAlive()) {
            return;
        }
        // onDownloadFailed runs on the UI thread with an empty code.
        fragment.activity.runOnUiThread(this::reportFailure);
    }

    private void reportFailure() {
        fragment.onDownloadFailed("");
    }

    private void waitForFileAndFinish(String url) {
        File file = new File(url);
        // Polls once a second with no time limit until the file exists and is non-empty; an
        // interrupt is only printed, and the loop goes on.
        while (!file.exists() || file.length() <= 0) {
            LogUtils.logInfo("download", "file not exist or empty now, waiting...");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtils.logInfo("download", "file generated now");
        // The context is taken once after the wait; if the fragment is no longer attached, stop here.
        android.content.Context context = fragment.getContext();
        if (context == null || !fragment.isActivityAlive()) {
            return;
        }
        fragment.endTime = System.currentTimeMillis();
        fragment.logBuilder.append(MediaFileUtils.formatTime(fragment.endTime, "yyyy-MM-dd HH:mm:ss"))
                .append(" onSuccess")
                .append("\n");
        fragment.logBuilder.append(ParamTextUtils.formatMegabytes(fragment.downloadedBytes))
                .append("MB ")
                .append((fragment.endTime - fragment.startTime) / 1000)
                .append("s")
                .append("\n");
        fragment.filePath = MediaFileUtils.saveVideo2Album(context, url, fragment.thumbPath, fragment.gpsPath, fragment.startTimeText);
        fragment.onFileProcessed();
    }
}
