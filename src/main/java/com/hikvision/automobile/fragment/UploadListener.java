/*
 * Relays the result of the HTTP upload started by uploadFirmwareFile to the owning
 * UpgradeDialogFragment, skips it when fragment.isActivityAlive() is false, and ignores progress.
 */
package com.hikvision.automobile.fragment;

import com.hikvision.automobile.utils.LogUtils;

import callback.UpdateListener;

class UploadListener implements UpdateListener {

    final UpgradeDialogFragment fragment;

    UploadListener(UpgradeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        if (!fragment.isActivityAlive()) { return; }
        fragment.onUploadSuccess();
    }

    @Override
    public void onFailure(String message) {
        if (!fragment.isActivityAlive()) { return; }
        // Failure is logged here because handleUploadFailure itself only logs a fixed line and
        // posts the toast and dismiss.
        LogUtils.logError("httpUtils", "update failed " + message);
        fragment.handleUploadFailure();
    }

    @Override
    public void onProgress(long total, long current) {

    }
}
