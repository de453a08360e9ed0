/*
 * Shows a single-choice list of setting options handed in by the caller, lets the user pick one,
 * and on commit either returns the pick to the caller or writes it to the device. The buildIntent
 * methods pack the option list, a setting type key, the initially selected index and optional
 * extras, and onCreate unpacks them. Item taps move the selected flag and `chosenPosition`, which
 * every commit path then reads. commitSelection picks a route from the type: some types only
 * return a result, while others send an ADAS config, a "radio" content request or a ChannelSetting
 * to the device. Device callbacks check isActivityAlive before touching the UI and end through
 * finishWithResult or setResult.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.DeviceCapability.HourFormatType;
import com.calverel.library.enums.DeviceCapability.LCDAutoPowerOffType;
import com.calverel.library.enums.DeviceCapability.LanguageType;
import com.calverel.library.enums.DeviceCapability.ScreenSaverTimeType;
import com.calverel.library.enums.DeviceCapability.StandbyScreenType;
import com.calverel.library.enums.DeviceCapability.UnitType;
import com.calverel.library.enums.ImageCapability.AspectRatioType;
import com.calverel.library.enums.ImageCapability.EncodeModeType;
import com.calverel.library.enums.ImageCapability.ResolutionType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;
import com.calverel.library.enums.ImageCapability.VideoQualityType;
import com.calverel.library.enums.IntelligentCapability.ParkingCollisionSensitivityType;
import com.calverel.library.enums.IntelligentCapability.ParkingMonitorDurationType;
import com.calverel.library.enums.IntelligentCapability.ParkingSurveillanceModeType;
import com.calverel.library.enums.IntelligentCapability.ParkingSurveillanceVoltageType;
import com.calverel.library.enums.IntelligentCapability.SensitivityType;
import com.calverel.library.enums.IntelligentCapability.SensorType;
import com.calverel.library.enums.NetworkCapability.WifiAutoShutdownType;
import com.calverel.library.enums.StorageCapability.ClipDurationType;
import com.calverel.library.model.AdasParamInfoModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.ChannelInfo;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.dto.AdasParamConfig;
import com.calverel.library.model.dto.ChannelSetting;
import com.hikvision.automobile.adapter.ParamListAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.api.CalverelSettingsApi;
import app.api.ParamQueries;
import app.api.SettingCommands;
import app.api.SystemCommands;

import app.config.GlobalState;

import app.message.SettingContentRequest;

import net.ResultCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 下级页面(选择)
 * */
public class ParamListActivity extends BaseActivity {

    /**
     * 智能监控灵敏度
     */
    public static final String sensitivityLevelType = "type_sensitivity_level";
    /**
     * 播放缓冲时间
     */
    public static final String playBufferType = "type_play_buffer";

    /**
     * This type, bottomBlindType and traceType are never sent to the device; commitSelection
     * returns the chosen index for them.
     */
    public static final String carModelType = "type_car_model_type";

    public static final String bottomBlindType = "type_bottom_blind_type";

    public static final String traceType = "type_trace_type";

    /**
     * APN验证
     */
    public static final String apnVerify = "type_apn_verify";

    /**
     * APN频段
     */
    public static final String apnBand = "type_apn_band";

    /**
     * WiFi频率
     */
    public static final String wifiFrequency = "type_wifi_frequency";

    /**
     * Result extra key. For most types it holds the chosen option name as a String, but for car
     * model, bottom blind, trace, APN and WiFi frequency types it holds the int index, so the
     * reader must check paramTypeKey first.
     */
    public static final String paramParam = "param_param";
    /**
     * Used both as a launch extra and in the result Intent, so the caller can tell which setting
     * the returned value belongs to.
     */
    public static final String paramTypeKey = "param_type";

    /**
     * These private keys are only written by buildIntent and read back in onCreate.
     */
    private static final String paramModelListKey = "param_model_list";

    private static final String paramChosenPositionKey = "param_chosen_position";
    private static final String paramTitleKey = "param_title";

    /**
     * Read back as an AdasParamInfoModel only by setAdasSensitivity, when the type is
     * sensitivityLevelType.
     */
    private static final String paramAdasObjKey = "param_adas_obj";

    /**
     * 数据列表
     */
    private List<SingleSettingModel> modelList = new ArrayList<>();
    /**
     * 类型, 分辨率, 设备语言..
     */
    private String type;
    /**
     * 被选中的项
     */
    private int chosenPosition;

    /**
     * With no title, onCreate titles the toolbar with the localized type. chosenPosition should
     * index modelList and name the item already flagged selected, because onItemSelected clears
     * the flag at that index.
     */
    public static Intent buildIntent(Context context, ArrayList<SingleSettingModel> modelList,
                                             String type, int chosenPosition) {
        Intent intent = new Intent(context, ParamListActivity.class);
        intent.putParcelableArrayListExtra(paramModelListKey, modelList);
        intent.putExtra(paramTypeKey, type);
        intent.putExtra(paramChosenPositionKey, chosenPosition);
        return intent;
    }

    /**
     * Same as above, but the toolbar shows the given title unless it is empty.
     */
    public static Intent buildIntent(Context context, ArrayList<SingleSettingModel> modelList,
                                             String type, int chosenPosition, String title) {
        Intent intent = new Intent(context, ParamListActivity.class);
        intent.putParcelableArrayListExtra(paramModelListKey, modelList);
        intent.putExtra(paramTypeKey, type);
        intent.putExtra(paramChosenPositionKey, chosenPosition);
        intent.putExtra(paramTitleKey, title);
        return intent;
    }

    /**
     * Variant for the ADAS sensitivity page: the Serializable is the parameter object that
     * setAdasSensitivity updates and sends.
     */
    public static Intent buildIntent(Context context, ArrayList<SingleSettingModel> modelList,
                                     String type, int chosenPosition, String title, Serializable serializable) {
        Intent intent = new Intent(context, ParamListActivity.class);
        intent.putParcelableArrayListExtra(paramModelListKey, modelList);
        intent.putExtra(paramTypeKey, type);
        intent.putExtra(paramChosenPositionKey, chosenPosition);
        intent.putExtra(paramTitleKey, title);
        intent.putExtra(paramAdasObjKey, serializable);
        return intent;
    }

    /**
     * Closes this page once the base class has handled the disconnect.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_param_list);
        type = getIntent().getStringExtra(paramTypeKey);
        // With no extra, the first item is taken as the current choice.
        chosenPosition = getIntent().getIntExtra(paramChosenPositionKey, 0);
        modelList = getIntent().getParcelableArrayListExtra(paramModelListKey);
        // Null or empty lists end the page at once, since every later step indexes modelList by
        // chosenPosition.
        if ((null == modelList) || (modelList.size() <= 0)) {
            LogUtils.logError(TAG, "mModelList == null finish and return");
            finish();
            return;
        }
        String title = getIntent().getStringExtra(paramTitleKey);
        if (TextUtils.isEmpty(title)) {
            setupToolbar(ParamTextUtils.localizeSettingValue(this, type));
        } else {
            setupToolbar(title);
        }
        Button btnCommit = findViewById(com.luck.picture.lib.R.id.btn_commit);
        btnCommit.setOnClickListener(this::onCommitClicked);
        TextView tvTip = findViewById(R.id.tv_tip);
        // The tip view is shown only for the play buffer type, matched case-insensitively.
        if (playBufferType.equalsIgnoreCase(type)) {
            tvTip.setVisibility(View.VISIBLE);
        } else {
            tvTip.setVisibility(View.GONE);
        }
        // Exact, case-sensitive match. The adapter receives 1 for this type and 0 for every other
        // type.
        boolean isParkingSurveillance = "parkingSurveillanceMode".equals(type);
        RecyclerView rvParam = findViewById(R.id.rv_param);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvParam.setLayoutManager(linearLayoutManager);
        ParamListAdapter paramListAdapter = new ParamListAdapter(this, modelList, isParkingSurveillance ? 1 : 0);
        rvParam.setAdapter(paramListAdapter);
        paramListAdapter.setItemClickListener((itemView, position) -> onItemSelected(paramListAdapter, itemView, position));
    }

    /**
     * Turns an option's description into the device's int code through the matching enum's
     * getTypeByDescription. Example: type "resolution" asks ResolutionType for the code of the
     * chosen option text. Type strings are matched exactly, and any type not listed returns -1.
     */
    private int convertOptionToValue(String type, String option) {
        switch (type) {
            case "encodeMode":
                return EncodeModeType.getTypeByDescription(option);
            case "videoFormat":
                return VideoFormatType.getTypeByDescription(option);
            case "resolution":
                return ResolutionType.getTypeByDescription(option);
            case "videoQuality":
                return VideoQualityType.getTypeByDescription(option);
            case "gSensorSensitity":
                return SensorType.getTypeByDescription(option);
            case "clipDuration":
                return ClipDurationType.getTypeByDescription(option);
            case "aspectRatio":
                return AspectRatioType.getTypeByDescription(option);
            case "language":
                return LanguageType.getTypeByDescription(option);
            case "LCDPoweroff":
                return LCDAutoPowerOffType.getTypeByDescription(option);
            case "screenSaverTime":
                return ScreenSaverTimeType.getTypeByDescription(option);
            case "units":
                return UnitType.getTypeByDescription(option);
            case "hourFormat":
                return HourFormatType.getTypeByDescription(option);
            case "wifiShutdown":
                return WifiAutoShutdownType.getTypeByDescription(option);
            case "standbyScreen":
                return StandbyScreenType.getTypeByDescription(option);
            case "parkingSurveillanceMode":
                return ParkingSurveillanceModeType.getTypeByDescription(option);
            case "parkingSurveillanceCollisionSensitivity":
                return ParkingCollisionSensitivityType.getTypeByDescription(option);
            case "parkingSurveillanceVoltage":
                return ParkingSurveillanceVoltageType.getTypeByDescription(option);
            case "parkingMonitorDuration":
                return ParkingMonitorDurationType.getTypeByDescription(option);
        }
        return -1;
    }

    private void onCommitClicked(View view) {
        commitSelection();
    }

    /**
     * The old index is cleared before chosenPosition is overwritten. Example: chosen 2, tap 0
     * clears item 2, sets item 0 and stores 0. Tapping the current item clears it and sets it
     * again, so it stays selected.
     */
    private void onItemSelected(ParamListAdapter adapter, View view, int position) {
        modelList.get(chosenPosition).setSelected(false);
        modelList.get(position).setSelected(true);
        adapter.notifyDataSetChanged();
        chosenPosition = position;
    }

    /**
     * Handles the reboot prompt for cameraType. Confirm sends the raw option through
     * setParamForType, and cancel only dismisses, because loading was already dismissed before the
     * dialog opened.
     */
    private void onDialogButtonClicked(ConfirmDialog dialog, int which) {
        switch (which) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                setParamForType();
                dialog.dismiss();
                break;
        }
    }

    /**
     * 更新当前选中参数后再刷新
     */
    private void refreshAfterUpdate() {
        // The reply is used only as a signal. Success closes the page without calling setResult.
        // Failure shows the device error and leaves the page open.
        SystemCommands.queryUploadLogResult(new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO response) {
                if (!isActivityAlive()) {
                    return;
                }
                closeWithLoadingDismissed();
            }

            @Override
            public void onFailure(BaseResponseBO errorResponse) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast(ParamListActivity.this, ErrorMessages.getDeviceError(errorResponse.getResult()));
            }
        });
    }

    private void closeWithLoadingDismissed() {
        dismissLoading();
        finish();
    }

    /**
     * 设置adas参数
     */
    private void setAdasSensitivity() {
        // Reads the object passed by the third buildIntent; a failure while reading or casting is
        // only logged.
        AdasParamInfoModel adasParamInfoModel = null;
        try {
            adasParamInfoModel = (AdasParamInfoModel) getIntent().getSerializableExtra(paramAdasObjKey);
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }
        AdasParamConfig adasParamConfig = new AdasParamConfig();
        // Channel 1, and the config is enabled on every send.
        adasParamConfig.setChanNo(1);
        adasParamConfig.setEnabled(true);
        // The list index is mapped to a level by SensitivityType.getValue, so the option order
        // must follow that mapping.
        adasParamInfoModel.setSensitivityLevel(SensitivityType.getValue(chosenPosition));
        // The config carries exactly this one parameter object.
        adasParamConfig.setParamInfos(new AdasParamInfoModel[] { adasParamInfoModel });
        CalverelSettingsApi.sendAdasParamConfig(adasParamConfig, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO response) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToastReplaced(ParamListActivity.this, getString(R.string.toast_success_set_param));
                Intent intent = new Intent();
                // On success the caller gets the chosen option's display name plus the type, as in
                // finishWithResult.
                intent.putExtra(paramParam, modelList.get(chosenPosition).getOptionName());
                intent.putExtra(paramTypeKey, type);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(BaseResponseBO errorResponse) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                // Failure leaves the page open so the user can pick again.
                showToast(ParamListActivity.this, ErrorMessages.getDeviceError(errorResponse.getResult()));
            }
        });
    }

    /**
     * 设置参数
     */
    private void setParamForType() {
        // Loading was dismissed before the reboot dialog, so it is shown again here. The raw
        // option string is sent unconverted on channel 1.
        showLoadingDefault(getString(R.string.loading_set_param));
        ChannelSetting channelSetting = new ChannelSetting();
        channelSetting.setChanNo(1);
        channelSetting.setType(type);
        channelSetting.setValue(modelList.get(chosenPosition).getOption());
        SettingCommands.sendSetSetting(channelSetting, new ResultCallback<ChannelInfo>() {
            @Override
            public void onSuccess(ChannelInfo channelInfo) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                // A result of 0 means the device accepted the value. Success goes on to
                // refreshAfterUpdate. Any other code opens a dialog with the device error text.
                if (channelInfo.getResult() == 0) {
                    showToastReplaced(ParamListActivity.this, getString(R.string.toast_success_set_param));
                    refreshAfterUpdate();
                } else {
                    showConfirmDialog(getString(R.string.dialog_title_sure),
                            ErrorMessages.getDeviceError(channelInfo.getResult()),
                            getString(R.string.already_known), (dialog, which) -> onConfirmDialogButton(channelInfo, dialog, which));
                }
            }

            // Only confirm is handled. Confirm finishes through finishWithResult, which closes the
            // page only if the reply's type matches this page's type.
            private void onConfirmDialogButton(ChannelInfo channelInfo, ConfirmDialog dialog, int which) {
                switch (which) {
                    case R.id.dialog_confirm:
                        dialog.dismiss();
                        finishWithResult(channelInfo.getType());
                        break;
                }
            }

            @Override
            public void onFailure(BaseResponseBO errorResponse) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                // Transport failure: the device error is toasted and the page stays open.
                showToast(ParamListActivity.this, ErrorMessages.getDeviceError(errorResponse.getResult()));
            }
        });
    }

    /**
     * 设置参数
     */
    private void setParamWithOption() {
        // No loading is shown here; this relies on the loading that commitSelection already put
        // up.
        ChannelSetting channelSetting = new ChannelSetting();
        channelSetting.setChanNo(1);
        channelSetting.setType(type);
        // These two types send the option text as is, and all others send the enum code as a
        // decimal string. commitSelection routes cameraType to the reboot dialog, so from there
        // only turnViewType takes the raw branch.
        if ("cameraType".equals(type) || "turnViewType".equals(type)) {
            channelSetting.setValue(modelList.get(chosenPosition).getOption());
        } else {
            channelSetting.setValue(String.valueOf(convertOptionToValue(type, modelList.get(chosenPosition).getOption())));
        }
        SettingCommands.sendSetSetting(channelSetting, new ResultCallback<ChannelInfo>() {
            @Override
            public void onSuccess(ChannelInfo channelInfo) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                // Unlike setParamForType, success returns the result at once, with no follow-up
                // query.
                if (channelInfo.getResult() == 0) {
                    showToastReplaced(ParamListActivity.this, getString(R.string.toast_success_set_param));
                    finishWithResult(channelInfo.getType());
                } else {
                    showConfirmDialog(getString(R.string.dialog_title_sure),
                            ErrorMessages.getDeviceError(channelInfo.getResult()),
                            getString(R.string.already_known), (dialog, which) -> onConfirmDialogButton(channelInfo, dialog, which));
                }
            }

            // Same confirm-only handling as in setParamForType.
            private void onConfirmDialogButton(ChannelInfo channelInfo, ConfirmDialog dialog, int which) {
                switch (which) {
                    case R.id.dialog_confirm:
                        dialog.dismiss();
                        finishWithResult(channelInfo.getType());
                        break;
                }
            }

            @Override
            public void onFailure(BaseResponseBO errorResponse) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(ParamListActivity.this, ErrorMessages.getDeviceError(errorResponse.getResult()));
            }
        });
    }

    /**
     * 以 radio 类型设置参数
     */
    private void setParamViaRadio() {
        // Newer request form: the setting is named by type, marked "radio", and carries the raw
        // option text.
        SettingContentRequest settingContentRequest = new SettingContentRequest();
        settingContentRequest.setParamName(type);
        settingContentRequest.setParamType("radio");
        settingContentRequest.setContent(modelList.get(chosenPosition).getOption());
        ResultCallback<ParamBaseBO> callback = new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO response) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToastReplaced(ParamListActivity.this, getString(R.string.toast_success_set_param));
                // It passes this page's own type, so the match check in finishWithResult passes
                // for any non-null type.
                finishWithResult(type);
            }

            @Override
            public void onFailure(BaseResponseBO errorResponse) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(ParamListActivity.this, ErrorMessages.getDeviceError(errorResponse.getResult()));
            }
        };
        // A connected, ready device gets the request over HTTP with the session id; otherwise
        // ParamQueries.startParamQuery sends it.
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), settingContentRequest, ParamBaseBO.class, callback);
        } else {
            ParamQueries.startParamQuery(settingContentRequest, callback);
        }
    }

    /**
     * 提交选择
     */
    private void commitSelection() {
        // Loading is shown up front for every branch; the device paths dismiss it in their
        // callbacks.
        showLoadingDefault(getString(R.string.loading_set_param));
        if (playBufferType.equalsIgnoreCase(type)) {
            // Play buffer is a local setting: the choice is handed to PageLauncher.openLink,
            // stored under "play_buffer" in shared prefs and returned as the option name, with no
            // device call.
            PageLauncher.openLink(this, "playback_fluency", modelList.get(chosenPosition).getOption());
            SharedPrefsUtils.putString(this, "play_buffer", modelList.get(chosenPosition).getOption());
            Intent intent = new Intent();
            intent.putExtra(paramTypeKey, type);
            intent.putExtra(paramParam, modelList.get(chosenPosition).getOptionName());
            setResult(RESULT_OK, intent);
            finish();
        } else if (sensitivityLevelType.equalsIgnoreCase(type)) {
            setAdasSensitivity();
        } else if (carModelType.equalsIgnoreCase(type) || bottomBlindType.equalsIgnoreCase(type)
                || traceType.equalsIgnoreCase(type)) {
            Intent intent = new Intent();
            intent.putExtra(paramTypeKey, type);
            intent.putExtra(paramParam, chosenPosition);
            setResult(RESULT_OK, intent);
            finish();
        } else if (apnVerify.equalsIgnoreCase(type) || apnBand.equalsIgnoreCase(type)
                || wifiFrequency.equalsIgnoreCase(type)) {
            Intent intent = new Intent();
            intent.putExtra(paramTypeKey, type);
            intent.putExtra(paramParam, chosenPosition);
            setResult(RESULT_OK, intent);
            finish();
        } else if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
            setParamViaRadio();
        } else if ("cameraType".equals(type)) {
            dismissLoading();
            showFourTextDialog(getString(R.string.reboot), getString(R.string.dialog_content_restart_now),
                    getString(R.string.continue_go), getString(R.string.cancel), this::onDialogButtonClicked);
        } else {
            // Legacy path: the option is converted to an enum code unless the type is sent raw.
            setParamWithOption();
        }
    }

    /**
     * Replies for another type are ignored, compared case-insensitively, and leave the page open.
     * On a match the caller gets the option name and this page's type with RESULT_OK.
     */
    private void finishWithResult(String type) {
        if (!this.type.equalsIgnoreCase(type)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(paramParam, modelList.get(chosenPosition).getOptionName());
        intent.putExtra(paramTypeKey, this.type);
        setResult(RESULT_OK, intent);
        finish();
    }

}
