/*
 * Shows a placeholder screen for missing photos, missing videos or a missing SD card, choosing the
 * layout from one int argument set by newArguments.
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
 * 无卡提示
 */
public class NoCardFragment extends BaseFragment {
    private static final String PARAM_TYPE = "param_type";

    /**
     * 无卡类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NoCardType {
        /**
         * 无照片
         */
        int PHOTO = 1;
        /**
         * 无视频
         */
        int VIDEO = 2;
        /**
         * 无SD卡
         */
        int CARD = 3;
    }

    /**
     * 创建参数
     *
     * @param type {@link NoCardType} 无卡类型
     */
    public static Bundle newArguments(@NoCardType int type) {
        Bundle args = new Bundle();
        args.putInt(PARAM_TYPE, type);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stays 0 without arguments, and getInt also gives 0 for a missing key.
        @NoCardType int type = 0;
        //参数
        if (null != getArguments()) {
            type = getArguments().getInt(PARAM_TYPE);
        }

        if (NoCardType.PHOTO == type) {
            return inflater.inflate(R.layout.common_no_card_layout_photo, container, false);
        } else if (NoCardType.VIDEO == type) {
            return inflater.inflate(R.layout.common_no_card_layout_video, container, false);
        } else if (NoCardType.CARD == type) {
            return inflater.inflate(R.layout.common_no_card_layout_card, container, false);
        }

        // Any value other than 1, 2 or 3 gives the fragment no view.
        return null;
    }
}
