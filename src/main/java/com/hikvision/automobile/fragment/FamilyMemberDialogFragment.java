/*
 * Shows a dialog anchored to the bottom of the screen, full width, for managing family members,
 * with add, delete and cancel buttons that all report to one listener the caller supplies.
 * onCreateDialog removes the title and background, onCreateView inflates the content,
 * onViewCreated wires the buttons, and onActivityCreated then sizes and places the window.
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

public class FamilyMemberDialogFragment extends DialogFragment {
    public static final String TAG = FamilyMemberDialogFragment.class.getSimpleName();

    /**
     * The dialog already exists at this point, so its window attributes can be changed: the screen
     * behind is dimmed to 60 percent, and the window spans the full width at the bottom with its
     * height following the content.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                Window window = getDialog().getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.dimAmount = 0.6f;
                wlp.gravity = Gravity.BOTTOM;
                wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wlp);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigator_family_member, container, false);
    }

    /**
     * The title feature has to be requested before the dialog's content is set. The transparent
     * window background lets the inflated layout's own drawing show at its edges.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        return dialog;
    }

    private View.OnClickListener clickListener;

    /**
     * Only onViewCreated reads this field, so the listener has to be set before the view is
     * created; a listener set later is never attached.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no listener, none of the three buttons responds. The shared listener receives the
        // clicked View, so it can tell the buttons apart by id; the cancel button's id comes from
        // the picture library's R class.
        if (clickListener != null) {
            view.findViewById(R.id.btn_add_member).setOnClickListener(clickListener);
            view.findViewById(R.id.btn_delete_member).setOnClickListener(clickListener);
            view.findViewById(com.luck.picture.lib.R.id.btn_cancel).setOnClickListener(clickListener);
        }
    }
}
