/*
 * Shows the camera's SD card status and space as a one-row list and lets the user format the card.
 * When the view is created, the fragment registers a local broadcast receiver and starts a
 * two-step query. loadSdInfo fetches the card status, then loadSdCardInfo fetches total and free
 * space and appends one SDInfoModel to the list the adapter shares. Formatting is confirmed
 * through a dialog and sent as a property write. Its outcome arrives only as a broadcast, which
 * shows a toast and reloads the info.
 */
package com.hikvision.automobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.adapter.SdCardAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.SDInfoModel;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.model.oneedbo.OneedSDCardInfoBO;
import com.hikvision.automobile.model.oneedbo.OneedSDInfoBO;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import app.config.GlobalState;

import callback.ResultCallback2;

public class StorageCardFragment2 extends BaseFragment {

    private SdCardAdapter adapter;
    /**
     * The adapter is built over this same list in initRecyclerView, so it is cleared and refilled
     * in place rather than replaced.
     */
    private final List<SDInfoModel> sdInfoList = new ArrayList<>();
    /**
     * Created in loadSdInfo's success callback and completed by loadSdCardInfo; it is null until
     * the first status result arrives.
     */
    private SDInfoModel sdInfo;
    /**
     * Set from the start of loadSdInfo until its callback chain ends; it stops overlapping
     * reloads, each of which would append its own row.
     */
    private boolean loading;

    private void formatSdCard() {
        PageLauncher.openUrl(mActivity, "S_format_SD");
        // The loading indicator here gets a 30000 ms limit and the format-failure text, because
        // nothing in the write callback below dismisses it.
        startLoadingWithOptions(getString(R.string.loading_sd_format), 30000, false,
                getString(R.string.toast_failure_sd_clean_error));
        // The result arrives through the "oneed_format_*" broadcasts
        CameraConfigClient.setProperty("SD0", "format",
                new ResultCallback2<OneedBaseBO>() {
                    @Override
                    public void onSuccess(OneedBaseBO data) {

                    }

                    @Override
                    public void onFailure(OneedBaseBO exception) {

                    }
                });
    }

    /**
     * Requires sdInfo to be set already. Both branches add exactly one row, refresh the adapter
     * and clear loading, so the reload cycle always closes.
     */
    private void loadSdCardInfo() {
        CameraConfigClient.getSdCardInfo(new ResultCallback2<OneedSDCardInfoBO>() {
            @Override
            public void onSuccess(OneedSDCardInfoBO data) {

                sdInfo.setDriver("");
                // An empty or null space string is shown as "--". For example, a free space of ""
                // with a total of "29.7GB" shows "--" for free and "29.7GB" for total.
                sdInfo.setTotalSpaceStr(TextUtils.isEmpty(data.getTotalSpace()) ?
                        "--" : data.getTotalSpace());
                sdInfo.setFreeSpaceStr(TextUtils.isEmpty(data.getFreeSpace()) ?
                        "--" : data.getFreeSpace());
                sdInfoList.add(sdInfo);
                adapter.notifyDataSetChanged();
                loading = false;
            }

            @Override
            public void onFailure(OneedBaseBO exception) {
                sdInfo.setDriver("");
                sdInfo.setTotalSpaceStr("--");
                sdInfo.setFreeSpaceStr("--");
                sdInfoList.add(sdInfo);
                adapter.notifyDataSetChanged();
                loading = false;
            }
        });
    }

    /**
     * Returns at once while a query is running. Clearing and notifying before the query removes
     * the old row while the new one is fetched.
     */
    private void loadSdInfo() {
        if (loading) {
            return;
        }
        loading = true;
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));
        sdInfoList.clear();
        adapter.notifyDataSetChanged();
        CameraConfigClient.getSdInfo(new ResultCallback2<OneedSDInfoBO>() {
            @Override
            public void onSuccess(OneedSDInfoBO data) {
                dismissLoading();
                // Publishes the status to shared global state so other screens see the latest
                // value.
                GlobalState.sdCardStatus = data.getSDStatus();
                sdInfo = new SDInfoModel();
                sdInfo.setStatus(data.getSDStatus());
                // The space query is chained only after the status succeeds; loading stays true
                // until it answers.
                loadSdCardInfo();
            }

            @Override
            public void onFailure(OneedBaseBO exception) {
                // On status failure, no space query is made and the list stays empty.
                dismissLoading();
                loading = false;
            }
        });
    }

    private void initRecyclerView(View root) {
        RecyclerView rvSdCard = root.findViewById(R.id.rv_storage_card);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSdCard.setLayoutManager(layoutManager);
        adapter = new SdCardAdapter(mActivity, sdInfoList);
        rvSdCard.setAdapter(adapter);
        adapter.setListener((view, position) -> onItemClick(view, position));
    }

    private void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.rl_sd_format:
                // Exact, case-sensitive match on "no card"; any other status, including error
                // states, opens the format dialog.
                if ("no card".equals(sdInfoList.get(position).getStatus())) {
                    showToast(mActivity, getString(R.string.sd_card_status_absent));
                } else {
                    showFormatDialog();
                }
                break;
        }
    }

    private void onDialogClick(ConfirmDialog dialog, int viewId) {
        switch (viewId) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                formatSdCard();
                dialog.dismiss();
                break;
        }
    }

    private void showFormatDialog() {
        showDialogForResult(getString(R.string.dialog_title_clean_sd), getString(R.string.dialog_content_clean_sd),
                getString(R.string.continue_go), getString(R.string.cancel), (dialog, viewId) -> {
                    onDialogClick(dialog, viewId);
                });
    }

    private final BroadcastReceiver formatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Action names are compared ignoring case, and they match the actions added in
            // registerFormatReceiver.
            if ("oneed_format_success".equalsIgnoreCase(action)) {
                dismissLoading();
                showToastMessage(mActivity, getString(R.string.toast_success_sd_clean_success));
                // Marks the card normal right away; the reload that follows overwrites this with
                // the status the camera reports.
                GlobalState.sdCardStatus = "normal";
                loadSdInfo();
            } else if ("oneed_format_failure".equalsIgnoreCase(action)) {
                dismissLoading();
                showToastMessage(mActivity, getString(R.string.toast_failure_sd_clean_error));
            } else if ("oneed_sd_removed".equalsIgnoreCase(action)) {
                dismissLoading();
                loadSdInfo();
            } else if ("oneed_sd_error".equalsIgnoreCase(action)) {
                dismissLoading();
                loadSdInfo();
            } else if ("oneed_sd_inserted".equalsIgnoreCase(action)) {
                dismissLoading();
                loadSdInfo();
            }
        }
    };

    /**
     * Makes register and unregister idempotent, so repeated lifecycle calls neither
     * double-register nor unregister an absent receiver.
     */
    private boolean receiverRegistered = false;

    private void registerFormatReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("oneed_format_success");
            intentFilter.addAction("oneed_format_failure");
            intentFilter.addAction("oneed_sd_removed");
            intentFilter.addAction("oneed_sd_inserted");
            intentFilter.addAction("oneed_sd_error");
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(formatReceiver,
                    intentFilter);
        }
    }

    /**
     * Paired with the registration in onViewCreated, so each recreated view registers afresh and
     * no events reach a destroyed view.
     */
    private void unregisterFormatReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(formatReceiver);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initRecyclerView must run here, before onViewCreated calls loadSdInfo, because
        // loadSdInfo uses the adapter.
        View root = inflater.inflate(R.layout.fragment_storage_card_info, container, false);
        initRecyclerView(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterFormatReceiver();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerFormatReceiver();
        loadSdInfo();
    }
}
