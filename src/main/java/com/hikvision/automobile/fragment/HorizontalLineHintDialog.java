package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.dashcam.foreignlite.R;
import androidx.annotation.Nullable;

public class HorizontalLineHintDialog extends BaseDialogFragment {

    private void onConfirmClick(View view) {
        dismiss();
    }

    @Nullable
    @Override
    public View createView(@Nullable View dialog, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = inflater.inflate(R.layout.fragment_dialog_horizontal_line_hint, container);

        applyDialogStyle();

        Button btnConfirm = dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(view -> onConfirmClick(view));

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        setWidthRatio(0.75f);
    }
}
