/*
 * Shows a retry page after a failed load. The layout is picked from an integer type passed through
 * newArguments. A tap on retry calls back into the parent fragment or host activity that matches
 * that type. Photo and video types call their parent fragment, while SIM, order, message and
 * barrier types call the activity. A type with no layout makes onCreateView return null. An owner
 * that is not of the expected class makes the tap do nothing.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.automobile.activity.ElectronicBarrierListActivity;
import com.hikvision.automobile.activity.MessageListActivity;
import com.hikvision.automobile.activity.SIMCardInfoActivity;
import com.hikvision.automobile.activity.SIMCardOrderListActivity;
import com.hikvision.automobile.activity.SIMCardPurchaseActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.dashcam.foreignlite.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 加载失败时展示的页面，带重试按钮
 */
public class ErrorLayoutFragment extends BaseFragment {

    /**
     * The same key is written by newArguments and read in onCreateView.
     */
    private static final String PARAM_TYPE_KEY = "param_type";

    /**
     * Set from the arguments in onCreateView. Without arguments it stays 0, which matches no
     * layout and no retry branch.
     */
    private int type;

    /**
     * The annotation has source retention only, so the values are plain ints and nothing checks
     * them at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorType {

        /**
         * 相册照片失败页面
         */
        int TYPE_PHOTO = 1;

        /**
         * 相册视频失败页面
         */
        int TYPE_VIDEO = 2;

        /**
         * On retry this type calls AlbumVideoFragment2.routeByStorageStatus.
         */
        int TYPE_VIDEO_ALT = 3;

        int TYPE_PHOTO_ALT = 4;

        /**
         * Loop and event video share the video layout, and both retry by reopening
         * AlbumRemoteFragment with openAlbumAt(0).
         */
        int TYPE_VIDEO_LOOP = 5;

        int TYPE_VIDEO_EVENT = 6;

        /**
         * 流量卡
         */
        int TYPE_SIM = 7;

        /**
         * 流量卡暂无
         */
        int TYPE_SIM_ABSENT = 8;

        /**
         * 流量卡订单
         */
        int TYPE_ORDER = 9;

        /**
         * 消息
         */
        int TYPE_MESSAGE = 10;

        /**
         * 电子卡口
         */
        int TYPE_ELECTRONIC_BARRIER = 11;
    }

    /**
     * Builds the Bundle a caller attaches with setArguments; type is expected to be one of the
     * ErrorType values.
     */
    public static Bundle newArguments(int type) {
        Bundle args = new Bundle();
        args.putInt(PARAM_TYPE_KEY, type);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup container,
                                          @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.type = getArguments().getInt(PARAM_TYPE_KEY);
        }
        View layout = null;
        // Several types share a layout: 1 and 4 get the photo page, and 2, 3, 5 and 6 get the
        // video page.
        if (this.type == ErrorType.TYPE_PHOTO || this.type == ErrorType.TYPE_PHOTO_ALT) {
            layout = inflater.inflate(R.layout.common_error_layout_photo, container, false);
        } else if (this.type == ErrorType.TYPE_VIDEO || this.type == ErrorType.TYPE_VIDEO_ALT || this.type == ErrorType.TYPE_VIDEO_LOOP || this.type == ErrorType.TYPE_VIDEO_EVENT) {
            layout = inflater.inflate(R.layout.common_error_layout_video, container, false);
        } else if (this.type == ErrorType.TYPE_SIM) {
            layout = inflater.inflate(R.layout.common_error_layout_sim, container, false);
        } else if (this.type == ErrorType.TYPE_SIM_ABSENT) {
            layout = inflater.inflate(R.layout.common_error_layout_sim_absent, container, false);
        } else if (this.type == ErrorType.TYPE_ORDER) {
            layout = inflater.inflate(R.layout.common_error_layout_order, container, false);
        } else if (this.type == ErrorType.TYPE_MESSAGE) {
            layout = inflater.inflate(R.layout.common_error_layout_message, container, false);
        } else if (this.type == ErrorType.TYPE_ELECTRONIC_BARRIER) {
            layout = inflater.inflate(R.layout.common_error_layout_electronic_barrier, container, false);
        }

        // A null layout means the fragment has no view, so there is nothing to bind.
        if (layout != null) {
            bindRetryButton(layout);
        }

        return layout;
    }

    private void bindRetryButton(View view) {
        // Layouts without a retry button are allowed; in that case no tap handler is set.
        if (view.findViewById(R.id.btn_retry) == null) {
            return;
        }
        view.findViewById(R.id.btn_retry).setOnClickListener(this::onRetryClicked);
    }

    /**
     * Dispatch follows the same type split as the layout choice. Each branch checks the owner's
     * class before casting, so a wrong owner is a silent no-op.
     */
    private void onRetryClicked(View view) {
        if (type == ErrorType.TYPE_PHOTO) {
            // 图片相册
            if (isFragmentOfClass(getParentFragment(), AlbumImageFragment.class) && getParentFragment() != null) {
                ((AlbumImageFragment) getParentFragment()).routeByStorageStatus();
            }
        } else if (type == ErrorType.TYPE_PHOTO_ALT) {
            // 远程图片相册
            if (isFragmentOfClass(getParentFragment(), RemotePhotoListFragment.class) && getParentFragment() != null) {
                ((RemotePhotoListFragment) getParentFragment()).onAlbumPermissionGranted();
            }
        } else if (type == ErrorType.TYPE_VIDEO) {
            // 相册视频
            if (isFragmentOfClass(getParentFragment(), AlbumVideoFragment.class) && getParentFragment() != null) {
                ((AlbumVideoFragment) getParentFragment()).routeByStorageStatus();
            }
        } else if (type == ErrorType.TYPE_VIDEO_ALT) {
            if (isFragmentOfClass(getParentFragment(), AlbumVideoFragment2.class) && getParentFragment() != null) {
                ((AlbumVideoFragment2) getParentFragment()).routeByStorageStatus();
            }
        } else if (type == ErrorType.TYPE_VIDEO_LOOP || type == ErrorType.TYPE_VIDEO_EVENT) {
            if (isFragmentOfClass(getParentFragment(), AlbumRemoteFragment.class) && getParentFragment() != null) {
                ((AlbumRemoteFragment) getParentFragment()).openAlbumAt(0);
            }
        } else if (type == ErrorType.TYPE_SIM || type == ErrorType.TYPE_SIM_ABSENT) {
            // Both SIM types retry the same way: whichever of the two activities hosts the
            // fragment reloads its shop links.
            if (isActivityOfClass(mActivity, SIMCardInfoActivity.class)) {
                ((SIMCardInfoActivity) mActivity).loadShopLinks();
            } else if (isActivityOfClass(mActivity, SIMCardPurchaseActivity.class)) {
                ((SIMCardPurchaseActivity) mActivity).loadShopLinks();
            }
        } else if (type == ErrorType.TYPE_ORDER) {
            if (isActivityOfClass(mActivity, SIMCardOrderListActivity.class)) {
                ((SIMCardOrderListActivity) mActivity).loadOrders();
            }
        } else if (type == ErrorType.TYPE_MESSAGE) {
            if (isActivityOfClass(mActivity, MessageListActivity.class)) {
                ((MessageListActivity) mActivity).loadMessages(0, 20);
            }
        } else if (type == ErrorType.TYPE_ELECTRONIC_BARRIER) {
            if (isActivityOfClass(mActivity, ElectronicBarrierListActivity.class)) {
                ((ElectronicBarrierListActivity) mActivity).loadBarrierList();
            }
        }
    }

}
