/*
 * Shows the SD card state of every storage driver and runs format, lock, unlock and reset actions
 * on a chosen card. refreshSdList queries the drivers one at a time through loadNextSdInfo and
 * advanceSdQuery, adding one SDInfoModel per driver and redrawing the list once the last driver is
 * done. Row clicks either show a confirm dialog or open ParamMultiInputActivity. Its result comes
 * back in onActivityResult and leads to the format or reboot dialogs. Format completion and card
 * insert, remove and error events arrive in onDeviceEvent through a DeviceClient listener that
 * must be added in onViewCreated and removed in onDestroyView.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calverel.library.DeviceClient;
import com.calverel.library.enums.CalverelErrorCodesEnum;
import com.calverel.library.model.FileListModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetStorageCapabilitiesBO;
import com.calverel.library.model.bean.StorageStatusParam;
import com.calverel.library.model.bean.StringListParam;
import com.calverel.library.model.dto.DriverInfo;
import com.calverel.library.model.dto.DriverRequest;
import com.calverel.library.model.dto.SdCardResetRequest;
import com.hikvision.automobile.activity.ParamMultiInputActivity;
import com.hikvision.automobile.adapter.SdCardAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.SDInfoModel;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;

import app.api.StorageCommands;
import app.api.SystemCommands;
import app.config.GlobalState;

import net.DeviceEventListener;
import net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * sd卡信息
 */
public class StorageCardInfoFragment2 extends BaseFragment implements DeviceEventListener, WeakReferenceHandler.HandlerCallback {

    /**
     * Lists the SD card of each storage driver and drives format, lock, unlock and reset on the
     * selected one. Device events arrive through onDeviceEvent.
     */
    private static final String TAG = StorageCardInfoFragment2.class.getSimpleName();

    /**
     * All three ParamMultiInputActivity launches use this one code, so onActivityResult tells them
     * apart by the "param_type" extra rather than by request code.
     */
    private static final int PARAM_REQUEST_CODE = 1;
    /**
     * 120_000 ms is two minutes, the loading timeout used while a format runs.
     */
    private static final int SD_FORMAT_TIMEOUT_MS = 120_000;

    /**
     * Used here only to post delayed list refreshes after a format. The weak reference keeps a
     * pending post from holding the fragment.
     */
    private final WeakReferenceHandler<StorageCardInfoFragment2> handler = new WeakReferenceHandler<>(this);

    /**
     * The adapter gets this same list instance. It is cleared and refilled in place, and
     * notifyDataSetChanged then redraws it. Each completed query pass adds one entry per driver in
     * order, so position i here matches driverList position i.
     */
    private final List<SDInfoModel> sdInfoList = new ArrayList<>();
    /**
     * Never empty after initRecyclerView: when the capabilities give no drivers it holds one empty
     * string, which sends a request with no driver set.
     */
    private List<String> driverList;
    private SdCardAdapter sdAdapter;
    /**
     * Index of the driver currently being queried during a refresh pass.
     */
    private int currentDriverIndex;
    /**
     * Stays true for the whole pass, so refreshSdList calls made while queries are running are
     * ignored. It is reset at the end of the pass, or when a reply arrives after the fragment
     * became inactive.
     */
    private boolean loading;
    /**
     * Set on each format click and sent with the format request. Lock, unlock and reset actions do
     * not use it.
     */
    private String selectedDriver;
    /**
     * Password returned by the format password screen. It is sent with the format request when not
     * empty and prefilled into the lock and format password screens.
     */
    private String sdPassword = "";
    private int playerCallbackId;

    /**
     * Marks the card normal in GlobalState and reloads the list after 2000 ms. The delayed refresh
     * runs only if no pass is in progress and the fragment is still active.
     */
    private void onCleanSuccess() {
        dismissLoading();
        showToastMessage(mActivity, getString(R.string.toast_success_sd_clean_success));
        GlobalState.sdCardStatus = "normal";
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));
        handler.postDelayed(this::refreshSdList, 2000);
    }

    /**
     * Accepts both spellings of each event. onDeviceEvent passes only the CamelCase forms.
     */
    private void onSdStateChanged(String event) {
        switch (event) {
            case "SD_rm":
            case "SDRemove":
            case "SDInsert":
            case "SD_insert":
            case "SDErr":
            case "SD_err":
                dismissLoading();
                refreshSdList();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the device to reset the card as unlocked with an empty password. On success the reboot
     * prompt follows, and on failure the device's error text is shown.
     */
    private void resetSdCard() {
        SdCardResetRequest request = new SdCardResetRequest();
        request.setSdStatus("unlocked");
        request.setSdPasswd("");
        request.setReset(true);
        StorageCommands.sendSdCardRequest(request, new ResultCallback<StringListParam>() {
            @Override
            public void onFailure(BaseResponseBO errorBO) {
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(errorBO.getResult()));
            }

            @Override
            public void onSuccess(StringListParam deviceBO) {
                dismissLoading();
                showRebootDialog();
            }
        });
    }

    private void showCleanDialog() {
        showDialogForResult(getString(R.string.dialog_title_clean_sd),
                getString(R.string.dialog_content_clean_sd),
                getString(R.string.continue_go), getString(R.string.cancel),
                this::onCleanDialogClick);
    }

    private void showRebootDialog() {
        showDialogForResult(getString(R.string.reboot),
                getString(R.string.dialog_content_restart_now),
                getString(R.string.continue_go), getString(R.string.cancel),
                this::onRebootDialogClick);
    }

    private void showResetDialog() {
        showDialogForResult(getString(R.string.is_reset_sd),
                getString(R.string.is_reset_sd_tip),
                getString(R.string.sure), getString(R.string.cancel),
                this::onResetDialogClick);
    }

    /**
     * Shows a two-minute loading dialog before sending the request. The outcome is reported later
     * by the "sdFormat" event, not by this call.
     */
    private void formatSd() {
        PageLauncher.openUrl(mActivity, "S_format_SD");
        startLoadingWithTimeout(getString(R.string.loading_sd_format), SD_FORMAT_TIMEOUT_MS);
        requestFormat();
    }

    /**
     * Driver and password are set only when non-empty, so a card with no password or the empty
     * fallback driver leaves those fields unset in the request.
     */
    private void requestFormat() {
        DriverInfo driverInfo = new DriverInfo();
        if (!TextUtils.isEmpty(sdPassword)) {
            driverInfo.setSdPasswd(sdPassword);
        }
        if (!TextUtils.isEmpty(selectedDriver)) {
            driverInfo.setDriver(selectedDriver);
        }
        StorageCommands.sendFormatRequest(driverInfo, new ResultCallback<StringListParam>() {
            @Override
            public void onFailure(BaseResponseBO errorBO) {
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(errorBO.getResult()));
            }

            // Intentionally empty: completion or failure is reported by the "sdFormat" event in
            // onDeviceEvent.
            @Override
            public void onSuccess(StringListParam deviceBO) {
            }
        });
    }

    /**
     * Sends one query for the current driver. The reply handlers call advanceSdQuery, which moves
     * on to the next driver, so the queries run strictly one after another.
     */
    private void loadNextSdInfo() {
        if (currentDriverIndex >= driverList.size()) {
            return;
        }
        DriverRequest driverRequest = new DriverRequest();
        String driver = driverList.get(currentDriverIndex);
        if (!TextUtils.isEmpty(driver)) {
            driverRequest.setDriver(driver);
        }
        StorageCommands.sendSdInfoRequest(driverRequest, new ResultCallback<StorageStatusParam>() {
            @Override
            public void onFailure(BaseResponseBO errorBO) {
                // A reply that arrives after the fragment went inactive ends the pass without
                // adding an entry, leaving the list partly filled until the next refresh.
                if (!isFragmentActive()) {
                    loading = false;
                    return;
                }
                SDInfoModel sdInfoModel = new SDInfoModel();
                sdInfoModel.setDriver(driver);
                // Only the not-exist error code maps to "no card". Every other failure code maps
                // to "card error".
                if (CalverelErrorCodesEnum.AE_SDCARD_NOT_EXIST.getType() == errorBO.getResult()) {
                    sdInfoModel.setStatus("no card");
                } else {
                    sdInfoModel.setStatus("card error");
                }
                sdInfoList.add(sdInfoModel);
                advanceSdQuery();
            }

            @Override
            public void onSuccess(StorageStatusParam deviceBO) {
                if (!isFragmentActive()) {
                    loading = false;
                    return;
                }
                SDInfoModel sdInfoModel = new SDInfoModel();
                sdInfoModel.setDriver(driver);
                sdInfoModel.setTotalSpace(deviceBO.getTotalSpace());
                sdInfoModel.setFreeSpace(deviceBO.getFreeSpace());
                // A free or total space of -1 means no card. Otherwise the card is usable if
                // either value is at least 0, and its status is taken from sdStatus, with anything
                // other than "locked" or "unlocked" treated as "normal". For example, free -2 and
                // total -5 gives "card error", while free 0 and total -3 follows sdStatus.
                if (deviceBO.getFreeSpace() != -1 && deviceBO.getTotalSpace() != -1) {
                    if (deviceBO.getFreeSpace() >= 0 || deviceBO.getTotalSpace() >= 0) {
                        if ("unlocked".equals(deviceBO.getSdStatus())) {
                            sdInfoModel.setStatus("unlocked");
                        } else if ("locked".equals(deviceBO.getSdStatus())) {
                            sdInfoModel.setStatus("locked");
                        } else {
                            sdInfoModel.setStatus("normal");
                        }
                    } else {
                        sdInfoModel.setStatus("card error");
                    }
                } else {
                    sdInfoModel.setStatus("no card");
                }
                sdInfoList.add(sdInfoModel);
                advanceSdQuery();
            }
        });
    }

    /**
     * Called once per reply, so the index moves by exactly one per driver. After the last driver
     * it clears the guard, dismisses the loading dialog and redraws the list once.
     */
    private void advanceSdQuery() {
        currentDriverIndex++;
        if (currentDriverIndex < driverList.size()) {
            loadNextSdInfo();
        } else {
            loading = false;
            dismissLoading();
            sdAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The id is kept so onDestroyView can remove exactly this listener.
        playerCallbackId = DeviceClient.getInstance().addListener(this);
        refreshSdList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DeviceClient.getInstance().removeListener(playerCallbackId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_storage_card_info,
                container, false);
        initRecyclerView(view);
        return view;
    }

    /**
     * Driver names come from storage capabilities cached on disk under the model/language key. A
     * missing or empty list falls back to a single empty driver, so one query still runs.
     */
    private void initRecyclerView(View view) {
        GetStorageCapabilitiesBO storageCapabilities = (GetStorageCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity,
                FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "storage_capabilities");
        if (storageCapabilities != null && storageCapabilities.getDriverList() != null && storageCapabilities.getDriverList().size() > 0) {
            driverList = storageCapabilities.getDriverList();
        } else {
            driverList = new ArrayList<>();
            driverList.add("");
        }
        RecyclerView recyclerView = view.findViewById(R.id.rv_storage_card);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        sdAdapter = new SdCardAdapter(mActivity, sdInfoList);
        recyclerView.setAdapter(sdAdapter);
        sdAdapter.setListener(this::onItemClick);
    }

    /**
     * Relies on sdInfoList and driverList lining up by position. A tap on a partly filled list can
     * fail for a driver whose entry is missing.
     */
    private void onItemClick(View view, int position) {
        int viewId = view.getId();

        if (R.id.rl_sd_format == viewId) {
            // The driver is recorded before the status check, so it is set even when the tap only
            // shows the no-card toast.
            selectedDriver = driverList.get(position);
            if ("no card".equals(sdInfoList.get(position).getStatus())) {
                showToast(mActivity, getString(R.string.sd_card_status_absent));
            } else if ("locked".equals(sdInfoList.get(position).getStatus())) {
                startActivityForResult(ParamMultiInputActivity.buildParamIntent(mActivity,
                                5,
                                sdPassword),
                        PARAM_REQUEST_CODE);
            } else {
                showCleanDialog();
            }
        } else if (R.id.rl_sd_lock == viewId) {
            // An unlocked card opens the screen for setting a password, and a locked card opens
            // the password screen with the stored password. Any other status does nothing.
            if ("unlocked".equals(sdInfoList.get(position).getStatus())) {
                startActivityForResult(ParamMultiInputActivity.buildTypeIntent(
                        mActivity,
                        3),
                        PARAM_REQUEST_CODE);
            } else if ("locked".equals(sdInfoList.get(position).getStatus())) {
                startActivityForResult(ParamMultiInputActivity.buildParamIntent(
                        mActivity,
                        4,
                        sdPassword),
                        PARAM_REQUEST_CODE);
            }
        } else if (R.id.rl_sd_reset == viewId) {
            // Reset always goes through a confirm dialog, and the reset request carries no driver.
            showResetDialog();
        }
    }

    /**
     * Password set or entered leads to the reboot prompt. A format password is stored and then
     * leads to the format confirm dialog. Cancelled results, missing data or an empty type are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PARAM_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String action = data.getStringExtra("param_type");
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case "set_sd_psd":
                    case "input_sd_psd":
                        showRebootDialog();
                        break;
                    case "format_sd":
                        sdPassword = data.getStringExtra("param_param");
                        showCleanDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * On confirm the format is started before the dialog is dismissed. Cancel only dismisses, and
     * other ids are ignored.
     */
    private void onCleanDialogClick(ConfirmDialog dialog, int id) {
        switch (id) {
            case R.id.dialog_confirm:
                formatSd();
                dialog.dismiss();
                break;
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void onRebootDialogClick(ConfirmDialog dialog, int id) {
        switch (id) {
            case R.id.dialog_confirm:
                rebootDevice();
                dialog.dismiss();
                break;
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void onResetDialogClick(ConfirmDialog dialog, int id) {
        switch (id) {
            case R.id.dialog_confirm:
                // Shows a loading dialog with a 15 000 ms timeout and the reset-failed text, which
                // covers the reset request that follows.
                startLoadingWithOptions(getString(R.string.sd_resetting), 15*1000, false, getString(R.string.sd_reset_failed));
                resetSdCard();
                dialog.dismiss();
                break;
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * A call during a pass, or while the fragment is inactive, is dropped. Otherwise the list is
     * emptied and querying restarts from the first driver.
     */
    private void refreshSdList() {
        if (loading) {
            return;
        }
        if (!isFragmentActive()) {
            return;
        }
        loading = true;
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));
        currentDriverIndex = 0;
        sdInfoList.clear();
        loadNextSdInfo();
    }

    /**
     * Sends SystemCommands.queryUploadLogResult. Success finishes the hosting activity, and
     * failure shows the device error text.
     */
    private void rebootDevice() {
        SystemCommands.queryUploadLogResult(new ResultCallback<BaseResponseBO>() {
            @Override
            public void onFailure(BaseResponseBO deviceBO) {
                showToast(mActivity, ErrorMessages.getDeviceError(deviceBO.getResult()));
            }

            @Override
            public void onSuccess(BaseResponseBO deviceBO) {
                onRebootSuccess();
            }
        });
    }

    private void onRebootSuccess() {
        dismissLoading();
        mActivity.finish();
    }

    /**
     * The param must parse as a JSON array. A parse failure is logged and drops the whole event,
     * including SD insert, remove and error events.
     */
    @Override
    public void onDeviceEvent(FileListModel commandResponse) {
        JSONArray paramArray;
        try {
            paramArray = JSON.parseArray(commandResponse.getParam());
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
            return;
        }
        // Each array element with a "status" key reports one outcome: 0 runs the success path and
        // any other value the failure path. Several such elements would each trigger their own
        // path and delayed refresh.
        if ("sdFormat".equalsIgnoreCase(commandResponse.getType())) {
            for (int i = 0; i < paramArray.size(); i++) {
                if (paramArray.getJSONObject(i).containsKey("status")) {
                    int status = paramArray.getJSONObject(i).getInteger("status");
                    if (status == 0) {
                        onCleanSuccess();
                    } else {
                        onCleanFailure();
                    }
                }
            }
        }
        // Event types are matched case-insensitively and passed on in their CamelCase form. Each
        // of these events closes the loading dialog and starts a refresh.
        if ("SDInsert".equalsIgnoreCase(commandResponse.getType())) {
            onSdStateChanged("SDInsert");
        } else if ("SDRemove".equalsIgnoreCase(commandResponse.getType())) {
            onSdStateChanged("SDRemove");
        } else if ("SDErr".equalsIgnoreCase(commandResponse.getType())) {
            onSdStateChanged("SDErr");
        }
    }

    /**
     * Mirrors onCleanSuccess but marks the card as "card error" in GlobalState, then reloads the
     * list after 2 * 1000 ms.
     */
    private void onCleanFailure() {
        dismissLoading();
        showToast(mActivity, getString(R.string.toast_failure_sd_clean_error));
        GlobalState.sdCardStatus = "card error";
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));
        handler.postDelayed(this::refreshSdList, 2 * 1000);
    }

    /**
     * Left empty because the handler is used only for postDelayed runnables, which do not pass
     * through this method.
     */
    @Override
    public void handleMessage(@NonNull Message msg) {

    }
}
