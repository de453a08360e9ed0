package com.hikvision.automobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.automobile.utils.LogUtil;
import com.hikvision.dashcam.foreignlite.R;

/**
 * 设备断开提示框: 确认则广播重连, 取消则广播断开
 */
public class DisconnectHintDialogFragment extends BaseDialogFragment {

    private static final String TAG = DisconnectHintDialogFragment.class.getSimpleName();

    @Override
    public void X0(@Nullable Bundle savedInstanceState) {
        super.X0(savedInstanceState);
    }

    @Nullable
    @Override
    public View createView(@Nullable View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_dialog_disconnect_hint, container);
        LogUtil.logInfo(TAG, "DisconnectHintDialogFragment show");
        applyDialogStyle();
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClicked);
        contentView.findViewById(R.id.ib_cancel).setOnClickListener(this::onCancelClicked);
        return contentView;
    }

    private void onConfirmClicked(View view) {
        LogUtil.logInfo(TAG, "DisconnectHintDialogFragment confirm clicked");
        Intent intent = new Intent();
        // The action strings "reconnect_device" and "disconnect_shutdown" must match the
        // receivers' filters. Only receivers in this app process see local broadcasts.
        intent.setAction("reconnect_device");
        LocalBroadcastManager.getInstance(activity).d(intent);
        W2();
    }

    private void onCancelClicked(View view) {
        LogUtil.logInfo(TAG, "DisconnectHintDialogFragment cancel clicked");
        Intent intent = new Intent();
        intent.setAction("disconnect_shutdown");
        LocalBroadcastManager.getInstance(activity).d(intent);
        W2();
    }

    @Override
    public void t1() {
        super.t1();
        // The dialog width is three quarters of the reference width set by setWidthRatio.
        setWidthRatio(0.75f);
    }
}
