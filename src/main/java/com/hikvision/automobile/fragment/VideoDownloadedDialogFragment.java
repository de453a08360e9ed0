/*
 * Dialog announcing that a video download finished; its close button dismisses it and its check
 * button forwards clicks to the hosting activity, while onStart passes a 0.75 width ratio to the
 * base class.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.dashcam.foreignlite.R;

/**
 * 视频下载完成点击查看弹窗
 */

public class VideoDownloadedDialogFragment extends BaseDialogFragment {

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Nullable
    @Override
    public View createView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_video_downloaded, container, false);
        applyDialogStyle();

        view.findViewById(R.id.ib_close).setOnClickListener(v -> onCloseClicked(v));
        // If the activity is not a View.OnClickListener, the check button gets no listener and
        // tapping it does nothing.
        if (activity instanceof View.OnClickListener) {
            view.findViewById(R.id.tv_check).setOnClickListener((View.OnClickListener) activity);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.setWidthRatio(0.75f);
    }
}
