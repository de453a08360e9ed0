/*
 * Shows a loading indicator by using the shared loading layout as the fragment's whole view; it
 * holds no state.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.dashcam.foreignlite.R;

public class LoadingFragment extends BaseFragment {

    public static final String TAG = LoadingFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        return inflater.inflate(R.layout.common_loading_layout, container, false);
    }
}
