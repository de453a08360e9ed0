/*
 * Uploads a list of files one at a time and reports to a SubmitListener; it receives the list by
 * acting as the UploadCallback. For each path it first posts a request for upload info, then posts
 * the file as a multipart form to the host named in that reply, and on success moves on to the
 * next path. currentPathIndex is advanced in the upload's onStarted, so the success handler
 * already sees the next index. Image and video names collect in lists and the log name in one
 * field, and after the last file all three go to onSubmitFeedback.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hikvision.automobile.model.httpbo.GetFileUploadInfoBO;
import com.hikvision.automobile.model.httpdto.GetFileUploadInfoDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

import upload.SubmitListener;
import upload.UploadCallback;

/**
 * 文件上传类
 *
 */

public class FileUploader implements UploadCallback {

    /**
     * Holds every upload request handle, and cancelUploads cancels and clears them. Its size also
     * decides whether onError and onStarted report to the listener.
     */
    private final List<Callback.Cancelable> uploadTasks = new ArrayList<>();
    private static FileUploader instance;
    private SubmitListener callback;
    /**
     * Created once in startUpload with a pool size of 1 and then reused for every file upload.
     */
    private Executor uploadExecutor;
    private GetFileUploadInfoBO uploadInfo;
    private List<String> imageUrls = new ArrayList<>();
    private List<String> videoUrls = new ArrayList<>();
    /**
     * Remote name from the latest upload-info reply. The upload's onSuccess files it under
     * fileType.
     */
    private String remoteFileName;
    private String logUrl = "";
    private String fileType;
    private List<String> pathList = new ArrayList<>();
    /**
     * Index into pathList of the file being processed, reset to 0 in startUpload.
     */
    private int currentPathIndex;

    public void setCallback(SubmitListener callback) {
        this.callback = callback;
    }

    private FileUploader() {
    }

    /**
     * Precondition: currentPathIndex < pathList.size(), or pathList.get throws.
     */
    private void requestUploadInfo() {
        LogUtils.logInfo("httpUtils", "mCurrentPathNum = " + currentPathIndex);
        LogUtils.logInfo("httpUtils", "mPathList = " + pathList.size());
        final String path = pathList.get(currentPathIndex);
        GetFileUploadInfoDTO dto = new GetFileUploadInfoDTO();
        dto.setBusinessType(12);
        dto.setInfo("get file upload info");
        RequestParams requestParams = dto.toRequestParams();
        try {
            LogUtils.logInfo("httpUtils", "get file upload info request: " + requestParams.toJSONString());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get file upload info error " + ex.getMessage());
                // A failed info request cancels the listed uploads and reports failure. The batch
                // stops here, because nothing requests the next path.
                cancelUploads();
                if (callback != null) {
                    callback.onUploadFailed();
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "get file upload info result: " + result);
                GetFileUploadInfoBO bo = new GetFileUploadInfoBO();
                bo.resolve(result);
                // A reply that parses but does not report success is handled like a transport
                // error.
                if (!bo.isSuccess()) {
                    cancelUploads();
                    if (callback != null) {
                        callback.onUploadFailed();
                    }
                    return;
                }

                uploadInfo = bo;
                // The file goes to the host named in the reply, with 60-second connect and read
                // timeouts, on the shared executor.
                RequestParams params = new RequestParams(uploadInfo.getHost());
                params.setConnectTimeout(60 * 1000);
                params.setReadTimeout(60 * 1000);
                params.setExecutor(uploadExecutor);
                remoteFileName = uploadInfo.getFileName();
                // 6: log, 3: video, anything else is uploaded as an image
                if (6 == MediaFileUtils.getFileType(path)) {
                    fileType = "log";
                } else if (3 == MediaFileUtils.getFileType(path)) {
                    fileType = "video";
                } else {
                    fileType = "image";
                }

                // Form order: "key" with the remote name first, then each field from the reply's
                // parameter map, then the file part last.
                List<KeyValue> keyValueList = new ArrayList<>();
                keyValueList.add(new KeyValue("key", uploadInfo.getFileName()));
                Map<String, String> formMap = uploadInfo.getParamsMap();
                for (Map.Entry<String, String> entry : formMap.entrySet()) {
                    keyValueList.add(new KeyValue(entry.getKey(), entry.getValue()));
                }
                File file = new File(path);
                keyValueList.add(new KeyValue("file", file));
                MultipartBody body = new MultipartBody(keyValueList, "UTF-8");
                params.setRequestBody(body);
                LogUtils.logInfo("httpUtils", "file path = " + path);
                LogUtils.logInfo("httpUtils", uploadInfo.getHost());
                try {
                    LogUtils.logInfo("httpUtils", params.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                uploadFile(path, params);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @NonNull
    private static String getMimeType(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return "image/jpg";
        }
        String subTypeSuffix = "jpg";
        int index = fileUrl.lastIndexOf(".") + 1;
        if (index < fileUrl.length()) {
            subTypeSuffix = fileUrl.substring(index);
        }
        return "image/" + subTypeSuffix;
    }

    /**
     * Created on the first call and kept, so its fields carry over between batches until
     * startUpload resets them.
     */
    public static FileUploader getInstance() {
        if (instance == null) {
            instance = new FileUploader();
        }
        return instance;
    }

    private void uploadFile(final String path, RequestParams requestParams) {
        // The handle is kept so that cancelUploads can stop this request.
        Callback.Cancelable task = x.http().post(requestParams, new Callback.ProgressCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.logInfo("httpUtils", "onCancelled " + cex.getMessage());
                if (callback != null) {
                    callback.onUploadCancelled();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "onError " + ex.getMessage());
                // Failure is reported only while tasks are still listed. cancelUploads then
                // empties the list, so a later error handler call makes no report.
                if (uploadTasks.size() > 0) {
                    if (callback != null) {
                        callback.onUploadFailed();
                    }
                }
                cancelUploads();
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("httpUtils", "onFinished");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // no progress is reported for log files
                if (6 == MediaFileUtils.getFileType(path)) {
                    return;
                }
                // Example: 300 of 1200 bytes gives 0.25 * 100 = 25.
                int progress = (int) ((float) current / (float) total * 100);
                LogUtils.logInfo("httpUtils", progress + "");
                if (callback != null) {
                    callback.onDownloadProgress(progress);
                }
            }

            @Override
            public void onStarted() {
                LogUtils.logInfo("httpUtils", "onStarted");
                // Advanced on start rather than on success, so onUploadProgress receives the
                // 1-based number of the file now being sent. For example, the first file reports
                // 1.
                currentPathIndex++;
                if (6 == MediaFileUtils.getFileType(path)) {
                    return;
                }
                if (uploadTasks.size() > 0) {
                    if (callback != null) {
                        callback.onUploadProgress(currentPathIndex);
                    }
                }
            }

            @Override
            public void onWaiting() {
                LogUtils.logInfo("httpUtils", "onWaiting");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "onSuccess " + result);
                // logUrl is a field reset in startUpload, so onSubmitFeedback carries the log name
                // wherever the log file sits in the batch.
                if ("image".equalsIgnoreCase(fileType)) {
                    imageUrls.add(remoteFileName);
                } else if ("video".equalsIgnoreCase(fileType)) {
                    videoUrls.add(remoteFileName);
                } else if ("log".equalsIgnoreCase(fileType)) {
                    logUrl = remoteFileName;
                }
                // Example with three paths: once the third file has started the index is 3, which
                // equals the size, so the batch ends with onSubmitFeedback instead of another info
                // request.
                if (currentPathIndex < pathList.size()) {
                    requestUploadInfo();
                } else {
                    if (callback != null) {
                        callback.onSubmitFeedback(imageUrls, videoUrls, logUrl);
                    }
                }
            }
        });
        uploadTasks.add(task);
    }

    @Override
    public void startUpload(List<String> files) {
        // CompressTask passes null when it had no files, and that is reported as a failure rather
        // than an empty submission.
        if (files == null) {
            if (callback != null) {
                callback.onUploadFailed();
            }
            return;
        }
        // Each run resets the results and the index. The executor is created once and reused.
        imageUrls = new ArrayList<>();
        videoUrls = new ArrayList<>();
        logUrl = "";
        if (uploadExecutor == null) {
            uploadExecutor = new PriorityExecutor(1, false);
        }
        pathList = new ArrayList<>();
        pathList.addAll(files);
        currentPathIndex = 0;
        requestUploadInfo();
    }

    /**
     * 取消上传任务
     */
    public void cancelUploads() {
        if (uploadTasks.size() <= 0) {
            return;
        }
        for (Callback.Cancelable task : uploadTasks) {
            LogUtils.logInfo("httpUtils", "cancelImageUploadTask");
            task.cancel();
        }
        // Cleared after cancelling, so later calls do nothing until new uploads are added.
        uploadTasks.clear();
    }

    /**
     * Takes the listener from the context only when the context implements SubmitListener.
     * Otherwise callback stays null and every report is skipped.
     */
    public FileUploader(Context context) {
        if (context instanceof SubmitListener) {
            this.callback = (SubmitListener) context;
        }
    }
}
