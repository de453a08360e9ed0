/*
 * Shows the live state of a connected charging device and lets the user start or stop charging or
 * open its settings. onCreateView binds the widgets, passes the argument values to saveDeviceInfo
 * and calls startPolling. startPolling asks ChargingUtils whether the device can be queried, and
 * the shared chargingListener receives both that answer and each ChargingModel. A successful
 * answer sets pendingRefresh, which lets the 5-second scheduled task keep reloading the settings.
 * Each model is stored in chargingModel, which the button handlers read, and is rendered by
 * updateChargingUi. Switch requests go through setParamCallback, which reloads the state 2 seconds
 * after a success.
 */
package com.hikvision.automobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.ChargingModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.hikvision.automobile.activity.ParamMultiInputActivity;
import com.hikvision.automobile.activity.SettingContainerActivity;
import com.hikvision.automobile.base.DeviceConnectedBaseFragment;
import com.hikvision.automobile.utils.ChargeStrings;
import com.hikvision.automobile.utils.ChargingUtils;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;

import app.config.GlobalState;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ChargingStationFragment extends DeviceConnectedBaseFragment implements View.OnClickListener {

    private static final String TAG = ChargingStationFragment.class.getSimpleName();

    /**
     * 未充电
     */
    private static final String STATUS_STANDBY = "chagerStandby";
    /**
     * 充电中
     */
    private static final String STATUS_CHARGING = "charging";
    /**
     * 充电完成
     */
    private static final String STATUS_CHARGING_OVER = "chargingOver";
    /**
     * 等待车控开启
     */
    private static final String STATUS_WAITING_CAR_CONTROL = "waitingCarControlOpen";
    /**
     * 故障
     */
    private static final String STATUS_MALFUNCTION = "malfunction";
    /**
     * 已接电源
     */
    private static final String STATUS_CHARGER_PLUGGED = "chargerPlugged";
    /**
     * 未接电源
     */
    private static final String STATUS_CHARGER_UNPLUGGED = "chargerUnplugged";

    // 充电信息控件
    private TextView voltageText;// 电压
    private TextView currentText;// 电流
    private TextView totalPowerText;// 电量
    private TextView chargingTimeText;// 充电时间
    private Button chargingButton;// 充电按钮
    private LinearLayout chargeInfoLayout;// 充电信息栏
    private LinearLayout otherInfoLayout;// 充电状态信息栏
    private RelativeLayout statusLayout;// 充电状态背景

    // 中部充电状态
    private TextView statusText; // 充电状态
    // 电源提示
    private TextView statusSecText;
    //特殊状态显示
    private TextView statusTipText;

    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    private RadioGroup radioGroup;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private TextView sheetText1;
    private TextView sheetText2;
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet2;
    private RadioGroup radioGroup2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private LinearLayout checkBoxLayout;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;

    /**
     * One thread, so polling runs never overlap. It is shut down in onDestroyView, and startPolling
     * makes a new one for a new view.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);//定时任务（查询状态）

    /**
     * Set by the first ChargingModel received, so startDeviceMonitor runs at most once for each
     * fragment instance.
     */
    private boolean initialized; //是否启用设备检测

    // 充电设置
    private ChargingModel chargingModel;

    /**
     * The title bar and charging widgets are bound before polling starts, because the listener
     * writes into them as soon as a model arrives. The argument keys read here are the ones
     * written by newArguments, and a missing key gives null.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_connected_charging_station, container, false);
        initTitleBar(view);
        initChargingViews(view);
        if (null != getArguments()) {
            String sn = getArguments().getString("serialNum");
            String uuid = getArguments().getString("verificationCode");
            String model = getArguments().getString("model");
            String fwVersion = getArguments().getString("version");
            String language = getArguments().getString("language");
            saveDeviceInfo(sn, uuid, model, fwVersion, language);
        }

        startPolling();// 开始定时查询状态
        return view;
    }

    /**
     * Shutting the scheduler down with the view stops the 5-second task from calling back after
     * the widgets are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scheduler.shutdownNow();
    }

    //用于刷新的更新标志
    private boolean pendingRefresh;

    /**
     * The first query is checkChargingState, whose answer reaches chargingListener.onResult. The
     * repeating task starts at once and then waits 5 seconds after each run ends, so runs never
     * overlap.
     */
    private void startPolling() {
                /* 进入界面 查询充电状况 */
        ChargingUtils.checkChargingState(mActivity, chargingListener);
        // A view made again after onDestroyView gets a new scheduler in place of the shut one.
        if (scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(1);
        }

        //将定时任务加入到线程池中，并设置5秒执行一次。
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Ticks before a successful check do nothing. Nothing in the class sets
                // pendingRefresh back to false, so once the check has succeeded every tick reloads
                // the settings.
                if (pendingRefresh) {
                    ChargingUtils.loadChargingSettings(chargingListener);
                }
            }
        }, 0, 5, TimeUnit.SECONDS);
    }

    //启用设备检测服务
    private void startDeviceMonitor() {
        // On a network status change, this fragment's ChargingUtils callback is removed and the
        // device is added to the platform. onSuccess does nothing.
        NetworkUtils.bringUpCellularNetwork(mActivity, new callback.PermissionCallback() {
            @Override
            public void onResult(int i) {
                ChargingUtils.removeCallback(ChargingStationFragment.this);
                ChargingUtils.addDeviceToPlatform(mActivity);
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Builds the Bundle that onCreateView reads. Each key must match the getString call there, for
     * example "version" becomes fwVersion.
     */
    public static Bundle newArguments(String serialNum, String verificationCode, String model, String version, String language) {
        Bundle args = new Bundle();
        args.putString("serialNum", serialNum);
        args.putString("verificationCode", verificationCode);
        args.putString("model", model);
        args.putString("version", version);
        args.putString("language", language);
        return args;
    }

    /**
     * Binds the status and metric widgets. The settings button also gets this listener in
     * initTitleBar, and setting the same listener again has no further effect.
     */
    private void initChargingViews(final View rootView) {
        statusText = (TextView) rootView.findViewById(R.id.tv_charge_status);// 充电状态
        statusSecText = (TextView) rootView.findViewById(R.id.tv_charge_status_sec);// 充电状态联动
        statusTipText = (TextView) rootView.findViewById(R.id.tv_charge_status_tip);// 设备状态提示

        chargingTimeText = (TextView) rootView.findViewById(R.id.charging_time_tv);// 充电时间
        totalPowerText = (TextView) rootView.findViewById(R.id.total_power_tv);// 电量
        voltageText = (TextView) rootView.findViewById(R.id.voltage_tv);// 电压
        currentText = (TextView) rootView.findViewById(R.id.current_tv);// 电流
        chargingButton = (Button) rootView.findViewById(R.id.charging_btn);// 充电按钮
        chargeInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_charge_info);// 充电时监控信息
        otherInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_charge_other_info);// 一般状态提示
        statusLayout = (RelativeLayout) rootView.findViewById(R.id.rl_charge_status);// 状态背景
        chargingButton.setOnClickListener(this);

        // 点击设置按钮监听
        rootView.findViewById(R.id.ib_setting).setOnClickListener(this);
    }

    //充电状态回调
    private final ChargingUtils.ChargingListener chargingListener = new ChargingUtils.ChargingListener() {

        // Stores the model in the field in the same statement that renders it, so onClick always
        // acts on the last state shown.
        @Override
        public void onChargingModel(ChargingModel model) {
            if (!initialized) {
                startDeviceMonitor();
                initialized = true;
            }

            updateChargingUi(ChargingStationFragment.this.chargingModel = model);
        }

        // true marks the device as ready for periodic refresh and loads the settings once straight
        // away. false shows a dialog whose button opens ParamMultiInputActivity with type 1.
        @Override
        public void onResult(boolean result) {
            if (result) {
                pendingRefresh = true;
                ChargingUtils.loadChargingSettings(chargingListener);
            } else {
                showCustomDialog(getString(R.string.device_error_12),
                        getString(R.string.device_activation_hint),
                        getString(R.string.device_activation),
                        new ConfirmDialog.ButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(ConfirmDialog dialog, int which) {
                                startActivity(ParamMultiInputActivity.buildTypeIntent(mActivity, 1));
                            }
                        });
            }
        }
    };

    //更新界面UI
    private void updateChargingUi(ChargingModel deviceModel) {
        // 充电状态描述
        statusText.setText(ChargeStrings.getText(mActivity, deviceModel.getChargingStatus()));
        // The tip line is hidden first. Only the fallback branch below turns it on again.
        statusTipText.setVisibility(View.GONE);
        // Branches on the status string. Standby offers "start", charging offers "stop" with live
        // metrics, and finished or waiting for car control shows no button. Any other value,
        // including "malfunction", which no branch names, falls to the orange fallback.
        if (STATUS_STANDBY.equals(deviceModel.getChargingStatus())) {// 待机中
            statusLayout.setBackgroundResource(R.drawable.bg_circle_51d287);
            chargingButton.setText(getString(R.string.start_charging));
            chargingButton.setVisibility(View.VISIBLE);
            statusSecText.setText(ChargeStrings.getText(mActivity, deviceModel.getChargeLevel()));
            // For example, a chargeLevel of "chargerPlugged" gives green text, while
            // "chargerUnplugged" or any other value gives grey text.
            if (STATUS_CHARGER_PLUGGED.equals(deviceModel.getChargeLevel())) {// 充电线接入
                statusSecText.setTextColor(mActivity.getResources().getColor(R.color.color_51D287));
            } else {// 充电线未接入
                statusSecText.setTextColor(mActivity.getResources().getColor(R.color.color_000000_60));
            }
            chargeInfoLayout.setVisibility(View.GONE);
            statusTipText.setVisibility(View.GONE);
            otherInfoLayout.setVisibility(View.VISIBLE);
        } else if (STATUS_CHARGING.equals(deviceModel.getChargingStatus())) {// 充电中
            // The plug-state line is not refreshed here. Its container otherInfoLayout is hidden,
            // so only the metrics block is visible.
            statusLayout.setBackgroundResource(R.drawable.bg_circle_51d287);
            chargingButton.setText(getString(R.string.stop_charging));
            // 设置电压、电流、电量、充电时间
            voltageText.setText(deviceModel.getVoltage());
            currentText.setText(deviceModel.getCurrentIntensity());
            totalPowerText.setText(deviceModel.getChargedAmount());
            // The duration is shown in hours and minutes through DateTimeUtils.
            chargingTimeText.setText(DateTimeUtils.formatDurationHourMinute(mActivity, deviceModel.getChargingDuration()));
            chargingButton.setVisibility(View.VISIBLE);
            chargeInfoLayout.setVisibility(View.VISIBLE);
            otherInfoLayout.setVisibility(View.GONE);
        } else if (STATUS_CHARGING_OVER.equals(deviceModel.getChargingStatus()) || STATUS_WAITING_CAR_CONTROL.equals(deviceModel.getChargingStatus())) {// 充电完成、等待车控开启
            statusLayout.setBackgroundResource(R.drawable.bg_circle_51d287);
            chargeInfoLayout.setVisibility(View.GONE);
            otherInfoLayout.setVisibility(View.VISIBLE);
            chargingButton.setVisibility(View.GONE);
            statusSecText.setText(ChargeStrings.getText(mActivity, deviceModel.getChargeLevel()));
            if (STATUS_CHARGER_PLUGGED.equals(deviceModel.getChargeLevel())) {// 充电线接入
                statusSecText.setTextColor(mActivity.getResources().getColor(R.color.color_51D287));
            } else {// 充电线未接入
                statusSecText.setTextColor(mActivity.getResources().getColor(R.color.color_000000_60));
            }
        } else {// 其他状态显示
            // The fallback text comes from getChargingCurrent rather than getChargeLevel, in
            // orange, with the tip shown.
            statusLayout.setBackgroundResource(R.drawable.bg_circle_ff952c);
            chargingButton.setVisibility(View.GONE);
            chargeInfoLayout.setVisibility(View.GONE);
            otherInfoLayout.setVisibility(View.VISIBLE);
            statusSecText.setText(ChargeStrings.getText(mActivity, deviceModel.getChargingCurrent()));
            statusSecText.setTextColor(mActivity.getResources().getColor(R.color.color_FF952C));
            statusTipText.setVisibility(View.VISIBLE);
        }
    }

    //手动触发充电的工具提示
    private String toastMessage;

    /**
     * The stop dialog is only shown while the switch is on, so confirming sends the inverse,
     * false, with a 10000 ms loading timeout. Cancel only dismisses, and other ids are ignored.
     */
    private void onStopDialogClick(ConfirmDialog dialog, int which) {
        switch (which) {
            case R.id.dialog_confirm:
                startLoadingWithTimeout(getString(R.string.loading_set_param), 10000);
                ChargingUtils.setChargingSwitch(!chargingModel.isChargingSwitch(), setParamCallback);
                dialog.dismiss();
                break;
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Shared by start and stop requests. Failure maps the result code to a device error text.
     */
    private final ResultCallback<ParamBaseBO> setParamCallback = new ResultCallback<ParamBaseBO>() {
        @Override
        public void onFailure(BaseResponseBO baseResponseBO) {
            dismissLoading();
            showToast(mActivity, ErrorMessages.getDeviceError(baseResponseBO.getResult()));
        }

        @Override
        public void onSuccess(ParamBaseBO object) {
            dismissLoading();
            // Uses the success text picked in onClick, or the generic "parameter set" string if
            // that is empty.
            showToastMessage(mActivity, TextUtils.isEmpty(toastMessage) ? getString(R.string.toast_success_set_param) : toastMessage);
                /* 设置成功并2秒后重新发送请求 */
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                        /* 重新发送请求 */
                    ChargingUtils.loadChargingSettings(chargingListener);
                }
            }, 2 * 1000);// 延时 2s
        }
    };

    /**
     * The title shows GlobalState.deviceName. The tv_title id comes from the picture library's R
     * class and must exist in this layout.
     */
    private void initTitleBar(View v) {
        TextView titleText = (TextView) v.findViewById(com.luck.picture.lib.R.id.tv_title);
        titleText.setText(GlobalState.deviceName);
        //点击返回按钮监听
        v.findViewById(R.id.ib_back).setOnClickListener(this);
        // 点击设置按钮监听
        v.findViewById(R.id.ib_setting).setOnClickListener(this);
    }

    /**
     * Clears the recording and app-Wi-Fi flags and drops the device connection. It then tells the
     * parent DeviceFragment, if that is the parent, that Wi-Fi was lost.
     */
    @Override
    protected void onCancelUpgrade() {
        GlobalState.isRecording = false;
        GlobalState.connectWifiFromApp = false;

        //断开设备连接
        DeviceClient.getInstance().disconnect(null);

        if (isFragmentOfClass(getParentFragment(), DeviceFragment.class) && null != getParentFragment()) {
            ((DeviceFragment) getParentFragment()).onWifiDisconnected();
        }
    }

    /**
     * Handles the charge button, the back button and the settings button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.charging_btn == id) {

            //更新标志的提示消息
            toastMessage = chargingModel.isChargingSwitch() ? "停止充电成功" : "开始充电成功";

            //停止充电需要弹窗提示
            if (chargingModel.isChargingSwitch()) {
                showDialogForResult(getString(R.string.dialog_title_sure),
                        getString(R.string.charging_warning_stop),
                        getString(R.string.sure),
                        getString(R.string.cancel),
                        (dialog, which) -> onStopDialogClick(dialog, which));
            } else {

                // For example, a chargeLevel of "chargerUnplugged" shows an error toast and sends
                // no request.
                if (STATUS_CHARGER_PLUGGED.equals(chargingModel.getChargeLevel())) {
                    startLoadingWithTimeout(getString(R.string.loading_set_param), 10000);
                    ChargingUtils.setChargingSwitch(!chargingModel.isChargingSwitch(), setParamCallback);
                } else {
                    //未接充电线错误提示
                    showErrorToast(mActivity, getString(R.string.please_input_switch));
                }
            }
        } else if (R.id.ib_back == id) {// 返回按钮
            onCancelUpgrade();
        } else if (id == R.id.ib_setting) {// 设置按钮
            // Before any model arrives the settings button does nothing. While charging, it shows
            // a warning instead of opening the settings.
            if (null != chargingModel) {
                if (STATUS_CHARGING.equals(chargingModel.getChargingStatus())) {// 充电时点击设置按钮
                    showErrorToast(mActivity, getString(R.string.charging_warning_settings));
                } else {
                    startActivity(new Intent(mActivity, SettingContainerActivity.class));
                }
            }
        }
    }

    /**
     * When upgradeType is 2 or 3, returns to the connect screen. Type 2 also stores latestVersion
     * under a key suffixed with the device serial.
     */
    @Override
    protected void hideActivityLoading() {
        super.hideActivityLoading();
        if (2 == upgradeType) {
            showConnectFragment();
            SharedPrefsUtils.putString(mActivity, "device_upgrade_hint_version" + GlobalState.deviceSerial, latestVersion);
        } else if (3 == upgradeType) {
            showConnectFragment();
        }
    }

    /**
     * The base-class hooks from here to the end are not used by this screen and are left empty.
     */
    @Override
    protected void initSubViews(View v) {
    }

    @Override
    protected void initExtraViews() {
    }

    @Override
    public void onResult(int statusCode) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    protected void onAddDeviceFinished() {
    }

    @Override
    protected void onPageChanged() {
    }

    @Override
    protected void onConnectFailed() {
    }

    @Override
    protected void onPreviewStart() {
    }

    @Override
    protected void initPreviewOptions(View v) {
    }

    @Override
    protected void initPreviewPages() {
    }
}
