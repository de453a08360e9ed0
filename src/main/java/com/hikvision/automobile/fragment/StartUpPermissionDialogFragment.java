/*
 * Shows a startup permission text that scrolls, with confirm and cancel buttons. Both buttons are
 * routed to the one listener given through setButtonClickListener. That listener must be set
 * before the view is created; otherwise neither button gets a handler.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.dashcam.foreignlite.R;

public class StartUpPermissionDialogFragment extends BaseDialogFragment {
    private View.OnClickListener confirmListener;

    @Nullable
    @Override
    public View createView(@Nullable View contentView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_start_up_permission, container, false);
        applyDialogStyle();

        TextView tv = view.findViewById(com.luck.picture.lib.R.id.tv_content);
        // Lets long permission text scroll inside the TextView itself.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        if(null !=confirmListener){
            // Both buttons share one listener, so the caller tells them apart by the clicked
            // view's id.
            view.findViewById(R.id.dialog_confirm).setOnClickListener(confirmListener);
            view.findViewById(R.id.dialog_cancel).setOnClickListener(confirmListener);
        }
        return view;
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width margin is applied in onStart, after the dialog's window exists.
        setWidthMargin(48);
    }
}
