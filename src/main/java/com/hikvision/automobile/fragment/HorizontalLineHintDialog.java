package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.dashcam.foreignlite.R;

public class HorizontalLineHintDialog extends BaseDialogFragment {

    private void onConfirmClick(View view) {
        dismiss();
    }

    @c.n0_2
    @Override
    public View createView(@c.n0_2 View dialog, LayoutInflater inflater, @c.n0_2 ViewGroup container, @c.n0_2 Bundle savedInstanceState) {
        dialog = inflater.inflate(R.layout.fragment_dialog_horizontal_line_hint, container);

        applyDialogStyle();

        Button btnConfirm = dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(view -> onConfirmClick(view));

        return dialog;
    }

    @Override
    public void X0(@c.n0_2 Bundle savedInstanceState) {
        super.X0(savedInstanceState);
    }

    @Override
    public void t1() {
        super.t1();

        setWidthRatio(0.75f);
    }
}
