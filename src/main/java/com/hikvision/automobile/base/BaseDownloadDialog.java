/*
 * Runs a queue of HTTP downloads from a device inside a progress dialog, one item at a time, and
 * reports the outcome through local broadcasts. onViewCreated reads parallel lists from the
 * arguments. prepareNextDownload then picks the entry at index finishedCount and calls the
 * subclass hook startFileDownload, which uses downloadVideoByHttp and downloadThumbByHttp. Success
 * runs through onDownloadSuccess, the subclass processDownloadedFile and onFileProcessed; failure
 * runs through onDownloadFailed. Each path bumps finishedCount and either starts the next item or
 * sends a final broadcast, and all of these callbacks share the counters, the current item's URLs
 * and paths, and cancelable.
 */
package com.hikvision.automobile.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.config.AppConfig;

public abstract class BaseDownloadDialog extends BaseDialogFragment {
    /**
     * Keys for the argument Bundle read in onViewCreated; prepareNextDownload reads each list key
     * at the same index, so entry i of every list describes the same item.
     */
    protected static final String PARAM_FILE_URL_LIST = "param_file_url_list";
    protected static final String PARAM_THUMB_URL_LIST = "param_thumb_url_list";
    protected static final String PARAM_GPS_URL_LIST = "param_gps_url_list";
    protected static final String PARAM_START_TIME_LIST = "param_start_time_list";
    protected static final String PARAM_END_TIME_LIST = "param_end_time_list";
    protected static final String PARAM_NAME_LIST = "param_name_list";
    /**
     * Each entry of this list becomes progressMode for the matching item; a value of -1 switches
     * that item to simulated progress in onLoading.
     */
    protected static final String PARAM_FILESIZE_LIST = "param_filesize_list";
    protected static final String PARAM_SIZE_LIST = "param_size_list";
    protected static final String PARAM_SINGLE_DOWNLOAD = "param_single_download";
    protected static final String PARAM_CHAN_NO = "param_chan_no";
    protected static final String PARAM_TYPE = "param_type";

    private TextView titleView;

    protected TextView valueView;
    protected ProgressBar progressBar;

    /**
     * Set by the subclass in initContent; resetProgress and updateTitle show it as the title.
     */
    protected String dialogContent;

    /**
     * Taken from the size of the file URL list; the run ends once finishedCount reaches it.
     */
    protected int totalCount;

    /**
     * Counts items dealt with, whether downloaded, skipped as already present, or failed, and
     * doubles as the index of the current item in every argument list.
     */
    protected int finishedCount;

    /**
     * Only ever incremented; the broadcasts subtract it from totalCount or finishedCount to get
     * the success count.
     */
    private int failedCount;

    /**
     * When true, updateTitle shows the plain title without the item position.
     */
    private boolean singleDownload;

    protected String fileUrl = "";

    /**
     * prepareNextDownload sets this to a playback path, and downloadVideoByHttp replaces it with
     * an app file path before saving.
     */
    public String filePath = "";

    protected String thumbUrl = "";

    protected String fileName = "";

    protected String gpsUrl = "";

    private List<String> fileUrls;

    private List<String> thumbUrls;

    protected List<String> gpsUrls;

    private List<String> startTimes;

    private List<String> endTimes;

    private List<String> fileNames;

    /**
     * Source of per-item progressMode; stays null unless the argument is present.
     */
    private List<Integer> fileSizes;
    protected List<Integer> fileSizeList;

    public String startTimeText = "";

    protected String endTimeText = "";

    /**
     * Static, so the switch applies to every instance; saveLog writes nothing unless it is true.
     */
    private static boolean saveLogEnabled = false;

    public String thumbPath = "";
    public String gpsPath = "";
    /**
     * Set from the total size reported in onLoading, not from the bytes received so far; it is
     * written into the log together with the elapsed seconds.
     */
    public long downloadedBytes;
    public long startTime;
    public long endTime;
    public StringBuilder logBuilder;

    protected boolean finishing;

    protected int chanNo;
    protected int downloadType;

    /**
     * Holds the most recent video or thumbnail request; each new request overwrites it, and the
     * no-space branch in onLoading cancels through it.
     */
    protected Callback.Cancelable cancelable;
    /**
     * The last percent shown; onDownloadSuccess treats any value under 100 as an incomplete
     * download.
     */
    protected int progressPercent;
    protected boolean canceled;
    /**
     * 0 by default; -1 makes onLoading show fakeProgress instead of the real ratio and makes
     * onSuccess force 100.
     */
    protected int progressMode = 0;
    /**
     * Grows by 0.1 per onLoading callback while under 99, so the shown progress rises one point
     * per ten callbacks and stops at 99 until success.
     */
    protected double fakeProgress = 0.0d;

    @Override
    @Nullable
    public View createView(@Nullable View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh log buffer for each view; the download methods append to it without null checks,
        // so it must exist before onViewCreated starts the queue.
        logBuilder = new StringBuilder();
        applyDialogStyle();
        View root = inflater.inflate(R.layout.dialog_download_with_cancel, container, false);
        titleView = (TextView) root.findViewById(R.id.tv_download_title);
        valueView = (TextView) root.findViewById(R.id.tv_download_value);
        progressBar = (ProgressBar) root.findViewById(R.id.pb_download);
        ((TextView) root.findViewById(R.id.tv_download_cancel)).setOnClickListener(this::onCancelClick);
        return root;
    }


    /**
     * canceled is set before cancelTasks runs, so it is already true during the subclass cancel;
     * afterwards the current item's partial files are removed and the cancel is broadcast.
     */
    private void onCancelClick(View v) {
        LogUtils.logInfo("download", "user click cancel");
        canceled = true;
        cancelTasks();
        abortDownload();
    }

    private void abortDownload() {
        deleteIncompleteFiles();
        broadcastCanceled();
    }

    /**
     * Writes the log as a UTF-8 text file to the temp directory, named after the current time to
     * the second, and only when logging is enabled and the host is alive.
     */
    private void saveLog() {
        if (!isActivityAlive()) {
            return;
        }
        if (saveLogEnabled && logBuilder != null) {
            MediaFileUtils.saveBytesToDir(logBuilder.toString().getBytes(StandardCharsets.UTF_8),
                    MediaFileUtils.getTempDirPath(activity),
                    "log_" + MediaFileUtils.formatTime(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss") + ".txt");
        }
    }


    /**
     * With any failure this reports finishedCount minus failedCount, never below 0, so files not
     * yet attempted are left out. For example, 5 files with 3 dealt with and 1 failed reports 2.
     * Without failures it reports finishedCount.
     */
    private void broadcastCanceled() {
        if (!isActivityAlive()) {
            return;
        }
        if (failedCount != 0) {
            int success = Math.max(finishedCount - failedCount, 0);
            Intent intent = new Intent();
            intent.setAction("multi_download_canceled");
            intent.putExtra("multi_download_finished_count", success);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            return;
        }
        Intent intent = new Intent();
        intent.setAction("multi_download_canceled");
        intent.putExtra("multi_download_finished_count", finishedCount);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Sent when the last item ends in failure. The count is totalCount minus failedCount, floored
     * at 0; for example, 4 items with 1 failure reports 3. The reason is attached only when it is
     * non-empty.
     */
    private void broadcastFailed(String reason) {
        if (!isActivityAlive()) {
            return;
        }
        int success = Math.max(totalCount - failedCount, 0);
        Intent intent = new Intent();
        intent.setAction("multi_download_failed");
        intent.putExtra("multi_download_finished_count", success);
        if (!TextUtils.isEmpty(reason)) {
            intent.putExtra("download_failed_reason", reason);
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Sent from onLoading when the reported size does not fit in free space; unlike the other
     * broadcasts it carries no counts.
     */
    protected void broadcastNoSpace() {
        if (!isActivityAlive()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("multi_download_no_space");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Final report once every item is handled. If any item failed it sends the failed action with
     * totalCount minus failedCount; otherwise it sends the finished action with both counts, for
     * example 3 and 3.
     */
    private void broadcastCompletion() {
        if (!isActivityAlive()) {
            return;
        }
        if (failedCount != 0) {
            int success = Math.max(totalCount - failedCount, 0);
            Intent intent = new Intent();
            intent.setAction("multi_download_failed");
            intent.putExtra("multi_download_finished_count", success);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            return;
        }
        Intent intent = new Intent();
        intent.setAction("multi_download_finished");
        intent.putExtra("multi_download_finished_count", finishedCount);
        intent.putExtra("multi_download_total_count", totalCount);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public static void setSaveLogEnabled(boolean enabled) {
        saveLogEnabled = enabled;
    }

    /**
     * Dismisses without downloading when there are no arguments or the file URL list is empty. The
     * other lists may be null or shorter, because prepareNextDownload checks each one before
     * reading it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() == null) {
            LogUtils.logError("download", "onViewCreated getArguments == null");
            dismiss();
            return;
        }
        singleDownload = getArguments().getBoolean(PARAM_SINGLE_DOWNLOAD);
        fileUrls = getArguments().getStringArrayList(PARAM_FILE_URL_LIST);
        thumbUrls = getArguments().getStringArrayList(PARAM_THUMB_URL_LIST);
        gpsUrls = getArguments().getStringArrayList(PARAM_GPS_URL_LIST);
        startTimes = getArguments().getStringArrayList(PARAM_START_TIME_LIST);
        endTimes = getArguments().getStringArrayList(PARAM_END_TIME_LIST);
        fileNames = getArguments().getStringArrayList(PARAM_NAME_LIST);
        if (getArguments().getIntegerArrayList(PARAM_FILESIZE_LIST) != null)
            fileSizes = getArguments().getIntegerArrayList(PARAM_FILESIZE_LIST);
        fileSizeList = getArguments().getIntegerArrayList(PARAM_SIZE_LIST);
        totalCount = fileUrls.size();
        // Progress is kept in percent, from 0 to 100.
        progressBar.setMax(100);
        // Channel and type default to 1 when the arguments leave them out.
        chanNo = getArguments().getInt(PARAM_CHAN_NO, 1);
        downloadType = getArguments().getInt(PARAM_TYPE, 1);
        if (totalCount == 0) {
            LogUtils.logError("download", "onViewCreated mTotal == 0");
            dismiss();
            return;
        }
        // initContent must run before resetProgress so that dialogContent is set when the title is
        // first shown.
        initContent();
        resetProgress();
        prepareNextDownload();
    }

    protected abstract void initContent();

    /**
     * Deletes every local file the current item may have written, including filePath with .tmp
     * appended; earlier items' files are not touched.
     */
    protected void deleteIncompleteFiles() {
        LogUtils.logInfo("httpUtils", "clearUnCompletedFile");
        MediaFileUtils.deleteLocalFile(filePath);
        MediaFileUtils.deleteLocalFile(filePath + ".tmp");
        MediaFileUtils.deleteLocalFile(thumbPath);
        MediaFileUtils.deleteLocalFile(gpsPath);
    }

    protected abstract void startFileDownload();



    /**
     * Starts the main file request for the current item and saves it to an app file path built
     * from fileName. Retries and auto-resume are off, so any error ends the item in
     * onDownloadFailed.
     */
    protected void downloadVideoByHttp() {
        logBuilder.append(finishedCount).append("/").append(totalCount).append("\n").append(fileUrl).append("\n");
        // Sampled once, before the request; onLoading compares the reported total size against
        // this value.
        long availableSpace = MediaFileUtils.getAvailableSpace(AppConfig.rootDir);
        LogUtils.logInfo("download", "total space = " + availableSpace);
        filePath = MediaFileUtils.getAppFilePath(activity, fileName);
        LogUtils.logInfo("download", "downloadFileByHTTP " + fileUrl);
        LogUtils.logInfo("download", "downloadFileByHTTP into " + filePath);
        RequestParams params = new RequestParams(fileUrl);
        params.setSaveFilePath(filePath);
        params.setAutoResume(false);
        params.setMaxRetryCount(0);
        params.addHeader("connection", "Close");
        cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.logInfo("download", "downloadFileByHTTP onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                LogUtils.logError("download", "downloadFileByHTTP onError " + ex.getMessage());
                onDownloadFailed(ex.getMessage());
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("download", "downloadFileByHTTP onFinished");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (!isActivityAlive()) {
                    return;
                }
                downloadedBytes = total;
                // Aborts when the reported size is at least the free space measured earlier. The
                // no-space broadcast is sent, but the counters do not change and no next item
                // starts.
                if (total >= availableSpace) {
                    LogUtils.logError("download", "total = " + total + " space = " + availableSpace);
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                    deleteIncompleteFiles();
                    broadcastNoSpace();
                    return;
                }
                // Real ratio; for example, 512 of 2048 bytes gives 25.
                int percent = (int) (((float) current / total) * 100f);
                if (progressMode != -1) {
                    LogUtils.logInfo("download", "downloadFileByHTTP " + getString(R.string.progress_number_with_percent, percent) + " " + current + " " + total);
                } else {
                    // Simulated mode ignores current and total for the display and advances
                    // fakeProgress instead.
                    if (fakeProgress < 99) {
                        fakeProgress += 0.1;
                    }
                    percent = (int) fakeProgress;
                    LogUtils.logInfo("download", "downloadFileByHTTP " + getString(R.string.progress_number_with_percent, percent) + " " + current + " " + total);
                }
                valueView.setText(getString(R.string.progress_number_with_percent, percent));
                progressBar.setProgress(percent);
                progressPercent = percent;
            }

            @Override
            public void onStarted() {
                LogUtils.logInfo("download", "downloadFileByHTTP onStarted");
                if (!isActivityAlive()) {
                    return;
                }
                startTime = System.currentTimeMillis();
                logBuilder.append(MediaFileUtils.formatTime(startTime, "yyyy-MM-dd HH:mm:ss")).append(" start").append("\n");
            }

            @Override
            public void onWaiting() {
                LogUtils.logInfo("download", "downloadFileByHTTP onWaiting");
            }

            @Override
            public void onSuccess(File result) {
                LogUtils.logInfo("download", "downloadFileByHTTP onSuccess");
                // In simulated mode the bar stops below 100, so it is set to 100 here to pass the
                // check in onDownloadSuccess.
                if (progressMode == -1) {
                    progressBar.setProgress(100);
                    progressPercent = 100;
                }
                onDownloadSuccess();
            }
        });
    }

    protected abstract void processDownloadedFile();
    /**
     * Ends the current item as failed: logs the timing, removes partial files and counts the item
     * as both finished and failed. It then moves on or, after the last item, saves the log and
     * broadcasts the failure. For example, if the second of 3 items fails, finishedCount becomes
     * 2, failedCount 1, and the third starts.
     */
    public void onDownloadFailed(String reason) {
        endTime = System.currentTimeMillis();
        logBuilder.append(MediaFileUtils.formatTime(endTime, "yyyy-MM-dd HH:mm:ss")).append(" onFailure").append("\n");
        logBuilder.append(ParamTextUtils.formatMegabytes(downloadedBytes)).append(" ").append((endTime - startTime) / 1000).append(" s").append("\n");
        deleteIncompleteFiles();
        ++finishedCount;
        ++failedCount;
        if (finishedCount >= totalCount) {
            saveLog();
            broadcastFailed(reason);
        } else {
            prepareNextDownload();
        }
    }

    /**
     * Fetches the current item's thumbnail into the download directory. Success and error both
     * continue with onThumbDownloaded, so a missing thumbnail does not fail the item.
     */
    protected void downloadThumbByHttp() {
        LogUtils.logInfo("download", "start downloadThumbByHTTP");
        thumbPath = AppConfig.downloadDir + MediaFileUtils.toThumbPath(fileName);
        LogUtils.logInfo("download", "downloadThumbByHTTP, mThumbUrl: " + thumbUrl);
        LogUtils.logInfo("download", "downloadThumbByHTTP, save mThumbDownloadPath: " + thumbPath);
        RequestParams params = new RequestParams(thumbUrl);
        params.setSaveFilePath(thumbPath);
        params.setAutoResume(false);
        params.setMaxRetryCount(0);
        params.addHeader("connection", "Close");
        cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.logInfo("download", "thumb onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("download", "thumb onError " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                onThumbDownloaded();
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("download", "thumb onFinished");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtils.logInfo("download", "thumb onLoading");
            }

            @Override
            public void onStarted() {
                LogUtils.logInfo("download", "thumb onStarted");
                if (!isActivityAlive()) {
                    return;
                }
                // Clears the bar left over from the main file when the thumbnail request starts.
                resetProgress();
            }

            @Override
            public void onWaiting() {
                LogUtils.logInfo("download", "thumb onWaiting");
            }

            @Override
            public void onSuccess(File result) {
                LogUtils.logInfo("download", "thumb onSuccess");
                if (!isActivityAlive()) {
                    return;
                }
                onThumbDownloaded();
            }
        });
    }

    protected abstract void onThumbDownloaded();

    /**
     * Before onViewCreated reads the arguments fileUrls is null, so the plain title is shown;
     * after that updateTitle adds the item position.
     */
    protected void resetProgress() {
        if (fileUrls != null) {
            updateTitle();
        } else {
            titleView.setText(dialogContent);
        }
        valueView.setText("0 %");
        progressBar.setProgress(0);
    }

    /**
     * Reaching onSuccess is not enough. Unless progressPercent reached 100, the file is handled
     * like onDownloadFailed with an empty reason. Otherwise the subclass processes the file and
     * must then call onFileProcessed.
     */
    protected void onDownloadSuccess() {
        endTime = System.currentTimeMillis();
        logBuilder.append(MediaFileUtils.formatTime(endTime, "yyyy-MM-dd HH:mm:ss")).append(" onSuccess").append("\n");
        logBuilder.append(ParamTextUtils.formatMegabytes(downloadedBytes)).append("MB ").append((endTime - startTime) / 1000).append("s").append("\n");
        if (progressPercent < 100) {
            LogUtils.logError("download", "onSuccess is failure = " + progressPercent);
            deleteIncompleteFiles();
            ++finishedCount;
            ++failedCount;
            if (finishedCount >= totalCount) {
                saveLog();
                broadcastFailed("");
            } else {
                prepareNextDownload();
            }
        } else {
            processDownloadedFile();
        }
    }

    /**
     * Subclasses call this after processing a file; it counts the item and either continues or
     * finishes. If the host is gone, the count still rises but no further item starts and nothing
     * is broadcast.
     */
    public void onFileProcessed() {
        ++finishedCount;
        if (isActivityAlive()) {
            if (finishedCount >= totalCount) {
                saveLog();
                broadcastCompletion();
            } else {
                prepareNextDownload();
            }
        } else {
            LogUtils.logInfo("download", "fragment is not alive");
        }
        LogUtils.logInfo("download", "after onProcessFileSucceed");
    }

    /**
     * Clears the previous item's values, then loads item finishedCount from each list, using empty
     * strings for missing entries.
     */
    protected void prepareNextDownload() {
        fileUrl = "";
        thumbUrl = "";
        gpsUrl = "";
        startTimeText = "";
        endTimeText = "";
        fileName = "";
        progressMode = 0;
        fakeProgress = 0.0d;
        progressPercent = 0;
        if (fileUrls != null && fileUrls.size() > finishedCount) {
            fileUrl = fileUrls.get(finishedCount);
        }
        if (thumbUrls != null && thumbUrls.size() > finishedCount) {
            thumbUrl = thumbUrls.get(finishedCount);
        }
        if (gpsUrls != null && gpsUrls.size() > finishedCount) {
            gpsUrl = gpsUrls.get(finishedCount);
        }
        if (startTimes != null && startTimes.size() > finishedCount) {
            startTimeText = startTimes.get(finishedCount);
        }
        if (endTimes != null && endTimes.size() > finishedCount) {
            endTimeText = endTimes.get(finishedCount);
        }
        if (fileNames != null && fileNames.size() > finishedCount && !TextUtils.isEmpty(fileNames.get(finishedCount))) {
            fileName = fileNames.get(finishedCount);
        } else {
            // Without a usable name entry, the name is taken from the URL path.
            fileName = MediaFileUtils.getFileNameFromPath(fileUrl);
        }
        if (fileSizes != null && fileSizes.size() > finishedCount) {
            progressMode = fileSizes.get(finishedCount);
        }
        resetProgress();
        filePath = MediaFileUtils.getFilePathForPlayback(activity, fileName);
        thumbPath = AppConfig.downloadDir + MediaFileUtils.toThumbPath(fileName);
        LogUtils.logInfo("download", "prepareDownload, mFileUrl: " + fileUrl);
        LogUtils.logInfo("download", "prepareDownload, mFileName: " + fileName);
        LogUtils.logInfo("download", "prepareDownload, mFileDownloadPath: " + filePath);
        LogUtils.logInfo("download", "prepareDownload, mGpsUrl: " + gpsUrl);
        LogUtils.logInfo("download", "prepareDownload, mThumbUrl: " + thumbUrl);
        // An item whose playback path already exists counts as done without a download and leaves
        // failedCount alone. The method then recurses to the next item; with 3 items of which the
        // first two exist, two recursive steps lead to starting the third.
        if (MediaFileUtils.fileExists(filePath)) {
            LogUtils.logInfo("download", "file already downloaded " + finishedCount + " " + filePath);
            ++finishedCount;
            if (finishedCount >= totalCount) {
                saveLog();
                broadcastCompletion();
            } else {
                prepareNextDownload();
            }
        } else {
            startFileDownload();
        }
    }

    /**
     * For example, with 1 of 4 items finished, the format receives positions 2 and 4.
     */
    private void updateTitle() {
        if (!isActivityAlive()) {
            return;
        }
        if (singleDownload) {
            titleView.setText(dialogContent);
        } else {
            titleView.setText(getString(R.string.dialog_download_title, dialogContent, (finishedCount + 1), totalCount));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fixes the dialog width at 265 dp each time it starts.
        setWidthDp(265f);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Closing the dialog by any route also stops outstanding requests through the subclass.
        cancelTasks();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected abstract void cancelTasks();

}
