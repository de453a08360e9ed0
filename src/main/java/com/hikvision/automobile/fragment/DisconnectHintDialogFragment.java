/*
 * Shows a dialog about a lost device link and turns the user's choice into a LocalBroadcastManager
 * broadcast. Confirm sends "reconnect_device" and cancel sends "disconnect_shutdown"; both then
 * dismiss the dialog. Only receivers registered in this process for those actions see the choice.
 */
package com.hikvision.automobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;

/**
 * 设备断开提示框: 确认则广播重连, 取消则广播断开
 */
public class DisconnectHintDialogFragment extends BaseDialogFragment {

    private static final String TAG = DisconnectHintDialogFragment.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View createView(@Nullable View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated into container, and applyDialogStyle runs before the two buttons
        // are wired.
        final View contentView = inflater.inflate(R.layout.fragment_dialog_disconnect_hint, container);
        LogUtils.logInfo(TAG, "DisconnectHintDialogFragment show");
        applyDialogStyle();
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClicked);
        contentView.findViewById(R.id.ib_cancel).setOnClickListener(this::onCancelClicked);
        return contentView;
    }

    private void onConfirmClicked(View view) {
        LogUtils.logInfo(TAG, "DisconnectHintDialogFragment confirm clicked");
        Intent intent = new Intent();
        intent.setAction("reconnect_device");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        dismiss();
    }

    private void onCancelClicked(View view) {
        LogUtils.logInfo(TAG, "DisconnectHintDialogFragment cancel clicked");
        Intent intent = new Intent();
        intent.setAction("disconnect_shutdown");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is set to three quarters, as the ratio 0.75, on each start.
        setWidthRatio(0.75f);
    }
}
