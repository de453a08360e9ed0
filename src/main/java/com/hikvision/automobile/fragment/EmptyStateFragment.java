/*
 * Placeholder screen shown when a list has nothing to display. The host builds its arguments with
 * newArguments(type). onCreateView reads that type, inflates the matching empty layout and hands
 * it to initView. initView turns pull-to-refresh on or off and wires any action buttons to the
 * host activity. A pull then runs dispatchRefresh, which asks the parent fragment or the host
 * activity to reload from index 0. paramType is the only state these steps share, and it is fixed
 * once onCreateView has run.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hikvision.automobile.activity.ElectronicBarrierListActivity;
import com.hikvision.automobile.activity.FamilyMapActivity;
import com.hikvision.automobile.activity.FamilyShareDeviceListActivity;
import com.hikvision.automobile.activity.MessageListActivity;
import com.hikvision.automobile.activity.SIMCardOrderListActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.dashcam.foreignlite.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 该Fragment是空页面占位
 */
public class EmptyStateFragment extends BaseFragment {

    /**
     * Bundle key shared by newArguments and onCreateView; both must use the same key or the type
     * reads back as 0.
     */
    private static final String PARAM_TYPE_KEY = "param_type";
    /**
     * Holds one of the EmptyViewType values, or 0 when the fragment was created without arguments.
     */
    private int paramType;

    /**
     * Builds the Bundle to pass to setArguments. The type should be an EmptyViewType constant,
     * because any other value ends with no view at all.
     */
    public static Bundle newArguments(int type) {
        Bundle args = new Bundle();
        args.putInt(PARAM_TYPE_KEY, type);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Bundle.getInt returns 0 for a missing key, and 0 matches no case below.
        if (getArguments() != null) {
            paramType = getArguments().getInt(PARAM_TYPE_KEY);
        }
        View view = null;
        // Several types share one layout. TYPE_CLOUD_PHOTO is grouped with the video types and
        // uses the video layout, not the photo one.
        switch (paramType) {
            case EmptyViewType.TYPE_LOCAL_PHOTO:
            case EmptyViewType.TYPE_REMOTE_PHOTO:
            case EmptyViewType.TYPE_ALBUM:
                view = inflater.inflate(R.layout.common_empty_layout_photo, container, false);
                break;
            case EmptyViewType.TYPE_LOCAL_VIDEO:
            case EmptyViewType.TYPE_REMOTE_VIDEO:
            case EmptyViewType.TYPE_CLOUD_PHOTO:
            case EmptyViewType.TYPE_CLOUD_VIDEO:
            case EmptyViewType.TYPE_ALBUM_VIDEO:
                view = inflater.inflate(R.layout.common_empty_layout_video, container, false);
                break;
            case EmptyViewType.TYPE_ORDER:
                view = inflater.inflate(R.layout.common_empty_layout_order, container, false);
                break;
            case EmptyViewType.TYPE_MESSAGE:
                view = inflater.inflate(R.layout.common_empty_layout_message, container, false);
                break;
            case EmptyViewType.TYPE_ELECTRONIC_BARRIER:
                view = inflater
                        .inflate(R.layout.common_empty_layout_electronic_barrier, container,
                                false);
                break;
            case EmptyViewType.TYPE_LOCAL_DEVICE:
                view = inflater.inflate(R.layout.common_empty_layout_local_device, container,
                        false);
                break;
            case EmptyViewType.TYPE_FAMILY:
                view = inflater
                        .inflate(R.layout.common_empty_layout_family, container, false);
                break;
            case EmptyViewType.TYPE_FAMILY_SHARE:
                view = inflater
                        .inflate(R.layout.common_empty_layout_family_share, container, false);
                break;
            case EmptyViewType.TYPE_CHARGE_CARD:
                view = inflater
                        .inflate(R.layout.common_empty_layout_charge_card, container, false);
                break;
            // Unknown types, 0 included, inflate nothing.
            default:
                break;
        }
        // With no view, initView is skipped and the fragment has no UI. For example, paramType 0
        // returns null here.
        if (view != null) {
            initView(view);
        }
        return view;
    }

    /**
     * Every layout inflated above must contain srl_empty, because refreshLayout is used without a
     * null check. Likewise, each button id looked up below must exist in the layout of every type
     * that uses it.
     */
    private void initView(View view) {
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.srl_empty);
        // Only pull-to-refresh is used; load-more stays off for every type.
        refreshLayout.setEnableLoadMore(false);
        // These six types cannot be pulled to refresh. Every other type can, including
        // TYPE_REMOTE_VIDEO and TYPE_CHARGE_CARD, for which dispatchRefresh does nothing.
        if (paramType == EmptyViewType.TYPE_ALBUM
                || paramType == EmptyViewType.TYPE_ALBUM_VIDEO
                || paramType == EmptyViewType.TYPE_ELECTRONIC_BARRIER
                || paramType == EmptyViewType.TYPE_LOCAL_DEVICE
                || paramType == EmptyViewType.TYPE_FAMILY
                || paramType == EmptyViewType.TYPE_FAMILY_SHARE) {
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableRefresh(true);
        }
        // 添加电子围栏点击事件
        if (paramType == EmptyViewType.TYPE_ELECTRONIC_BARRIER) {
            view.findViewById(R.id.btn_add).setOnClickListener(v -> {
                onAddClicked(v);
            });
        }
        if (paramType == EmptyViewType.TYPE_FAMILY) {
            view.findViewById(R.id.tv_go_cloud_box).setOnClickListener(v -> {
                onCloudBoxClicked(v);
            });
            view.findViewById(R.id.btn_create).setOnClickListener(v -> {
                onCreateFamilyClicked(v);
            });
            view.findViewById(R.id.btn_join).setOnClickListener(v -> {
                onJoinFamilyClicked(v);
            });
        }
        if (paramType == EmptyViewType.TYPE_FAMILY_SHARE) {
            view.findViewById(R.id.tv_go_cloud_box).setOnClickListener(v -> {
                onShareCloudBoxClicked(v);
            });
        }
        // The listener is set for every type, but it only fires where refresh was enabled above.
        refreshLayout.setOnRefreshListener(this::dispatchRefresh);
    }

    private void onAddClicked(View v) {
        // Calls into the host only when isActivityOfClass accepts mActivity for that class, so in
        // any other activity the button does nothing.
        if (isActivityOfClass(mActivity, ElectronicBarrierListActivity.class)) {
            ((ElectronicBarrierListActivity) mActivity).startAddBarrier();
        }
    }

    private void onCloudBoxClicked(View v) {
        // The three family buttons all call into FamilyMapActivity; they differ only in which of
        // its methods runs.
        if (isActivityOfClass(mActivity, FamilyMapActivity.class)) {
            ((FamilyMapActivity) mActivity).startSimCardPurchase();
        }
    }

    private void onCreateFamilyClicked(View v) {
        if (isActivityOfClass(mActivity, FamilyMapActivity.class)) {
            ((FamilyMapActivity) mActivity).startInviteCodeInput();
        }
    }

    private void onJoinFamilyClicked(View v) {
        if (isActivityOfClass(mActivity, FamilyMapActivity.class)) {
            ((FamilyMapActivity) mActivity).requestCameraPermissionForJoin();
        }
    }

    private void onShareCloudBoxClicked(View v) {
        // TYPE_FAMILY_SHARE reuses the tv_go_cloud_box id but routes it to
        // FamilyShareDeviceListActivity instead.
        if (isActivityOfClass(mActivity, FamilyShareDeviceListActivity.class)) {
            ((FamilyShareDeviceListActivity) mActivity).openSimCardPurchase();
        }
    }

    /**
     * Reloads from index 0, through the fragment from getParentFragment() or through the host activity depending
     * on type. Remote video, album, album video, barrier, local device, family, family share and
     * charge card types do nothing here.
     */
    private void dispatchRefresh(RefreshLayout layout) {
        // Each branch reloads only when the parent fragment or activity is of the class that owns
        // that type; otherwise the pull has no effect. The layout argument is not used here.
        if (EmptyViewType.TYPE_LOCAL_PHOTO == paramType) {
            if (isFragmentOfClass(getParentFragment(), AlbumImageFragment.class) && getParentFragment() != null) {
                ((AlbumImageFragment) getParentFragment()).openDeviceAlbum(0);
            }
        } else if (EmptyViewType.TYPE_REMOTE_PHOTO == paramType) {
            if (isFragmentOfClass(getParentFragment(), RemotePhotoListFragment.class) && getParentFragment() != null) {
                ((RemotePhotoListFragment) getParentFragment()).openAlbumAt(0);
            }
        } else if (EmptyViewType.TYPE_LOCAL_VIDEO == paramType) {
            if (isFragmentOfClass(getParentFragment(), AlbumVideoFragment.class) && getParentFragment() != null) {
                ((AlbumVideoFragment) getParentFragment()).openDeviceAlbum(0);
            }
        } else if (EmptyViewType.TYPE_CLOUD_PHOTO == paramType) {
            if (isFragmentOfClass(getParentFragment(), AlbumVideoFragment2.class) && getParentFragment() != null) {
                ((AlbumVideoFragment2) getParentFragment()).openDeviceAlbum(0);
            }
        } else if (EmptyViewType.TYPE_CLOUD_VIDEO == paramType) {
            if (isFragmentOfClass(getParentFragment(), AlbumRemoteFragment.class) && getParentFragment() != null) {
                ((AlbumRemoteFragment) getParentFragment()).openAlbumAt(0);
            }
        } else if (EmptyViewType.TYPE_REMOTE_VIDEO == paramType) {
            // No operation
        } else if (EmptyViewType.TYPE_ORDER == paramType) {
            // Order and message reloads go through the host activity, not through a parent
            // fragment.
            if (isActivityOfClass(mActivity, SIMCardOrderListActivity.class)) {
                ((SIMCardOrderListActivity) mActivity).loadOrders();
            }
        } else if (EmptyViewType.TYPE_MESSAGE == paramType) {
            // Message reload passes 0 and 20 to loadMessages.
            if (isActivityOfClass(mActivity, MessageListActivity.class)) {
                ((MessageListActivity) mActivity).loadMessages(0, 20);
            }
        }
    }

    /**
     * With SOURCE retention the annotation is dropped from the class file, so only its int
     * constants matter at run time. They run from 1 to 15, and none equals 0, the value read when
     * arguments are missing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EmptyViewType {
        int TYPE_LOCAL_PHOTO = 1;
        int TYPE_LOCAL_VIDEO = 2;
        int TYPE_CLOUD_PHOTO = 3;
        int TYPE_REMOTE_PHOTO = 4;
        int TYPE_CLOUD_VIDEO = 5;
        int TYPE_REMOTE_VIDEO = 6;
        int TYPE_ALBUM = 7;
        int TYPE_ALBUM_VIDEO = 8;
        int TYPE_ORDER = 9;
        int TYPE_MESSAGE = 10;
        int TYPE_ELECTRONIC_BARRIER = 11;
        int TYPE_LOCAL_DEVICE = 12;
        int TYPE_FAMILY = 13;
        int TYPE_FAMILY_SHARE = 14;
        int TYPE_CHARGE_CARD = 15;
    }
}
