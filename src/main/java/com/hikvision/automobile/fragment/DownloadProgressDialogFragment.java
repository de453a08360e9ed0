/*
 * Modal progress dialog for a multi-file transfer, with a title showing current of total files, a
 * percentage label and a progress bar. Callers put the Bundle from newInstance(total, current)
 * into the fragment's arguments, then push changes through updateTitle() and updateProgress(). The
 * views those two methods use are bound only in createView(), and only when arguments are present.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.dashcam.foreignlite.R;

public class DownloadProgressDialogFragment extends BaseDialogFragment {

    private static final String KEY_PARAM_TOTAL = "param_total";

    private static final String KEY_PARAM_CURRENT = "param_current";

    public static final String TAG = DownloadProgressDialogFragment.class.getSimpleName();

    /**
     * Returns only the argument Bundle, not a fragment; it has to be attached as the dialog's
     * arguments for createView() to bind anything.
     */
    public static Bundle newInstance(int total, int current) {
        Bundle args = new Bundle();
        args.putInt(KEY_PARAM_TOTAL, total);
        args.putInt(KEY_PARAM_CURRENT, current);

        return args;
    }

    private TextView tvDownloadTitle;
    private TextView tvDownloadValue;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View createView(@Nullable View mRootView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_download_with_cancel, container, false);
        applyDialogStyle();
        if (getArguments() != null) {
            tvDownloadTitle = rootView.findViewById(R.id.tv_download_title);
            int total = getArguments().getInt(KEY_PARAM_TOTAL);
            // A missing current defaults to 1 and a missing total to 0; current is capped at
            // total, so current 5 with total 3 shows 3 of 3.
            int current = getArguments().getInt(KEY_PARAM_CURRENT, 1);
            if (current > total) {
                current = total;
            }

            tvDownloadTitle.setText(getString(R.string.dialog_download_title,
                    getString(R.string.dialog_uploading_files),
                    current, total));

            tvDownloadValue = rootView.findViewById(R.id.tv_download_value);

            progressBar = rootView.findViewById(R.id.pb_download);
            // The maximum is fixed at 100, so updateProgress() expects a percentage from 0 to 100.
            progressBar.setMax(100);

            // If the host activity is a View.OnClickListener, it receives the cancel click and
            // this dialog does not dismiss itself; otherwise cancel simply dismisses.
            if (activity instanceof View.OnClickListener) {
                rootView.findViewById(R.id.tv_download_cancel)
                        .setOnClickListener(((View.OnClickListener) activity));
            } else {
                rootView.findViewById(R.id.tv_download_cancel)
                        .setOnClickListener(this::onCancelClick);
            }
        }

        return rootView;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Needs createView() to have run with arguments set; the label and the bar both get the same
     * value.
     */
    public void updateProgress(int progress) {
        tvDownloadValue.setText(getString(R.string.progress_number_with_percent, progress));
        progressBar.setProgress(progress);
    }

    /**
     * Unlike createView(), this does not cap current at total.
     */
    public void updateTitle(int current, int total){
        tvDownloadTitle.setText(getString(R.string.dialog_download_title,
                getString(R.string.dialog_uploading_files),
                current, total));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        setWidthRatio(0.75f);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
