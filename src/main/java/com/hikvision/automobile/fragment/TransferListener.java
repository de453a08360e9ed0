/*
 * Relays the result of the socket transfer started by uploadFirmwareByTcp to the owning
 * UpgradeDialogFragment, drops it when fragment.isActivityAlive() is false, and ignores progress.
 */
package com.hikvision.automobile.fragment;

import com.hikvision.automobile.utils.LogUtils;

import callback.UpdateListener;

/**
 * 固件传输结果监听
 */
class TransferListener implements UpdateListener {

    final UpgradeDialogFragment fragment;

    TransferListener(UpgradeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        // Callbacks may arrive after the dialog has closed, so the liveness check comes before any
        // forwarding.
        if (!fragment.isActivityAlive()) { return; }
        // 上传固件成功
        fragment.onUploadSuccess();
    }

    @Override
    public void onFailure(String message) {
        if (!fragment.isActivityAlive()) { return; }
        LogUtils.logError("private", "update failed " + message);
        fragment.handleUploadFailure();
    }

    @Override
    public void onProgress(long total, long current) {

    }
}
