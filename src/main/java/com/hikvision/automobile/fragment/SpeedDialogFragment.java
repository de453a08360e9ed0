package com.hikvision.automobile.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.dashcam.foreignlite.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Bottom-anchored seek bar dialog; its initial position comes from the bundle built by
 * newInstance.
 */
public class SpeedDialogFragment extends DialogFragment {
    public static final String TAG = SpeedDialogFragment.class.getSimpleName();
    private static final String SPEED_KEY = "param_speed";
    private SeekBar.OnSeekBarChangeListener seekBarListener;

    /**
     * Returns only the arguments bundle, not a fragment. onViewCreated reads the value back
     * through getArguments() under SPEED_KEY.
     */
    public static Bundle newInstance(int speed) {
        Bundle args = new Bundle();
        args.putInt(SPEED_KEY, speed);
        return args;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window sizing is skipped entirely if any of these three is null.
        if (getDialog() != null && getDialog().getWindow() != null && getActivity() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.6f;
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Fixed 210dp height, converted to pixels for the screen density.
            params.height = ParamTextUtils.dpToPx(getActivity(), 210f);
            window.setAttributes(params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigator_playback_speed, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not dismiss; only the cancel and sure buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        return dialog;
    }


    /**
     * Must be set before the view is created; onViewCreated attaches it once.
     */
    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Without arguments, the seek bar and both buttons are left unwired.
        if (getArguments() != null) {
            SeekBar seekBar = root.findViewById(R.id.sb_speed);
            seekBar.setProgress(getArguments().getInt(SPEED_KEY));
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            FragmentActivity fragmentActivity = getActivity();
            // Button clicks go to the host activity only if it implements OnClickListener;
            // otherwise the buttons do nothing.
            if (fragmentActivity instanceof View.OnClickListener) {
                View.OnClickListener clickListener = (View.OnClickListener) fragmentActivity;
                root.findViewById(R.id.tv_speed_cancel).setOnClickListener(clickListener);
                root.findViewById(R.id.tv_speed_sure).setOnClickListener(clickListener);
            }
        }
    }
}
