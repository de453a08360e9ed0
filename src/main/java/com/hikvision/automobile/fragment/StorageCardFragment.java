/*
 * Shows the SD card state reported by the camera and runs card formatting. onViewCreated
 * subscribes to commands 100, 4 and 7, then sends 100. Replies come through postMessage to the
 * handler, and handleMessage drops any reply that fails checkResponseOk. A reply to 100 adds a
 * row, a reply to 4 completes a format, and 7 notifications about format results or card removal,
 * insertion or errors lead to a reload. GlobalState.sdCardStatus is updated along with the rows.
 * On F1–F3/CS devices, the heartbeat is stopped while a format runs and restarted when a format
 * notification arrives.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.hikvision.automobile.adapter.SdCardAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.SDInfoModel;
import com.hikvision.automobile.model.oldjson.OldGetSDInfoJson;
import com.hikvision.automobile.model.oldjson.OldNotificationJson;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.PageLauncher;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import app.config.GlobalState;
import callback.MessageCallback;

/**
 * Shows the SD card state reported by the camera and lets the user format the card. Camera
 * responses arrive through MessageCallback and are handled via a WeakReferenceHandler.
 */
public class StorageCardFragment extends BaseFragment implements MessageCallback, WeakReferenceHandler.HandlerCallback {

    /**
     * Key under which the listener is registered and later unregistered.
     */
    private static final String TAG = StorageCardFragment.class.getSimpleName();
    /**
     * Carries camera replies and delayed reloads; all pending work is dropped in onDestroyView.
     */
    private final WeakReferenceHandler<StorageCardFragment> handler = new WeakReferenceHandler<>(this);
    /**
     * The adapter holds this same list, so each change here is followed by notifyDataSetChanged.
     */
    private final List<SDInfoModel> sdInfoList = new ArrayList<>();
    private SdCardAdapter storageAdapter;

    /**
     * Subscribes under TAG to responses for commands 100, 4 and 7 (card info, format,
     * notifications as handled below). Unsubscribed in onDestroyView.
     */
    private void requestSdInfo() {
        List<Integer> commandList = new ArrayList<>();
        commandList.add(100);
        commandList.add(4);
        commandList.add(7);
        CameraClient.getInstance().registerListener(TAG, commandList, this);
    }

    /**
     * Shows a loader with a 30-second timeout. On F1–F3/CS devices it stops the heartbeat before
     * sending command 4. The result comes back as a reply to 4 or as a 7 notification.
     */
    private void formatSdCard() {
        PageLauncher.openUrl(mActivity, "S_format_SD");
        startLoadingWithTimeout(getString(R.string.loading_sd_format), 30000);
        if (FirmwareUtil.isF1ToF3OrCsDevice()) {
            // 格式化SD卡，暂停心跳保活
            CameraClient.getInstance().stopHeartBeat();
        }
        CameraClient.getInstance().sendCommand(4, "D:", null);
    }

    /**
     * A value of -1 in either field means no card, and any other negative means a card error. Both
     * the row and GlobalState.sdCardStatus get the same status.
     */
    private void addSdInfo(int total, int free) {
        SDInfoModel sdInfoModel = new SDInfoModel();
        sdInfoModel.setDriver("");
        sdInfoModel.setTotalSpace(total);
        sdInfoModel.setFreeSpace(free);
        // -1 is checked before other negatives, so total -1 with free -5 gives "no card", not
        // "card error".
        if (free == -1 || total == -1) {
            GlobalState.sdCardStatus = "no card";
            sdInfoModel.setStatus("no card");
        } else if (free < 0 || total < 0) {
            GlobalState.sdCardStatus = "card error";
            sdInfoModel.setStatus("card error");
        } else {
            GlobalState.sdCardStatus = "normal";
            sdInfoModel.setStatus("normal");
        }
        // Appends rather than replaces; reloadSdInfo clears the list first, so each reload shows
        // the rows from that reload's replies.
        sdInfoList.add(sdInfoModel);
        storageAdapter.notifyDataSetChanged();
    }

    private void initRecyclerView(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_storage_card);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        storageAdapter = new SdCardAdapter(mActivity, sdInfoList);
        recyclerView.setAdapter(storageAdapter);
        storageAdapter.setListener((v, position) -> {
            onItemClick(v, position);
        });
    }

    /**
     * Only the format button reacts. A "no card" row shows a toast instead of the dialog, while
     * "card error" rows can still be formatted.
     */
    private void onItemClick(View v, int position) {
        if (v.getId() == R.id.rl_sd_format) {
            if ("no card".equals(sdInfoList.get(position).getStatus())) {
                showToast(mActivity, getString(R.string.sd_card_status_absent));
                return;
            }
            showFormatConfirm();
        }
    }

    private void onDialogClick(ConfirmDialog dialogFragment, int viewId) {
        switch (viewId) {
            case R.id.dialog_cancel:
                dialogFragment.dismiss();
                break;
            case R.id.dialog_confirm:
                // Starts the format before dismissing the dialog; cancel only dismisses it.
                formatSdCard();
                dialogFragment.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Restarts the heartbeat, marks the card as errored, then reloads after 2000 ms under a
     * waiting loader. The delayed reload is cancelled if the view is destroyed first.
     */
    private void onFormatError() {
        dismissLoading();
        if (FirmwareUtil.isF1ToF3OrCsDevice()) {
            // 格式化SD卡报错，重新启动心跳保活
            CameraClient.getInstance().startHeartBeat();
        }
        showToast(mActivity, getString(R.string.toast_failure_sd_clean_error));
        GlobalState.sdCardStatus = "card error";
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));
        handler.postDelayed(this::reloadSdInfo, 2000L);
    }

    /**
     * Mirrors onFormatError, but with a success toast and a "normal" status.
     */
    private void onFormatSuccess() {
        dismissLoading();
        if (FirmwareUtil.isF1ToF3OrCsDevice()) {
            // 格式化SD卡成功，重新启动心跳保活
            CameraClient.getInstance().startHeartBeat();
        }
        showToastMessage(mActivity, getString(R.string.toast_success_sd_clean_success));
        GlobalState.sdCardStatus = "normal";
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));
        handler.postDelayed(this::reloadSdInfo, 2000L);
    }

    /**
     * Removal, insertion and error events all close any loader and fetch the card info again;
     * other types are ignored.
     */
    private void handleSdEvent(String eventType) {
        switch (eventType) {
            case "SD_err":
            case "SD_rm":
            case "SD_insert":
                dismissLoading();
                reloadSdInfo();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_storage_card_info, container, false);
        initRecyclerView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribes before sending 100, so the reply is already being listened for.
        requestSdInfo();
        reloadSdInfo();
    }

    /**
     * Clears the stale row and refreshes the adapter before sending 100, so the list stays empty
     * until the new reply arrives.
     */
    public void reloadSdInfo() {
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));
        sdInfoList.clear();
        storageAdapter.notifyDataSetChanged();
        GlobalState.isSyncing = false;
        CameraClient.getInstance().sendCommand(100, null, null);
    }

    /**
     * Wraps the command number and reply text in a Message and hands it to the handler, so
     * handling runs through handleMessage rather than in the caller.
     */
    @Override
    public void postMessage(int what, String content) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = content;
        handler.sendMessage(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering and removing the handler messages stop replies and delayed reloads from
        // touching the adapter after the view is gone.
        CameraClient.getInstance().unregisterListener(TAG);
        handler.removeCallbacksAndMessages(null);
    }


    private void showFormatConfirm() {
        showDialogForResult(getString(R.string.dialog_title_clean_sd),
                getString(R.string.dialog_content_clean_sd),
                getString(R.string.continue_go),
                getString(R.string.cancel),
                (dialog, viewId) -> {
                    onDialogClick(dialog, viewId);
                });
    }
    @Override
    public void handleMessage(@NonNull Message msg) {
        int what = msg.what;
        // A null payload becomes "", so checkResponseOk also gates 7 notifications.
        String message = msg.obj == null ? "" : msg.obj.toString();
        if (!checkResponseOk(message)) {
            return;
        }
        switch (what) {
            case 4:
                // On F1–F3/CS devices this reply is ignored, and completion waits for the
                // format_success or format_error notification, which also restarts the heartbeat.
                if (FirmwareUtil.isF1ToF3OrCsDevice()) {
                    break;
                }
                dismissLoading();
                showToastMessage(mActivity, getString(R.string.toast_success_sd_clean_success));
                GlobalState.sdCardStatus = "normal";
                break;
            case 7:
                OldNotificationJson json = CameraClient.parseOldNotification(message);
                // Type names are compared case-insensitively. SD_rm is tested before
                // CameraClient.isSdCardError, so a removal is handled as a removal.
                if ("format_success".equalsIgnoreCase(json.getType())) {
                    onFormatSuccess();
                } else if ("format_error".equalsIgnoreCase(json.getType())) {
                    onFormatError();
                } else if ("SD_rm".equalsIgnoreCase(json.getType())) {
                    handleSdEvent("SD_rm");
                } else if (CameraClient.isSdCardError(json.getType())) {
                    handleSdEvent("SD_err");
                } else if ("SD_insert".equalsIgnoreCase(json.getType())) {
                    handleSdEvent("SD_insert");
                }
                break;
            case 100:
                dismissLoading();
                // Parses the reply and adds one row from its total and free space.
                OldGetSDInfoJson retObject = JSON.parseObject(message, OldGetSDInfoJson.class);
                addSdInfo(retObject.getTotal_space(), retObject.getFree_space());
                break;
            default:
                break;
        }
    }
}
