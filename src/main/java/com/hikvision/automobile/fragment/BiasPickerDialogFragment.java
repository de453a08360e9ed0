/*
 * A dialog that offers six labelled offsets in steps of 30 through a NumberPicker. A picker value
 * v from 1 to 6 stands for v × 30 and shows label v − 1. The starting value comes from the int
 * argument divided by 30. Confirm reports the value and its label to the listener and closes the
 * dialog; cancel only closes it.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.dashcam.foreignlite.R;
import androidx.annotation.Nullable;

public class BiasPickerDialogFragment extends BaseDialogFragment {
    private static final String PARAM_BIAS = "param_bias";


    private BiasSelectListener biasListener;
    private String[] biasLabels;

    /**
     * Builds only the argument Bundle holding the current offset; it creates no fragment.
     */
    public static Bundle newInstance(int bias) {
        Bundle args = new Bundle();
        args.putInt(BiasPickerDialogFragment.PARAM_BIAS, bias);
        return args;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(NumberPicker picker, View view) {
        if (null != biasListener) {
            // Example: picker value 3 reports 90 together with biasLabels[2].
            biasListener.onBiasSelected(picker.getValue() * 30, biasLabels[picker.getValue() - 1]);
        }
        dismiss();
    }

    @Nullable
    @Override
    public View createView(@Nullable View savedInstanceState, LayoutInflater inflater, @Nullable ViewGroup parent,  @Nullable Bundle args) {
        View view = inflater.inflate(R.layout.dialog_ok_cancel_with_number_picker, parent);
        applyDialogStyle();

        biasLabels = new String[]{getString(R.string.minute_30), getString(R.string.minute_60), getString(R.string.minute_90), getString(R.string.minute_120), getString(R.string.minute_150), getString(R.string.minute_180)};

        ((TextView) view.findViewById(com.luck.picture.lib.R.id.tv_title)).setText(getText(R.string.dst_bias));
        final NumberPicker picker = view.findViewById(R.id.number_picker);
        picker.setDisplayedValues(biasLabels);
        picker.setMinValue(1);
        picker.setMaxValue(biasLabels.length);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v ->onCancelClick(v));
        view.findViewById(R.id.dialog_confirm).setOnClickListener(v -> onConfirmClick(picker, v));

        if (null != getArguments()) {
            // A missing or zero argument starts at the first entry. Otherwise the argument is
            // divided by 30, so 120 selects 4, and values that are not multiples of 30 are
            // truncated, so 100 selects 3.
            if (0 == getArguments().getInt(BiasPickerDialogFragment.PARAM_BIAS, 0))  picker.setValue(1);
            else
            picker.setValue(getArguments().getInt(BiasPickerDialogFragment.PARAM_BIAS, 0) / 30);

        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setWidthRatio(0.9f);
    }

    public void setBiasListener(BiasSelectListener biasListener) {
        this.biasListener = biasListener;
    }

    public interface BiasSelectListener {
        /**
         * value is the picker position times 30 (30 to 180), and displayText is the label shown
         * for that position.
         */
        void onBiasSelected(int value, String displayText);
    }
}
