/*
 * Bottom dialog with two purchase-link buttons whose clicks go to a listener the caller supplies.
 * setLinkClickListener must be called before the view is created, because onViewCreated attaches
 * the listener only at that point. onCreateDialog and onActivityCreated make the window
 * title-less, transparent, full width and pinned to the bottom, with the background dimmed.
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

import com.hikvision.dashcam.foreignlite.R;

/**
 * 以链接的方式购买sim卡
 */
public class SimCardPurchaseLinkDialogFragment extends DialogFragment {

    public static final String TAG = SimCardPurchaseLinkDialogFragment.class.getSimpleName();

    /**
     * Shared by both link buttons, so the listener must tell them apart by view id. It is held
     * only in this field, not in the arguments.
     */
    private View.OnClickListener linkClickListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog, once the window exists. 0.6 dims what lies behind, and
        // MATCH_PARENT width with bottom gravity makes the dialog a full-width bottom sheet.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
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
                .inflate(R.layout.fragment_sim_card_purchase_link, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must come before any content is set on the dialog, which is why it runs right after the
        // dialog is built.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        return dialog;
    }

    /**
     * Call this before the dialog is shown; a listener set after onViewCreated is never attached.
     */
    public void setLinkClickListener(View.OnClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a listener, neither button gets any click handling.
        if (linkClickListener != null) {
            view.findViewById(R.id.btn_jd_link).setOnClickListener(linkClickListener);
            view.findViewById(R.id.btn_tmall_link).setOnClickListener(linkClickListener);
        }
    }
}
