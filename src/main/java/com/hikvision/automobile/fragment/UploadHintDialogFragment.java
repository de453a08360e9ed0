/*
 * Shows an upload hint dialog at 75% width whose cancel button closes it and whose two upload
 * buttons go to the host activity when it is a View.OnClickListener.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.dashcam.foreignlite.R;

import androidx.annotation.Nullable;

public class UploadHintDialogFragment extends BaseDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    @Nullable
    @Override
    public View createView(@Nullable View header, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_upload_hint, container);
        applyDialogStyle();

        view.findViewById(R.id.ib_cancel).setOnClickListener(v -> onCancelClick(v));

        // 尝试响应按钮单击事件
        if (getActivity() instanceof View.OnClickListener) {
            // If the host is not a listener, the upload buttons get no handler and only cancel
            // responds.
            view.findViewById(R.id.btn_upload_wifi).setOnClickListener((View.OnClickListener) getActivity());
            view.findViewById(R.id.btn_upload_4g).setOnClickListener((View.OnClickListener) getActivity());
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width ratio is applied in onStart, after super.onStart, each time the dialog starts.
        setWidthRatio(0.75f);
    }


}
