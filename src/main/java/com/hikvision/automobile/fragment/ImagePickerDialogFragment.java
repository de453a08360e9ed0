/*
 * Bottom-sheet dialog that offers camera, gallery and cancel buttons. onCreateDialog builds a
 * title-less dialog with a transparent window background, and onCreateView supplies its content.
 * onViewCreated routes all three buttons to the host activity. onActivityCreated then pins the
 * window to the bottom edge at full width and dims what lies behind it. The fragment keeps no
 * state; the activity's click handler decides what each button does.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.dashcam.foreignlite.R;

/**
 * 选择拍照或相册的对话框
 */
public class ImagePickerDialogFragment extends DialogFragment {

    public static final String TAG = ImagePickerDialogFragment.class.getSimpleName();

    /**
     * Runs after onCreateDialog, so the window already exists and its layout params can be
     * changed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Dim amount on the 0-to-1 scale, where 0 is no dimming and 1 is fully dark.
            lp.dimAmount = 0.6f;
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.fragment_navigator_image_picker, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature must run before any content is set on the dialog, which is why it
        // comes right after the dialog is built.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            // Replaces the default dialog background, so only what the inflated layout draws is
            // visible.
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentActivity activity = getActivity();
        // The host must implement View.OnClickListener and tell the buttons apart by id. If it
        // does not, none of the buttons gets a listener, cancel included.
        if (activity instanceof View.OnClickListener) {
            View.OnClickListener clickListener = (View.OnClickListener) activity;
            view.findViewById(R.id.btn_picker_camera).setOnClickListener(clickListener);
            view.findViewById(R.id.btn_picker_gallery).setOnClickListener(clickListener);
            view.findViewById(R.id.btn_picker_cancel).setOnClickListener(clickListener);
            // In an Arabic locale only the camera and cancel buttons stay visible. This check sits
            // inside the listener branch, so it applies only when the host is a listener.
            if (DeviceUtils.isArabicLocale()) {
                view.findViewById(R.id.btn_picker_gallery).setVisibility(View.GONE);
            }
        }
    }
}
