/*
 * Inflates the maintenance-enabled dialog layout and applies the base dialog style. When the
 * hosting activity implements View.OnClickListener, clicks on the close and confirm views go to
 * that activity; otherwise neither view gets a listener. onStart sets the dialog width ratio to
 * 0.75.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.dashcam.foreignlite.R;
import androidx.annotation.Nullable;

public class MaintenanceEnabledDialogFragment extends BaseDialogFragment {

    @Nullable
    @Override
    public View createView(@Nullable View parentView, LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_maintenance_enabled, container, false);
        applyDialogStyle();
        // A single activity listener serves both views, so the activity has to tell them apart by
        // view id.
        if (activity instanceof View.OnClickListener) {
            View ibClose = rootView.findViewById(R.id.ib_close);
            ibClose.setOnClickListener((View.OnClickListener) activity);
            View tvSure = rootView.findViewById(R.id.tv_sure);
            tvSure.setOnClickListener((View.OnClickListener) activity);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width ratio is applied after the superclass call, every time onStart runs.
        setWidthRatio(0.75F);
    }
}
