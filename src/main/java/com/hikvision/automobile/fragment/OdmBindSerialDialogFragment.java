/*
 * Shows a bind-serial dialog with a close button and an optional enable button. Whether the enable
 * button appears comes from the boolean built by newArguments. Clicks on the enable button go to
 * the parent fragment, and close dismisses the dialog.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.dashcam.foreignlite.R;

public class OdmBindSerialDialogFragment extends BaseDialogFragment {

    private static final String PARAM_SHOW_BUTTON = "param_show_button";

    public static Bundle newArguments(boolean showButton) {
        Bundle params = new Bundle();
        params.putBoolean(PARAM_SHOW_BUTTON, showButton);
        return params;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Nullable
    @Override
    public View createView(@Nullable View contentView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_odm_bind_serial, container, false);
        applyDialogStyle();
        // If getArguments() is null or the flag is missing, the enable button stays hidden.
        if (getArguments() != null && getArguments().getBoolean(PARAM_SHOW_BUTTON)) {
            view.findViewById(R.id.tv_enable).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tv_enable).setVisibility(View.GONE);
        }

        // The close button always dismisses the dialog, whatever the arguments say.
        view.findViewById(R.id.ib_close).setOnClickListener(this::onCloseClicked);
        // The enable button only gets a handler when getParentFragment() implements OnClickListener. Otherwise it
        // does nothing even when visible.
        if (getParentFragment() != null && (getParentFragment() instanceof View.OnClickListener)) {
            view.findViewById(R.id.tv_enable).setOnClickListener((View.OnClickListener) getParentFragment());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width ratio is applied in onStart, so it is applied again each time the dialog
        // starts.
        setWidthRatio(0.75f);
    }
}
