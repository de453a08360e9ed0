/*
 * Builds a privacy dialog anchored to the bottom edge at full width, with no title and no
 * background, and sends clicks on its four clickable views to an outside listener. That listener
 * is the host activity when it implements View.OnClickListener, otherwise the parent fragment, and
 * the receiver tells the views apart by their ids.
 */
package com.hikvision.automobile.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hikvision.dashcam.foreignlite.R;

/**
 * 隐私声明dialog
 */

public class PrivacyDialogFragment extends DialogFragment {
    /**
     * Simple class name, kept as a ready tag for showing the dialog.
     */
    public static final String TAG = PrivacyDialogFragment.class.getSimpleName();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog's window exists by this point; these attributes pin it to the bottom edge at
        // full width, wrap its height to the content and dim the screen behind it by 0.6.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window dlgwindow = getDialog().getWindow();
            android.view.WindowManager.LayoutParams winParams = dlgwindow.getAttributes();
            winParams.dimAmount = 0.6f;
            winParams.gravity = Gravity.BOTTOM;
            winParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            winParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dlgwindow.setAttributes(winParams);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigator_login_privacy, container, false);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be dropped before the dialog gets its content view, and the
        // transparent background lets the layout's own drawing show at the edges.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        Fragment parenFragment = getParentFragment();
        // The activity is checked first, so the parent fragment is used only when the activity
        // does not implement the interface; if neither does, the agree button and the three text
        // views get no click handler.
        if (activity instanceof View.OnClickListener) {
            view.findViewById(R.id.btn_privacy_agree).setOnClickListener((View.OnClickListener) activity);
            view.findViewById(R.id.tv_agreement).setOnClickListener((View.OnClickListener) activity);
            view.findViewById(R.id.tv_privacy).setOnClickListener((View.OnClickListener) activity);
            view.findViewById(R.id.tv_privacy_login).setOnClickListener((View.OnClickListener) activity);
        } else if (parenFragment instanceof View.OnClickListener) {
            view.findViewById(R.id.btn_privacy_agree).setOnClickListener((View.OnClickListener) parenFragment);
            view.findViewById(R.id.tv_agreement).setOnClickListener((View.OnClickListener) parenFragment);
            view.findViewById(R.id.tv_privacy).setOnClickListener((View.OnClickListener) parenFragment);
            view.findViewById(R.id.tv_privacy_login).setOnClickListener((View.OnClickListener) parenFragment);
        }


    }
}
