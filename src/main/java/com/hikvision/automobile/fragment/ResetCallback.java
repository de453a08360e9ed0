/*
 * Handles the reply to the reset command sent from the settings screen. Success shows a toast and
 * sends a local disconnect_shutdown broadcast; failure shows the device's error. Both do nothing
 * once the fragment is no longer active.
 */
package com.hikvision.automobile.fragment;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callback.LingDuCallback;

import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.dashcam.foreignlite.R;

class ResetCallback implements LingDuCallback<LingDuBaseBO> {
    final LingDuSettingFragment fragment;

    ResetCallback(LingDuSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(@NonNull LingDuBaseBO bo) {
        if (!this.fragment.isFragmentActive()) {
            return;
        }
        LingDuSettingFragment lingDuSettingFragment = this.fragment;
        lingDuSettingFragment.showToastMessage(lingDuSettingFragment.mActivity, fragment.getString(R.string.toast_success_reset_oneed));
        Intent intent = new Intent();
        // Sent through LocalBroadcastManager, so only receivers registered inside this app process
        // get it.
        intent.setAction("disconnect_shutdown");
        LocalBroadcastManager.getInstance(this.fragment.mActivity).sendBroadcast(intent);
    }

    @Override
    public void onFailure(@NonNull LingDuBaseBO bo) {
        if (!this.fragment.isFragmentActive()) {
            return;
        }
        LingDuSettingFragment lingDuSettingFragment = this.fragment;
        lingDuSettingFragment.showToast(lingDuSettingFragment.mActivity, bo.getErrorMsg());
    }
}
