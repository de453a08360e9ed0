/*
 * Prepares feedback attachment paths for upload on whatever thread runs it. Video and log files
 * pass through unchanged, and every other file is compressed into a JPEG copy in the app file
 * directory. The output list keeps the input order. Each entry is either the compressed copy or,
 * when compression fails, the original path. The list then goes to the UploadCallback's
 * startUpload, which is how this step feeds the uploader.
 */
package com.hikvision.automobile.utils;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.activity.FeedbackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import upload.UploadCallback;

public class CompressTask implements Runnable {
    /**
     * Name prefix for compressed copies. The input index added after it keeps copies of files with
     * the same name apart.
     */
    private static final String FILE_PREFIX = "automobileblack_feedback_comp_";
    /**
     * 日志TAG
     */
    private static final String TAG = FeedbackActivity.class.getSimpleName();

    private final UploadCallback callback;

    private final List<String> files;

    public CompressTask(@Nullable List<String> files, @Nullable UploadCallback callback) {
        this.files = files;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Null or empty input still calls startUpload, but with null instead of an empty list.
        if (files == null || files.size() == 0) {
            if (callback != null) {
                callback.startUpload(null);
            }
            return;
        }
        final List<String> tempFiles = new ArrayList<>();

        for (int i = 0; i < files.size(); i++) {
            String file = files.get(i);
            // 3: video, 6: log; both are uploaded without compression
            if (3 == MediaFileUtils.getFileType(file)) {
                LogUtils.logInfo(TAG, "no compress video " + file);
                tempFiles.add(file);
            } else if (6 == MediaFileUtils.getFileType(file)) {
                LogUtils.logInfo(TAG, "no compress log " + file);
                tempFiles.add(file);
            } else {
                // The target name is the prefix plus the input index and the base name, with every
                // ".JPG" turned into ".jpg". For example, "/x/A.JPG" at index 0 becomes
                // "automobileblack_feedback_comp_0_A.jpg" in the app file directory.
                final String target = MediaFileUtils.getAppFilePath(MyApplication.getAppContext(), FILE_PREFIX + i + "_" + file.substring(file.lastIndexOf(File.separator) + 1).replace(".JPG", ".jpg"));
                // The two size arguments are 4 * 1024 * 1024 = 4194304 and 1 * 1024 * 1024 =
                // 1048576. When compression returns false, the original file is uploaded instead,
                // so no attachment is dropped.
                if (PhotoUtil.compressAndSave(file, target, 4 * 1024 * 1024, 1 * 1024 * 1024, Bitmap.CompressFormat.JPEG)) {
                    LogUtils.logInfo(TAG, "compress true " + target);
                    tempFiles.add(target);
                } else {
                    LogUtils.logError(TAG, "compress false " + file);
                    tempFiles.add(file);
                }
            }
        }

        if (callback != null) {
            callback.startUpload(tempFiles);
        }
    }
}
