/*
 * Builds the device settings screen and keeps it in step with the device. After the view is
 * created it loads a capability set, asking the device or, on EVC2 devices, using a built-in JSON
 * literal. It then loads a configure table whose sections and settings decide which rows become
 * visible and what values they show. User changes go back as parameter requests: switches, dialogs
 * and volume through sendParam, image and screen seek bars through SettingCommands, and list or
 * input pages launched for a result, whose answer updateParamText writes into the matching row.
 * findViewByParamKey links parameter keys to row views, and paramModels must be loaded before the
 * configure table and most click handlers read it.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.calverel.library.model.bean.GetCompressionCapabilitiesBO;
import com.calverel.library.model.bean.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bean.GetImageCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentADASCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentAlertCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentBSDCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentPromptCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentSensorCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentVoiceControlCapabilitiesBO;
import com.calverel.library.model.bean.GetNetworkCapabilitiesBO;
import com.calverel.library.model.bean.GetPictureCapabilitiesBO;
import com.calverel.library.model.bean.GetStorageCapabilitiesBO;
import com.calverel.library.model.bean.GetTimeCapabilitiesBO;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.ChannelInfo;
import com.calverel.library.model.bo2.GetCapabilitiesSettingBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.bo2.RequestSettingConfigureTableBO;
import com.calverel.library.model.bo2.SettingBO;
import com.calverel.library.model.dto.ChannelSetting;
import com.calverel.library.model.dto.ChannelValueSetting;
import com.hikvision.automobile.activity.ADASSettingActivity;
import com.hikvision.automobile.activity.AVMCarBrandListActivity;
import com.hikvision.automobile.activity.AVMFunctionActivity;
import com.hikvision.automobile.activity.AVMSettingActivity;
import com.hikvision.automobile.activity.BSDSettingActivity;
import com.hikvision.automobile.activity.ChargeCardListActivity;
import com.hikvision.automobile.activity.ChargeListActivity;
import com.hikvision.automobile.activity.ChargeRecordActivity;
import com.hikvision.automobile.activity.ChargeReserveActivity;
import com.hikvision.automobile.activity.DeviceDetailSettingActivity;
import com.hikvision.automobile.activity.ElectronicBarrierListActivity;
import com.hikvision.automobile.activity.HorizontalLineActivity;
import com.hikvision.automobile.activity.IntelligentReminderSettingActivity;
import com.hikvision.automobile.activity.IntelligentVoiceSettingActivity;
import com.hikvision.automobile.activity.NetworkGPSSettingActivity;
import com.hikvision.automobile.activity.NetworkMobileDataSettingActivity;
import com.hikvision.automobile.activity.NetworkParamSettingActivity;
import com.hikvision.automobile.activity.NetworkWifiSettingActivity;
import com.hikvision.automobile.activity.ParamInputActivity;
import com.hikvision.automobile.activity.ParamListActivity;
import com.hikvision.automobile.activity.ScreenSaverListActivity;
import com.hikvision.automobile.activity.StorageCardInfoContainerActivity;
import com.hikvision.automobile.activity.SummerTimeNewActivity;
import com.hikvision.automobile.activity.TimezoneActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.CapabilityCommands;
import app.api.ParamQueries;
import app.api.SettingCommands;
import app.api.SettingParamCommands;
import app.config.GlobalState;
import app.message.ConfigureTableRequest;
import app.message.SettingContentRequest;
import app.message.SettingsQueryRequest;

import net.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Fragment - 车机设置
 */
public class VehicleSettingFragment extends BaseFragment {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide which
     * extras to read and which row to update. REQUEST_PARAM_INPUT is shared by the plate-number
     * and pre-record inputs, which are told apart by the numeric param_type extra the input page
     * returns.
     */
    private static final int REQUEST_PARAM_LIST = 1;
    private static final int REQUEST_PARAM_INPUT = 2;
    private static final int REQUEST_HORIZONTAL_LINE = 4;
    private static final int REQUEST_TIMEZONE = 5;
    private static final int REQUEST_SUMMER_TIME = 6;
    private static final int REQUEST_SCREEN_SAVER = 7;

    /**
     * Option list for the next showParamList call, filled by settingClickListener from paramModels
     * or a capability object just before showParamList reads it. It is replaced only when a source
     * list exists for the clicked row, so it is read immediately and not kept as per-row state.
     */
    private List<String> paramList = new ArrayList<>();

    /// 功能能力接口获取设置信息实体
    private GetCapabilitiesSettingBO capabilities;

    /// 配置表接口配置的项目列表
    private ArrayList<RequestSettingConfigureTableBO.ConfigureModel> configureModels;

    /**
     * Horizon line positions handed to HorizontalLineActivity and replaced by the values it
     * returns under REQUEST_HORIZONTAL_LINE; they are stored here rather than shown in a row, so
     * the next visit starts from the last returned values.
     */
    private String horizontalValue;
    private String verticalValue;

    /**
     * Offsets read by seekBarListener are added to a bar's progress to turn the zero-based
     * position into the device value; for example progress 30 with an offset of 20 sends 50.
     */
    private int sharpnessOffset;
    private int brightnessOffset;
    private int contrastOffset;
    private int saturationOffset;
    private int speakerVolumeOffset;
    /**
     * Range of the speakerVolume capability, set when the configure table lists speakerVolume.
     * volumeSeekBar runs from 0 to max minus min, so progress is the volume minus
     * speakerVolumeMin; for a range of 5 to 15 the bar max is 10 and volume 8 sits at progress 3.
     */
    private int speakerVolumeMax;
    private int speakerVolumeMin;
    private int screenBrightnessOffset;
    private int zoomOffset;
    private int windowOffset;
    private int sharpnessAdjustOffset;
    private int sharpnessValueOffset;

    private final SparseBooleanArray pendingFlags = new SparseBooleanArray(5);

    // 正在设置的开关，设置失败时恢复为 pendingChecked
    private View pendingView;

    /**
     * Checked state to restore on pendingView when a switch request fails. It is always the
     * opposite of the value just sent, so sending "1" stores false and a failed enable unchecks
     * the toggle again.
     */
    private boolean pendingChecked;

    /**
     * Raw values of the chargeStats and chargingCard settings from the configure table, passed
     * unchanged as the "params" extra to the charge record and charge card pages; they stay empty
     * strings until the table lists those settings.
     */
    private String chargeStatsParams = "";
    private String chargingCardParams = "";

    /**
     * Capability entries keyed by parameter name, taken from
     * capabilities.getCapabilitiesSettingMap() and copied into GlobalState.capabilityParams.
     * settingClickListener, the voice-control click and several configure-table cases read it, so
     * they depend on a capability load having finished first.
     */
    private HashMap<String, GetCapabilitiesSettingBO.ParamModel> paramModels;

    /**
     * Capability objects that settingClickListener consults for option lists; every case that uses
     * one checks it for null before reading. calibrationCapabilities is reloaded from the file
     * cache each time the AVM warning is confirmed.
     */
    private GetCalibrationCapabilitiesBO calibrationCapabilities;
    private GetCompressionCapabilitiesBO compressionCapabilities;
    private GetDeviceCapabilitiesBO deviceCapabilities;
    private GetIntelligentADASCapabilitiesBO adasCapabilities;
    private GetIntelligentAlertCapabilitiesBO alertCapabilities;
    private GetIntelligentBSDCapabilitiesBO bsdCapabilities;
    private GetIntelligentPromptCapabilitiesBO promptCapabilities;
    private GetIntelligentSensorCapabilitiesBO sensorCapabilities;
    private GetIntelligentVoiceControlCapabilitiesBO voiceControlCapabilities;
    private GetNetworkCapabilitiesBO networkCapabilities;
    private GetPictureCapabilitiesBO pictureCapabilities;
    private GetImageCapabilitiesBO imageCapabilities;
    private GetStorageCapabilitiesBO storageCapabilities;
    private GetTimeCapabilitiesBO timeCapabilities;

    //region 视图变量
    private TextView videoTitleText; // 视频参数
    private RelativeLayout resolutionLayout;
    private TextView resolutionText; // 主码流 -分辨率
    private RelativeLayout resLayout; // 子码流 -分辨率
    private TextView resText; // 子码流 -分辨率
    private ToggleButton linkCaptureToggle; // 抓拍联动
    private ToggleButton soundToggle; // 收音开关
    private ToggleButton eventSensorToggle; // 事件录像开关
    private RelativeLayout eventVideoLayout; // 事件录像
    private TextView eventVideoText;
    private RelativeLayout durationLayout; // 录像时长
    private TextView durationText;
    private ToggleButton wdrToggle; // 宽动态调整开关
    private ToggleButton distCorrToggle; // 畸变校正开关
    private RelativeLayout encodeModeLayout; // 编码方式
    private TextView encodeModeText;
    private RelativeLayout sharpnessLayout;
    private SeekBar sharpnessSeekBar;
    private RelativeLayout brightnessLayout;
    private SeekBar brightnessSeekBar;
    private RelativeLayout contrastLayout;
    private SeekBar contrastSeekBar;
    private RelativeLayout saturationLayout;
    private SeekBar saturationSeekBar;
    private TextView soundTitleText; // 声音显示
    private ToggleButton speakerVoiceToggle; // 扬声器开关
    private RelativeLayout volumeLayout; // 音量
    private SeekBar volumeSeekBar;
    private ToggleButton touchTipToggle; // 触屏提示
    private ToggleButton bootMusicToggle; // 开机音乐
    private ToggleButton screenAutoBrightnessToggle; // 屏幕自动亮度
    private RelativeLayout screenBrightnessLayout;
    private SeekBar screenBrightnessSeekBar;
    private RelativeLayout autoPowerOffLayout; // 自动关闭屏幕
    private TextView autoPowerOffText;
    private RelativeLayout screenSaveLayout; // 屏保时间
    private TextView screenSaveText;
    private RelativeLayout standbyScreenLayout; // 待机画面
    private TextView standbyScreenText;
    private RelativeLayout videoFlipLayout;
    private TextView videoFlipText;
    private ToggleButton videoFlipToggle;
    private TextView videoFlipSubTipsText;
    private ToggleButton horizontalFlipToggle; // 预览水平翻转
    private ToggleButton verticalFlipToggle; // 预览垂直翻转
    private ToggleButton waterMarkToggle; // 水印
    private ToggleButton showSpeedToggle; // 显示车速
    private ToggleButton showSpeedOsdToggle; // 显示车速osd
    private ToggleButton showCarPlateToggle; // 车牌号码
    private TextView parkingTitleText; // 停车监控
    private ToggleButton parkMonitorToggle; // 停车监控开关
    private ToggleButton bluetoothToggle; // 蓝牙开关
    private RelativeLayout parkingModeLayout;
    private TextView parkingModeText;
    private RelativeLayout collisionSensitivityLayout;
    private TextView collisionSensitivityText;
    private RelativeLayout parkingDurationLayout;
    private TextView parkingDurationText;
    private TextView chargingTitleText; // 充电管理
    private RelativeLayout plugChargeLayout;
    private ToggleButton plugChargeToggle;
    private RelativeLayout reserveChargeLayout;
    private RelativeLayout chargeCardLayout;
    private RelativeLayout clearTotalLayout;
    private RelativeLayout chargeStatisticsLayout;
    private RelativeLayout chargeLogLayout;
    private TextView internetTitleText; // 互联网参数
    private ToggleButton collisionAlertToggle; // 撞车告警
    private RelativeLayout electronicBarrierLayout; // 电子围栏设置
    private ToggleButton locationUploadToggle; // 紧急求助和位置自动上报
    private TextView intelligentTitleText; // 智能控制
    private RelativeLayout sensorLayout; // 事件录像
    private TextView sensorText; // 事件录像
    private RelativeLayout drivingReminderLayout; // 驾驶提醒
    private RelativeLayout voiceControlLayout; // 语音控制
    private RelativeLayout horizontalLineLayout; // 水平线
    private TextView horizontalLineText; // 水平线
    private RelativeLayout adasLayout;
    private RelativeLayout bsdLayout;
    private TextView networkTitleText; // 网络管理
    private RelativeLayout wifiLayout;
    private RelativeLayout gpsTitleLayout;
    private RelativeLayout mobileDataLayout;
    private TextView systemTitleText; // 系统管理
    private RelativeLayout deviceInfoLayout;
    private RelativeLayout sdInfoLayout;
    private RelativeLayout networkInfoLayout; // 网络参数
    private RelativeLayout unitLayout;
    private TextView unitText;
    private RelativeLayout languageLayout;
    private TextView languageText;
    private RelativeLayout timezoneLayout;
    private TextView timezoneText;
    private RelativeLayout summerTimeLayout;  //夏令时
    private TextView summerTimeText;
    private RelativeLayout carPlateLayout;
    private TextView carPlateText;
    private RelativeLayout resetLayout;
    private RelativeLayout rebootLayout;
    private RelativeLayout preRecordLayout;
    private TextView preRecordText;
    private RelativeLayout postRecordLayout;
    private TextView postRecordText;
    private TextView engineerTitleText; // 工程师模式
    private RelativeLayout avmLayout; // 环视校正
    private RelativeLayout avmFunctionLayout; // 环视功能

    //endregion 视图变量


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // Views are bound and listeners attached before the root view is returned, so every field
        // exists by the time onViewCreated starts loading and the asynchronous callbacks write
        // values and visibility into the rows.
        initViews(rootView);
        registerListeners();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the view exists, because the capability and configure-table
        // callbacks touch the view fields set in onCreateView.
        loadSettings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled page or a result without an Intent changes nothing, so a row keeps its
        // displayed value when the user backs out of a picker.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PARAM_LIST:
                // ParamListActivity returns the parameter key and the chosen value;
                // updateParamText finds the row for that key and shows the value there.
                String key = data.getStringExtra("param_type");
                String value = data.getStringExtra("param_param");
                updateParamText(key, value);
                break;
            case REQUEST_PARAM_INPUT:
                // Input pages return a numeric type instead of a key: 1 maps to plateNumber, 21 to
                // preRecordTime and 22 to postRecordTime. Any other type leaves param empty,
                // findViewByParamKey returns null for an empty key and updateParamText then does
                // nothing.
                int type = data.getIntExtra("param_type", 0);
                String param = "";
                switch (type) {
                    case 1:
                        param = "plateNumber";
                        break;
                    case 21:
                        param = "preRecordTime";
                        break;
                    case 22:
                        param = "postRecordTime";
                        break;
                }
                value = data.getStringExtra("param_param");
                updateParamText(param, value);
                break;
            case REQUEST_HORIZONTAL_LINE:
                // The horizon values are only stored, not displayed, so the next click on the
                // horizon row passes them back to HorizontalLineActivity as its starting point.
                horizontalValue = data.getStringExtra("param_horizontal_value");
                verticalValue = data.getStringExtra("param_vertical_value");
                break;
            case REQUEST_TIMEZONE:
                // Time zone, summer time and screen saver pages return ready display text, which
                // is written straight into their rows without going through updateParamText or
                // PageLauncher.
                value = data.getStringExtra("param_param");
                timezoneText.setText(value);
                break;
            case REQUEST_SUMMER_TIME:
                value = data.getStringExtra("param_param");
                summerTimeText.setText(value);
                break;
            case REQUEST_SCREEN_SAVER:
                value = data.getStringExtra("param_param");
                standbyScreenText.setText(value);
                break;
        }
    }

    /**
     * initViews
     */
    private void initViews(View rootView) {
        // Each row's views are bound by id here; the rows start with whatever visibility the
        // layout gives them, and requestSettingConfigureTable later makes the ones the device
        // supports visible.
        videoTitleText = (TextView) rootView.findViewById(R.id.tv_param_video);
        resolutionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_video_resolution);
        resolutionText = (TextView) rootView.findViewById(R.id.tv_video_resolution);
        resLayout = (RelativeLayout) rootView.findViewById(R.id.rl_video_res);
        resText = (TextView) rootView.findViewById(R.id.tv_video_res);
        linkCaptureToggle = (ToggleButton) rootView.findViewById(R.id.tb_link_capture);
        soundToggle = (ToggleButton) rootView.findViewById(R.id.tb_sound);
        eventSensorToggle = (ToggleButton) rootView.findViewById(R.id.tb_sensor);
        eventVideoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_event_video);
        eventVideoText = (TextView) rootView.findViewById(R.id.tv_event_video);
        durationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_video_duration);
        durationText = (TextView) rootView.findViewById(R.id.tv_video_duration);
        wdrToggle = (ToggleButton) rootView.findViewById(R.id.tb_wdr);
        distCorrToggle = (ToggleButton) rootView.findViewById(R.id.tb_dist_corr);
        encodeModeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_video_encode_mode);
        encodeModeText = (TextView) rootView.findViewById(R.id.tv_video_encode_mode);
        sharpnessLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sharpness);
        sharpnessSeekBar = (SeekBar) rootView.findViewById(R.id.sb_sharpness);
        brightnessLayout = (RelativeLayout) rootView.findViewById(R.id.rl_brightness);
        brightnessSeekBar = (SeekBar) rootView.findViewById(R.id.sb_brightness);
        contrastLayout = (RelativeLayout) rootView.findViewById(R.id.rl_contrast);
        contrastSeekBar = (SeekBar) rootView.findViewById(R.id.sb_contrast);
        saturationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_saturation);
        saturationSeekBar = (SeekBar) rootView.findViewById(R.id.sb_saturation);
        soundTitleText = (TextView) rootView.findViewById(R.id.tv_param_sound_and_show);
        speakerVoiceToggle = (ToggleButton) rootView.findViewById(R.id.tb_speaker_voice);
        volumeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_volume);
        volumeSeekBar = (SeekBar) rootView.findViewById(R.id.sb_volume);
        touchTipToggle = (ToggleButton) rootView.findViewById(R.id.tb_touch_tip);
        bootMusicToggle = (ToggleButton) rootView.findViewById(R.id.tb_power_on_music);
        screenAutoBrightnessToggle = (ToggleButton) rootView.findViewById(R.id.tb_screen_auto_brightness);
        screenBrightnessLayout = (RelativeLayout) rootView.findViewById(R.id.rl_screen_brightness);
        screenBrightnessSeekBar = (SeekBar) rootView.findViewById(R.id.sb_screen_brightness);
        autoPowerOffLayout = (RelativeLayout) rootView.findViewById(R.id.rl_auto_power_off);
        autoPowerOffText = (TextView) rootView.findViewById(R.id.tv_auto_power_off);
        screenSaveLayout = (RelativeLayout) rootView.findViewById(R.id.rl_screen_save);
        screenSaveText = (TextView) rootView.findViewById(R.id.tv_screen_save);
        standbyScreenLayout = (RelativeLayout) rootView.findViewById(R.id.rl_standby_screen);
        standbyScreenText = (TextView) rootView.findViewById(R.id.tv_standby_screen);
        videoFlipLayout = (RelativeLayout) rootView.findViewById(R.id.rl_video_flip);
        videoFlipText = (TextView) rootView.findViewById(R.id.tv_video_flip);
        videoFlipToggle = (ToggleButton) rootView.findViewById(R.id.tb_video_flip);
        // Some listeners are attached here as the views are bound and the rest in
        // registerListeners; both run from onCreateView before loading starts, so either place
        // works as long as a view gets its listener once.
        videoFlipToggle.setOnClickListener(toggleClickListener);
        videoFlipSubTipsText = (TextView) rootView.findViewById(R.id.video_flip_sub_tips_tv);
        horizontalFlipToggle = (ToggleButton) rootView.findViewById(R.id.tb_preview_horizontal_filp);
        verticalFlipToggle = (ToggleButton) rootView.findViewById(R.id.tb_preview_vertical_filp);
        waterMarkToggle = (ToggleButton) rootView.findViewById(R.id.tb_water_mark);
        showSpeedToggle = (ToggleButton) rootView.findViewById(R.id.tb_show_speed);
        showSpeedOsdToggle = (ToggleButton) rootView.findViewById(R.id.tb_show_speed_osd);
        showCarPlateToggle = (ToggleButton) rootView.findViewById(R.id.tb_show_car_plate);
        parkingTitleText = (TextView) rootView.findViewById(R.id.tv_param_parking_surveillance);
        parkMonitorToggle = (ToggleButton) rootView.findViewById(R.id.tb_park_monitor);
        parkMonitorToggle.setOnClickListener(toggleClickListener);
        bluetoothToggle = (ToggleButton) rootView.findViewById(R.id.tb_bluetooth);
        bluetoothToggle.setOnClickListener(toggleClickListener);
        parkingModeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parking_surveillance_mode);
        parkingModeText = (TextView) rootView.findViewById(R.id.tv_parking_surveillance_mode);
        // The three parking rows use parkingClickListener, which builds their option lists from
        // capabilities directly instead of going through settingClickListener and paramList.
        parkingModeLayout.setOnClickListener(parkingClickListener);
        collisionSensitivityLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parking_surveillance_collision_sensitivity);
        collisionSensitivityText = (TextView) rootView.findViewById(R.id.tv_parking_surveillance_collision_sensitivity);
        collisionSensitivityLayout.setOnClickListener(parkingClickListener);
        parkingDurationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parking_monitor_duration);
        parkingDurationText = (TextView) rootView.findViewById(R.id.tv_parking_monitor_duration);
        parkingDurationLayout.setOnClickListener(parkingClickListener);
        internetTitleText = (TextView) rootView.findViewById(R.id.tv_param_internet);
        collisionAlertToggle = (ToggleButton) rootView.findViewById(R.id.tb_parking_surveillance_collision_alert);
        collisionAlertToggle.setOnClickListener(toggleClickListener);
        electronicBarrierLayout = (RelativeLayout) rootView.findViewById(R.id.rl_electronic_barrier);
        locationUploadToggle = (ToggleButton) rootView.findViewById(R.id.tb_location_automatic_upload);
        locationUploadToggle.setOnClickListener(toggleClickListener);
        intelligentTitleText = (TextView) rootView.findViewById(R.id.tv_param_intelligent_control);
        sensorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sensor);
        sensorText = (TextView) rootView.findViewById(R.id.tv_sensor);
        drivingReminderLayout = (RelativeLayout) rootView.findViewById(R.id.rl_driving_reminder);
        voiceControlLayout = (RelativeLayout) rootView.findViewById(R.id.rl_voice_control);
        horizontalLineLayout = (RelativeLayout) rootView.findViewById(R.id.rl_horizontal_line);
        horizontalLineText = (TextView) rootView.findViewById(R.id.tv_horizontal_line);
        adasLayout = (RelativeLayout) rootView.findViewById(R.id.rl_adas);
        bsdLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bsd);
        networkTitleText = (TextView) rootView.findViewById(R.id.tv_param_network);
        wifiLayout = (RelativeLayout) rootView.findViewById(R.id.rl_wifi_config);
        gpsTitleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_gps);
        mobileDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mobile_data);
        systemTitleText = (TextView) rootView.findViewById(R.id.tv_param_system_management);
        deviceInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_device_info);

        // The new-version badge on the device info row is set once, when the view is created, from
        // FirmwareUtil's firmware availability; it is not refreshed while the screen stays open.
        ImageView newVersionIV = (ImageView) rootView.findViewById(R.id.iv_new_version);
        if (FirmwareUtil.getInstance(mActivity).isFirmwareAvailable()) {
            newVersionIV.setVisibility(View.VISIBLE);
        } else {
            newVersionIV.setVisibility(View.GONE);
        }

        sdInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sd_info);
        networkInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_network_info);
        unitLayout = (RelativeLayout) rootView.findViewById(R.id.rl_unit);
        unitText = (TextView) rootView.findViewById(R.id.tv_unit);
        languageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_language);
        languageText = (TextView) rootView.findViewById(R.id.tv_language);
        timezoneLayout = (RelativeLayout) rootView.findViewById(R.id.rl_timezone);  //时区
        timezoneText = (TextView) rootView.findViewById(R.id.tv_timezone);
        summerTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_summer_time);
        summerTimeText = (TextView) rootView.findViewById(R.id.tv_summer_time);
        carPlateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_car_plate_num);
        carPlateText = (TextView) rootView.findViewById(R.id.tv_car_plate_num);
        resetLayout = (RelativeLayout) rootView.findViewById(R.id.rl_reset);
        rebootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_reboot);
        preRecordLayout = (RelativeLayout) rootView.findViewById(R.id.rl_pre_record_time);
        preRecordText = (TextView) rootView.findViewById(R.id.tv_pre_record_time);
        postRecordLayout = (RelativeLayout) rootView.findViewById(R.id.rl_post_record_time);
        postRecordText = (TextView) rootView.findViewById(R.id.tv_post_record_time);
        engineerTitleText = (TextView) rootView.findViewById(R.id.tv_param_engineer);
        avmLayout = (RelativeLayout) rootView.findViewById(R.id.rl_avm);
        avmFunctionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_avm_function);

        chargingTitleText = (TextView) rootView.findViewById(R.id.chargingManagement);
        plugChargeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_plug_charge);
        plugChargeToggle = (ToggleButton) rootView.findViewById(R.id.tb_plug_charge);
        reserveChargeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_reserve_charge);
        chargeCardLayout = (RelativeLayout) rootView.findViewById(R.id.charge_card_layout);
        clearTotalLayout = (RelativeLayout) rootView.findViewById(R.id.clear_total_layout);
        chargeStatisticsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_charge_statistics);
        chargeLogLayout = (RelativeLayout) rootView.findViewById(R.id.rl_charge_log);

        // All charge rows go to navigationClickListener, which opens the charge pages or, for the
        // clear-total row, a confirmation dialog before any request is sent.
        chargeCardLayout.setOnClickListener(navigationClickListener);
        clearTotalLayout.setOnClickListener(navigationClickListener);
        reserveChargeLayout.setOnClickListener(navigationClickListener);
        chargeStatisticsLayout.setOnClickListener(navigationClickListener);
        chargeLogLayout.setOnClickListener(navigationClickListener);
    }

    /**
     * 注册监听器
     */
    private void registerListeners() {
        // Rows that open a list picker go to settingClickListener, on/off toggles to
        // toggleClickListener, image seek bars to seekBarListener, and rows that open other pages
        // or dialogs to navigationClickListener.
        resolutionLayout.setOnClickListener(settingClickListener);
        resLayout.setOnClickListener(settingClickListener);
        linkCaptureToggle.setOnClickListener(toggleClickListener);
        soundToggle.setOnClickListener(toggleClickListener);
        eventSensorToggle.setOnClickListener(toggleClickListener);
        eventVideoLayout.setOnClickListener(settingClickListener);
        durationLayout.setOnClickListener(settingClickListener);
        wdrToggle.setOnClickListener(toggleClickListener);
        distCorrToggle.setOnClickListener(toggleClickListener);
        encodeModeLayout.setOnClickListener(settingClickListener);
        sharpnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
        brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
        contrastSeekBar.setOnSeekBarChangeListener(seekBarListener);
        saturationSeekBar.setOnSeekBarChangeListener(seekBarListener);
        plugChargeToggle.setOnClickListener(toggleClickListener);
        speakerVoiceToggle.setOnClickListener(toggleClickListener);
        // Volume has its own listener because its value is shifted by speakerVolumeMin and sent
        // through sendParam as a slider parameter, while the other bars are sent through
        // SettingCommands as channel settings.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is relative to the bottom of the range, so adding speakerVolumeMin
                // gives the device value; with min 5, progress 3 sends 8. Only the position when
                // the finger lifts is sent, since onProgressChanged does nothing.
                int value = seekBar.getProgress() + speakerVolumeMin;
                SettingContentRequest entity = new SettingContentRequest();
                entity.setParamName("speakerVolume");
                entity.setParamType("slider");
                entity.setContent(String.valueOf(value));
                // Passing a callback means sendParam's default switch callback is not used: no
                // loading indicator is dismissed and no toggle is restored, and both results are
                // ignored once the fragment is no longer active.
                sendParam(entity, new ResultCallback<ParamBaseBO>() {
                    @Override
                    public void onFailure(BaseResponseBO result) {
                        if (!isFragmentActive()) {
                            return;
                        }
                        showToast(mActivity, ErrorMessages.getDeviceError(result.getResult()));
                    }

                    @Override
                    public void onSuccess(ParamBaseBO r) {
                        if (!isFragmentActive()) {
                            return;
                        }
                        showToastMessage(mActivity, getString(R.string.toast_success_set_param));
                    }
                });
            }
        });
        touchTipToggle.setOnClickListener(toggleClickListener);
        bootMusicToggle.setOnClickListener(toggleClickListener);
        screenAutoBrightnessToggle.setOnClickListener(toggleClickListener);
        screenBrightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
        autoPowerOffLayout.setOnClickListener(settingClickListener);
        screenSaveLayout.setOnClickListener(settingClickListener);
        videoFlipLayout.setOnClickListener(settingClickListener);
        horizontalFlipToggle.setOnClickListener(toggleClickListener);
        verticalFlipToggle.setOnClickListener(toggleClickListener);
        waterMarkToggle.setOnClickListener(toggleClickListener);
        showSpeedToggle.setOnClickListener(toggleClickListener);
        showSpeedOsdToggle.setOnClickListener(toggleClickListener);
        showCarPlateToggle.setOnClickListener(toggleClickListener);
        electronicBarrierLayout.setOnClickListener(navigationClickListener);
        sensorLayout.setOnClickListener(settingClickListener);
        drivingReminderLayout.setOnClickListener(navigationClickListener);
        voiceControlLayout.setOnClickListener(navigationClickListener);
        horizontalLineLayout.setOnClickListener(navigationClickListener);
        adasLayout.setOnClickListener(navigationClickListener);
        bsdLayout.setOnClickListener(navigationClickListener);
        avmLayout.setOnClickListener(navigationClickListener);
        avmFunctionLayout.setOnClickListener(navigationClickListener);
        // Wi-Fi, GPS and mobile data rows open their pages directly through method references,
        // with no confirmation dialog and no result handling.
        wifiLayout.setOnClickListener(this::openWifiSetting);
        gpsTitleLayout.setOnClickListener(this::openGpsSetting);
        mobileDataLayout.setOnClickListener(this::openMobileDataSetting);
        deviceInfoLayout.setOnClickListener(navigationClickListener);
        sdInfoLayout.setOnClickListener(navigationClickListener);
        networkInfoLayout.setOnClickListener(navigationClickListener);
        unitLayout.setOnClickListener(settingClickListener);
        languageLayout.setOnClickListener(settingClickListener);
        timezoneLayout.setOnClickListener(navigationClickListener);
        summerTimeLayout.setOnClickListener(navigationClickListener);
        carPlateLayout.setOnClickListener(navigationClickListener);
        resetLayout.setOnClickListener(navigationClickListener);
        rebootLayout.setOnClickListener(navigationClickListener);
        preRecordLayout.setOnClickListener(navigationClickListener);
        postRecordLayout.setOnClickListener(navigationClickListener);
    }

    private void openWifiSetting(View view) {
        startActivity(new Intent(mActivity, NetworkWifiSettingActivity.class));
    }

    private void openGpsSetting(View view) {
        startActivity(new Intent(mActivity, NetworkGPSSettingActivity.class));
    }

    private void openMobileDataSetting(View view) {
        startActivity(new Intent(mActivity, NetworkMobileDataSettingActivity.class));
    }

    /**
     * 参数点击监听器
     */
    private final View.OnClickListener settingClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // DeviceUtils.isFastClick drops a click that comes too soon after the previous one, so
            // a double tap does not open two list pages.
            if (DeviceUtils.isFastClick()) {
                LogUtils.logInfo(TAG, "fast click");
                return;
            }
            String key = null;
            // Clearing pendingView means a switch failure that arrives after this click no longer
            // resets the earlier toggle.
            pendingView = null;
            switch (view.getId()) {
                case R.id.rl_video_resolution:
                    key = "resolution";
                    // Rows keyed in the capability map take their options from the entry for that
                    // key when it exists; paramModels itself must already have been loaded by a
                    // capability request.
                    GetCapabilitiesSettingBO.ParamModel paramModel = paramModels.get(key);
                    if (paramModel != null) {
                        paramList = paramModel.getParamList();
                    }
                    break;
                case R.id.rl_event_video:
                    key = "eventVideo";
                    paramModel = paramModels.get(key);
                    if (paramModel != null) {
                        paramList = paramModel.getParamList();
                    }
                    break;
                case R.id.rl_video_res:
                    // These rows take their options from a dedicated capability object instead of
                    // paramModels; when that object is null, paramList keeps whatever it held
                    // before.
                    if (compressionCapabilities != null) {
                        paramList = compressionCapabilities.getResList();
                    }
                    key = "res";
                    break;
                case R.id.rl_video_duration:
                    if (storageCapabilities != null) {
                        paramList = storageCapabilities.getClipDurationList();
                    }
                    key = "clipDuration";
                    break;
                case R.id.rl_video_encode_mode:
                    // Encode mode prefers the compression capabilities and falls back to the image
                    // capabilities only when the compression object is null, not when its list is
                    // empty.
                    if (compressionCapabilities != null) {
                        paramList = compressionCapabilities.getEncodeModeList();
                    } else if (imageCapabilities != null) {
                        paramList = imageCapabilities.getEncodeModeList();
                    }
                    key = "encodeMode";
                    break;
                case R.id.rl_auto_power_off:
                    if (deviceCapabilities != null) {
                        paramList = deviceCapabilities.getLCDPowerOffList();
                    }
                    key = "LCDPoweroff";
                    break;
                case R.id.rl_screen_save:
                    if (deviceCapabilities != null) {
                        paramList = deviceCapabilities.getScreenSaverTime();
                    }
                    key = "screenSaverTime";
                    break;
                case R.id.rl_standby_screen:
                    key = "standby";
                    paramModel = paramModels.get(key);
                    if (paramModel != null) {
                        paramList = paramModel.getParamList();
                    }
                    break;
                case R.id.rl_video_flip:
                    key = "videoFlip";
                    paramModel = paramModels.get(key);
                    if (paramModel != null) {
                        paramList = paramModel.getParamList();
                    }
                    break;
                case R.id.rl_sensor:
                    if (sensorCapabilities != null) {
                        paramList = sensorCapabilities.getGSensorSensitivityList();
                    }
                    key = "gSensorSensitity";
                    break;
                case R.id.rl_unit:
                    key = "units";
                    paramModel = paramModels.get(key);
                    if (paramModel != null) {
                        paramList = paramModel.getParamList();
                    }
                    break;
                case R.id.rl_language:
                    key = "language";
                    paramModel = paramModels.get(key);
                    if (paramModel != null) {
                        paramList = paramModel.getParamList();
                    }
                    break;

            }
            // Only a null list stops here; an empty list still opens the picker with no options.
            // If key is still null, showParamList gets null from findViewByParamKey and shows an
            // error toast instead of opening a page.
            if (paramList == null) {
                return;
            }
            showParamList(key);
        }
    };

    /**
     * 带有toggle的控件 监听器
     */
    private final View.OnClickListener toggleClickListener = new View.OnClickListener() {

        // ToggleButton has already flipped its checked state when onClick runs, so isChecked() is
        // the state the user just chose; each case turns it into "1" or "0" and pairs it with the
        // device key.
        @Override
        public void onClick(View view) {
            String type = null;
            String value = null;
            switch (view.getId()) {
                case R.id.tb_link_capture:
                    value = linkCaptureToggle.isChecked() ? "1" : "0";
                    type = "captureLinkage";
                    break;
                case R.id.tb_plug_charge:
                    value = plugChargeToggle.isChecked() ? "1" : "0";
                    type = "plugAndCharge";
                    break;
                case R.id.tb_sound:
                    value = soundToggle.isChecked() ? "1" : "0";
                    type = "microphone";
                    break;
                case R.id.tb_sensor:
                    value = eventSensorToggle.isChecked() ? "1" : "0";
                    type = "eventVideo";
                    break;
                case R.id.tb_wdr:
                    value = wdrToggle.isChecked() ? "1" : "0";
                    type = "WDR";
                    break;
                case R.id.tb_dist_corr:
                    value = distCorrToggle.isChecked() ? "1" : "0";
                    type = "distortionCalibration";
                    break;
                case R.id.tb_speaker_voice:
                    value = speakerVoiceToggle.isChecked() ? "1" : "0";
                    type = "speakerSwitch";
                    break;
                case R.id.tb_touch_tip:
                    value = touchTipToggle.isChecked() ? "1" : "0";
                    type = "touchTip";
                    break;
                case R.id.tb_power_on_music:
                    value = bootMusicToggle.isChecked() ? "1" : "0";
                    type = "bootMusic";
                    break;
                case R.id.tb_screen_auto_brightness:
                    value = screenAutoBrightnessToggle.isChecked() ? "1" : "0";
                    type = "screenAutoBrightness";
                    break;
                case R.id.tb_preview_horizontal_filp:
                    value = horizontalFlipToggle.isChecked() ? "1" : "0";
                    type = "horizontalFlip";
                    break;
                case R.id.tb_preview_vertical_filp:
                    value = verticalFlipToggle.isChecked() ? "1" : "0";
                    type = "verticalFlip";
                    break;
                case R.id.tb_water_mark:
                    value = waterMarkToggle.isChecked() ? "1" : "0";
                    type = "waterMark";
                    break;
                case R.id.tb_show_speed:
                    value = showSpeedToggle.isChecked() ? "1" : "0";
                    type = "speed";
                    break;
                case R.id.tb_show_speed_osd:
                    value = showSpeedOsdToggle.isChecked() ? "1" : "0";
                    type = "speedOsd";
                    break;
                case R.id.tb_show_car_plate:
                    value = showCarPlateToggle.isChecked() ? "1" : "0";
                    type = "showCarPlate";
                    break;
                case R.id.tb_park_monitor:
                    value = parkMonitorToggle.isChecked() ? "1" : "0";
                    type = "parkingMonitoringEnable";
                    break;
                case R.id.tb_bluetooth:
                    value = bluetoothToggle.isChecked() ? "1" : "0";
                    type = "bluetooth";
                    break;
                case R.id.tb_parking_surveillance_collision_alert:
                    value = collisionAlertToggle.isChecked() ? "1" : "0";
                    type = "collisionAlarm";
                    break;
                case R.id.tb_location_automatic_upload:
                    value = locationUploadToggle.isChecked() ? "1" : "0";
                    type = "carSearchAid";
                    break;
                case R.id.tb_video_flip:
                    value = videoFlipToggle.isChecked() ? "1" : "0";
                    type = "videoFlip";
                    break;
            }

            // sendSwitchParam passes no callback, so sendParam's default callback is the one that
            // dismisses this loading indicator, on success or failure.
            startLoadingWithDefaultTimeout(getString(R.string.loading_set_param));
            // pendingView and pendingChecked are set before sending because the default callback
            // reads them when the reply arrives. For keys findViewByParamKey does not map, such as
            // bluetooth or plugAndCharge, pendingView is null and a failure leaves the toggle as
            // the user set it.
            pendingView = findViewByParamKey(type);
            // The restore state is the opposite of the sent value: sending "1" stores false,
            // sending "0" stores true.
            pendingChecked = !"1".equalsIgnoreCase(value);
            sendSwitchParam(type, value);
            // PageLauncher.openLinkWithParam runs right after the request is sent, with the same
            // key and value, without waiting for the device reply.
            PageLauncher.openLinkWithParam(mActivity ,type, value);
        }

    };

    /**
     * seekBar大小改变的监听器
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // setValue stays empty for the image bars, which are sent as an int through
            // ChannelValueSetting; only screen brightness fills setValue and takes the
            // ChannelSetting string path below.
            String type = "";
            int value = 0;
            String setValue = "";
            switch (seekBar.getId()) {
                case R.id.sb_sharpness:
                    type = "sharpness";
                    // Each bar's progress starts at zero, so its offset is added to get the device
                    // value; with progress 40 and brightnessOffset 10 the device gets 50.
                    // Sharpness adds sharpnessValueOffset.
                    value = seekBar.getProgress() + sharpnessValueOffset;
                    break;
                case R.id.sb_brightness:
                    type = "brightness";
                    value = seekBar.getProgress() + brightnessOffset;
                    break;
                case R.id.sb_contrast:
                    type = "contrast";
                    value = seekBar.getProgress() + contrastOffset;
                    break;
                case R.id.sb_saturation:
                    type = "saturation";
                    value = seekBar.getProgress() + saturationOffset;
                    break;
                case R.id.sb_screen_brightness:
                    type = "screenBrightness";
                    setValue = String.valueOf(seekBar.getProgress() + screenBrightnessOffset);
                    break;
            }
            if (TextUtils.isEmpty(setValue)) {
                ChannelValueSetting command = new ChannelValueSetting();
                command.setType(type);
                command.setIntValue(value);
                // Seek bars start no loading indicator, so the callbacks only toast, and only
                // while the fragment is active.
                SettingCommands.sendSetSetting(command, new ResultCallback<ChannelInfo>() {
                    @Override
                    public void onSuccess(ChannelInfo t) {
                        if (!isFragmentActive()) {
                            return;
                        }
                        showToastMessage(mActivity, getString(R.string.toast_success_set_param));
                    }

                    @Override
                    public void onFailure(BaseResponseBO result) {
                        if (!isFragmentActive()) {
                            return;
                        }
                        showToast(mActivity, ErrorMessages.getDeviceError(result.getResult()));
                    }
                });
            } else {
                ChannelSetting command = new ChannelSetting();
                command.setType(type);
                command.setValue(setValue);
                SettingCommands.sendSetSetting(command, new ResultCallback<ChannelInfo>() {
                    @Override
                    public void onSuccess(ChannelInfo t) {
                        if (!isFragmentActive()) {
                            return;
                        }
                        showToastMessage(mActivity, getString(R.string.toast_success_set_param));
                    }

                    @Override
                    public void onFailure(BaseResponseBO result) {
                        if (!isFragmentActive()) {
                            return;
                        }
                        showToast(mActivity, ErrorMessages.getDeviceError(result.getResult()));
                    }
                });
            }
        }
    };

    /**
     * 导航式控件 监听器
     */
    private final View.OnClickListener navigationClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Clearing pendingView here as well stops a late switch failure from resetting a
            // toggle after the user has moved on to another page.
            pendingView = null;
            switch (view.getId()) {
                case R.id.rl_pre_record_time:
                    String text = preRecordText.getText().toString();
                    // The current text is passed as the starting value; type 21 tells the input
                    // page which field it edits and comes back as param_type, which
                    // onActivityResult maps to preRecordTime.
                    startActivityForResult(ParamInputActivity.createIntent(
                            mActivity, 21, text),
                            REQUEST_PARAM_INPUT);
                    break;
                case R.id.rl_electronic_barrier:
                    startActivity(new Intent(mActivity, ElectronicBarrierListActivity.class));
                    break;
                case R.id.rl_driving_reminder:
                    // Driving reminders open only after the user confirms the hint dialog; the
                    // answer is handled by onDrivingReminderAction.
                    showDialogForResult(
                            getString(R.string.dialog_title_hint),
                            Html.fromHtml(getString(R.string.dialog_content_intelligent_hint)),
                            getString(R.string.continue_go),
                            getString(R.string.cancel),
                                          this::onDrivingReminderAction
                    );
                    break;
                case R.id.rl_voice_control:
                    String tips;
                    // Voice-control tips come from the kwsRecording capability, else from
                    // kwsRecAudio, else an empty string when neither entry exists; paramModels
                    // itself must be loaded.
                    GetCapabilitiesSettingBO.ParamModel paramModel = paramModels.get("kwsRecording");
                    if (paramModel == null)
                    {
                        paramModel = paramModels.get("kwsRecAudio");
                    }

                    tips = paramModel != null ? paramModel.getTips() : "";
                    Intent intent = new Intent(mActivity, IntelligentVoiceSettingActivity.class);
                    intent.putExtra("tips", tips);
                    startActivity(intent);
                    break;
                case R.id.rl_horizontal_line:
                    // The last stored horizon values go out as extras, and the page's answer comes
                    // back under REQUEST_HORIZONTAL_LINE to replace them.
                    intent = new Intent(mActivity, HorizontalLineActivity.class);
                    intent.putExtra("param_horizontal_value", horizontalValue);
                    intent.putExtra("param_vertical_value", verticalValue);
                    startActivityForResult(intent, REQUEST_HORIZONTAL_LINE);
                    break;
                case R.id.rl_adas:
                    startActivity(new Intent(mActivity, ADASSettingActivity.class));
                    break;
                case R.id.rl_bsd:
                    startActivity(new Intent(mActivity, BSDSettingActivity.class));
                    break;
                case R.id.rl_avm:
                    // AVM calibration opens only after the user confirms the warning dialog;
                    // onAvmWarningAction chooses between the brand list and the calibration page.
                    showDialogForResult(
                            getString(R.string.dialog_title_warning_hint),
                            getString(R.string.dialog_content_warning_hint),
                            getString(R.string.continue_go),
                            getString(R.string.cancel),
                                          this::onAvmWarningAction
                    );
                    break;
                case R.id.rl_avm_function:
                    startActivity(new Intent(mActivity, AVMFunctionActivity.class));
                    break;
                case R.id.rl_device_info:
                    // PageLauncher.openPage runs before the database lookup, so it is called even
                    // when no matching record exists and no detail page opens.
                    PageLauncher.openPage(mActivity, "S_device_information");

                    List<DeviceInfoDBModel> deviceDBList = null;
                    DbManager db = DbHelper.getDb();
                    if (db != null) {
                        try {
                            // Records are read newest first by the "last" column (xUtils orderBy
                            // with descending true); the first whose serial equals
                            // GlobalState.deviceSerial, ignoring case, opens the detail page and
                            // the loop stops. GlobalState.deviceSerial must be non-null here.
                            deviceDBList = db.selector(DeviceInfoDBModel.class)
                                    .orderBy("last", true).findAll();
                        } catch (DbException e) {
                            // A database error is only logged; deviceDBList stays null and the
                            // else branch logs that no list was found.
                            LogUtils.logError("dbUtils", e.getMessage());
                        }
                    }
                    if (deviceDBList != null && deviceDBList.size() > 0) {
                        LogUtils.logInfo("dbUtils", "deviceDBList not null " + deviceDBList.size());
                        for (int i = 0; i < deviceDBList.size(); i++) {
                            DeviceInfoDBModel model = deviceDBList.get(i);
                            if (GlobalState.deviceSerial.equalsIgnoreCase(model.getSerialNum())) {
                                DeviceInfoPO deviceInfoPO = new DeviceInfoPO(model);
                                startActivity(DeviceDetailSettingActivity.createIntent(mActivity, deviceInfoPO));
                                break;
                            }
                        }
                    } else {
                        LogUtils.logInfo("dbUtils", "deviceDBList is null");
                    }
                    break;
                case R.id.rl_sd_info:
                    // The page hook runs first, then the storage card information page opens; no
                    // result is expected back.
                    PageLauncher.openPage(mActivity, "S_SD_information");
                    startActivity(new Intent(mActivity, StorageCardInfoContainerActivity.class));
                    break;
                case R.id.rl_network_info:
                    startActivity(new Intent(mActivity, NetworkParamSettingActivity.class));
                    break;
                case R.id.rl_timezone:
                    // The time zone page returns display text under REQUEST_TIMEZONE, which
                    // onActivityResult writes straight into timezoneText.
                    intent = new Intent(mActivity, TimezoneActivity.class);
                    startActivityForResult(intent, REQUEST_TIMEZONE);
                    break;
                case R.id.rl_summer_time:
                    intent = new Intent(mActivity, SummerTimeNewActivity.class);
                    startActivityForResult(intent, REQUEST_SUMMER_TIME);
                    break;
                case R.id.rl_car_plate_num:
                    String car_plate = carPlateText.getText().toString();
                    // Type 1 marks the input as the plate number; the returned param_type 1 maps
                    // to plateNumber and so to carPlateText.
                    intent = ParamInputActivity.createIntent(
                            mActivity, 1, car_plate);
                    startActivityForResult(intent, REQUEST_PARAM_INPUT);
                    break;
                case R.id.rl_reset:
                    showResetDialog();
                    break;
                case R.id.rl_reboot:
                    showRebootDialog();
                    break;
                case R.id.rl_post_record_time:
                    break;
                case R.id.rl_standby_screen:
                    intent = ScreenSaverListActivity.createIntent(mActivity,
                                                                  ParamTextUtils.localizeSettingValue(mActivity,
                                                                                                      standbyScreenText.getText()
                                                                                                              .toString()));
                    startActivityForResult(intent, REQUEST_SCREEN_SAVER);
                    break;
                case R.id.charge_card_layout:
                    // chargingCardParams carries the chargingCard value from the configure table,
                    // or an empty string if the table did not list that setting.
                    intent = new Intent(mActivity,ChargeCardListActivity.class);
                    intent.putExtra("params",chargingCardParams);
                    startActivity(intent);
                    break;
                case R.id.clear_total_layout:
                    // Clearing the total charge is sent only after confirmation, through
                    // onClearTotalChargedAction and clearTotalCharged.
                    showClearTotalChargedDialog();
                    break;
                case R.id.rl_charge_statistics:
                	// chargeStatsParams is the chargeStats value from the configure table, passed
                	// on unchanged to the charge record page.
                	intent = new Intent(mActivity,ChargeRecordActivity.class);
                	intent.putExtra("params",chargeStatsParams);
                    startActivity(intent);
                    break;
                case R.id.rl_charge_log:
                	intent = new Intent(mActivity,ChargeListActivity.class);
                	// ChargeListActivity reads charge_list_type to decide which list to show; here
                	// it asks for the charging log.
                	intent.putExtra("charge_list_type","chargingLog");
                    startActivity(intent);
                    break;
                case R.id.rl_reserve_charge:
                    startActivity(new Intent(mActivity,ChargeReserveActivity.class));
                    break;
            }
        }

        // Handles the AVM warning dialog: cancel only dismisses it, while confirm reloads the
        // calibration capabilities from the file cache and picks the next page from their
        // adaptation list.
        private void onAvmWarningAction(ConfirmDialog dialog, int which) {
            switch (which) {
                case R.id.dialog_cancel:
                    dialog.dismiss();
                    break;
                case R.id.dialog_confirm:
                    Intent intent;
                    dialog.dismiss();
                    // Read from the file cache, as SettingFragment and the AVM pages do; null when none is cached.
                    calibrationCapabilities = (GetCalibrationCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity,
                            FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "calibration_capabilities");
                    List<GetCalibrationCapabilitiesBO.AdaptationInfo> adaptationInfoList
                            = calibrationCapabilities != null ? calibrationCapabilities.getAdaptationInfoList() : null;
                    // A non-empty adaptation list opens the brand list first. An empty or missing
                    // list, including when no calibration object is cached, opens
                    // AVMSettingActivity directly with -1 for both int arguments.
                    if (adaptationInfoList != null && adaptationInfoList.size() > 0) {
                        intent = new Intent(mActivity, AVMCarBrandListActivity.class);
                        startActivity(intent);
                    } else {
                        intent = AVMSettingActivity.createIntent(mActivity, -1, -1);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }

        // Confirm dismisses the dialog and opens the reminder settings; cancel only dismisses, and
        // any other id is ignored.
        private void onDrivingReminderAction(ConfirmDialog dialog, int which) {
            switch (which) {
                case R.id.dialog_cancel:
                    dialog.dismiss();
                    break;
                case R.id.dialog_confirm:
                    dialog.dismiss();
                    Intent intent = new Intent(mActivity, IntelligentReminderSettingActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * All three parking rows share this listener, which only dispatches to the matching list
     * builder.
     */
    private final View.OnClickListener parkingClickListener = view -> onParkingItemClick(view);

    private void onParkingItemClick(View view) {
        switch (view.getId()) {
            case R.id.rl_parking_surveillance_mode:
                showParkingModeList();
                break;
            case R.id.rl_parking_surveillance_collision_sensitivity:
                showCollisionSensitivityList();
                break;
            case R.id.rl_parking_monitor_duration:
                showParkingDurationList();
                break;
        }
    }

    /**
     * Builds the parkingSensitivity picker from capabilities directly instead of paramList.
     * Requires capabilities to be loaded and to contain parkingSensitivity, since both are
     * dereferenced. An option is preselected when its localized name equals the row text; if none
     * matches, defaultSelect stays 0.
     */
    private void showCollisionSensitivityList() {
        ArrayList<SingleSettingModel> data = new ArrayList<>();
        GetCapabilitiesSettingBO.ParamModel paramModel = capabilities.getCapabilitiesSettingMap().get("parkingSensitivity");
        List<String> params = paramModel.getParamList();
        int defaultSelect = 0;
        for (int i = 0; i < params.size(); i++) {
            SingleSettingModel settingModel = new SingleSettingModel();
            String key = params.get(i);
            settingModel.setOption(key);
            String name = ParamTextUtils.localizeSettingValue(mActivity, key);
            settingModel.setOptionName(name);
            // Matching is on localized names because the row shows localized text. With options
            // low, medium and high and the row showing the localized medium, index 1 is marked
            // selected and passed as defaultSelect.
            if (collisionSensitivityText.getText().toString().equals(name)) {
                settingModel.setSelected(true);
                defaultSelect = i;
            } else {
                settingModel.setSelected(false);
            }
            data.add(settingModel);
        }

        // The title overload of buildIntent is used here, while showParamList uses the one without
        // a title. The key returns as param_type, and updateParamText maps parkingSensitivity to
        // collisionSensitivityText.
        Intent intent = ParamListActivity.buildIntent(
                mActivity, data, "parkingSensitivity", defaultSelect,
                getString(R.string.parking_surveillance_collision_sensitivity));
        startActivityForResult(intent, REQUEST_PARAM_LIST);
    }

    /**
     * Same flow as the sensitivity list for parkingMonitoringTime, matching against
     * parkingDurationText; the same capability precondition applies, and the result updates that
     * row through updateParamText.
     */
    private void showParkingDurationList() {
        ArrayList<SingleSettingModel> data = new ArrayList<>();
        GetCapabilitiesSettingBO.ParamModel paramModel =
                capabilities.getCapabilitiesSettingMap().get("parkingMonitoringTime");
        List<String> params = paramModel.getParamList();
        int defaultSelect = 0;
        for (int i = 0; i < params.size(); i++) {
            SingleSettingModel settingModel = new SingleSettingModel();
            String key = params.get(i);
            settingModel.setOption(key);
            String name = ParamTextUtils.localizeSettingValue(mActivity, key);
            settingModel.setOptionName(name);
            if (parkingDurationText.getText().toString().equals(name)) {
                settingModel.setSelected(true);
                defaultSelect = i;
            } else {
                settingModel.setSelected(false);
            }
            data.add(settingModel);
        }

        Intent intent = ParamListActivity.buildIntent(
                mActivity, data, "parkingMonitoringTime", defaultSelect,
                getString(R.string.parking_monitor_duration));
        startActivityForResult(intent, REQUEST_PARAM_LIST);
    }

    /**
     * Same flow for parkingMode, matching against parkingModeText; capabilities must be loaded and
     * contain parkingMode.
     */
    private void showParkingModeList() {
        ArrayList<SingleSettingModel> data = new ArrayList<>();
        GetCapabilitiesSettingBO.ParamModel paramModel = capabilities.getCapabilitiesSettingMap().get("parkingMode");
        List<String> params = paramModel.getParamList();
        int defaultSelect = 0;
        for (int i = 0; i < params.size(); i++) {
            SingleSettingModel settingModel = new SingleSettingModel();
            String key = params.get(i);
            settingModel.setOption(key);
            String name = ParamTextUtils.localizeSettingValue(mActivity, key);
            settingModel.setOptionName(name);
            if (parkingModeText.getText().toString().equals(name)) {
                settingModel.setSelected(true);
                defaultSelect = i;
            } else {
                settingModel.setSelected(false);
            }
            data.add(settingModel);
        }

        Intent intent = ParamListActivity.buildIntent(
                mActivity, data, "parkingMode", defaultSelect,
                getString(R.string.parking_surveillance_mode));
        startActivityForResult(intent, REQUEST_PARAM_LIST);
    }

    /**
     * The request is sent before the dialog is dismissed; its result arrives later through
     * clearTotalCharged's own callback.
     */
    private void onClearTotalChargedAction(ConfirmDialog dialog, int which) {
        switch (which) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                clearTotalCharged();
                dialog.dismiss();
                break;
        }
    }

    /**
     * 重启前再次确认
     */
    private void onRebootAction(ConfirmDialog dialog, int which) {
        // On confirm the reboot request goes out before the dialog closes; cancel only dismisses.
        switch (which) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                reboot();
                dialog.dismiss();
                break;
        }
    }

    /**
     * 恢复默认设置
     */
    private void onResetAction(ConfirmDialog dialog, int which) {
        switch (which) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                // PageLauncher.openUrl is called before resetDevice, so it runs whatever the reset
                // request later returns.
                PageLauncher.openUrl(mActivity,"S_reset");
                resetDevice();
                dialog.dismiss();
                break;
        }
    }

    /**
     * 重启
     */
    private void reboot() {
        // Reboot is sent as a dialog-type parameter with content "confirm", using its own
        // callback, so the default switch handling in sendParam does not apply.
        SettingContentRequest entity = new SettingContentRequest();
        entity.setParamName("reboot");
        entity.setParamType("dialog");
        entity.setContent("confirm");
        sendParam(entity, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, ErrorMessages.getDeviceError(result.getResult()));
            }

            @Override
            public void onSuccess(ParamBaseBO paramBaseBO) {
                if (!isFragmentActive()) {
                    return;
                }
                onRebootSuccess();
            }
        });
    }

    /**
     * On success the loading indicator is dismissed and the hosting activity is finished, closing
     * the settings screen; a failure only shows the device error and keeps the screen open.
     */
    private void onRebootSuccess() {
        dismissLoading();
        mActivity.finish();
    }

    /**
     * 恢复默认设置
     */
    private void resetDevice() {
        // GlobalState.isNightMode is set to true before anything is sent, so it stays true even if
        // the reset request fails.
        GlobalState.isNightMode = true;

        // Local credentials for the current Wi-Fi are cleared before the reset is sent: the first
        // record with the current SSID gets an empty password, written with only the password
        // column, and the SSID and SSID + "_AES" preference keys are removed.
        String ssid = NetworkUtils.getCurrentSsid(mActivity);
        List<DeviceInfoDBModel> wifiDBList = null;
        DbManager db = DbHelper.getDb();
        try {
            // A null database leaves wifiDBList null, so the update below is skipped and db is
            // never dereferenced.
            if (db != null) {
                wifiDBList = db.selector(DeviceInfoDBModel.class)
                        .where("ssid", "=", ssid).findAll();
            }
            if (wifiDBList != null && wifiDBList.size() > 0) {
                DeviceInfoDBModel currentWifi = wifiDBList.get(0);
                currentWifi.setPassword("");
                db.update(currentWifi, "password");
                SharedPrefsUtils.removeKey(mActivity, ssid);
                SharedPrefsUtils.removeKey(mActivity, ssid + "_AES");
            }
        } catch (DbException e) {
            LogUtils.logError("dbUtils", e.getMessage());
        }

        SettingContentRequest entity = new SettingContentRequest();
        entity.setParamName("reset");
        entity.setParamType("dialog");
        entity.setContent("confirm");
        sendParam(entity, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, ErrorMessages.getDeviceError(result.getResult()));
            }

            @Override
            public void onSuccess(ParamBaseBO paramBaseBO) {
                if (!isFragmentActive()) {
                    return;
                }
                onResetSuccess();
            }
        });
    }

    /**
     * Unlike reboot, a successful reset keeps the screen open: it only dismisses loading and shows
     * a toast, and the rows are not reloaded.
     */
    private void onResetSuccess() {
        dismissLoading();
        showToastMessage(mActivity, getString(R.string.toast_success_reset));
    }

    /**
     * 展示参数列表
     */
    private void showParamList(String key) {
        // eventVideo is special-cased because findViewByParamKey maps that key to the switch,
        // while the list picker needs the radio row's eventVideoText. Any other key whose view is
        // not a TextView, or has no view, shows an error toast and opens nothing.
        TextView tv;
        if ("eventVideo".equals(key)) {
            tv = eventVideoText;
        } else {
            final View keyView = findViewByParamKey(key);

            if(keyView instanceof TextView){
                tv = (TextView) keyView;
            } else {
                showToast(mActivity, getString(R.string.toast_failure_loading_timeout_error));
                return;
            }
        }
        // The option whose localized name equals the row text is preselected; if several match,
        // the last one wins, and if none does, index 0 is the default.
        int defaultSel = 0;
        ArrayList<SingleSettingModel> models = new ArrayList<>();
        for (int i = 0; i < paramList.size(); i++) {
            SingleSettingModel settingModel = new SingleSettingModel();
            String option = paramList.get(i);
            settingModel.setOption(option);

            String name = ParamTextUtils.localizeSettingValue(mActivity, option);
            settingModel.setOptionName(name);
            if (tv.getText().toString().equals(name)) {
                settingModel.setSelected(true);
                defaultSel = i;
            } else {
                settingModel.setSelected(false);
            }
            models.add(settingModel);
        }
        // The key goes into the intent so the page can return it as param_type, which
        // onActivityResult hands to updateParamText.
        Intent intent = ParamListActivity.buildIntent(mActivity, models, key, defaultSel);
        startActivityForResult(intent, REQUEST_PARAM_LIST);
    }

    /**
     * 更新参数显示
     */
    private void updateParamText(String key, String value) {
        // Mirror of showParamList for results: eventVideo goes to the radio row text and other
        // keys to the TextView findViewByParamKey returns. A key mapped to a toggle or to nothing
        // is dropped, and PageLauncher is then not called either.
        TextView tv;
        if ("eventVideo".equals(key)) {
            tv = eventVideoText;
        } else {
            View keyView = findViewByParamKey(key);

            if(keyView instanceof TextView){
                tv = (TextView) keyView;
            } else {
                return;
            }
        }
        // The value is shown as the picker returned it; PageLauncher.openLinkWithParam is then
        // called with the same key and value, as the toggle path also does.
        tv.setText(value);
        PageLauncher.openLinkWithParam(mActivity, key, value);
    }

    /**
     * 设置开关
     */
    private void sendSwitchParam(String type, String value) {
        // Switch changes carry paramType "switch" and content "1" or "0"; the null callback makes
        // sendParam use its default, which dismisses loading and restores pendingView on failure.
        SettingContentRequest entity = new SettingContentRequest();
        entity.setParamName(type);
        entity.setParamType("switch");
        entity.setContent(value);
        sendParam(entity, null);
    }

    private void sendParam(SettingContentRequest entity, ResultCallback<ParamBaseBO> callback) {
        // The default callback is built only when the caller passes none; it relies on pendingView
        // and pendingChecked having been set by toggleClickListener beforehand.
        if (callback == null) {
            callback = new ResultCallback<ParamBaseBO>() {
                @Override
                public void onFailure(BaseResponseBO result) {
                    if (!isFragmentActive()) {
                        return;
                    }
                    dismissLoading();
                    showToast(mActivity, ErrorMessages.getDeviceError(result.getResult()));

                    // Only a ToggleButton is restored; for videoFlip findViewByParamKey returns
                    // videoFlipText, so the instanceof check skips it and nothing is reset.
                    if (pendingView != null && pendingView instanceof ToggleButton) {
                        ToggleButton button = ((ToggleButton) pendingView);
                        button.setChecked(pendingChecked);
                    }
                }

                @Override
                public void onSuccess(ParamBaseBO latitude) {
                    if (!isFragmentActive()) {
                        return;
                    }
                    dismissLoading();
                    showToastMessage(mActivity, getString(R.string.toast_success_set_param));
                }
            };
        }

        // Requests go over HTTP with the session id when GlobalState reports the connection ready,
        // otherwise through ParamQueries.startParamQuery; the same callback serves both
        // transports.
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), entity, ParamBaseBO.class, callback);
        } else {
            ParamQueries.startParamQuery(entity, callback);
        }
    }



    /**
     * Confirming runs onClearTotalChargedAction, which sends clearTotalCharged; cancelling only
     * closes the dialog.
     */
    private void showClearTotalChargedDialog() {
        showDialogForResult("清除累计电量",
                "该动作会清除设备的累计电量，是否继续操作",
                getString(R.string.continue_go),
                getString(R.string.cancel),
                this::onClearTotalChargedAction
        );
    }

    /**
     * 重启
     */
    private void showRebootDialog() {
        // The reboot request is sent only from onRebootAction after the user confirms this dialog.
        showDialogForResult(
                getString(R.string.reboot),
                getString(R.string.dialog_content_restart_now),
                getString(R.string.continue_go),
                getString(R.string.cancel),
                (dialog, which) -> onRebootAction(dialog, which)
        );
    }

    /**
     * 恢复默认设置
     */

    private void showResetDialog() {
        // Confirming leads to onResetAction, which calls PageLauncher and then resetDevice.
        showDialogForResult(
                getString(R.string.reset_status),
                getString(R.string.dialog_content_reset),
                getString(R.string.continue_go),
                getString(R.string.cancel),
                (dialog, which) -> onResetAction(dialog, which)
        );
    }

    /**
     * Maps a device parameter key to the view that shows it, accepting several alternative
     * spellings for the same row. Returns null for null, empty or unmapped keys. Callers rely on
     * the view type: the toggle path restores only a ToggleButton, while showParamList and
     * updateParamText need a TextView.
     */
    private View findViewByParamKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        switch (key) {
            case "resolution":
            case "video_resolution":
                return resolutionText;
            case "res":
                return resText;
            case "captureLinkage":
            case "linkage_rec":
                return linkCaptureToggle;
            case "sound_switch":
            case "microphone":
                return soundToggle;
            // eventVideo maps to the switch; callers that need the radio row text use
            // eventVideoText directly instead.
            case "eventVideo":
                return eventSensorToggle;
            case "clipDuration":
            case "video_log_duration":
                return durationText;
            case "wdr_switch":
            case "WDR":
                return wdrToggle;
            case "dist_corr":
            case "distortionCalibration":
                return distCorrToggle;
            case "encode_mode":
            case "encodeMode":
                return encodeModeText;
            case "speaker_switch":
            case "speakerSwitch":
                return speakerVoiceToggle;
            case "touchTip":
                return touchTipToggle;
            case "bootMusic":
                return bootMusicToggle;
            case "screenAutoBrightness":
                return screenAutoBrightnessToggle;
            case "horizontalFlip":
                return horizontalFlipToggle;
            case "verticalFlip":
                return verticalFlipToggle;
            case "waterMark":
                return waterMarkToggle;
            case "speed":
                return showSpeedToggle;
            case "speedOsd":
                return showSpeedOsdToggle;
            case "showCarPlate":
                return showCarPlateToggle;
            // videoFlip maps to the text row, even though the configure table may show
            // videoFlipToggle in that row instead.
            case "videoFlip":
                return videoFlipText;
            case "parkingMode":
                return parkingModeText;
            case "parkingSensitivity":
                return collisionSensitivityText;
            case "parkingMonitoringTime":
                return parkingDurationText;
            case "plateNumber":
            case "car_plate_num":
                return carPlateText;
            case "horizon":
                return horizontalLineText;

            case "timeZone":
            case "time_zone":
                return timezoneText;
            case "DST":
            case "DST_new":
            case "daylight_DST":
                return summerTimeText;

            case "g_sensor_sensitity":
            case "gSensorSensitity":
                return sensorText;

            case "enterScreenSaverTime":
            case "screenSaverTime":
                return screenSaveText;
            case "standby":
                return standbyScreenText;

            case "preRecordTime":
                return preRecordText;

            case "units":
                return unitText;

            case "lcd_autopoweroff":
            case "LCDPoweroff":
                return autoPowerOffText;
            case "language":
                return languageText;

            case "postRecordTime":
                return postRecordText;
        }

        return null;
    }

    /**
     * Sends clearTotalCharged as a confirmed dialog-type parameter with its own callback; success
     * shows a fixed toast through getActivity(), and failure shows the device error while the
     * fragment is active.
     */
    private void clearTotalCharged() {
        SettingContentRequest entity = new SettingContentRequest();
        entity.setParamName("clearTotalCharged");
        entity.setParamType("dialog");
        entity.setContent("confirm");
        sendParam(entity, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO paramBaseBO) {
                showToastMessage(getActivity(), "清除成功");
            }

            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, ErrorMessages.getDeviceError(result.getResult()));
            }
        });
    }

    /**
     * 请求功能能力接口
     */
    private void requestPreviewOverlayCapabilities() {
        // Fetches the capability set, over HTTP when GlobalState reports the connection ready,
        // otherwise through CapabilityCommands. Both success paths do the same work in the same
        // order: keep the object, expose its map as paramModels, replace
        // GlobalState.capabilityParams, save it to file, and only then request the configure
        // table, whose handler reads paramModels.
        SettingsQueryRequest requestInfo = new SettingsQueryRequest();
        ResultCallback<GetCapabilitiesSettingBO> callback = new ResultCallback<GetCapabilitiesSettingBO>() {
            @Override
            public void onFailure(BaseResponseBO result) {
                // A capability failure only dismisses loading; the configure table is not
                // requested, so the table does not make any rows visible.
                dismissLoading();
            }

            @Override
            public void onSuccess(GetCapabilitiesSettingBO bo) {
                capabilities = bo;
                paramModels = capabilities.getCapabilitiesSettingMap();
                // 将能力集数据存入全局变量
                GlobalState.capabilityParams.clear();
                GlobalState.capabilityParams.putAll(paramModels);
                // Saved under the model-language key with the name global_capabilities, beside the
                // calibration_capabilities file that onAvmWarningAction reads.
                SharedPrefsUtils.saveObjectToFile(
                        mActivity,
                        capabilities,
                        FirmwareUtil.getInstance(mActivity).getModelLanguageKey(),
                        "global_capabilities"
                );
                requestSettingConfigureTable();
            }
        };
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), requestInfo,
                                                      GetCapabilitiesSettingBO.class,
                                                      callback);
        } else {
            CapabilityCommands.submitRequest(requestInfo,
                                     new ResultCallback<SettingBO>() {
                                         @Override
                                         public void onSuccess(SettingBO bo) {
                                             // The cast assumes submitRequest delivers a
                                             // GetCapabilitiesSettingBO. Any other SettingBO
                                             // subtype throws ClassCastException.
                                             capabilities = (GetCapabilitiesSettingBO) bo;
                                             paramModels = capabilities.getCapabilitiesSettingMap();
                                             // 将能力集数据存入全局变量
                                             GlobalState.capabilityParams.clear();
                                             GlobalState.capabilityParams.putAll(paramModels);
                                             SharedPrefsUtils.saveObjectToFile(
                                                          mActivity,
                                                          capabilities,
                                                          FirmwareUtil.getInstance(mActivity).getModelLanguageKey(),
                                                          "global_capabilities"
                                                                              );
                                             requestSettingConfigureTable();
                                         }

                                         @Override
                                         public void onFailure(BaseResponseBO result) {
                                             dismissLoading();
                                         }
                                     }
                                            );
        }
    }

    /**
     * Starts the loading indicator that the capability and configure-table callbacks later
     * dismiss. EVC2 devices skip the capability request and use loadEvc2Capabilities; every other
     * device is asked for its capabilities.
     */
    private void loadSettings() {
        startLoadingWithDefaultTimeout(getString(R.string.loading_get_param));
        FirmwareUtil.getInstance(getActivity()).getDeviceModel();
        // EVC2设备使用内置的能力集
        if (FirmwareUtil.isEvc2Device(getActivity()))
        {
            loadEvc2Capabilities();
        } else
        {
            requestPreviewOverlayCapabilities();
        }
    }

    /**
     * Requests the configure table and applies it: each section makes its title visible, and each
     * setting inside shows its row and writes its current value. Loading is dismissed after all
     * sections are applied, or on failure along with a device error toast.
     */
    private void requestSettingConfigureTable() {
        ConfigureTableRequest configureTableBO = new ConfigureTableRequest();

        ResultCallback<RequestSettingConfigureTableBO> callback = new ResultCallback<RequestSettingConfigureTableBO>() {
            @Override
            public void onFailure(BaseResponseBO result) {
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(result.getResult()));
            }

            @Override
            public void onSuccess(RequestSettingConfigureTableBO bo) {
                List<RequestSettingConfigureTableBO.SectionBO> sections = bo.getSections();
                // Unknown section names are only logged; their settings are still processed below.
                for (RequestSettingConfigureTableBO.SectionBO section : sections) {
                    String section_name = section.getSectionName();
                    LogUtils.logInfo(TAG, "-----> " + section_name);
                    switch (section_name) {
                        case "network":
                            networkTitleText.setVisibility(View.VISIBLE);
                            break;
                        case "hikConnect":
                            internetTitleText.setVisibility(View.VISIBLE);
                            break;
                        case "hikIntelligence":
                            intelligentTitleText.setVisibility(View.VISIBLE);
                            break;
                        case "parkingMonitoring":
                            parkingTitleText.setVisibility(View.VISIBLE);
                            break;
                        case "videoSettings":
                            videoTitleText.setVisibility(View.VISIBLE);
                            break;
                        case "soundDisplay":
                            soundTitleText.setVisibility(View.VISIBLE);
                            break;
                        case "system":
                            systemTitleText.setVisibility(View.VISIBLE);
                            break;
                        case "chargingManagement":
                            chargingTitleText.setVisibility(View.VISIBLE);
                            break;
                    }

                    List<RequestSettingConfigureTableBO.ConfigureModel> setting_sections = section.getSettings();
                    for (RequestSettingConfigureTableBO.ConfigureModel configureModel : setting_sections) {
                        String name = configureModel.getName();
                        String value = configureModel.getValue();
                        LogUtils.logInfo("configureModel", "---->" + name + " " + value);

                        // Settings missing from the table leave their rows as the layout defines
                        // them, and names with no case are ignored.
                        switch (name) {
                            case "resolution":
                                resolutionLayout.setVisibility(View.VISIBLE);
                                resolutionText.setText(value);
                                break;
                            case "captureLinkage":
                                ((RelativeLayout) linkCaptureToggle.getParent()).setVisibility(View.VISIBLE);
                                // The toggle is checked only when the value parses to 1; "0" or
                                // any other number leaves it unchecked.
                                linkCaptureToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                                break;
                            case "microphone":
                                ((RelativeLayout) soundToggle.getParent()).setVisibility(View.VISIBLE);
                                soundToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                                break;
                            case "eventVideo":
                                // The eventVideo capability type picks the row: radio shows the
                                // list row with the localized value, switch shows the toggle.
                                // paramModels must hold an eventVideo entry when the table lists
                                // this setting.
                                String paramType = paramModels.get("eventVideo").getParamType();
                                if ("radio".equals(paramType)) {
                                    eventVideoLayout.setVisibility(View.VISIBLE);
                                    eventVideoText.setText(ParamTextUtils.localizeSettingValue(mActivity, value));
                                }else if("switch".equals(paramType)){
                                    ((RelativeLayout) eventSensorToggle.getParent()).setVisibility(View.VISIBLE);
                                    eventSensorToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                                }
                                break;
                            case "about":
                                deviceInfoLayout.setVisibility(View.VISIBLE);
                                break;
                            case "storage":
                                sdInfoLayout.setVisibility(View.VISIBLE);
                                break;
                            case "network":
                                networkInfoLayout.setVisibility(View.VISIBLE);
                                break;
                            case "units":
                                unitLayout.setVisibility(View.VISIBLE);
                                unitText.setText(ParamTextUtils.localizeSettingValue(mActivity, value));
                                break;
                            case "language":
                                languageLayout.setVisibility(View.VISIBLE);
                                languageText.setText(ParamTextUtils.localizeSettingValue(mActivity, value));
                                break;
                            case "DST":
                                summerTimeLayout.setVisibility(View.VISIBLE);

                                break;
                            case "reset":
                                resetLayout.setVisibility(View.VISIBLE);
                                break;
                            case "reboot":
                                rebootLayout.setVisibility(View.VISIBLE);
                                break;
                            case "videoFlip":
                                videoFlipLayout.setVisibility(View.VISIBLE);
                                // A switch-type capability shows the toggle, hides the text and
                                // adds the sub tip only when the tips value is subVideoFlipTips;
                                // other types keep the text row and show the localized value.
                                GetCapabilitiesSettingBO.ParamModel paramModel = paramModels.get("videoFlip");
                                if ("switch".equals(paramModel.getParamType())) {
                                    videoFlipToggle.setVisibility(View.VISIBLE);
                                    videoFlipToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                                    videoFlipText.setVisibility(View.GONE);
                                    String videoFlipSubTips = paramModel.getTips();
                                    if ("subVideoFlipTips".equals(videoFlipSubTips)) {
                                        videoFlipSubTipsText.setVisibility(View.VISIBLE);
                                        videoFlipSubTipsText.setText(R.string.video_flip_sub_tips);
                                    }
                                } else {
                                    videoFlipText.setText(ParamTextUtils.localizeSettingValue(mActivity, value));
                                }
                                break;
                            case "bluetooth":
                                ((RelativeLayout) bluetoothToggle.getParent()).setVisibility(View.VISIBLE);
                                bluetoothToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                                break;
                            case "speed":
                                ((RelativeLayout) showSpeedToggle.getParent()).setVisibility(View.VISIBLE);
                                showSpeedToggle.setVisibility(View.VISIBLE);
                                showSpeedToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                                break;
                            case "speedOsd":
                                ((RelativeLayout) showSpeedToggle.getParent()).setVisibility(View.VISIBLE);
                                showSpeedOsdToggle.setVisibility(View.VISIBLE);
                                showSpeedOsdToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                                break;
                            case "bootMusic":
                                ((RelativeLayout) bootMusicToggle.getParent()).setVisibility(View.VISIBLE);
                                bootMusicToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                                break;
                            case "speakerVolume":
                                volumeLayout.setVisibility(View.VISIBLE);
                                // The range comes from the capability's max and min when present;
                                // otherwise the earlier field values are kept. Example: max 15,
                                // min 5 and value 8 give a bar max of 10 and progress 3.
                                int currentValue = StringUtils.parseIntSafe(value);
                                paramModel = paramModels.get(name);
                                if (paramModel != null && paramModel.getMaxAndMin() != null) {
                                    speakerVolumeMax = paramModel.getMaxAndMin().getMax();
                                    speakerVolumeMin = paramModel.getMaxAndMin().getMin();
                                }
                                volumeSeekBar.setMax(speakerVolumeMax - speakerVolumeMin);
                                volumeSeekBar.setProgress(currentValue - speakerVolumeMin);
                                break;
                            case "standby":
                                standbyScreenLayout.setVisibility(View.VISIBLE);
                                paramModel = paramModels.get("standby");
                                if (paramModel != null) {
                                    paramType = paramModel.getParamType();
                                    if ("radio".equals(paramType)) {
                                        // Only a radio-type standby capability makes the row
                                        // clickable, through settingClickListener, and fills its
                                        // text; other types leave the row visible with no listener
                                        // attached from here.
                                        standbyScreenLayout.setOnClickListener(settingClickListener);
                                        standbyScreenText.setText(ParamTextUtils.localizeSettingValue(mActivity, value));
                                    }
                                }
                                break;

                            case "parkingMonitoringEnable":
                                ((RelativeLayout) parkMonitorToggle.getParent()).setVisibility(View.VISIBLE);
                                parkMonitorToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                                break;
                            case "parkingMode":
                                parkingModeLayout.setVisibility(View.VISIBLE);
                                parkingModeText.setText(ParamTextUtils.localizeSettingValue(mActivity, value));
                                break;
                            case "parkingSensitivity":
                                collisionSensitivityLayout.setVisibility(View.VISIBLE);
                                collisionSensitivityText.setText(ParamTextUtils.localizeSettingValue(mActivity, value));
                                break;
                            case "parkingMonitoringTime":
                                parkingDurationLayout.setVisibility(View.VISIBLE);
                                parkingDurationText.setText(ParamTextUtils.localizeSettingValue(mActivity, value));
                                break;
                            case "collisionAlarm":
                                ((View) collisionAlertToggle.getParent()).setVisibility(View.VISIBLE);
                                collisionAlertToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                                break;
                            case "electricFence":
                                electronicBarrierLayout.setVisibility(View.VISIBLE);
                                break;
                            case "carSearchAid":
                                ((View) locationUploadToggle.getParent()).setVisibility(View.VISIBLE);
                                locationUploadToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                                break;
                            case "ADAS":
                                drivingReminderLayout.setVisibility(View.VISIBLE);
                                break;
                            case "horizon":
                                horizontalLineLayout.setVisibility(View.VISIBLE);
                                break;
                            case "GPS":
                                gpsTitleLayout.setVisibility(View.VISIBLE);
                                break;
                            case "Wi-Fi":
                                wifiLayout.setVisibility(View.VISIBLE);
                                break;
                            case "cellular":
                                mobileDataLayout.setVisibility(View.VISIBLE);
                                break;
                            case "plugAndCharge":
                                // plugAndCharge compares the exact string "1" rather than parsing,
                                // so only "1" checks the toggle.
                                plugChargeToggle.setChecked("1".equals(value));
                                plugChargeLayout.setVisibility(View.VISIBLE);
                                break;
                            case "scheduledCharging":
                                reserveChargeLayout.setVisibility(View.VISIBLE);
                                break;
                            case "chargingCard":
                                chargeCardLayout.setVisibility(View.VISIBLE);
                                // The chargingCard and chargeStats values are kept for the later
                                // clicks that pass them to their pages as the "params" extra.
                                chargingCardParams = value;
                                break;
                            case "chargeStats":
                            	chargeStatsParams = value;
                                chargeStatisticsLayout.setVisibility(View.VISIBLE);
                                break;
                            case "chargingLog":
                                // The charging log row is shown only on EVC devices that are not
                                // EVC2, even when the table lists chargingLog.
                                if(FirmwareUtil.isEvcDevice(getActivity()) && !FirmwareUtil.isEvc2Device(getActivity())){
                                    chargeLogLayout.setVisibility(View.VISIBLE);
                                }
                                break;
                            case "kwsControl":
                                voiceControlLayout.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
                dismissLoading();
            }
        };

        // Same transport choice as the other requests: HTTP with the session id when ready,
        // otherwise SettingParamCommands.
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(),
                                                      configureTableBO, RequestSettingConfigureTableBO.class,
                                                      callback);
        } else {
            SettingParamCommands.sendMediaSettingsRequest(configureTableBO, callback);
        }
    }
    
    
   // 获取EVC2设备的能力集
    private void loadEvc2Capabilities() {
        // Builds the capability set for EVC2 devices from a JSON literal instead of asking the
        // device, then repeats the network path's steps: paramModels,
        // GlobalState.capabilityParams, the global_capabilities file and the configure table
        // request. The literal describes charging entries, Wi-Fi, about and reset, each with its
        // paramType and optional paramData.
        capabilities = new GetCapabilitiesSettingBO();
        try {
            JSONObject jsonObject = new JSONObject("{\n" +
                "  \"mainType\": \"setting\",\n" +
                "  \"paramData\": {\n" +
                "    \"Wi-Fi\": {\n" +
                "      \"paramData\": {\n" +
                "        \"detail\": {\n" +
                "          \"password\": {\n" +
                "            \"content\": {\n" +
                "              \"lengthMax\": 32,\n" +
                "              \"lengthMin\": 10\n" +
                "            },\n" +
                "            \"paramType\": \"password\"\n" +
                "          },\n" +
                "          \"ssid\": {\n" +
                "            \"paramType\": \"display\"\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"paramType\": \"standard\"\n" +
                "    },\n" +
                "    \"about\": {\n" +
                "      \"paramType\": \"standard\"\n" +
                "    },\n" +
                "    \"chargeStats\": {\n" +
                "      \"paramType\": \"subClass\"\n" +
                "    },\n" +
                "    \"charging\": {\n" +
                "      \"paramData\": {\n" +
                "        \"detail\": {\n" +
                "          \"chargedAmount\": {\n" +
                "            \"paramType\": \"display\"\n" +
                "          },\n" +
                "          \"chargingDuration\": {\n" +
                "            \"paramType\": \"display\"\n" +
                "          },\n" +
                "          \"chargingStatus\": {\n" +
                "            \"paramType\": \"display\"\n" +
                "          },\n" +
                "          \"chargingSwitch\": {\n" +
                "            \"paramData\": {\n" +
                "              \"content\": {\n" +
                "                \"false\": \"stopCharging\",\n" +
                "                \"true\": \"startCharging\"\n" +
                "              }\n" +
                "            },\n" +
                "            \"paramType\": \"switch\"\n" +
                "          },\n" +
                "          \"currentIntensity\": {\n" +
                "            \"paramType\": \"display\"\n" +
                "          },\n" +
                "          \"errorType\": {\n" +
                "            \"paramType\": \"display\"\n" +
                "          },\n" +
                "          \"plugStatus\": {\n" +
                "            \"paramType\": \"display\"\n" +
                "          },\n" +
                "          \"voltage\": {\n" +
                "            \"paramType\": \"display\"\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"paramType\": \"custom\"\n" +
                "    },\n" +
                "    \"chargingCard\": {\n" +
                "      \"paramData\": {\n" +
                "        \"detail\": {\n" +
                "          \"cardNumber\": {\n" +
                "            \"content\": {\n" +
                "              \"lengthMin\": 16,\n" +
                "              \"maximum\": 9,\n" +
                "              \"minimum\": 0\n" +
                "            },\n" +
                "            \"paramType\": \"numberEdit\"\n" +
                "          },\n" +
                "          \"number\": {\n" +
                "            \"content\": {\n" +
                "              \"maximum\": 10,\n" +
                "              \"minimum\": 0\n" +
                "            },\n" +
                "            \"paramType\": \"range\"\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"paramType\": \"standard\"\n" +
                "    },\n" +
                "    \"chargingLog\": {\n" +
                "      \"paramType\": \"standard\"\n" +
                "    },\n" +
                "    \"chargingRecord\": {\n" +
                "      \"paramType\": \"standard\"\n" +
                "    },\n" +
                "    \"plugAndCharge\": {\n" +
                "      \"paramData\": {\n" +
                "        \"tips\": \"plugAndChargeTips\"\n" +
                "      },\n" +
                "      \"paramType\": \"switch\"\n" +
                "    },\n" +
                "    \"reset\": {\n" +
                "      \"paramData\": {\n" +
                "        \"content\": {\n" +
                "          \"cancel\": \"cancel\",\n" +
                "          \"confirm\": \"confirm\",\n" +
                "          \"message\": \"resetConfirm\",\n" +
                "          \"title\": \"reset\"\n" +
                "        }\n" +
                "      },\n" +
                "      \"paramType\": \"dialog\"\n" +
                "    },\n" +
                "    \"scheduledCharging\": {\n" +
                "      \"paramData\": {\n" +
                "        \"detail\": {\n" +
                "          \"chargingPeriod\": {\n" +
                "            \"paramType\": \"display\"\n" +
                "          },\n" +
                "          \"repeat\": {\n" +
                "            \"content\": [\n" +
                "              \"Mon\",\n" +
                "              \"Tue\",\n" +
                "              \"Wed\",\n" +
                "              \"Thur\",\n" +
                "              \"Fri\",\n" +
                "              \"Sat\",\n" +
                "              \"Sun\"\n" +
                "            ],\n" +
                "            \"paramType\": \"checkbox\"\n" +
                "          },\n" +
                "          \"startChargingTime\": {\n" +
                "            \"content\": {\n" +
                "              \"format\": \"HH:MM\",\n" +
                "              \"type\": \"moment\"\n" +
                "            },\n" +
                "            \"paramType\": \"time\"\n" +
                "          },\n" +
                "          \"stopChargingTime\": {\n" +
                "            \"content\": {\n" +
                "              \"format\": \"HH:MM\",\n" +
                "              \"type\": \"moment\"\n" +
                "            },\n" +
                "            \"paramType\": \"time\"\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"paramType\": \"multipleParam\"\n" +
                "    },\n" +
                "    \"totalCharged\": {\n" +
                "      \"paramType\": \"display\"\n" +
                "    }\n" +
                "  }\n" +
                "}");
            // resolve fills capabilities from the parsed JSON, which getCapabilitiesSettingMap
            // reads below.
            capabilities.resolve(jsonObject);
        } catch (JSONException e) {
            // A JSON error is only printed; capabilities stays the empty object created above, and
            // the steps below still run with the map it returns.
            e.printStackTrace();
        }
        paramModels = capabilities.getCapabilitiesSettingMap();
        GlobalState.capabilityParams.clear();
        GlobalState.capabilityParams.putAll(paramModels);
        SharedPrefsUtils.saveObjectToFile(
            mActivity,
            capabilities,
            FirmwareUtil.getInstance(mActivity).getModelLanguageKey(),
            "global_capabilities"
        );
        requestSettingConfigureTable();
    }

}
