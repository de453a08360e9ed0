/*
 * Small hint dialog whose close button just dismisses it and whose confirm button leads on to
 * notification settings; its width is set in onStart().
 */
package com.hikvision.automobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.hikvision.automobile.activity.NotificationSettingActivity;
import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.dashcam.foreignlite.R;

public class WechatPushHintDialogFragment extends BaseDialogFragment {
    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Both buttons call dismiss(); only this one also opens NotificationSettingActivity.
     */
    private void onSureClick(View view) {
        dismiss();
        startActivity(new Intent(activity, NotificationSettingActivity.class));
    }

    @Nullable
    @Override
    public View createView(@Nullable View mRootView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_wechat_push_hint, container, false);
        applyDialogStyle();
        // Listeners are bound right after inflation and no arguments are read, so a plain instance
        // is enough to show the dialog.
        rootView.findViewById(R.id.ib_close).setOnClickListener(this::onCloseClick);
        rootView.findViewById(R.id.btn_sure).setOnClickListener(this::onSureClick);

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Width is applied in onStart(), after super.onStart(), as the download dialog also does.
        setWidthRatio(0.75f);
    }
}
