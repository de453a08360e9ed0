/*
 * Lists the device's storage cards and lets the user format, lock or unlock, and reset them.
 * loadCards clears cardList and fetchCardList refills it; the adapter holds that same list and is
 * refreshed after each reply. The list and format requests go over DeviceHttpUtils when
 * GlobalState reports the device connected and ready, and over SettingParamCommands otherwise. Row
 * clicks store the card index in cardNo for requestFormat, password screens report back through
 * onActivityResult, and device events from a listener kept between onViewCreated and onDestroyView
 * report format results and card changes.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calverel.library.DeviceClient;
import com.calverel.library.model.FileListModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.StringListParam;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.bo2.StorageList;
import com.calverel.library.model.dto.SdCardResetRequest;
import com.hikvision.automobile.activity.ParamMultiInputActivity;
import com.hikvision.automobile.adapter.StorageCardAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;

import app.api.SettingParamCommands;
import app.api.StorageCommands;
import app.api.SystemCommands;
import app.config.GlobalState;
import app.message.StorageMediumRequest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.DeviceEventListener;
import net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class StorageCardFragment3 extends BaseFragment implements DeviceEventListener, WeakReferenceHandler.HandlerCallback {

    private static final String TAG = StorageCardFragment3.class.getSimpleName();

    /**
     * Every launch of ParamMultiInputActivity uses this one code; onActivityResult tells the
     * results apart by the "param_type" extra.
     */
    private static final int REQUEST_CODE_PARAM = 1;

    /**
     * 1 × 60 × 60 × 1000 = 3,600,000 ms, the one-hour timeout given to the format loading screen.
     */
    private static final int FORMAT_TIMEOUT_MS = 1 * 60 * 60 * 1000;

    /**
     * Used only to post delayed reloads; handleMessage has no body because no messages are sent
     * through it.
     */
    private final WeakReferenceHandler<StorageCardFragment3> weakHandler = new WeakReferenceHandler<>(this);

    /**
     * The adapter receives this very list, so it is changed in place with clear and addAll and
     * never replaced, then notifyDataSetChanged is called.
     */
    private final List<StorageList.StorageEntry> cardList = new ArrayList<>();

    private StorageCardAdapter adapter;

    /**
     * Index of the card whose format or lock row was last clicked; loadCards resets it to 0 and
     * requestFormat sends it.
     */
    private int cardNo;

    private String cardName;

    /**
     * Guards against overlapping loads; set in loadCards and cleared in both fetchCardList
     * callbacks before the activity check, so a late reply still frees it.
     */
    private boolean loading;

    private int listenerId;

    /**
     * Starts as "" and is replaced by the "param_param" extra of a "format_sd" result; it is
     * handed to the input screen when a locked card's lock row is clicked.
     */
    private String password = "";

    /**
     * 加载存储卡
     */
    private void loadCards() {
        // While a load is running further calls do nothing, which matters because a format result
        // can arrive both as a request reply and as an sdFormat event.
        if (loading || !isFragmentActive()) {
            return;
        }
        loading = true;
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));

        // The list is emptied before the request, so a failed fetch leaves an empty list on
        // screen.
        cardNo = 0;
        cardList.clear();
        fetchCardList();
    }

    /**
     * A successful reply to SystemCommands.queryUploadLogResult closes the loading screen and
     * finishes the activity; a failure shows the device error text for the reply's result code.
     */
    private void rebootDevice() {
        SystemCommands.queryUploadLogResult(new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO param) {
                finishAfterReboot();
            }

            @Override
            public void onFailure(BaseResponseBO param) {
                showToast(mActivity, ErrorMessages.getDeviceError(param.getResult()));
            }
        });
    }

    private void finishAfterReboot() {
        dismissLoading();
        mActivity.finish();
    }

    /**
     * Marks GlobalState.sdCardStatus as "card error", then shows loading again and reloads the
     * list after 2000 ms.
     */
    private void onFormatFailed() {
        dismissLoading();
        showToast(mActivity, getString(R.string.toast_failure_sd_clean_error));
        GlobalState.sdCardStatus = "card error";

        // 重新获取卡列表
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));
        // loadCards itself returns early if the fragment is no longer active or a load is still
        // running, so a delayed reload after leaving does nothing.
        weakHandler.postDelayed(() -> loadCards(), 2000);
    }

    private void onFormatSucceeded() {
        dismissLoading();
        showToastMessage(mActivity, getString(R.string.toast_success_sd_clean_success));
        // Success sets the shared SD status to "normal" and reloads the list the same way as a
        // failure.
        GlobalState.sdCardStatus = "normal";

        // 重新获取卡列表
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));
        weakHandler.postDelayed(() -> loadCards(), 2000);
    }

    /**
     * Only these three exact spellings reload the list and any other value is ignored;
     * onDeviceEvent matches case-insensitively and passes them in this spelling.
     */
    private void handleSdEvent(String eventType) {
        switch (eventType) {
            case "sdInsert":
            case "sdPullout":
            case "SDErr": {
                dismissLoading();
                loadCards();
                break;
            }
        }
    }

    private void resetSd() {
        SdCardResetRequest request = new SdCardResetRequest();
        // Sends status "unlocked" with an empty password and the reset flag; unlike requestFormat,
        // no card index is sent.
        request.setSdStatus("unlocked");
        request.setSdPasswd("");
        request.setReset(true);

        StorageCommands.sendSdCardRequest(request, new ResultCallback<StringListParam>() {
            @Override
            public void onSuccess(StringListParam param) {
                dismissLoading();
                // A successful reset only asks the user to reboot; the reboot runs only if they
                // confirm.
                showRebootDialog();
            }

            @Override
            public void onFailure(BaseResponseBO param) {
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(param.getResult()));
            }
        });
    }

    private void showFormatDialog() {
        // Each dialog reports the clicked button's view id in which, handled by the matching
        // on...DialogClick method.
        showDialogForResult(getString(R.string.dialog_title_clean_sd),
                getString(R.string.dialog_content_clean_sd),
                getString(R.string.continue_go),
                getString(R.string.cancel),
                (dialogFragment, which) -> onFormatDialogClick(dialogFragment, which));
    }

    private void showRebootDialog() {
        showDialogForResult(getString(R.string.reboot),
                getString(R.string.dialog_content_restart_now),
                getString(R.string.continue_go),
                getString(R.string.cancel),
                (dialogFragment, which) -> onRebootDialogClick(dialogFragment, which));
    }

    private void showResetDialog() {
        showDialogForResult(getString(R.string.is_reset_sd),
                getString(R.string.is_reset_sd_tip),
                getString(R.string.sure),
                getString(R.string.cancel),
                (dialogFragment, which) -> onResetDialogClick(dialogFragment, which));
    }

    private void formatSd() {
        PageLauncher.openUrl(mActivity, "S_format_SD");
        startLoadingWithTimeout(getString(R.string.loading_sd_format), FORMAT_TIMEOUT_MS);
        requestFormat();
    }

    private void requestFormat() {
        StorageMediumRequest stordageParamRequest = new StorageMediumRequest();
        // Uses cardNo from the last format-row or lock-row click. When reached through the
        // "format_sd" result, it is the card whose lock row was clicked.
        stordageParamRequest.setIndex(cardNo);
        stordageParamRequest.setUseFormat(true);
        // Both outcomes are ignored once the fragment is inactive; otherwise each leads to
        // onFormatSucceeded or onFormatFailed, which schedule a list reload.
        ResultCallback<ParamBaseBO> resultCallback = new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO paramBaseBO) {
                if (!isFragmentActive()) {
                    return;
                }
                dismissLoading();
                onFormatSucceeded();
            }

            @Override
            public void onFailure(BaseResponseBO responseBO) {
                if (!isFragmentActive()) {
                    return;
                }
                dismissLoading();
                onFormatFailed();
            }
        };
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), stordageParamRequest, ParamBaseBO.class, resultCallback);
        } else {
            SettingParamCommands.sendActiveSettingsRequest(stordageParamRequest, resultCallback);
        }
    }

    private void fetchCardList() {
        // Unlike requestFormat, no index or format flag is set here; the reply is read as a
        // StorageList of entries.
        StorageMediumRequest storgeInforRequest = new StorageMediumRequest();
        ResultCallback<StorageList> resultCallback = new ResultCallback<StorageList>() {
            @Override
            public void onSuccess(StorageList t) {
                loading = false;
                if (!isFragmentActive()) {
                    return;
                }
                // Entries are appended to the list loadCards cleared; on failure nothing is added
                // and the adapter shows an empty list.
                cardList.addAll(t.getEntries());
                dismissLoading();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                loading = false;
                if (!isFragmentActive()) {
                    return;
                }
                dismissLoading();
                adapter.notifyDataSetChanged();
            }
        };
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), storgeInforRequest, StorageList.class, resultCallback);
        } else {
            SettingParamCommands.sendActiveSettingsRequest(storgeInforRequest, resultCallback);
        }
    }

    private void initCardList(View view) {
        RecyclerView rvCards = view.findViewById(R.id.rv_storage_card);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvCards.setLayoutManager(layoutManager);

        adapter = new StorageCardAdapter(mActivity, cardList);
        // The adapter reports the clicked child view and the row position; onCardItemClick
        // switches on the view id.
        adapter.setActionListener((v, position) -> onCardItemClick(v, position));
        rvCards.setAdapter(adapter);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {

    }

    private void onCardItemClick(View v, int position) {
        switch (v.getId()) {
            case R.id.rl_sd_format: {
                cardName = cardList.get(position).getType();
                cardNo = cardList.get(position).getIndex();
                showFormatDialog();
                break;
            }
            case R.id.rl_sd_lock: {
                // cardNo is set even when the status is neither "unlocked" nor "locked", in which
                // case no input screen opens.
                cardNo = cardList.get(position).getIndex();
                if ("unlocked".equals(cardList.get(position).getStatus())) {
                    startActivityForResult(ParamMultiInputActivity
                            .buildTypeIntent(mActivity, 3), REQUEST_CODE_PARAM);
                } else if ("locked".equals(cardList.get(position).getStatus())) {
                    startActivityForResult(ParamMultiInputActivity
                            .buildParamIntent(mActivity, 4, password), REQUEST_CODE_PARAM);
                }
                break;
            }
            // Reset uses no row data, since resetSd sends no card index.
            case R.id.rl_sd_reset: {
                showResetDialog();
                break;
            }
        }
    }

    private void onFormatDialogClick(@NonNull ConfirmDialog dialogFragment, int which) {
        switch (which) {
            case R.id.dialog_cancel: {
                dialogFragment.dismiss();
                break;
            }
            case R.id.dialog_confirm: {
                // formatSd starts the request and loading screen before the dialog is dismissed.
                formatSd();
                dialogFragment.dismiss();
                break;
            }
        }
    }

    private void onRebootDialogClick(@NonNull ConfirmDialog dialogFragment, int which) {
        switch (which) {
            case R.id.dialog_cancel: {
                dialogFragment.dismiss();
                break;
            }
            case R.id.dialog_confirm: {
                rebootDevice();
                dialogFragment.dismiss();
                break;
            }
        }
    }

    private void onResetDialogClick(@NonNull ConfirmDialog dialogFragment, int which) {
        switch (which) {
            case R.id.dialog_cancel: {
                dialogFragment.dismiss();
                break;
            }
            case R.id.dialog_confirm: {
                // The loading screen lasts up to 15 × 1000 = 15,000 ms, fifteen seconds, with the
                // sd_reset_failed text passed along.
                startLoadingWithOptions(getString(R.string.sd_resetting), 15 * 1000, false, getString(R.string.sd_reset_failed));
                resetSd();
                dialogFragment.dismiss();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled results and results without data are ignored, and so is
        // an empty "param_type".
        if (requestCode == REQUEST_CODE_PARAM && resultCode == Activity.RESULT_OK && data != null) {
            String paramType = data.getStringExtra("param_type");
            if (TextUtils.isEmpty(paramType)) {
                return;
            }
            switch (paramType) {
                case "set_sd_psd":
                case "input_sd_psd": {
                    showRebootDialog();
                    break;
                }
                case "format_sd": {
                    // The returned password is kept for the next locked-card input screen before
                    // the format confirmation is shown.
                    password = data.getStringExtra("param_param");
                    showFormatDialog();
                    break;
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_storage_card_info, container, false);
        initCardList(view);
        return view;
    }

    private void emptyInit() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener by the id saved in onViewCreated, so device events stop once the
        // view is gone.
        DeviceClient.getInstance().removeListener(listenerId);
    }

    @Override
    public void onDeviceEvent(FileListModel eventModel) {
        JSONArray jsonArray = null;
        try {
            // Every event's param is parsed as a JSON array first, so a parse failure drops the
            // event even for card insert, removal or error types.
            jsonArray = JSON.parseArray(eventModel.getParam());
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
            return;
        }
        if ("sdFormat".equalsIgnoreCase(eventModel.getType())) {
            // Each element with a "status" key triggers one result, 0 for success and anything
            // else for failure; several such elements run the handling several times, and the
            // loading guard lets only one list fetch run at once.
            for (int i = 0; i < jsonArray.size(); i++) {
                if (jsonArray.getJSONObject(i).containsKey("status")) {
                    if (jsonArray.getJSONObject(i).getInteger("status") == 0) {
                        onFormatSucceeded();
                    } else {
                        onFormatFailed();
                    }
                }
            }
        }
        // This check runs independently of the sdFormat branch above; types match
        // case-insensitively and are forwarded in the spelling handleSdEvent expects.
        if ("sdInsert".equalsIgnoreCase(eventModel.getType())) {
            handleSdEvent("sdInsert");
        } else if ("sdPullout".equalsIgnoreCase(eventModel.getType())) {
            handleSdEvent("sdPullout");
        } else if ("SDErr".equalsIgnoreCase(eventModel.getType())) {
            handleSdEvent("SDErr");
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener id is kept so it can be removed later in onDestroyView.
        listenerId = DeviceClient.getInstance().addListener(this);
        // onCreateView has already built the adapter, so the reply can call notifyDataSetChanged
        // on it.
        loadCards();
    }
}
