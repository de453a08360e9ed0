/*
 * Shows a bottom-anchored dialog that offers 15 s, 30 s and 1 min clip lengths, each labelled with
 * an estimated size in MB. It marks the duration already chosen and hides lengths longer than the
 * recording allows. Callers build the arguments with newArguments. onCreateDialog drops the title
 * and makes the background transparent, onCreateView inflates the layout, and onActivityCreated
 * docks the window full width at the bottom. onViewCreated fills the labels from the arguments and
 * hands row clicks to the host activity. Tapping a row does not close the dialog itself; only the
 * cancel button, or missing arguments, call dismiss().
 */
package com.hikvision.automobile.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.hikvision.dashcam.foreignlite.R;

/**
 * Dialog for clip duration
 */
public class ClipDurationDialogFragment extends DialogFragment {
    private static final String PARAM_CLIP_DURATION = "param_clip_duration";
    private static final String PARAM_TOTAL_SECONDS = "param_total_seconds";
    private static final String PARAM_CLIP_SIZE = "param_clip_size";
    public static final String TAG = ClipDurationDialogFragment.class.getSimpleName();

    /**
     * Packs the dialog's inputs into a Bundle for setArguments. onViewCreated divides clipSize by
     * 1024 twice and multiplies the result by seconds, so clipSize is treated as bytes per second
     * of video. currentDuration is matched only against 15, 30 and 60.
     */
    public static Bundle newArguments(int currentDuration, long totalSeconds, long clipSize) {
        Bundle args = new Bundle();
        args.putInt(PARAM_CLIP_DURATION, currentDuration);
        args.putLong(PARAM_TOTAL_SECONDS, totalSeconds);
        args.putLong(PARAM_CLIP_SIZE, clipSize);
        return args;
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams params = window.getAttributes();
                // background is dark
                params.dimAmount = 0.6f;
                // align bottom
                params.gravity = Gravity.BOTTOM;
                // Full width with content-sized height, together with the bottom gravity, gives a
                // sheet along the bottom edge of the screen.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigator_video_clip_duration, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 去除dialog的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 改变dialog的背景色为透明色
        if(dialog.getWindow()!=null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments nothing can be filled in, so dismiss() is called and setup stops.
        if (null == getArguments()) {
            dismiss();
            return;
        }

        // 15s / 30s / 1m
        double mbPer1s = getArguments().getLong(PARAM_CLIP_SIZE) / 1024.0 / 1024.0;// mb

        int mb15s = (int) Math.round(mbPer1s * 15);
        int mb30s = (int) Math.round(mbPer1s * 30);
        int mb1m = (int) Math.round(mbPer1s * 60);

        TextView tvClip15s = view.findViewById(R.id.tv_clip_15s);
        tvClip15s.setText(getString(R.string.cache_size_clip, mb15s));

        TextView tvClip30s = view.findViewById(R.id.tv_clip_30s);
        tvClip30s.setText(getString(R.string.cache_size_clip, mb30s));

        TextView tvClip1m = view.findViewById(R.id.tv_clip_1m);
        tvClip1m.setText(getString(R.string.cache_size_clip, mb1m));

        RelativeLayout rl15s = view.findViewById(R.id.rl_15s);
        RelativeLayout rl30s = view.findViewById(R.id.rl_30s);
        RelativeLayout rl1m = view.findViewById(R.id.rl_1m);

        // The cancel button's id comes from the picture library's R class rather than the app's,
        // so the layout must use that id.
        view.findViewById(com.luck.picture.lib.R.id.btn_cancel).setOnClickListener(this::onCancelClicked);

        // Only an exact 15, 30 or 60 makes a check icon visible; any other value leaves all three
        // icons as the layout defines them.
        int currentSelection = getArguments().getInt(PARAM_CLIP_DURATION);
        if (currentSelection == 15) {
            view.findViewById(R.id.iv_clip_15s).setVisibility(View.VISIBLE);
        } else if (currentSelection == 30) {
            view.findViewById(R.id.iv_clip_30s).setVisibility(View.VISIBLE);
        } else if (currentSelection == 60) {
            view.findViewById(R.id.iv_clip_1m).setVisibility(View.VISIBLE);
        }

        // Rows are hidden from the longest down. For example, totalSeconds = 20 leaves only the 15
        // s row, 45 leaves 15 s and 30 s, and 60 or more leaves all three.
        long totalSeconds = getArguments().getLong(PARAM_TOTAL_SECONDS);
        if (totalSeconds < 15) {
            // don't show
            rl15s.setVisibility(View.GONE);
            rl30s.setVisibility(View.GONE);
            rl1m.setVisibility(View.GONE);
        } else if (totalSeconds < 30) {
            // show 15s
            rl30s.setVisibility(View.GONE);
            rl1m.setVisibility(View.GONE);
        } else if (totalSeconds < 60) {
            // show 15s and 30s
            rl1m.setVisibility(View.GONE);
        }

        FragmentActivity activity = getActivity();
        // Row clicks reach the host only if the activity implements View.OnClickListener;
        // otherwise the rows get no click handler. The listener receives the row view itself, so
        // it must tell the rows apart by that view.
        if (activity instanceof View.OnClickListener) {
            View.OnClickListener listener = (View.OnClickListener) activity;
            rl15s.setOnClickListener(listener);
            rl30s.setOnClickListener(listener);
            rl1m.setOnClickListener(listener);
        }
    }
}
