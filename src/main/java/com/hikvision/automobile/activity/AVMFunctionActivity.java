/*
 * Shows the AVM function settings: a set of toggles, three option rows (hour format, camera type,
 * turn view type) and a car plate row. initViews reads two cached capability objects. Each group
 * of views is looked up and wired only when its capability object exists, and each row is shown
 * only when its capability is present. loadDeviceStatus then fetches channel 1's current settings
 * to fill the views. A toggle click sends its value at once through setParam, remembering the
 * toggle and its earlier state in pendingView/pendingChecked so a failure can revert it. Option
 * rows open ParamListActivity, and the chosen value comes back through onActivityResult.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.api.SettingCommands;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.CameraSettings;
import com.calverel.library.model.bean.ChannelInfo;
import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.calverel.library.model.bean.GetDeviceCapabilitiesBO;
import com.calverel.library.model.dto.ChannelRequest;
import com.calverel.library.model.dto.ChannelSetting;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The type AVMFunctionActivity
 */
public class AVMFunctionActivity extends BaseActivity {

    private static final String TAG = "AVMFunctionActivity";
    /**
     * Request code for ParamListActivity; its result carries param_type and param_param.
     */
    private static final int REQUEST_CODE_OPTION_LIST = 1;
    /**
     * Request code for CarPlateInputActivity; its result carries the plate under
     * EXTRA_RETURN_CAR_PLATE.
     */
    private static final int REQUEST_CODE_CAR_PLATE = 2;
    private static final String EXTRA_RETURN_CAR_PLATE = "return_param_car_plate";
    private static final String EXTRA_CAR_BRAND = "param_car_brand";
    private static final String EXTRA_CAR_TYPE = "param_car_type";
    /**
     * Null when nothing is cached; in that case the device toggles, hour format and car plate
     * views are never looked up and stay null.
     */
    private GetDeviceCapabilitiesBO deviceCapabilities;
    /**
     * Null when nothing is cached; in that case cameraTypeView, turnViewSwitch and
     * turnViewTypeView stay null.
     */
    private GetCalibrationCapabilitiesBO calibrationCapabilities;
    private TextView hourFormatView;
    private TextView cameraTypeView;
    private TextView carPlateView;
    private TextView turnViewTypeView;
    private ToggleButton autoRotateSwitch;
    private ToggleButton turnSignalSwitch;
    private ToggleButton streamMediaSwitch;
    private ToggleButton logoSwitch;
    private ToggleButton modelPerspectiveSwitch;
    private ToggleButton singleViewPointSwitch;
    private ToggleButton steeringWheelControlSwitch;
    private ToggleButton turnViewSwitch;
    /**
     * The toggle whose new state is waiting for the device reply; setParam's failure callback
     * reverts it.
     */
    private View pendingView;
    /**
     * The state to restore on failure, which is the opposite of the value just sent.
     */
    private boolean pendingChecked;
    /**
     * The values offered by the next option list, shared between the click listener and
     * openOptionList. It is replaced only when the matching capability data is present; otherwise
     * it keeps whatever it held before.
     */
    private List<String> optionList = new ArrayList<>();

    /**
     * Builds a launch intent carrying the car brand and type under the two extra keys.
     */
    public static Intent createIntent(Context context, int carBrand, int carType) {
        Intent intent = new Intent(context, AVMFunctionActivity.class);
        intent.putExtra(EXTRA_CAR_BRAND, carBrand);
        intent.putExtra(EXTRA_CAR_TYPE, carType);
        return intent;
    }

    /**
     * Builds the result intent that onActivityResult reads back for REQUEST_CODE_CAR_PLATE.
     */
    public static Intent createPlateResultIntent(String plateNumber) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RETURN_CAR_PLATE, plateNumber);
        return intent;
    }

    private final View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that come too soon after the last one are dropped before any state changes.
            if (DeviceUtils.isFastClick()) {
                LogUtils.logInfo(TAG, "fast click");
                return;
            }
            // Cleared so that an option-row click leaves no toggle for a later setParam failure to
            // revert.
            pendingView = null;
            String type = null;
            int id = v.getId();

            if (R.id.rl_hour_format == id) {
                if (deviceCapabilities != null) {
                    optionList = deviceCapabilities.getHourFormatList();
                }
                type = "hourFormat";
            } else if (R.id.rl_camera_type == id) {
                if (calibrationCapabilities != null) {
                    optionList = new ArrayList<>();
                    // 摄像头种类选项不加入列表
                    for (int i = 0; i < calibrationCapabilities.getCameraType().length; i++) {
                    }
                }
                type = "cameraType";
            } else if (R.id.rl_turn_view_type == id) {
                if (calibrationCapabilities != null) {
                    if (calibrationCapabilities.getTurnViewType() != null) {
                        // Copies the turn view type array into a fresh list rather than reusing
                        // the previous one.
                        optionList = new ArrayList<>();
                        optionList.addAll(Arrays.asList(calibrationCapabilities.getTurnViewType()));
                    }
                }
                type = "turnViewType";
            }
            // If the id matched no row, type is still null and openOptionList shows a toast
            // instead of opening a list.
            openOptionList(type);
        }
    };

    private final View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String option = null;
            String type = null;
            int id = v.getId();

            // Auto rotate sends "360" or "0"; every other toggle sends "1" or "0".
            if (R.id.tb_auto_rotate == id) {
                option = autoRotateSwitch.isChecked() ? "360" : "0";
                type = "autoRotate";
            } else if (R.id.tb_turn_signal == id) {
                option = turnSignalSwitch.isChecked() ? "1" : "0";
                type = "turnSignalSwitch";
            } else if (R.id.tb_stream_media == id) {
                option = streamMediaSwitch.isChecked() ? "1" : "0";
                type = "streamMediaSwitch";
            } else if (R.id.tb_logo == id) {
                option = logoSwitch.isChecked() ? "1" : "0";
                type = "logoSwitch";
            } else if (R.id.tb_model_perspective == id) {
                option = modelPerspectiveSwitch.isChecked() ? "1" : "0";
                type = "modelPerspective";
            } else if (R.id.tb_single_view_point == id) {
                option = singleViewPointSwitch.isChecked() ? "1" : "0";
                type = "singleViewPoint";
            } else if (R.id.tb_steering_wheel_control == id) {
                option = steeringWheelControlSwitch.isChecked() ? "1" : "0";
                type = "steeringWheelControl";
            } else if (R.id.tb_turn_view_switch == id) {
                option = turnViewSwitch.isChecked() ? "1" : "0";
                type = "turnViewSwitch";
            }

            // The loading dialog shown here is dismissed in both of setParam's callbacks.
            showLoadingDefault(getString(R.string.loading_set_param));
            // 失败时恢复开关状态
            pendingView = v;
            // True only when "0" was sent, meaning the toggle was just turned off. Turning logo
            // off sends "0", so pendingChecked is true and a failure checks it again. Auto rotate
            // on sends "360", so pendingChecked is false.
            pendingChecked = "0".equalsIgnoreCase(option);
            // Every toggle is written to channel 1.
            setParam(1, type, option);
            // The same type/value pair also goes to PageLauncher.openLinkWithParam right after the
            // request is queued, without waiting for the reply.
            PageLauncher.openLinkWithParam(AVMFunctionActivity.this, type, option);
        }
    };

    /**
     * Maps an option type to the TextView showing its value. Only the three option-row types map
     * to a view; null, empty, toggle or unknown types give null.
     */
    private View findSettingView(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        switch (type) {
            case "hourFormat":
                return hourFormatView;
            case "cameraType":
                return cameraTypeView;
            case "turnViewType":
                return turnViewTypeView;
            default:
                return null;
        }
    }

    /**
     * Both capability objects are loaded before loadDeviceStatus, because its success callback
     * decides which views to fill from the same fields.
     */
    private void initViews() {
        //-----------------------------------初始化普通项-----------------------------------
        deviceCapabilities = (GetDeviceCapabilitiesBO) SharedPrefsUtils
                .getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "device_capabilities");
        // When capabilities are missing this whole group is skipped, and loadDeviceStatus checks
        // the same field before touching these views.
        if (deviceCapabilities == null) {
            LogUtils.logInfo(TAG, "mDeviceCapabilities == null");
        } else {
            // 时间格式 hourFormat
            hourFormatView = (TextView) findViewById(R.id.tv_hour_format);
            findViewById(R.id.rl_hour_format).setOnClickListener(viewClickListener);
            // Each row is only ever made visible here, and only when its capability is present;
            // nothing in this class hides a row.
            if (deviceCapabilities.getHourFormatList() != null) {
                ((View) hourFormatView.getParent()).setVisibility(View.VISIBLE);
            }
            // 自动旋转 autoRotate
            autoRotateSwitch = (ToggleButton) findViewById(R.id.tb_auto_rotate);
            autoRotateSwitch.setOnClickListener(switchClickListener);
            if (deviceCapabilities.hasAutoRotateSwitch()) {
                ((View) autoRotateSwitch.getParent()).setVisibility(View.VISIBLE);
            }
            // 转向灯 turnSignalSwitch
            turnSignalSwitch = (ToggleButton) findViewById(R.id.tb_turn_signal);
            turnSignalSwitch.setOnClickListener(switchClickListener);
            if (deviceCapabilities.hasTurnSignalSwitch()) {
                ((View) turnSignalSwitch.getParent()).setVisibility(View.VISIBLE);
            }
            // 流媒体 streamMediaSwitch
            streamMediaSwitch = (ToggleButton) findViewById(R.id.tb_stream_media);
            streamMediaSwitch.setOnClickListener(switchClickListener);
            if (deviceCapabilities.hasStreamMediaSwitch()) {
                ((View) streamMediaSwitch.getParent()).setVisibility(View.VISIBLE);
            }
            // Logo overlay开关 logoSwitch
            logoSwitch = (ToggleButton) findViewById(R.id.tb_logo);
            logoSwitch.setOnClickListener(switchClickListener);
            if (deviceCapabilities.hasLogoSwitch()) {
                ((View) logoSwitch.getParent()).setVisibility(View.VISIBLE);
            }
            // 模型视角 modelPerspective
            modelPerspectiveSwitch = (ToggleButton) findViewById(R.id.tb_model_perspective);
            modelPerspectiveSwitch.setOnClickListener(switchClickListener);
            if (deviceCapabilities.hasModelPerspectiveSwitch()) {
                ((View) modelPerspectiveSwitch.getParent()).setVisibility(View.VISIBLE);
            }
            // 单视角 singleViewPointSwitch
            singleViewPointSwitch = (ToggleButton) findViewById(R.id.tb_single_view_point);
            singleViewPointSwitch.setOnClickListener(switchClickListener);
            if (deviceCapabilities.hasSingleViewPointSwitch()) {
                ((View) singleViewPointSwitch.getParent()).setVisibility(View.VISIBLE);
            }
            // 方向盘控制 steeringWheelControlSwitch
            steeringWheelControlSwitch = (ToggleButton) findViewById(R.id.tb_steering_wheel_control);
            steeringWheelControlSwitch.setOnClickListener(switchClickListener);
            if (deviceCapabilities.hasSteeringWheelControlSwitch()) {
                ((View) steeringWheelControlSwitch.getParent()).setVisibility(View.VISIBLE);
            }
            // 车牌输入 plateNumWithChoice
            carPlateView = (TextView) findViewById(R.id.tv_car_plate_num);
            // 车牌输入 plateNumWithChoice
            findViewById(R.id.rl_car_plate_num).setOnClickListener(this::onCarPlateClicked);
            if (deviceCapabilities.hasPlateNumWithChoice()) {
                ((View) carPlateView.getParent()).setVisibility(View.VISIBLE);
            }
        }

        //-----------------------------------初始化特殊项-----------------------------------
        calibrationCapabilities = (GetCalibrationCapabilitiesBO) SharedPrefsUtils
                .getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "calibration_capabilities");
        if (calibrationCapabilities == null) {
            LogUtils.logInfo(TAG, "mCalibrationCapabilities == null");
        } else {
            //---Camera Type 摄像头种类
            cameraTypeView = (TextView) findViewById(R.id.tv_camera_type);
            findViewById(R.id.rl_camera_type).setOnClickListener(viewClickListener);
            if (calibrationCapabilities.getCameraType() != null) {
                int optionNum = calibrationCapabilities.getCameraType().length;
            }
            //---Turn View Switch 转向视角开关
            turnViewSwitch = (ToggleButton) findViewById(R.id.tb_turn_view_switch);
            // Unlike the device toggles, this switch gets its click listener only when the
            // capability is present.
            if (calibrationCapabilities.hasTurnViewSwitch()) {
                ((View) turnViewSwitch.getParent()).setVisibility(View.VISIBLE);
                turnViewSwitch.setOnClickListener(switchClickListener);
            }
            //---Turn View Type 转向视角类型
            turnViewTypeView = (TextView) findViewById(R.id.tv_turn_view_type);
            // The row is shown and clickable only for a non-empty type array; with a null or empty
            // array, clicks never reach openOptionList.
            if (calibrationCapabilities.getTurnViewType() != null && calibrationCapabilities.getTurnViewType().length > 0) {
                ((View) turnViewTypeView.getParent()).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_turn_view_type).setOnClickListener(viewClickListener);
            }
        }

        // Runs even when both capabilities are null; the callbacks then only dismiss the loading
        // dialog or show the error.
        loadDeviceStatus();
    }

    private void onCarPlateClicked(View v) {
        // The current plate text is passed in so the input screen starts from the displayed value.
        Intent intent = CarPlateInputActivity.newIntent(this, carPlateView.getText().toString());
        startActivityForResult(intent, REQUEST_CODE_CAR_PLATE);
    }

    /**
     * Builds one SingleSettingModel per entry in optionList, keeping the raw value for sending and
     * a localized name for display. The selected entry is found by comparing each localized name
     * with the row's current text. If the row shows the localized form of the second option, index
     * 1 is selected. If nothing matches, no model is marked selected and index 0 is passed.
     */
    private void openOptionList(String type) {
        View view = findSettingView(type);
        // instanceof is also false for null, so an unknown type or a row whose view was never
        // looked up shows the toast.
        if (!(view instanceof TextView)) {
            showToast(this, getString(R.string.toast_failure_loading_timeout_error));
            return;
        }
        ArrayList<SingleSettingModel> list = new ArrayList<>();
        int selectedIndex = 0;
        for (int i = 0; i < optionList.size(); i++) {
            SingleSettingModel model = new SingleSettingModel();
            String option = optionList.get(i); // 选项子值 不需要转换
            model.setOption(option);
            String optionName = ParamTextUtils.localizeSettingValue(this, option);
            model.setOptionName(optionName);
            if (((TextView) view).getText().toString().equals(optionName)) {
                model.setSelected(true);
                selectedIndex = i;
            } else {
                model.setSelected(false);
            }
            list.add(model);
        }
        // The type travels with the list, so the result can be routed back to the right row by
        // applyReturnedParam.
        startActivityForResult(ParamListActivity.buildIntent(this, list, type, selectedIndex), REQUEST_CODE_OPTION_LIST);
    }

    /**
     * Shows the returned value as given and passes the same pair to
     * PageLauncher.openLinkWithParam. setParam is not called here, and types without a view are
     * ignored.
     */
    private void applyReturnedParam(String type, String param) {
        View view = findSettingView(type);
        if (view instanceof TextView) {
            ((TextView) view).setText(param);
            PageLauncher.openLinkWithParam(this, type, param);
        }
    }

    private void loadDeviceStatus() {
        showLoadingDefault(getString(R.string.loading_common_waiting));
        ChannelRequest requestBO = new ChannelRequest();
        // Settings are read from channel 1, the same channel setParam writes to.
        requestBO.setChanNo(1);
        SettingCommands.getAllCurrentSettingsRequest(requestBO, new ResultCallback<CameraSettings>() {
            @Override
            public void onSuccess(CameraSettings response) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                // These checks mirror initViews: the views exist only when their capability object
                // was loaded, so skipping the check would dereference null views.
                if (deviceCapabilities != null) {
                    autoRotateSwitch.setChecked(response.getAutoRotate());
                    turnSignalSwitch.setChecked(response.getTurnSignalSwitch());
                    streamMediaSwitch.setChecked(response.getStreamMediaSwitch());
                    logoSwitch.setChecked(response.getLogoSwitch());
                    modelPerspectiveSwitch.setChecked(response.getModelPerspective());
                    singleViewPointSwitch.setChecked(response.getSingleViewPoint());
                    steeringWheelControlSwitch.setChecked(response.getSteeringWheelControl());
                    carPlateView.setText(response.getPlateNumWithChoice());
                }
                if (calibrationCapabilities != null) {
                    turnViewSwitch.setChecked(response.getTurnViewSwitch());
                    // The turn view type is shown in localized form, which openOptionList later
                    // matches against the localized option names.
                    turnViewTypeView.setText(ParamTextUtils.localizeSettingValue(AVMFunctionActivity.this,
                            response.getTurnViewType()));
                }
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(AVMFunctionActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }

    /**
     * Sends one type/value pair for a channel. On success the toggle keeps its new state; on
     * failure the remembered toggle is reverted.
     */
    private void setParam(int chanNo, String type, String param) {
        ChannelSetting channelSetting = new ChannelSetting();
        channelSetting.setChanNo(chanNo);
        channelSetting.setType(type);
        channelSetting.setValue(param);
        SettingCommands.sendSetSetting(channelSetting, new ResultCallback<ChannelInfo>() {
            @Override
            public void onSuccess(ChannelInfo response) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToastReplaced(AVMFunctionActivity.this, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(AVMFunctionActivity.this, ErrorMessages.getDeviceError(response.getResult()));
                // Only a toggle is reverted; instanceof also rejects null, so option-row clicks,
                // which clear pendingView, revert nothing.
                if (pendingView != null && pendingView instanceof ToggleButton) {
                    ((ToggleButton) pendingView).setChecked(pendingChecked);
                }
            }
        });
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (RESULT_OK != resultCode || data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_OPTION_LIST) {
            String type = data.getStringExtra("param_type");
            String param = data.getStringExtra("param_param");
            applyReturnedParam(type, param);
        } else if (requestCode == REQUEST_CODE_CAR_PLATE) {
            // The plate is only displayed; nothing here sends it to the device.
            carPlateView.setText(data.getStringExtra(EXTRA_RETURN_CAR_PLATE));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avm_function);
        setupToolbar(getResources().getString(R.string.avm_setting_function));
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
