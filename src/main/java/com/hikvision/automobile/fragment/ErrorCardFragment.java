/*
 * Shows a bad-card notice: the host passes a type through newArguments, and onCreateView inflates
 * the photo or video variant of the layout for that type.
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

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 坏卡提示页面
 */
public class ErrorCardFragment extends BaseFragment {

    /**
     * Bundle key written by newArguments and read back in onCreateView.
     */
    private static final String PARAM_TYPE_KEY = "param_type";

    public static Bundle newArguments(int type) {
        Bundle args = new Bundle();
        args.putInt(PARAM_TYPE_KEY, type);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Stays 0 when no arguments were set; getInt also returns 0 for a missing key, and 0
        // matches neither ErrorCardType.
        int paramType = 0;
        if (getArguments() != null) {
            paramType = getArguments().getInt(PARAM_TYPE_KEY);
        }
        if (ErrorCardType.TYPE_PHOTO == paramType) {
            return inflater
                    .inflate(R.layout.common_error_card_layout_photo, container, false);
        } else if (ErrorCardType.TYPE_VIDEO == paramType) {
            return inflater
                    .inflate(R.layout.common_error_card_layout_video, container, false);
        } else {
            // Any other type, 0 included, leaves the fragment with no view at all.
            return null;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCardType {
        /**
         * Only these two values select a layout.
         */
        int TYPE_PHOTO = 1;
        int TYPE_VIDEO = 2;
    }
}
