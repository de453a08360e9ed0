/*
 * Shows a dialog at the bottom of the screen that lists navigation map apps and hands every button
 * click to whoever opened it. onCreateDialog removes the title and sets a transparent window
 * background. onActivityCreated then pins the window to the bottom at full width with a 0.6 dim.
 * onViewCreated picks which map buttons are visible from the device locale and attaches the parent
 * fragment's click listener, or else the activity's, to all four buttons.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.dashcam.foreignlite.R;

/**
 * 选择导航app对话框
 */
public class NavigatorMapDialog extends DialogFragment {
    public static final String TAG = NavigatorMapDialog.class.getSimpleName();

    /**
     * The dialog window exists by this point, so its gravity, width, height and dim can be set
     * here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (null != getDialog() && null != getDialog().getWindow()) {
            final Window window = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.6f;
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(windowParams);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigator_map, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No title and a transparent background let the layout's own shape be the only visible
        // frame.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Fragment parent = getParentFragment();
        FragmentActivity activity = getActivity();

        //是否需要隐藏百度地图
        if (null != getActivity() && DeviceUtils.isChinaLocale(getActivity())) {
            view.findViewById(R.id.btn_baidu_map).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_gaode_map).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_google_map).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.btn_baidu_map).setVisibility(View.GONE);
            view.findViewById(R.id.btn_gaode_map).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_google_map).setVisibility(View.VISIBLE);
        }

        // The parent fragment takes priority over the activity. If neither is an OnClickListener,
        // none of the buttons, including cancel, gets a listener.
        if (parent instanceof View.OnClickListener) {
            View.OnClickListener listener = (View.OnClickListener) parent;
            view.findViewById(R.id.btn_baidu_map).setOnClickListener(listener);
            view.findViewById(R.id.btn_gaode_map).setOnClickListener(listener);
            view.findViewById(R.id.btn_google_map).setOnClickListener(listener);
            view.findViewById(R.id.btn_map_cancel).setOnClickListener(listener);
        } else if (activity instanceof View.OnClickListener) {
            View.OnClickListener listener = (View.OnClickListener) activity;
            view.findViewById(R.id.btn_baidu_map).setOnClickListener(listener);
            view.findViewById(R.id.btn_gaode_map).setOnClickListener(listener);
            view.findViewById(R.id.btn_google_map).setOnClickListener(listener);
            view.findViewById(R.id.btn_map_cancel).setOnClickListener(listener);
        }
    }
}
