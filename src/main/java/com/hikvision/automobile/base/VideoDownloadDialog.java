/*
 * Video variant of the download dialog. It sets the video title and adds two steps subclasses can
 * chain after the main file: a GPS track download and a database record for the saved video.
 * downloadGpsByHttp always ends in onGpsDownloaded while the host is alive, whether the request
 * succeeds or fails. saveToDatabase stores the current item's paths, name and start time.
 */
package com.hikvision.automobile.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.config.AppConfig;

public abstract class VideoDownloadDialog extends BaseDownloadDialog {
    @Override
    @Nullable
    public View createView(@Nullable View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         return super.createView(view, inflater, container, savedInstanceState);
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected void initContent() {
        dialogContent = getString(R.string.dialog_content_video_downloading);
    }

    /**
     * The GPS file name comes from fileName through toTxtPath, so this must run after
     * prepareNextDownload has set fileName and, without scoped storage, after filePath holds its
     * final value.
     */
    protected void downloadGpsByHttp() {
        String gpsName = MediaFileUtils.toTxtPath(fileName);
        // With scoped storage the file goes into the download directory; otherwise it sits beside
        // the video, with its path derived from filePath.
        if (AppConfig.useScopedStorage) {
            gpsPath = AppConfig.downloadDir + gpsName;
        } else {
            gpsPath = MediaFileUtils.toTxtPath(filePath);
        }
        LogUtils.logInfo("download", "downloadGPSByHTTP " + gpsUrl);
        LogUtils.logInfo("download", "downloadGPSByHTTP into " + gpsPath);
        RequestParams params = new RequestParams(gpsUrl);
        // 设置下载文件保存路径
        params.setSaveFilePath(gpsPath);
        params.setAutoResume(false);
        params.setMaxRetryCount(0);
        params.addHeader("connection", "Close");
        // The returned handle is discarded, so this request cannot be cancelled through
        // cancelable.
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.logInfo("download", "gps onCancelled");
            }

            // A failed GPS download still moves the item on; only a dead host stops it here.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("download", "gps onError " + ex.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                onGpsDownloaded();
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("download", "gps onFinished");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtils.logInfo("download", "gps onLoading");
            }

            @Override
            public void onStarted() {
                LogUtils.logInfo("download", "gps onStarted");
            }

            @Override
            public void onWaiting() {
                LogUtils.logInfo("download", "gps onWaiting");
            }

            @Override
            public void onSuccess(File result) {
                LogUtils.logInfo("download", "gps onSuccess");
                if (!isActivityAlive()) {
                    return;
                }
                onGpsDownloaded();
            }
        });
    }

    protected abstract void onGpsDownloaded();

    /**
     * Builds the record from the current item's fields; thumbPath and gpsPath hold whatever the
     * earlier steps set, so call this after those downloads.
     */
    protected void saveToDatabase() {
        LogUtils.logInfo("download", "begin save database");
        DbManager dbManager = DbHelper.getDb();
        MediaFileDBModel mediaFileBean = new MediaFileDBModel();
        mediaFileBean.setFilePath(filePath);
        mediaFileBean.setThumbPath(thumbPath);
        mediaFileBean.setGpsPath(gpsPath);
        mediaFileBean.setStartTime(startTimeText);
        mediaFileBean.setDeviceModel(FirmwareUtil.getInstance(activity).getDeviceModel());
        mediaFileBean.setType(5);
        mediaFileBean.setFileName(fileName);
        try {
            // With no database handle the record is skipped; a save error is logged and not
            // rethrown, so the download flow continues either way.
            if (dbManager != null) {
                dbManager.save(mediaFileBean);
            }
        } catch (DbException e) {
            LogUtils.logError("dbUtils", "DbException :" + e.getMessage());
        }
        LogUtils.logInfo("download", "after save database");
    }

}
