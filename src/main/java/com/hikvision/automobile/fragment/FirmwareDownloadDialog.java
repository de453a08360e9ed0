/*
 * Downloads a firmware image from a URL to a local path inside a dialog, showing percent progress
 * and checking the file's SHA-256 against an expected value. onViewCreated reads the three
 * argument keys, resolves the host activity as FirmwareDownloadListener, deletes any earlier local
 * firmware and starts the xUtils download. The isDownloading flag is set in onStarted and cleared
 * in onSuccess and onError. It decides whether onDismiss cancels the request and deletes the
 * partial file. Results reach the listener through onDownloadSuccess or onDownloadError, and the
 * dialog dismisses itself on a transfer error or a hash mismatch.
 */
package com.hikvision.automobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.automobile.customview.CircleProgressView;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description:固件下载dialog<br>
 */
public class FirmwareDownloadDialog extends BaseDialogFragment {
    public static final String TAG = FirmwareDownloadDialog.class.getSimpleName();

    /**
     * Argument keys read in onViewCreated: the source URL, the local file path the download is
     * saved to, and the expected SHA-256 string.
     */
    public static final String KEY_FIRMWARE_URL = "param_firmware_url";
    public static final String KEY_FIRMWARE_PATH = "param_firmware_path";// 本地存放升级固件路径
    public static final String KEY_FIRMWARE_SHA256 = "param_firmware_sha256";

    private CircleProgressView progressView;
    private TextView progressText;
    private TextView resultText;
    private TextView hintText;
    private TextView upgradeButton;
    private ImageView doneIcon;

    /**
     * True from onStarted until onSuccess or onError; onDismiss relies on it to tell an unfinished
     * download from a finished one.
     */
    private boolean isDownloading;

    /**
     * Handle returned by x.http().get, kept so onDismiss can cancel the request.
     */
    private Callback.Cancelable downloadCallback;

    @Nullable
    @Override
    public View createView(
            @Nullable View rootView, LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_dialog_firmware_downloading, container, false);

        applyDialogStyle();
        progressView = view.findViewById(R.id.v_circle_progress);
        progressText = view.findViewById(R.id.tv_progress);
        resultText = view.findViewById(R.id.tv_result);
        hintText = view.findViewById(R.id.tv_hint);
        upgradeButton = view.findViewById(R.id.tv_upgrade);
        upgradeButton.setOnClickListener(this::onUpgradeClick);
        doneIcon = view.findViewById(R.id.iv_done);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.ib_close).setOnClickListener(this::onCloseClick);

        return view;
    }

    /**
     * The upgrade button is made visible in the verified-success branch, where isDownloading has
     * already been cleared, so this dismiss keeps the downloaded file. The listener is notified
     * through onDownloadCancel.
     */
    private void onUpgradeClick(View v) {
        if (listener != null) {
            listener.onDownloadCancel();
        }
        dismiss();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        LogUtils.logInfo(TAG, "onDismiss " + isDownloading);

        // Only an unfinished download is cancelled and its file deleted; after onSuccess or
        // onError the flag is already false and the file on disk is left alone.
        if (isDownloading) {
            if (downloadCallback != null) {
                downloadCallback.cancel();
            }
            // 删除已经下载的文件
            FirmwareUtil.getInstance(activity).deleteLocalFirmware();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setWidthRatio(0.75f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments there is no URL, so nothing is downloaded and the listener stays
        // unset.
        if (getArguments() == null) {
            return;
        }
        // The base class's activity field is tried first, then getActivity(). If neither
        // implements the interface, listener stays null and every listener call below is skipped.
        if (activity instanceof FirmwareDownloadListener) {
            listener = (FirmwareDownloadListener) activity;
        } else if (getActivity() instanceof FirmwareDownloadListener) {
            listener = (FirmwareDownloadListener) getActivity();
        }
        // 删除旧的已下载的文件
        FirmwareUtil.getInstance(activity).deleteLocalFirmware();
        // Any earlier firmware file is deleted before the new request. With auto-resume turned
        // off, each download is fetched from the start rather than appended to a leftover file.
        startDownload(
                getArguments().getString(KEY_FIRMWARE_URL),
                getArguments().getString(KEY_FIRMWARE_PATH),
                getArguments().getString(KEY_FIRMWARE_SHA256));
    }
    /**
     * Set in onViewCreated from the host activity; may stay null.
     */
    private FirmwareDownloadListener listener;
    public interface FirmwareDownloadListener{
        void onDownloadSuccess();
        void onDownloadError(String msg);
        void onDownloadCancel();
    }

    /**
     * Saves the response body to path and keeps the returned Cancelable in downloadCallback.
     */
    private void startDownload(String url, String path, String correctSHA256) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(path);
        params.setAutoResume(false);
        downloadCallback = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // Callbacks can arrive after the dialog is detached, when getString and the views
                // can no longer be used, so each UI callback returns early in that case.
                if (!isAdded()) {
                    return;
                }
                LogUtils.logInfo("httpUtils", "firmware onSuccess");
                isDownloading = false;
                String sha256 = MediaFileUtils.getFileSha256(file);
                LogUtils.logInfo(TAG, sha256 + " " + correctSHA256);
                // The computed hash must be non-empty and equal correctSHA256 exactly, letter case
                // included; otherwise the listener gets the check-failure message and the dialog
                // closes.
                if (!TextUtils.isEmpty(sha256)
                        && sha256.equals(correctSHA256)) {
                    resultText.setText(getString(R.string.dialog_content_downloaded));
                    hintText.setText(getString(R.string.dialog_content_connect_to_upgrade));
                    hintText.setVisibility(View.VISIBLE);
                    upgradeButton.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.INVISIBLE);
                    doneIcon.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onDownloadSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadError(getString(R.string.toast_failure_firmware_md5_check));
                    }
                    dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isAdded()) {
                    return;
                }
                LogUtils.logInfo("httpUtils", "firmware onError " + ex.getMessage());
                isDownloading = false;
                if (listener != null) {
                    listener.onDownloadError(ex.getMessage());
                }
                dismiss();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.logInfo("httpUtils", "firmware onCancelled");
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("httpUtils", "firmware onFinished");
            }

            @Override
            public void onWaiting() {
                LogUtils.logInfo("httpUtils", "firmware onWaiting");
            }

            @Override
            public void onStarted() {
                if (!isAdded()) {
                    return;
                }
                LogUtils.logInfo("httpUtils", "firmware onStarted");
                // From here on, a dismiss cancels the request and deletes the file.
                isDownloading = true;
                resultText.setText(getString(R.string.dialog_content_downloading));
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Skipped when total is zero or negative, which would make the division below
                // meaningless.
                if (!isAdded() || total <= 0) {
                    return;
                }
                // Float division, then truncation: 512 of 2048 bytes gives 0.25 * 100 = 25, and
                // 2047 of 2048 gives 99, so 100 appears only when current reaches total. The
                // isDownloading parameter here shadows the field and leaves it unchanged.
                int progress = (int) ((float) current / total * 100);

                LogUtils.logInfo("httpUtils", "firmware onLoading " + progress);

                progressView.setProgress(progress);
                progressText.setText(getString(R.string.progress_number_with_percent, progress));
            }
        });
    }
}
