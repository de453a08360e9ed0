/*
 * Builds a confirmation dialog with a scrollable content text and confirm and cancel buttons that
 * share one listener supplied by the caller. The listener is read only inside createView, so it
 * must be set before the view is created. If it is null, neither button gets a handler. onStart
 * then sets the dialog's width margin through the base class.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.dashcam.foreignlite.R;
import androidx.annotation.Nullable;

public class AccountLogOffDialogFragment extends BaseDialogFragment {
    /**
     * Shared by both buttons, so the listener must tell them apart by view id.
     */
    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Nullable
    @Override
    public View createView(@Nullable View parent, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_account_log_off, container, false);
        applyDialogStyle();
        // This content id comes from the picture library's R class, not the app's R. The scrolling
        // movement method lets long text scroll inside the TextView itself.
        TextView tv = view.findViewById(com.luck.picture.lib.R.id.tv_content);
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (clickListener != null) {
            view.findViewById(R.id.dialog_confirm).setOnClickListener(clickListener);
            view.findViewById(R.id.dialog_cancel).setOnClickListener(clickListener);
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart because by then the dialog window exists for the base-class helper to
        // size.
        setWidthMargin(48);
    }
}
