/*
 * Shows an upgrade hint with four strings (date, size, version and info) passed in as fragment
 * arguments, plus upgrade and later buttons that share one caller-set listener. Callers build the
 * arguments with newArguments, and createView reads them back with the same key constants, so both
 * sides must change together. Without arguments, the text views keep their layout text. A listener
 * set after createView is never applied.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.dashcam.foreignlite.R;
import androidx.annotation.Nullable;

public class DeviceUpgradeHintDialogFragment extends BaseDialogFragment {

    /**
     * These keys are written by newArguments and read by createView; renaming one side alone
     * leaves that field unfilled.
     */
    private static final String KEY_UPGRADE_DATE = "param_upgrade_date";
    private static final String KEY_UPGRADE_SIZE = "param_upgrade_size";
    private static final String KEY_UPGRADE_VERSION = "param_upgrade_version";
    private static final String KEY_UPGRADE_INFO = "param_upgrade_info";

    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns a Bundle meant for setArguments, holding the four strings under the key constants
     * exactly as given.
     */
    public static Bundle newArguments(
            String date, String size, String version, String info) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_UPGRADE_DATE, date);
        bundle.putString(KEY_UPGRADE_SIZE, size);
        bundle.putString(KEY_UPGRADE_VERSION, version);
        bundle.putString(KEY_UPGRADE_INFO, info);

        return bundle;
    }

    @Nullable
    @Override
    public View createView(@Nullable View parent, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_device_upgrade_hint, container);

        applyDialogStyle();

        // Each field is looked up by id and filled from its own key. A missing key yields null,
        // which a TextView shows as empty text.
        if (getArguments() != null) {
            TextView textView = view.findViewById(R.id.tv_date);
            textView.setText(getArguments().getString(KEY_UPGRADE_DATE));

            textView = view.findViewById(R.id.tv_size);
            textView.setText(getArguments().getString(KEY_UPGRADE_SIZE));

            textView = view.findViewById(R.id.tv_version);
            textView.setText(getArguments().getString(KEY_UPGRADE_VERSION));

            textView = view.findViewById(R.id.tv_info);
            textView.setText(getArguments().getString(KEY_UPGRADE_INFO));
        }

        // Both buttons get the same listener, which must tell upgrade from later by the clicked
        // view's id.
        if (clickListener != null) {
            view.findViewById(R.id.btn_upgrade).setOnClickListener(clickListener);
            view.findViewById(R.id.btn_later).setOnClickListener(clickListener);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart, when the dialog window exists, so the base-class width helper has a
        // window to size.
        setWidthMargin(48);
    }
}
