/*
 * Dialog at the bottom of the screen that lets the user pick playback channel 1 or 2.
 * createArguments packs the channel count and the current channel; onViewCreated hides the second
 * option when there are fewer than two channels and preselects one. Cancel and confirm clicks go
 * to the hosting activity when it implements View.OnClickListener, and that activity reads the
 * choice through getSelectedChannel. onCreateDialog and onActivityCreated style the window: no
 * title, transparent background, dimmed backdrop, full width and 210 dp high.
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
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.dashcam.foreignlite.R;

/**
 * 选择回放通道弹窗
 */

public class ChannelSelectDialogFragment extends DialogFragment {

    private static final String KEY_TOTAL = "param_total", KEY_CHANNEL = "param_channel";

    public static final String TAG = ChannelSelectDialogFragment.class.getSimpleName();

    private RadioButton channel1Radio, channel2Radio;

    /**
     * total is the number of channels; channel is the current selection, and any value other than
     * 1 or 2 ends up preselecting channel 1.
     */
    public static Bundle createArguments(int total, int channel) {
        Bundle args = new Bundle();
        args.putInt(KEY_TOTAL, total);
        args.putInt(KEY_CHANNEL, channel);
        return args;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout parameters are changed here, once the dialog window exists; 210 dp is
        // converted to pixels so the height scales with screen density.
        if (getDialog() != null && getDialog().getWindow() != null && getActivity() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.6f; // 设置背后其它View的透明度
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = ParamTextUtils.dpToPx(getActivity(), 210f);
            window.setAttributes(params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigator_playback_channel, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not close the dialog, so the user leaves through the buttons that
        // the activity handles.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        return dialog;
    }

    /**
     * Returns 1 or 2 for the checked option and 0 when neither is checked; call it only after
     * onViewCreated has bound the radio buttons, otherwise the fields are null.
     */
    public int getSelectedChannel() {
        if (channel1Radio.isChecked()) {
            return 1;
        } else if (channel2Radio.isChecked()) {
            return 2;
        }
        return 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning here leaves both radio fields null and the buttons without listeners.
        if (getArguments() == null) {
            return;
        }

        channel1Radio = (RadioButton) view.findViewById(R.id.rb_channel_1);
        channel2Radio = (RadioButton) view.findViewById(R.id.rb_channel_2);

        int total = getArguments().getInt(KEY_TOTAL);
        // A total of 0 or 1 removes the second option; GONE also frees its space in the layout.
        if (total < 2) {
            channel2Radio.setVisibility(View.GONE);
        }
        int selected = getArguments().getInt(KEY_CHANNEL);
        if (1 == selected) {
            channel1Radio.setChecked(true);
        } else if (2 == selected) {
            channel2Radio.setChecked(true);
        } else {
            channel1Radio.setChecked(true);
        }

        FragmentActivity activity = getActivity();
        // Both buttons share the activity's listener, which has to tell them apart by view id; if
        // the activity does not implement it, the buttons do nothing.
        if (activity instanceof View.OnClickListener) {
            view.findViewById(R.id.tv_channel_cancel).setOnClickListener((View.OnClickListener) activity);
            view.findViewById(R.id.tv_channel_sure).setOnClickListener((View.OnClickListener) activity);
        }
    }
}
