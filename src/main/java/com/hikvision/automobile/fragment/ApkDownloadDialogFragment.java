/*
 * Shows a dialog that downloads an APK from the URL in its arguments, shows the percentage on a
 * circular progress view, and on success starts the system installer for the saved file.
 * createArguments builds the bundle, and onViewCreated reads it, hides the cancel and close
 * controls for a forced upgrade, and starts the request through downloadApk. The xUtils callbacks
 * update the views, report the outcome to the optional DownloadListener, and dismiss the dialog.
 * onDismiss cancels the stored request handle, so closing the dialog by any route stops a download
 * that is still running.
 */
package com.hikvision.automobile.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.automobile.customview.CircleProgressView;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 升级下载 apk 遮罩 页面
 */
public class ApkDownloadDialogFragment extends BaseDialogFragment {

    /**
     * Bundle keys written by createArguments and read back in onViewCreated, so both must use
     * these same strings.
     */
    private static final String KEY_APK_URL = "param_apk_url", KEY_FORCE_UPGRADE = "param_force_upgrade";

    public static final String TAG = ApkDownloadDialogFragment.class.getSimpleName();

    private CircleProgressView progressView;
    private TextView progressText, resultText;
    /**
     * Set to true in onStarted and back to false in onSuccess and onError.
     */
    private boolean downloading;

    /**
     * Handle returned by x.http().get, kept so onDismiss can cancel the request; it stays null if
     * onViewCreated returned before starting a download.
     */
    private Callback.Cancelable downloadHandle;
    /**
     * Optional receiver of the result, set through setListener; each use is null-checked, so a
     * missing listener only skips the report.
     */
    private DownloadListener listener;

    /**
     * Set the returned bundle as the fragment's arguments before showing it, because onViewCreated
     * starts nothing when the arguments are missing.
     */
    public static Bundle createArguments(String apkUrl, boolean forceUpgrade) {
        Bundle args = new Bundle();
        args.putString(KEY_APK_URL, apkUrl);
        args.putBoolean(KEY_FORCE_UPGRADE, forceUpgrade);
        return args;
    }

    private void downloadApk(String url, String destPath) {
        final String apkUrl = url,
                apkPath = destPath;

        RequestParams params = new RequestParams(apkUrl);
        params.setSaveFilePath(apkPath);
        // With auto resume off, the request does not continue a partial file at destPath.
        params.setAutoResume(false); // 不支持断点续传

        // The request runs asynchronously and its callbacks can arrive after the host is gone,
        // which is why the view-touching callbacks first check isActivityAlive().
        downloadHandle = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.logInfo("httpUtils", "apk onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error the listener gets the exception's message, which may be null, and the
                // dialog closes.
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "apk onError");
                downloading = false;
                if (listener != null) {
                    listener.onError(ex.getMessage());
                }
                dismiss();
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("httpUtils", "apk onFinished");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // A total of zero or less means the size is unknown, so no percentage is computed
                // and the views keep their last value.
                if (!isActivityAlive() || total <= 0) {
                    return;
                }
                // Float division keeps the fraction before scaling; 3,500,000 of 7,000,000 bytes
                // gives 0.5 * 100 = 50, whereas long division would give 0 until the end.
                int percent = (int) ((current / (float) total) * 100);
                LogUtils.logInfo("httpUtils", "apk onLoading " + percent);
                progressView.setProgress(percent);
                progressText.setText(getString(R.string.progress_number_with_percent, percent));
            }

            @Override
            public void onStarted() {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logInfo("httpUtils", "apk onStarted");
                downloading = true;
                resultText.setText(getString(R.string.dialog_content_downloading));
            }

            @Override
            public void onWaiting() {
                LogUtils.logInfo("httpUtils", "apk onWaiting " + apkUrl + " " + apkPath);
            }

            @Override
            public void onSuccess(File file) {
                // On success the listener is told first, then the installer is launched, then the
                // dialog closes.
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logInfo("httpUtils", "apk onSuccess");
                downloading = false;
                if (listener != null) {
                    listener.onSuccess();
                }
                // 安装 APP
                // apk代码安装成功，引导用户升级
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上  Android N 以上 FileProvider
                    Uri apkUri = FileProvider.getUriForFile(activity, "com.hikvision.dashcam.foreignlite.fileprovider", new File(file.getPath()));
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // setFlags above replaces all flags, so the read grant has to be added after
                    // it; the grant lets the installer open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
                } else {
                    intent.setDataAndType(Uri.fromFile(new File(file.getPath())),
                            "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);

                dismiss();
            }
        });
    }

    /**
     * Dismissing also cancels the download through onDismiss.
     */
    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * Same effect as cancel: the dialog closes and onDismiss cancels the request.
     */
    private void onCloseClicked(View view) {
        dismiss();
    }

    @Nullable
    @Override
    public View createView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_apk_downloading, container, false);
        applyDialogStyle();

        progressView = (CircleProgressView) view.findViewById(R.id.v_circle_progress);
        progressText = (TextView) view.findViewById(R.id.tv_progress);
        resultText = (TextView) view.findViewById(R.id.tv_result);

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> onCancelClicked(v));
        view.findViewById(R.id.ib_close).setOnClickListener(v -> onCloseClicked(v));
        return view;
    }

    /**
     * Call this before the download finishes; otherwise the result is not reported.
     */
    void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling a request that already finished happens on every normal close after success
        // or error.
        if (downloadHandle != null) {
            downloadHandle.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, when the dialog window exists, and again each time the dialog
        // starts.
        this.setWidthRatio(0.75f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments neither the forced-upgrade handling nor the download runs.
        if (getArguments() == null) {
            return;
        }

        // 强制 升级?
        if (getArguments().getBoolean(KEY_FORCE_UPGRADE)) {
            // INVISIBLE rather than GONE keeps the layout spacing while removing both ways to
            // close the dialog from its own buttons.
            view.findViewById(R.id.tv_cancel).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.ib_close).setVisibility(View.INVISIBLE);
        }

        // The URL is null if the bundle has no URL entry; the save path comes from MediaFileUtils
        // for this activity.
        downloadApk(getArguments().getString(KEY_APK_URL), MediaFileUtils.getApkPath(activity));
    }

    /**
     * Implemented by the caller to learn the outcome; onError receives the exception message,
     * which can be null.
     */
    public interface DownloadListener {
        void onSuccess();

        void onError(String errorMsg);
    }
}
