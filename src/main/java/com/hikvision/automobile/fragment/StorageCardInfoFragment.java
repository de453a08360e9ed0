/*
 * Shows the storage card's status and space as a row in a list and lets the user format the card.
 * loadSdStatus chains two LingDuClient requests, card status and then free space, and only the
 * second callback adds the SDInfoModel row that the adapter displays. The loading flag keeps
 * chains from overlapping. A local broadcast receiver, registered in onViewCreated and removed in
 * onDestroyView, reacts to format results and to card insert, remove and error events by
 * dismissing the spinner and reloading. Formatting starts from a row click, passes through a
 * confirm dialog, and then sends getCmd3010, reloading when that succeeds.
 */
package com.hikvision.automobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.adapter.SdCardAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.SDInfoModel;
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.model.lingdubo.LingDuGetCardFreeSpaceBO;
import com.hikvision.automobile.model.lingdubo.LingDuGetCardStatusBO;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.dashcam.foreignlite.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.GlobalState;
import callback.LingDuCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StorageCardInfoFragment extends BaseFragment {
    private SdCardAdapter storageAdapter;
    /**
     * True from the start of loadSdStatus until the chain ends. While it is set, further calls to
     * loadSdStatus return at once. A reply that arrives after the fragment is inactive returns
     * early and clears it.
     */
    private boolean loading;

    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never
     * reassigned. After each completed chain it holds one row.
     */
    private final List<SDInfoModel> sdInfoList = new ArrayList<>();
    /**
     * Created by the status reply and completed by the free-space reply, so the two callbacks
     * share it through this field.
     */
    private SDInfoModel sdInfo;
    /**
     * Prevents registering the receiver twice or unregistering a receiver that was never
     * registered.
     */
    private boolean receiverRegistered;

    private final BroadcastReceiver formatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions are compared ignoring case; any other action, including a null one, matches
            // no branch and does nothing.
            if ("oneed_format_success".equalsIgnoreCase(action)) {
                // SD卡格式化成功
                dismissLoading();
                showToastMessage(mActivity, getString(R.string.toast_success_sd_clean_success));
                // Marked "normal" before the reload, so GlobalState reflects the format result
                // even before the status reply arrives.
                GlobalState.sdCardStatus = "normal";
                loadSdStatus();
            } else if ("oneed_format_failure".equalsIgnoreCase(action)) {
                // SD卡格式化失败
                dismissLoading();
                showToastMessage(mActivity, getString(R.string.toast_failure_sd_clean_error));
            } else if ("oneed_sd_removed".equalsIgnoreCase(action)) {
                // SD卡拔出广播
                dismissLoading();
                loadSdStatus();
            } else if ("oneed_sd_error".equalsIgnoreCase(action)) {
                // SD卡错误广播
                dismissLoading();
                loadSdStatus();
            } else if ("oneed_sd_inserted".equalsIgnoreCase(action)) {
                // SD卡插入广播
                dismissLoading();
                loadSdStatus();
            }
        }
    };

    private void formatSdCard() {
        PageLauncher.openUrl(mActivity, "S_format_SD");
        // The spinner carries a 30000 timeout and the format-failure message, so a command that
        // never answers still ends with that message.
        startLoadingWithOptions(getString(R.string.loading_sd_format), 30000, false,
                getString(R.string.toast_failure_sd_clean_error));

        LingDuClient.getCmd3010(new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO info) {
                if (!isFragmentActive()) {
                    return;
                }
                dismissLoading();
                // Reloads after a successful format so the row shows the card's new status and
                // space.
                loadSdStatus();
            }

            @Override
            public void onFailure(LingDuBaseBO meta) {
                if (!isFragmentActive()) {
                    return;
                }
                dismissLoading();
                showToast(mActivity, getString(R.string.toast_failure_sd_clean_error));
            }
        });
    }

    private void loadFreeSpace() {
        /*
         * 加载sd可用空间及可用空间
         */
        LingDuClient.getCardFreeSpace(new LingDuCallback<LingDuGetCardFreeSpaceBO>() {
            @Override
            public void onSuccess(LingDuGetCardFreeSpaceBO info) {
                if (!isFragmentActive()) {
                    loading = false;
                    return;
                }

                // 获取sd卡可用空间和可用空间
                sdInfo.setDriver("");
                // The raw total is divided by 1048576 (1024*1024) and rounded half-up to a whole
                // number. For example, 3670016 gives 3.5, which rounds to 4.
                double pfTotalSpace = (double) info.getTotalSpace() / (1024 * 1024);
                BigDecimal totalMb = new BigDecimal(pfTotalSpace).setScale(0, BigDecimal.ROUND_HALF_UP);
                sdInfo.setTotalSpace(totalMb.intValue());
                double pfFreeSpace = (double) info.getFreeSpace() / (1024 * 1024);
                BigDecimal freeMb = new BigDecimal(pfFreeSpace).setScale(0, BigDecimal.ROUND_HALF_UP);
                sdInfo.setFreeSpace(freeMb.intValue());

                // This is the only place a filled-in row is added to the list; the adapter is then
                // notified and the chain ends.
                sdInfoList.add(sdInfo);
                storageAdapter.notifyDataSetChanged();
                loading = false;
            }

            @Override
            public void onFailure(LingDuBaseBO meta) {
                // 错误则显示--
                if (!isFragmentActive()) {
                    loading = false;
                    return;
                }

                // On failure the row still appears, but with "--" in place of both space values.
                sdInfo.setDriver("");
                sdInfo.setTotalSpaceStr("--");
                sdInfo.setFreeSpaceStr("--");

                sdInfoList.add(sdInfo);
                storageAdapter.notifyDataSetChanged();
                loading = false;
            }
        });
    }

    private void loadSdStatus() {
        if (loading) {
            // 防止重复加载
            return;
        }

        loading = true;

        // The spinner is dismissed by the status callback. On an inactive fragment it stays up for
        // the base class's default timeout.
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));

        // The old row is removed before the request, and the adapter is notified at once so the
        // view matches the empty list.
        sdInfoList.clear();
        storageAdapter.notifyDataSetChanged();
        LingDuClient.getCardStatus(new LingDuCallback<LingDuGetCardStatusBO>() {
            @Override
            public void onSuccess(LingDuGetCardStatusBO data) {
                if (!isFragmentActive()) {
                    loading = false;
                    return;
                }

                dismissLoading();
                // The status is stored globally before free space is asked for, so it is updated
                // even if the second request fails.
                GlobalState.sdCardStatus = data.getSDStatus();

                sdInfo = new SDInfoModel();
                sdInfo.setStatus(data.getSDStatus());
                // loading stays true here and is cleared only by one of the free-space callbacks.
                loadFreeSpace();
            }

            @Override
            public void onFailure(LingDuBaseBO info) {
                if (!isFragmentActive()) {
                    loading = false;
                    return;
                }

                dismissLoading();
                // A failed status request adds no row, so the list stays empty after the clear
                // above.
                loading = false;
            }
        });

    }

    private void initRecyclerView(View parent) {
        RecyclerView recyclerView = parent.findViewById(R.id.rv_storage_card);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        storageAdapter = new SdCardAdapter(mActivity, sdInfoList);
        recyclerView.setAdapter(storageAdapter);
        storageAdapter.setListener((view, position) -> onCardItemClick(view, position));
    }

    private void onCardItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.rl_sd_format:
                // format sd
                if ("no card".equals(sdInfoList.get(position).getStatus())) {
                    showToast(mActivity, getString(R.string.sd_card_status_absent));
                } else {
                    showFormatDialog();
                }
                break;
        }
    }

    private void onFormatDialogButtonClick(ConfirmDialog dialog, int viewId) {
        switch (viewId) {
            case R.id.dialog_confirm:
                // Formatting starts before the dialog is dismissed; formatSdCard shows its own
                // spinner for the command.
                formatSdCard();
                dialog.dismiss();
                break;
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
        }
    }

    private void registerFormatReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("oneed_format_success");
            filter.addAction("oneed_format_failure");
            filter.addAction("oneed_sd_removed");
            filter.addAction("oneed_sd_inserted");
            filter.addAction("oneed_sd_error");
            // Uses LocalBroadcastManager, so only broadcasts sent through it inside this app reach
            // the receiver.
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(formatReceiver, filter);
        }

    }

    private void showFormatDialog() {
        showDialogForResult(
                getString(R.string.dialog_title_clean_sd),
                getString(R.string.dialog_content_clean_sd),
                getString(R.string.continue_go),
                getString(R.string.cancel),
                (dialog, viewId) -> onFormatDialogButtonClick(dialog, viewId)
        );
    }

    private void unregisterFormatReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(formatReceiver);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_storage_card_info, container, false);
        initRecyclerView(parent);
        return parent;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receiver is registered before the first load and removed again in onDestroyView.
        registerFormatReceiver();
        // The first load runs after registration, so card events arriving during the load already
        // trigger a reload request; while loading is set, that request returns at once.
        loadSdStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterFormatReceiver();
    }
}
