/*
 * Shows a dialog telling the user a video cut has finished. The close button dismisses it, and the
 * share button is routed to the host activity when it implements View.OnClickListener. Styling and
 * width come from BaseDialogFragment.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.dashcam.foreignlite.R;

import androidx.annotation.Nullable;

/**
 * 视频切割完成
 */
public class VideoEditFinishedDialogFragment extends BaseDialogFragment {
    public static final String TAG = VideoEditFinishedDialogFragment.class.getSimpleName();

    private void onCloseClicked(View v) {
        dismiss();
    }

    @Nullable
    @Override
    public View createView(@Nullable View root, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_video_edit_finished, container, false);
        applyDialogStyle();
        VideoEditFinishedDialogFragment that = this;
        // The close button only calls dismiss.
        view.findViewById(R.id.ib_close).setOnClickListener(v -> that.onCloseClicked(v));
        // If the activity is not a listener, the share button gets no click handler and does
        // nothing.
        if (activity instanceof View.OnClickListener) {
            view.findViewById(R.id.tv_share).setOnClickListener((View.OnClickListener) activity);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width ratio is applied after super.onStart runs.
        setWidthRatio(0.75f);
    }
}
