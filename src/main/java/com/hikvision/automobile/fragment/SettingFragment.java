/*
 * Builds the camera settings screen. It reads stored capability objects, asks the device for its
 * current settings on channel 1, and shows only the rows and section titles those capabilities
 * allow, filled with the device's values. Taps go through four listeners: option rows open a
 * choice list, toggles and seek bars send one setting at once, action rows open other screens or
 * confirm dialogs, and parking rows have their own handlers. Values chosen on other screens come
 * back through onActivityResult, which writes them into the row that findViewByKey maps the
 * returned key to. Views must be bound in onCreateView before onViewCreated starts loading,
 * because every device callback writes into those view fields.
 */
package com.hikvision.automobile.fragment;

import static android.app.Activity.RESULT_OK;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverel.library.enums.DeviceCapability.StandbyScreenType;
import com.calverel.library.enums.IntelligentCapability.ParkingCollisionSensitivityType;
import com.calverel.library.enums.IntelligentCapability.ParkingMonitorDurationType;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.CameraSettings;
import com.calverel.library.model.bean.ChannelInfo;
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
import com.calverel.library.model.bean.GetNetworkInternetCapabilitiesBO;
import com.calverel.library.model.bean.GetPictureCapabilitiesBO;
import com.calverel.library.model.bean.GetStorageCapabilitiesBO;
import com.calverel.library.model.bean.GetTimeCapabilitiesBO;
import com.calverel.library.model.bean.TimeZoneParam;
import com.calverel.library.model.dto.ChannelRequest;
import com.calverel.library.model.dto.ChannelSetting;
import com.calverel.library.model.dto.ChannelValueSetting;
import com.calverel.library.model.dto.TypeRequest;
import com.hikvision.automobile.activity.ADASSettingActivity;
import com.hikvision.automobile.activity.AVMCarBrandListActivity;
import com.hikvision.automobile.activity.AVMFunctionActivity;
import com.hikvision.automobile.activity.AVMSettingActivity;
import com.hikvision.automobile.activity.BSDSettingActivity;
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
import com.hikvision.automobile.activity.SummerTimeActivity;
import com.hikvision.automobile.activity.SummerTimeNewActivity;
import com.hikvision.automobile.activity.TimezoneActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.api.SettingCommands;
import app.api.SystemCommands;
import app.api.TimeCommands;
import app.config.GlobalState;
import net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * mActivity, TAG, the loading and toast helpers, showDialogForResult and isFragmentActive are not
 * declared here; they come from BaseFragment or its parents and are used throughout.
 */
public class SettingFragment extends BaseFragment {
    /**
     * Request codes passed to startActivityForResult and switched on in onActivityResult. The list
     * code and the input code are each shared by several rows, so for those two the returned
     * "param_type" extra, not the code alone, decides which row is updated.
     */
    private static final int REQUEST_PARAM_LIST = 1;
    private static final int REQUEST_PARAM_INPUT = 2;
    private static final int REQUEST_HORIZONTAL_LINE = 4;
    private static final int REQUEST_TIMEZONE = 5;
    private static final int REQUEST_SUMMER_TIME = 6;
    private static final int REQUEST_SCREEN_SAVER = 7;
    private ToggleButton autoBrightnessToggle;
    private RelativeLayout timezoneLayout;
    private TextView timezoneText;
    private RelativeLayout screenBrightnessLayout;
    private SeekBar screenBrightnessSeek;
    private RelativeLayout summerTimeLayout;
    private RelativeLayout autoPowerOffLayout;
    private TextView summerTimeText;
    private TextView autoPowerOffText;
    private RelativeLayout carPlateLayout;
    private RelativeLayout screenSaveLayout;
    private TextView carPlateText;
    private TextView screenSaveText;
    private RelativeLayout resetLayout;
    private RelativeLayout standbyScreenLayout;
    private RelativeLayout rebootLayout;
    private TextView standbyScreenText;
    private RelativeLayout preRecordLayout;
    private ToggleButton horizontalFlipToggle;
    private TextView preRecordText;
    private ToggleButton verticalFlipToggle;
    private RelativeLayout postRecordLayout;
    private ToggleButton waterMarkToggle;
    private TextView postRecordText;
    private ToggleButton showSpeedToggle;
    private TextView engineerSectionTitle;
    private ToggleButton showCarPlateToggle;
    private RelativeLayout avmLayout;
    private TextView parkingSectionTitle;
    private RelativeLayout avmFunctionLayout;
    private ToggleButton parkMonitorToggle;
    private GetImageCapabilitiesBO imageCapabilities;
    private RelativeLayout parkVoltageLayout;
    private GetPictureCapabilitiesBO pictureCapabilities;
    private TextView parkVoltageText;
    private GetCompressionCapabilitiesBO compressionCapabilities;
    private RelativeLayout parkModeLayout;
    private GetDeviceCapabilitiesBO deviceCapabilities;
    private TextView parkModeText;
    private GetNetworkCapabilitiesBO networkCapabilities;
    private ToggleButton collisionAlertToggle;
    private GetStorageCapabilitiesBO storageCapabilities;
    private RelativeLayout collisionSensitivityLayout;
    private GetIntelligentPromptCapabilitiesBO promptCapabilities;
    private TextView collisionSensitivityText;
    private GetIntelligentAlertCapabilitiesBO alertCapabilities;
    private RelativeLayout parkDurationLayout;
    private GetIntelligentSensorCapabilitiesBO sensorCapabilities;
    private TextView videoSectionTitle;
    private TextView parkDurationText;
    private GetIntelligentADASCapabilitiesBO adasCapabilities;
    private RelativeLayout resolutionLayout;
    private TextView internetSectionTitle;
    private GetIntelligentBSDCapabilitiesBO bsdCapabilities;
    private TextView resolutionText;
    private ToggleButton epidemicToggle;
    private GetIntelligentVoiceControlCapabilitiesBO voiceControlCapabilities;
    private RelativeLayout resLayout;
    private ToggleButton weatherToggle;
    private GetTimeCapabilitiesBO timeCapabilities;
    private TextView resText;
    private ToggleButton trafficRestrictionToggle;
    private GetCalibrationCapabilitiesBO calibrationCapabilities;
    private ToggleButton linkCaptureToggle;
    private ToggleButton locationUploadToggle;
    /**
     * Choice list for the option row just tapped. optionClickListener fills it from a capability
     * object, and showOptionList reads it straight afterwards; no other method writes it.
     */
    private List<String> options = new ArrayList<>();
    private ToggleButton soundToggle;
    private TextView intelligentSectionTitle;
    /**
     * Brightness bounds taken from compression capabilities. Each seek bar runs from 0 to max
     * minus min. A device value v is shown as progress v - min, and a released progress p is sent
     * as min + p. Example: min -10 and max 10 give a bar of 20 steps, and a device value of 3 sits
     * at progress 13. The contrast, saturation, sharpness, volume and screen brightness pairs
     * below follow the same rule.
     */
    private int brightnessMax;
    private ToggleButton gSensorToggle;
    private RelativeLayout electronicBarrierLayout;
    private int brightnessMin;
    private RelativeLayout durationLayout;
    private RelativeLayout sensorLayout;
    private int contrastMax;
    private TextView durationText;
    private TextView sensorText;
    private int contrastMin;
    private ToggleButton wdrToggle;
    private RelativeLayout drivingReminderLayout;
    private int saturationMax;
    private ToggleButton distCorrToggle;
    private RelativeLayout voiceControlLayout;
    private int saturationMin;
    private RelativeLayout encodeModeLayout;
    private RelativeLayout horizontalLineLayout;
    private int sharpnessMax;
    private TextView encodeModeText;
    private TextView horizontalLineText;
    private int sharpnessMin;
    private RelativeLayout sharpnessLayout;
    private RelativeLayout adasLayout;
    private int volumeMax;
    private SeekBar sharpnessSeek;
    private RelativeLayout bsdLayout;
    private int volumeMin;
    private RelativeLayout brightnessLayout;
    private TextView networkSectionTitle;
    private int screenBrightnessMax;
    private SeekBar brightnessSeek;
    private RelativeLayout wifiConfigLayout;
    private int screenBrightnessMin;
    private RelativeLayout contrastLayout;
    private RelativeLayout gpsLayout;
    /**
     * Vanishing line values copied from the current settings. They are handed to
     * HorizontalLineActivity as extras and replaced by what it returns under
     * REQUEST_HORIZONTAL_LINE; no text on this screen shows them.
     */
    private String horizontalValue;
    private SeekBar contrastSeek;
    private RelativeLayout mobileDataLayout;
    private String verticalValue;
    private RelativeLayout saturationLayout;
    private TextView systemSectionTitle;
    private SeekBar saturationSeek;
    private RelativeLayout deviceInfoLayout;
    private TextView soundSectionTitle;
    private RelativeLayout sdInfoLayout;
    /**
     * Section flags: 1 video, 2 sound and display, 3 intelligent, 4 system, 5 engineer. A flag is
     * set whenever a row of that section is shown, and the end of applyDeviceSettings turns each
     * set flag into a visible section title. Keys never set read as false. The record time rows
     * write key 6, but no title checks it.
     */
    private final SparseBooleanArray sectionVisible = new SparseBooleanArray(5);
    private ToggleButton speakerToggle;
    private RelativeLayout networkInfoLayout;
    private RelativeLayout volumeLayout;
    private RelativeLayout unitLayout;
    private SeekBar volumeSeek;
    private TextView unitText;
    private ToggleButton touchTipToggle;
    private RelativeLayout languageLayout;
    private ToggleButton powerOnMusicToggle;
    private TextView languageText;
    /**
     * Toggle whose setting request is in flight. switchClickListener sets it, and only the failure
     * callback in setSwitchValue reads it to undo the flip. Option and action taps set it back to
     * null.
     */
    private View pendingView;
    /**
     * Checked state to restore if the request fails. A ToggleButton flips itself before its click
     * listener runs, so the opposite of the value just sent is the state before the tap. Example:
     * the user turns a switch on, "1" is sent, and false is stored here.
     */
    private boolean pendingChecked;

    private final View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // DeviceUtils.isFastClick decides whether this tap follows the previous one too
            // closely; such a tap is logged and dropped, so a second list screen is not stacked on
            // the first.
            if (DeviceUtils.isFastClick()) {
                LogUtils.logInfo(TAG, "fast click");
                return;
            }
            // Option rows never send a toggle request, so no toggle is left marked for reverting.
            pendingView = null;
            String key = null;
            switch (v.getId()) {
                case R.id.rl_video_resolution:
                    // Resolution and encode mode take their lists from compression capabilities
                    // first and fall back to image capabilities. Every other case reads one
                    // capability object, and the case also fixes the key used for the row lookup
                    // and for the returned result.
                    if (compressionCapabilities != null) {
                        options = compressionCapabilities.getResolutionList();
                    } else if (imageCapabilities != null) {
                        options = imageCapabilities.getResolutionList();
                    }
                    key = "resolution";
                    break;
                case R.id.rl_video_res:
                    if (compressionCapabilities != null) {
                        options = compressionCapabilities.getResList();
                    }
                    key = "res";
                    break;
                case R.id.rl_video_duration:
                    if (storageCapabilities != null) {
                        options = storageCapabilities.getClipDurationList();
                    }
                    key = "clipDuration";
                    break;
                case R.id.rl_video_encode_mode:
                    if (compressionCapabilities != null) {
                        options = compressionCapabilities.getEncodeModeList();
                    } else if (imageCapabilities != null) {
                        options = imageCapabilities.getEncodeModeList();
                    }
                    key = "encodeMode";
                    break;
                case R.id.rl_auto_power_off:
                    if (deviceCapabilities != null) {
                        options = deviceCapabilities.getLCDPowerOffList();
                    }
                    key = "LCDPoweroff";
                    break;
                case R.id.rl_screen_save:
                    if (deviceCapabilities != null) {
                        options = deviceCapabilities.getScreenSaverTime();
                    }
                    key = "screenSaverTime";
                    break;
                case R.id.rl_standby_screen:
                    if (deviceCapabilities != null) {
                        options = deviceCapabilities.getStandbyScreen();
                    }
                    key = "standbyScreen";
                    break;
                case R.id.rl_sensor:
                    if (sensorCapabilities != null) {
                        options = sensorCapabilities.getGSensorSensitivityList();
                    }
                    key = "gSensorSensitity";
                    break;
                case R.id.rl_unit:
                    if (deviceCapabilities != null) {
                        options = deviceCapabilities.getUnitList();
                    }
                    key = "units";
                    break;
                case R.id.rl_language:
                    if (deviceCapabilities != null) {
                        options = deviceCapabilities.getLanguageList();
                    }
                    key = "language";
                    break;
                default:
                    break;
            }
            // A null list from the capability getter means there is nothing to offer, so no list
            // screen opens.
            if (options == null) {
                return;
            }
            // The key serves twice: showOptionList uses it to find the row's TextView for
            // preselection, and ParamListActivity returns it as "param_type" so onActivityResult
            // can find the same row again.
            showOptionList(key);
        }
    };
    private final View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case turns the toggle's already-flipped checked state into "1" or "0" and names
            // the device key for that toggle. The key strings must match the cases in
            // findViewByKey, or the undo on failure finds no view.
            String key = null;
            String value = null;
            switch (v.getId()) {
                case R.id.tb_link_capture:
                    value = linkCaptureToggle.isChecked() ? "1" : "0";
                    key = "linkageRec";
                    break;
                case R.id.tb_sound:
                    value = soundToggle.isChecked() ? "1" : "0";
                    key = "microphone";
                    break;
                case R.id.tb_sensor:
                    value = gSensorToggle.isChecked() ? "1" : "0";
                    key = "gSensorEnable";
                    break;
                case R.id.tb_wdr:
                    value = wdrToggle.isChecked() ? "1" : "0";
                    key = "WDR";
                    break;
                case R.id.tb_dist_corr:
                    value = distCorrToggle.isChecked() ? "1" : "0";
                    key = "distortionCalibration";
                    break;
                case R.id.tb_speaker_voice:
                    value = speakerToggle.isChecked() ? "1" : "0";
                    key = "speakerSwitch";
                    break;
                case R.id.tb_touch_tip:
                    value = touchTipToggle.isChecked() ? "1" : "0";
                    key = "touchTip";
                    break;
                case R.id.tb_power_on_music:
                    value = powerOnMusicToggle.isChecked() ? "1" : "0";
                    key = "powerOnMusic";
                    break;
                case R.id.tb_screen_auto_brightness:
                    value = autoBrightnessToggle.isChecked() ? "1" : "0";
                    key = "screenAutoBrightness";
                    break;
                case R.id.tb_preview_horizontal_filp:
                    value = horizontalFlipToggle.isChecked() ? "1" : "0";
                    key = "horizontalFlip";
                    break;
                case R.id.tb_preview_vertical_filp:
                    value = verticalFlipToggle.isChecked() ? "1" : "0";
                    key = "verticalFlip";
                    break;
                case R.id.tb_water_mark:
                    value = waterMarkToggle.isChecked() ? "1" : "0";
                    key = "waterMark";
                    break;
                case R.id.tb_show_speed:
                    value = showSpeedToggle.isChecked() ? "1" : "0";
                    key = "showSpeed";
                    break;
                case R.id.tb_show_car_plate:
                    value = showCarPlateToggle.isChecked() ? "1" : "0";
                    key = "showCarPlate";
                    break;
                case R.id.tb_epidemic_area_warning:
                    value = epidemicToggle.isChecked() ? "1" : "0";
                    key = "epidemicAreaWarning";
                    break;
                case R.id.tb_weather_report:
                    value = weatherToggle.isChecked() ? "1" : "0";
                    key = "weatherReport";
                    break;
                case R.id.tb_traffic_restriction_report:
                    value = trafficRestrictionToggle.isChecked() ? "1" : "0";
                    key = "trafficRestrictionReport";
                    break;
                case R.id.tb_location_automatic_upload:
                    value = locationUploadToggle.isChecked() ? "1" : "0";
                    key = "locationAutomaticUpload";
                    break;
                default:
                    break;
            }
            // The loading dialog opens first because setSwitchValue closes it on both success and
            // failure.
            startLoadingWithDefaultTimeout(getString(R.string.loading_set_param));
            pendingView = findViewByKey(key);
            // pendingView and pendingChecked must be set before the request goes out, since the
            // failure callback reads them to flip the toggle back.
            pendingChecked = !"1".equalsIgnoreCase(value);
            // Every toggle handled here is written to channel 1.
            setSwitchValue(1, key, value);
            // After the device request starts, the same key and value are also passed to
            // PageLauncher.openLinkWithParam.
            PageLauncher.openLinkWithParam(mActivity, key, value);
        }
    };
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Only releasing the bar sends a value; dragging sends nothing, so one drag makes at most
        // one request.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            String key = "";
            int value = 0;
            String strValue = "";
            // Each case adds the stored minimum back to the progress to get the device value.
            // Example: brightnessMin of -10 and progress 13 send 3.
            switch (seekBar.getId()) {
                case R.id.sb_brightness:
                    key = "brightness";
                    value = brightnessMin + seekBar.getProgress();
                    break;
                case R.id.sb_contrast:
                    key = "contrast";
                    value = contrastMin + seekBar.getProgress();
                    break;
                case R.id.sb_saturation:
                    key = "saturation";
                    value = saturationMin + seekBar.getProgress();
                    break;
                case R.id.sb_sharpness:
                    key = "sharpness";
                    value = sharpnessMin + seekBar.getProgress();
                    break;
                case R.id.sb_screen_brightness:
                    key = "screenBrightness";
                    // Screen brightness is sent as a string through ChannelSetting. The other bars
                    // send an int through ChannelValueSetting. An empty strValue is what picks the
                    // int form below.
                    strValue = String.valueOf(screenBrightnessMin + seekBar.getProgress());
                    break;
                default:
                    break;
            }

            if (TextUtils.isEmpty(strValue)) {
                ChannelValueSetting channelValueSetting = new ChannelValueSetting();
                channelValueSetting.setType(key);
                channelValueSetting.setIntValue(value);

                // Neither request sets a channel number or closes a loading dialog. The result is
                // only a toast, and the bar stays where the user released it, whatever the reply.
                SettingCommands.sendSetSetting(channelValueSetting, new ResultCallback<ChannelInfo>() {
                    @Override
                    public void onSuccess(ChannelInfo channelInfo) {
                        // Device replies can arrive after the fragment has left the screen. Each
                        // callback here returns early when isFragmentActive is false, so no view,
                        // string resource or activity is touched then.
                        if (!isFragmentActive())
                            return;
                        showToastMessage(mActivity, getString(R.string.toast_success_set_param));
                    }

                    @Override
                    public void onFailure(BaseResponseBO response) {
                        if (!isFragmentActive())
                            return;
                        showToast(mActivity, ErrorMessages.getDeviceError(response.getResult()));
                    }
                });
            } else {
                ChannelSetting channelSetting = new ChannelSetting();
                channelSetting.setType(key);
                channelSetting.setValue(strValue);

                SettingCommands.sendSetSetting(channelSetting, new ResultCallback<ChannelInfo>() {
                    @Override
                    public void onSuccess(ChannelInfo channelInfo) {
                        if (!isFragmentActive())
                            return;
                        showToastMessage(mActivity, getString(R.string.toast_success_set_param));
                    }

                    @Override
                    public void onFailure(BaseResponseBO response) {
                        if (!isFragmentActive())
                            return;
                        showToast(mActivity, ErrorMessages.getDeviceError(response.getResult()));
                    }
                });
            }
        }
    };
    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Action rows send no toggle request, so any toggle still marked for reverting is
            // dropped.
            pendingView = null;
            switch (v.getId()) {
                case R.id.rl_pre_record_time:
                    // Pre-record opens the input screen with type 21 and post-record with type 22.
                    // The value in the result, not the row that was tapped, decides which key is
                    // updated.
                    startActivityForResult(ParamInputActivity.createIntent(mActivity, 21, preRecordText.getText().toString()), REQUEST_PARAM_INPUT);
                    break;
                case R.id.rl_post_record_time:
                    startActivityForResult(ParamInputActivity.createIntent(mActivity, 22, postRecordText.getText().toString()), REQUEST_PARAM_INPUT);
                    break;
                // This case runs only when applyDeviceSettings gave the standby screen row this
                // listener, which it does when the device offers a custom saver. The shown text is
                // passed through localizeSettingValue again before it is handed to
                // ScreenSaverListActivity.
                case R.id.rl_standby_screen:
                    startActivityForResult(ScreenSaverListActivity.createIntent(mActivity, ParamTextUtils.localizeSettingValue(mActivity, standbyScreenText.getText().toString())), REQUEST_SCREEN_SAVER);
                    break;
                case R.id.rl_electronic_barrier:
                    startActivity(new Intent(mActivity, ElectronicBarrierListActivity.class));
                    break;
                case R.id.rl_driving_reminder:
                    // The driving reminder screen opens only after the user confirms the hint
                    // dialog; cancel just closes the dialog.
                    showDialogForResult(getString(R.string.dialog_title_hint), Html.fromHtml(getString(R.string.dialog_content_intelligent_hint)), getString(R.string.continue_go), getString(R.string.cancel),
                            (fragment, action) -> {
                                switch (action) {
                                    case R.id.dialog_cancel:
                                        fragment.dismiss();
                                        break;
                                    case R.id.dialog_confirm:
                                        fragment.dismiss();
                                        startActivity(new Intent(mActivity, IntelligentReminderSettingActivity.class));
                                        break;
                                    default:
                                        break;
                                }
                            });
                    break;
                case R.id.rl_voice_control:
                    startActivity(new Intent(mActivity, IntelligentVoiceSettingActivity.class));
                    break;
                case R.id.rl_horizontal_line:
                    Intent intent = new Intent(mActivity, HorizontalLineActivity.class);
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
                    showDialogForResult(getString(R.string.dialog_title_warning_hint), getString(R.string.dialog_content_warning_hint), getString(R.string.continue_go), getString(R.string.cancel),
                            (fragment, action) -> {
                                switch (action) {
                                    case R.id.dialog_cancel:
                                        fragment.dismiss();
                                        break;
                                    case R.id.dialog_confirm:
                                        fragment.dismiss();
                                        // applyDeviceSettings makes the AVM row visible only when
                                        // calibrationCapabilities is non-null, and this branch
                                        // depends on that. A non-empty adaptation list leads to
                                        // the car brand list first.
                                        List<GetCalibrationCapabilitiesBO.AdaptationInfo> adaptationInfoList = calibrationCapabilities.getAdaptationInfoList();
                                        if (adaptationInfoList != null && adaptationInfoList.size() > 0) {
                                            startActivity(new Intent(mActivity, AVMCarBrandListActivity.class));
                                        } else {
                                            // With no adaptation entries, AVMSettingActivity opens
                                            // directly with -1 for both index arguments.
                                            startActivity(AVMSettingActivity.createIntent(mActivity, -1, -1));
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            });
                    break;
                case R.id.rl_avm_function:
                    startActivity(new Intent(mActivity, AVMFunctionActivity.class));
                    break;
                case R.id.rl_device_info:
                    PageLauncher.openPage(mActivity, "S_device_information");

                    // Rows are ordered by "last" in descending order, and the loop stops at the
                    // first row whose serial number equals GlobalState.deviceSerial, ignoring
                    // case. If nothing matches, the device information page is still opened by
                    // openPage but no detail screen is started.
                    DbManager db = DbHelper.getDb();
                    List<DeviceInfoDBModel> deviceDBList = null;
                    try {
                        if (db != null) {
                            deviceDBList = db.selector(DeviceInfoDBModel.class).orderBy("last", true).findAll();
                        }
                    } catch (DbException e) {
                        // A database error is only logged. The list stays null, so the else branch
                        // below logs that the list is null and no detail screen opens.
                        LogUtils.logError("dbUtils", e.getMessage());
                    }
                    if (deviceDBList != null && deviceDBList.size() > 0) {
                        LogUtils.logInfo("dbUtils", "deviceDBList not null " + deviceDBList.size());
                        for (int i = 0; i < deviceDBList.size(); i++) {
                            DeviceInfoDBModel deviceInfoDBModel = deviceDBList.get(i);
                            String serialNum = deviceInfoDBModel.getSerialNum();
                            String deviceSerial = GlobalState.deviceSerial;
                            if (deviceSerial.equalsIgnoreCase(serialNum)) {
                                DeviceInfoPO deviceInfoPO = new DeviceInfoPO(deviceInfoDBModel);
                                startActivity(DeviceDetailSettingActivity.createIntent(mActivity, deviceInfoPO));
                                break;
                            }
                        }
                    } else {
                        LogUtils.logInfo("dbUtils", "deviceDBList is null");
                    }
                    break;
                case R.id.rl_sd_info:
                    // The SD page is reported to PageLauncher.openPage before the storage screen
                    // starts.
                    PageLauncher.openPage(mActivity, "S_SD_information");
                    startActivity(new Intent(mActivity, StorageCardInfoContainerActivity.class));
                    break;
                case R.id.rl_network_info:
                    startActivity(new Intent(mActivity, NetworkParamSettingActivity.class));
                    break;
                case R.id.rl_timezone:
                    startActivityForResult(new Intent(mActivity, TimezoneActivity.class), REQUEST_TIMEZONE);
                    break;
                case R.id.rl_summer_time:
                    // Devices reporting the newer daylight saving capability get
                    // SummerTimeNewActivity and the rest get SummerTimeActivity. Both return under
                    // the same request code and update the same text.
                    if (timeCapabilities != null && timeCapabilities.hasDSTNew()) {
                        startActivityForResult(new Intent(mActivity, SummerTimeNewActivity.class), REQUEST_SUMMER_TIME);
                    } else {
                        startActivityForResult(new Intent(mActivity, SummerTimeActivity.class), REQUEST_SUMMER_TIME);
                    }
                    break;
                case R.id.rl_car_plate_num:
                    // Input type 1 comes back in "param_type" and is mapped to "plateNumber" in
                    // onActivityResult.
                    startActivityForResult(ParamInputActivity.createIntent(mActivity, 1, carPlateText.getText().toString()), REQUEST_PARAM_INPUT);
                    break;
                case R.id.rl_reset:
                    // Reset and reboot only open confirm dialogs here; the work starts in the
                    // dialog handlers.
                    showResetDialog();
                    break;
                case R.id.rl_reboot:
                    showRebootDialog();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Click handler for the parking toggles and rows. It is attached to those views in bindViews,
     * not in bindClickListeners.
     */
    private final View.OnClickListener parkingClickListener;

    public SettingFragment() {
        // Assigned in the constructor as a method reference to onParkingClick.
        this.parkingClickListener = this::onParkingClick;
    }

    /**
     * The four list cases each read one sensorCapabilities list. applyDeviceSettings shows those
     * rows only when the matching list is non-null, so the list openers assume it is present.
     */
    private void onParkingClick(View v) {
        switch (v.getId()) {
            case R.id.tb_park_monitor:
                toggleParkingSurveillance();
                break;
            case R.id.rl_parking_surveillance_voltage:
                showParkVoltageList();
                break;
            case R.id.rl_parking_surveillance_mode:
                showParkModeList();
                break;
            case R.id.tb_parking_surveillance_collision_alert:
                toggleCollisionAlert();
                break;
            case R.id.rl_parking_surveillance_collision_sensitivity:
                showCollisionSensitivityList();
                break;
            case R.id.rl_parking_monitor_duration:
                showParkMonitorDurationList();
                break;
            default:
                break;
        }
    }

    /**
     * On confirm the reboot request is sent before the dialog is dismissed; cancel only dismisses.
     */
    private void onRebootDialogAction(ConfirmDialog fragment, int action) {
        switch (action) {
            case R.id.dialog_cancel:
                fragment.dismiss();
                break;
            case R.id.dialog_confirm:
                applyRebootAction();
                fragment.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * On confirm the reset is reported to PageLauncher.openUrl, then clearPasswordAndReset clears
     * local data and sends the reset, and only then is the dialog dismissed.
     */
    private void onResetDialogAction(ConfirmDialog fragment, int action) {
        switch (action) {
            case R.id.dialog_cancel:
                fragment.dismiss();
                break;
            case R.id.dialog_confirm:
                PageLauncher.openUrl(mActivity, "S_reset");
                clearPasswordAndReset();
                fragment.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Sends SystemCommands.queryUploadLogResult. Only a successful reply closes the host activity,
     * through finishAfterReset; a failure shows the device error and leaves the screen open.
     * onResetSuccess also calls this, so a successful reset ends the same way.
     */
    private void applyRebootAction() {
        SystemCommands.queryUploadLogResult(new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO baseResponseBO) {
                if (!isFragmentActive())
                    return;

                finishAfterReset();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                if (!isFragmentActive())
                    return;
                showToast(mActivity, ErrorMessages.getDeviceError(error.getResult()));
            }
        });
    }

    /**
     * Closes any loading dialog before the host activity finishes, so the dialog is not left on a
     * finishing activity.
     */
    private void finishAfterReset() {
        dismissLoading();
        mActivity.finish();
    }

    /**
     * Local cleanup runs first and does not wait for the device. The stored password is cleared
     * even if the reset request later fails.
     */
    private void clearPasswordAndReset() {
        GlobalState.isNightMode = true;

        // The stored device row is found by the current Wi-Fi SSID. Only the first match is
        // changed, and only its password column is written back. With no database or no matching
        // row, no local data changes.
        String ssid = NetworkUtils.getCurrentSsid(mActivity);
        DbManager db = DbHelper.getDb();
        List<DeviceInfoDBModel> dbModelList = null;
        try {
            if (db != null) {
                dbModelList = db.selector(DeviceInfoDBModel.class)
                        .where("ssid", "=", ssid)
                        .findAll();
            }
            if (dbModelList != null && dbModelList.size() > 0) {
                DeviceInfoDBModel deviceInfoDBModel = dbModelList.get(0);
                deviceInfoDBModel.setPassword("");
                db.update(deviceInfoDBModel, "password");
                // Both preference entries tied to this SSID are removed: the plain SSID key and
                // the SSID followed by "_AES".
                SharedPrefsUtils.removeKey(mActivity, ssid);
                SharedPrefsUtils.removeKey(mActivity, ssid + "_AES");
            }
        } catch (DbException e) {
            LogUtils.logError("dbUtils", e.getMessage());
        }


        // A system request of type 0 asks the device to reset. Success runs onResetSuccess, which
        // shows a toast and then calls applyRebootAction; failure only shows the device error.
        TypeRequest resetRequest = new TypeRequest();
        resetRequest.setType(0);
        SystemCommands.sendSystemRequest(resetRequest, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO baseResponseBO) {
                if (!isFragmentActive())
                    return;
                onResetSuccess();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                if (!isFragmentActive())
                    return;
                showToast(mActivity, ErrorMessages.getDeviceError(error.getResult()));
            }
        });
    }

    /**
     * Runs after a successful reset. It closes the loading dialog and shows the success toast,
     * then calls applyRebootAction, which finishes the host activity if its request succeeds.
     */
    private void onResetSuccess() {
        dismissLoading();
        showToastMessage(mActivity, getString(R.string.toast_success_reset));

        applyRebootAction();
    }

    /**
     * Runs once the settings request succeeds. For each capability object that is present, it
     * shows the rows that object supports, fills them from cameraSettings, and records the section
     * in sectionVisible. It ends by turning the recorded sections into titles. A null capability
     * object leaves its rows in their layout state, and the helper calls choose the row through
     * findViewByKey.
     */
    private void applyDeviceSettings(CameraSettings cameraSettings) {
        // Closes the loading dialog opened by loadSettings.
        dismissLoading();

        if (compressionCapabilities != null) {
            // A missing setting is passed as an empty string, not null. setTextVisibility hides a
            // row only for null, so the row still shows when the capability list exists.
            setTextVisibility(compressionCapabilities.getResolutionList() != null, "resolution", cameraSettings.getResolution() == null ? "" : cameraSettings.getResolution().getDescription(), 1);
            setTextVisibility(compressionCapabilities.getResList() != null, "res", cameraSettings.getRes() == null ? "" : cameraSettings.getRes().getDescription(), 1);
        }
        if (pictureCapabilities != null) {
            // The numbers at the end of these calls are the sectionVisible keys: 1 for video, 2
            // for sound and display.
            setToggleVisibility(pictureCapabilities.hasLinkageRec(), "linkageRec", cameraSettings.getLinkageRec(), 1);
        }
        if (storageCapabilities != null) {
            setToggleVisibility(storageCapabilities.hasMicrophone(), "microphone", cameraSettings.getMicrophone(), 1);
        }
        if (sensorCapabilities != null) {
            setToggleVisibility(sensorCapabilities.hasGSensor(), "gSensorEnable", cameraSettings.getGSensorEnable(), 1);
        }
        if (storageCapabilities != null) {
            setTextVisibility(storageCapabilities.getClipDurationList() != null, "clipDuration", cameraSettings.getClipDuration() == null ? "" : cameraSettings.getClipDuration().getDescription(), 1);
        }
        if (pictureCapabilities != null) {
            setToggleVisibility(pictureCapabilities.hasWDR(), "WDR", cameraSettings.getWdr(), 1);
            setToggleVisibility(pictureCapabilities.hasDistortionCalibration(), "distortionCalibration", cameraSettings.getDistortionCalibration(), 1);
        }
        if (compressionCapabilities != null) {
            setTextVisibility(compressionCapabilities.getEncodeModeList() != null, "encodeMode", cameraSettings.getEncodeMode() == null ? "" : cameraSettings.getEncodeMode().getDescription(), 1);
        }
        if (compressionCapabilities == null && pictureCapabilities == null && imageCapabilities != null) {//无CompressionCapabilities、PictureCapabilities，而获取ImageCapabilities，显示Image相关参数
            setTextVisibility(imageCapabilities.getResolutionList() != null, "resolution", cameraSettings.getResolution() == null ? "" : cameraSettings.getResolution().getDescription(), 1);
            setToggleVisibility(imageCapabilities.hasLinkageRec(), "linkageRec", cameraSettings.getLinkageRec(), 1);
            setToggleVisibility(imageCapabilities.hasWDR(), "WDR", cameraSettings.getWdr(), 1);
            setToggleVisibility(imageCapabilities.hasDistortionCalibration(), "distortionCalibration", cameraSettings.getDistortionCalibration(), 1);
        }

        // Each bar is shown only when its range exists. The bar gets max minus min steps, and the
        // current value is shifted by min. Example: contrast min 0, max 100 and value 60 give a
        // 100-step bar at 60.
        if (compressionCapabilities != null) {
            if (compressionCapabilities.getBrightness() != null) {
                brightnessLayout.setVisibility(VISIBLE);
                sectionVisible.put(1, true);
                brightnessMax = compressionCapabilities.getBrightness().getMax();
                brightnessMin = compressionCapabilities.getBrightness().getMin();
                brightnessSeek.setMax(brightnessMax - brightnessMin);
                brightnessSeek.setProgress(cameraSettings.getBrightness() - brightnessMin);
            }
            if (compressionCapabilities.getContrast() != null) {
                contrastLayout.setVisibility(VISIBLE);
                sectionVisible.put(1, true);
                contrastMax = compressionCapabilities.getContrast().getMax();
                contrastMin = compressionCapabilities.getContrast().getMin();
                contrastSeek.setMax(contrastMax - contrastMin);
                contrastSeek.setProgress(cameraSettings.getContrast() - contrastMin);
            }
            if (compressionCapabilities.getSaturation() != null) {
                saturationLayout.setVisibility(VISIBLE);
                sectionVisible.put(1, true);
                saturationMax = compressionCapabilities.getSaturation().getMax();
                saturationMin = compressionCapabilities.getSaturation().getMin();
                saturationSeek.setMax(saturationMax - saturationMin);
                saturationSeek.setProgress(cameraSettings.getSaturation() - saturationMin);
            }
            if (compressionCapabilities.getSharpness() != null) {
                sharpnessLayout.setVisibility(VISIBLE);
                sectionVisible.put(1, true);
                sharpnessMax = compressionCapabilities.getSharpness().getMax();
                sharpnessMin = compressionCapabilities.getSharpness().getMin();
                sharpnessSeek.setMax(sharpnessMax - sharpnessMin);
                sharpnessSeek.setProgress(cameraSettings.getSharpness() - sharpnessMin);
            }
        }

        if (deviceCapabilities != null) {
            setToggleVisibility(deviceCapabilities.hasSpeakerSwitch(), "speakerSwitch", cameraSettings.getSpeakerSwitch(), 2);
            // Volume belongs to section 2. If the volume string does not parse, the error is
            // logged and volume stays 0, so the bar sits at progress 0 - volumeMin.
            if (deviceCapabilities.getVolume() != null) {
                volumeLayout.setVisibility(VISIBLE);
                sectionVisible.put(2, true);
                int volume = 0;
                try {
                    volume = Integer.parseInt(cameraSettings.getVolume());
                    if (FirmwareUtil.isF1Device()) {
                        // On F1 devices the stored volume is divided by 0.7 and truncated for
                        // display. Example: a device value of 10 shows as 14. The volume listener
                        // multiplies by 0.7 on the way back, so 15 is sent as 10.
                        volume = (int) (volume / 0.7);
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, e.getMessage());
                }
                volumeMax = deviceCapabilities.getVolume().getMax();
                volumeMin = deviceCapabilities.getVolume().getMin();
                volumeSeek.setMax(volumeMax - volumeMin);
                volumeSeek.setProgress(volume - volumeMin);
            }
            setToggleVisibility(deviceCapabilities.hasTouchTip(), "touchTip", cameraSettings.getTouchTip(), 2);
            setToggleVisibility(deviceCapabilities.hasPowerOnMusic(), "powerOnMusic", cameraSettings.getPowerOnMusic(), 2);
            setToggleVisibility(deviceCapabilities.hasScreenAutoBrightness(), "screenAutoBrightness", cameraSettings.getScreenAutoBrightness(), 2);
            // Screen brightness follows the same pattern as volume. A value that does not parse is
            // logged and treated as 0.
            if (deviceCapabilities.getScreenBrightness() != null) {
                screenBrightnessLayout.setVisibility(VISIBLE);
                sectionVisible.put(2, true);
                int screenBrightness = 0;
                try {
                    screenBrightness = Integer.parseInt(cameraSettings.getScreenBrightness());
                } catch (Exception e) {
                    LogUtils.logError(TAG, e.getMessage());
                }
                screenBrightnessMax = deviceCapabilities.getScreenBrightness().getMax();
                screenBrightnessMin = deviceCapabilities.getScreenBrightness().getMin();
                screenBrightnessSeek.setMax(screenBrightnessMax - screenBrightnessMin);
                screenBrightnessSeek.setProgress(screenBrightness - screenBrightnessMin);
            }
            setTextVisibility(deviceCapabilities.getLCDPowerOffList() != null, "LCDPoweroff", cameraSettings.getLcdPowerOff() == null ? "" : cameraSettings.getLcdPowerOff().getDescription(), 2);
            setTextVisibility(deviceCapabilities.getScreenSaverTime() != null, "screenSaverTime", cameraSettings.getScreenSaverTime() == null ? "" : cameraSettings.getScreenSaverTime().getDescription(), 2);
            setTextVisibility(deviceCapabilities.getStandbyScreen() != null, "standbyScreen", cameraSettings.getStandbyScreen() == null ? "" : cameraSettings.getStandbyScreen().getDescription(), 2);
            // If the standby list contains the custom saver entry, the row opens
            // ScreenSaverListActivity through actionClickListener; otherwise it opens the generic
            // option list. Both listeners handle this row's id, so this binding alone decides
            // which one runs.
            if (deviceCapabilities.getStandbyScreen() != null && deviceCapabilities.getStandbyScreen().contains(StandbyScreenType.STANDBY_SCREEN_CUSTOM_SAVER.getDescription())) {
                standbyScreenLayout.setOnClickListener(actionClickListener);
            } else {
                standbyScreenLayout.setOnClickListener(optionClickListener);
            }
        }

        if (pictureCapabilities != null) {
            setToggleVisibility(pictureCapabilities.hasHorizontalFlip(), "horizontalFlip", cameraSettings.getHorizontalFlip(), 2);
            setToggleVisibility(pictureCapabilities.hasVerticalFlip(), "verticalFlip", cameraSettings.getVerticalFlip(), 2);
        }

        if (deviceCapabilities != null) {
            setToggleVisibility(deviceCapabilities.hasWaterMark(), "waterMark", cameraSettings.getWaterMark(), 2);
        }

        // Show speed counts toward the video section (1) and show car plate toward sound and
        // display (2), even though both come from picture capabilities.
        if(pictureCapabilities != null){
            setToggleVisibility(pictureCapabilities.hasShowSpeed(), "showSpeed", cameraSettings.getShowSpeed(), 1);
            setToggleVisibility(pictureCapabilities.hasShowCarPlate(), "showCarPlate", cameraSettings.getShowCarPlate(), 2);
        }
        // Parking rows set the parking title directly and record no sectionVisible flag. Any one
        // supported parking item is enough to show the title.
        if (sensorCapabilities != null) {
            if (sensorCapabilities.hasParkingSurveillance()) {
                parkingSectionTitle.setVisibility(VISIBLE);
                ((View) parkMonitorToggle.getParent()).setVisibility(VISIBLE);
                parkMonitorToggle.setChecked(cameraSettings.getParkingSurveillance());
            }

            if (sensorCapabilities.getParkingSurveillanceVoltage() != null) {
                parkingSectionTitle.setVisibility(VISIBLE);
                parkVoltageLayout.setVisibility(VISIBLE);
                parkVoltageText.setText(ParamTextUtils.localizeSettingValue(mActivity, cameraSettings.getParkingSurveillanceVoltage().getDescription()));
            }

            if (sensorCapabilities.getParkingSurveillanceMode() != null) {
                parkingSectionTitle.setVisibility(VISIBLE);
                parkModeLayout.setVisibility(VISIBLE);
                parkModeText.setText(ParamTextUtils.localizeSettingValue(mActivity, cameraSettings.getParkingSurveillanceMode().getDescription()));
            }

            if (sensorCapabilities.hasParkingSurveillanceCollisionAlert()) {
                parkingSectionTitle.setVisibility(VISIBLE);
                ((View) collisionAlertToggle.getParent()).setVisibility(VISIBLE);
                collisionAlertToggle.setChecked(cameraSettings.getParkingSurveillanceCollisionAlert());
            }

            if (sensorCapabilities.getParkingCollisionSensitivityList() != null) {
                parkingSectionTitle.setVisibility(VISIBLE);
                collisionSensitivityLayout.setVisibility(VISIBLE);
                // Collision sensitivity and monitor duration are stored as types. The enum helpers
                // turn them into descriptions, which are then localized for display.
                collisionSensitivityText.setText(ParamTextUtils.localizeSettingValue(mActivity, ParkingCollisionSensitivityType.getDescriptionByType(cameraSettings.getParkingSurveillanceCollisionSensitivity())));
            }
            if (sensorCapabilities.getParkingMonitorDuration() != null) {
                parkingSectionTitle.setVisibility(VISIBLE);
                parkDurationLayout.setVisibility(VISIBLE);
                parkDurationText.setText(ParamTextUtils.localizeSettingValue(mActivity, ParkingMonitorDurationType.getDescriptionByType(cameraSettings.getParkingMonitorDuration())));
            }
        }

        // The same "device_capabilities" object is read again from the same store and key that
        // loadCapabilities used. This copy alone decides the four internet switches.
        GetDeviceCapabilitiesBO storedDeviceCapabilities = (GetDeviceCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "device_capabilities");
        if (storedDeviceCapabilities != null) {
            if (storedDeviceCapabilities.hasEpidemicAreaWarningSwitch()) {
                internetSectionTitle.setVisibility(VISIBLE);
                ((RelativeLayout) epidemicToggle.getParent()).setVisibility(VISIBLE);
                epidemicToggle.setChecked(cameraSettings.getEpidemicAreaWarning());
            }
            if (storedDeviceCapabilities.hasWeatherReportSwitch()) {
                internetSectionTitle.setVisibility(VISIBLE);
                ((RelativeLayout) weatherToggle.getParent()).setVisibility(VISIBLE);
                weatherToggle.setChecked(cameraSettings.getWeatherReport());
            }
            if (storedDeviceCapabilities.hasTrafficRestrictionReportSwitch()) {
                internetSectionTitle.setVisibility(VISIBLE);
                ((RelativeLayout) trafficRestrictionToggle.getParent()).setVisibility(VISIBLE);
                trafficRestrictionToggle.setChecked(cameraSettings.getTrafficRestrictionReport());
            }
            if (storedDeviceCapabilities.hasLocationAutomaticUploadSwitch()) {
                internetSectionTitle.setVisibility(VISIBLE);
                ((RelativeLayout) locationUploadToggle.getParent()).setVisibility(VISIBLE);
                locationUploadToggle.setChecked(cameraSettings.getLocationAutomaticUpload());
            }
        }

        // The electronic barrier row shows under the internet title, not under a numbered section.
        if (alertCapabilities != null) {
            if (alertCapabilities.hasElectronicBarrier()) {
                internetSectionTitle.setVisibility(VISIBLE);
                electronicBarrierLayout.setVisibility(VISIBLE);
            }
        }

        // G-sensor sensitivity is listed in the intelligent section (3).
        if (sensorCapabilities != null) {
            setTextVisibility(sensorCapabilities.getGSensorSensitivityList() != null, "gSensorSensitity", cameraSettings.getGSensorSensitivity() == null ? "" : cameraSettings.getGSensorSensitivity().getDescription(), 3);
        }
        // The driving reminder row needs both prompt and alert objects. Any one of the three
        // prompt flags or the fatigue alert flag then shows it.
        if (promptCapabilities != null && alertCapabilities != null) {
            if (promptCapabilities.hasFrontVehicleStartingPrompt() || promptCapabilities.hasGreenLightPrompt() || promptCapabilities.hasSpeedLimitDetection() || alertCapabilities.hasFatiguedDrivingAlert()) {
                drivingReminderLayout.setVisibility(VISIBLE);
                sectionVisible.put(3, true);
            }
        }

        if (voiceControlCapabilities != null) {
            if (voiceControlCapabilities.hasVoiceControl() || voiceControlCapabilities.hasVoiceTakePhoto() || voiceControlCapabilities.hasVoiceAudioRecord()) {
                voiceControlLayout.setVisibility(VISIBLE);
                sectionVisible.put(3, true);
            }
        }

        // The image and picture branches copy the same two settings, so either object being
        // present fills the values handed to HorizontalLineActivity.
        if (imageCapabilities != null) {
            horizontalValue = cameraSettings.getHorizonVanishLine();
            verticalValue = cameraSettings.getVerticalVanishLine();
        }
        if (pictureCapabilities != null) {
            horizontalValue = cameraSettings.getHorizonVanishLine();
            verticalValue = cameraSettings.getVerticalVanishLine();
        }
        // ADAS and BSD rows show whenever their capability object exists, whatever it contains.
        if (adasCapabilities != null) {
            adasLayout.setVisibility(VISIBLE);
            sectionVisible.put(3, true);
        }
        if (bsdCapabilities != null) {
            bsdLayout.setVisibility(VISIBLE);
            sectionVisible.put(3, true);
        }
        // The AVM row is the only entry in the engineer section (5). The AVM function row below
        // records no section flag.
        if (calibrationCapabilities != null) {
            avmLayout.setVisibility(VISIBLE);
            sectionVisible.put(5, true);
        }

        if (deviceCapabilities != null) {
            if (deviceCapabilities.hasAutoRotateSwitch() || deviceCapabilities.hasTurnSignalSwitch() || deviceCapabilities.hasStreamMediaSwitch()
                    || deviceCapabilities.hasLogoSwitch() || deviceCapabilities.hasModelPerspectiveSwitch() || deviceCapabilities.hasSingleViewPointSwitch()
                    || deviceCapabilities.hasSteeringWheelControlSwitch()) {
                avmFunctionLayout.setVisibility(VISIBLE);
            }
        }

        // Network rows set the network title directly. GPS shows for a sensor GPS flag or a device
        // satellite flag. Mobile data shows for the mobile data flag, for any status flag of the
        // first internet capability entry, or for its APN flag. Entries after index 0 are not
        // checked.
        if (networkCapabilities != null) {
            if (networkCapabilities.hasWifiPwd()) {
                networkSectionTitle.setVisibility(VISIBLE);
                wifiConfigLayout.setVisibility(VISIBLE);
            }
        }
        if (sensorCapabilities != null) {
            if (sensorCapabilities.hasGPS()) {
                networkSectionTitle.setVisibility(VISIBLE);
                gpsLayout.setVisibility(VISIBLE);
            }
        }
        if (deviceCapabilities != null) {
            if (deviceCapabilities.hasSatellite()) {
                networkSectionTitle.setVisibility(VISIBLE);
                gpsLayout.setVisibility(VISIBLE);
            }
        }
        if (networkCapabilities != null) {
            if (networkCapabilities.hasMobileData()) {
                networkSectionTitle.setVisibility(VISIBLE);
                mobileDataLayout.setVisibility(VISIBLE);
            }
            if (networkCapabilities.getInternetCapabilities() != null && networkCapabilities.getInternetCapabilities().size() > 0) {
                GetNetworkInternetCapabilitiesBO networkInternetCapabilities = networkCapabilities.getInternetCapabilities().get(0);
                if (networkInternetCapabilities != null) {
                    if (networkInternetCapabilities.hasSignal() || networkInternetCapabilities.hasStandardStatus() || networkInternetCapabilities.hasSimStatus() || networkInternetCapabilities.hasModelStatus()) {
                        networkSectionTitle.setVisibility(VISIBLE);
                        mobileDataLayout.setVisibility(VISIBLE);
                    }
                }
            }
            if (networkCapabilities.getInternetCapabilities() != null && networkCapabilities.getInternetCapabilities().size() > 0) {
                GetNetworkInternetCapabilitiesBO networkInternetCapabilities = networkCapabilities.getInternetCapabilities().get(0);
                if (networkInternetCapabilities != null && networkInternetCapabilities.hasAPN()) {
                    networkSectionTitle.setVisibility(VISIBLE);
                    mobileDataLayout.setVisibility(VISIBLE);
                }
            }

        }

        // Device info, SD card, units, language, time, reset and reboot rows all record section 4.
        if (deviceCapabilities != null) {
            if (deviceCapabilities.hasDeviceInfo()) {
                deviceInfoLayout.setVisibility(VISIBLE);
                sectionVisible.put(4, true);
            }
        }

        if (storageCapabilities != null) {
            if (storageCapabilities.hasSDInfo() || storageCapabilities.hasFormatting()) {
                sdInfoLayout.setVisibility(VISIBLE);
                sectionVisible.put(4, true);
            }
        }

        if (deviceCapabilities != null) {
            setTextVisibility(deviceCapabilities.getUnitList() != null, "units", cameraSettings.getUnits() == null ? "" : cameraSettings.getUnits().getDescription(), 4);
            setTextVisibility(deviceCapabilities.getLanguageList() != null, "language", cameraSettings.getLanguage() == null ? "" : cameraSettings.getLanguage().getDescription(), 4);
        }
        // The time zone row is shown first and its text is filled later by the loadTimezone reply.
        if (timeCapabilities != null) {
            if (timeCapabilities.hasTimeZone()) {
                setTextVisibility(true, "timeZone", "", 4);
                loadTimezone();
            }
            // DST_new and DST both map to summerTimeText. When the newer capability is absent, the
            // first call hides the row and the second may show it again, so the order of the two
            // calls matters. A dst value of "1", ignoring case, becomes "on"; anything else
            // becomes "off".
            setTextVisibility(timeCapabilities.hasDSTNew(), "DST_new", "1".equalsIgnoreCase(cameraSettings.getDst()) ? "on" : "off", 4);
            if (!timeCapabilities.hasDSTNew()) {
                setTextVisibility(timeCapabilities.hasDST(), "DST", "1".equalsIgnoreCase(cameraSettings.getDst()) ? "on" : "off", 4);
            }
        }
        if (deviceCapabilities != null) {
            // The plate number counts toward the video section (1). A null plate number hides the
            // row even when the capability exists.
            setTextVisibility(deviceCapabilities.getPlateNumber() != null, "plateNumber", cameraSettings.getPlateNumber(), 1);
        }
        if (deviceCapabilities != null) {
            if (deviceCapabilities.hasParamRestore()) {
                resetLayout.setVisibility(VISIBLE);
                sectionVisible.put(4, true);
            }
            if (deviceCapabilities.hasRestart()) {
                rebootLayout.setVisibility(VISIBLE);
                sectionVisible.put(4, true);
            }
        }

        if (storageCapabilities != null) {
            // Pre-record and post-record times use key 6, which no title reads below.
            setTextVisibility(storageCapabilities.getPreRecordTime() != null, "preRecordTime", cameraSettings.getPreRecordTime(), 6);
            setTextVisibility(storageCapabilities.getPostRecordTime() != null, "postRecordTime", cameraSettings.getPostRecordTime(), 6);
        }

        // Titles are shown only here, after all rows have set their flags. Titles that start
        // hidden in the layout stay hidden when no row of their section was shown.
        if (sectionVisible.get(1)) {
            videoSectionTitle.setVisibility(VISIBLE);
        }
        if (sectionVisible.get(2)) {
            soundSectionTitle.setVisibility(VISIBLE);
        }
        if (sectionVisible.get(3)) {
            intelligentSectionTitle.setVisibility(VISIBLE);
        }
        if (sectionVisible.get(4)) {
            systemSectionTitle.setVisibility(VISIBLE);
        }
        if (sectionVisible.get(5)) {
            engineerSectionTitle.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds the choice list from the shared options field for the row named by key, then opens
     * ParamListActivity with REQUEST_PARAM_LIST.
     */
    private void showOptionList(String key) {
        View view = findViewByKey(key);
        // A key with no mapped view, or a view that is not a TextView, gets a toast and opens
        // nothing.
        if (!(view instanceof TextView)) {
            showToast(mActivity, getString(R.string.toast_failure_loading_timeout_error));
            return;
        }

        ArrayList<SingleSettingModel> singleSettingModelList = new ArrayList<>();
        int selected = 0;
        // The choice matching the row's shown text is marked as selected. The comparison uses the
        // localized name, because the row shows localized text. If nothing matches, selected stays
        // 0 and no entry is marked.
        for (int i = 0; i < options.size(); i++) {
            SingleSettingModel singleSettingModel = new SingleSettingModel();
            String option = options.get(i);
            singleSettingModel.setOption(option);
            String optionName = ParamTextUtils.localizeSettingValue(mActivity, option);
            singleSettingModel.setOptionName(optionName);
            if (((TextView) view).getText().toString().equals(optionName)) {
                singleSettingModel.setSelected(true);
                selected = i;
            } else {
                singleSettingModel.setSelected(false);
            }
            singleSettingModelList.add(singleSettingModel);
        }

        // ParamListActivity returns the key as "param_type" and the chosen text as "param_param";
        // onActivityResult reads both.
        Intent intent = ParamListActivity.buildIntent(mActivity, singleSettingModelList, key, selected);
        startActivityForResult(intent, REQUEST_PARAM_LIST);
    }

    private void toggleParkingSurveillance() {
        // PageLauncher gets "true" or "false" from String.valueOf, while the device gets "1" or
        // "0" below.
        PageLauncher.openLinkWithParam(mActivity, "parkingSurveillance", String.valueOf(parkMonitorToggle.isChecked()));
        ChannelSetting channelSetting = new ChannelSetting();
        channelSetting.setChanNo(1);
        channelSetting.setType("parkingSurveillance");
        channelSetting.setValue(parkMonitorToggle.isChecked() ? "1" : "0");
        SettingCommands.sendSetSetting(channelSetting, new ResultCallback<ChannelInfo>() {
            @Override
            public void onSuccess(ChannelInfo channelInfo) {
                if (!isFragmentActive())
                    return;
                showToastMessage(mActivity, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isFragmentActive())
                    return;
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(response.getResult()));
                // On failure the toggle is flipped back from its current state, which undoes the
                // user's tap. Any open loading dialog is closed as well.
                parkMonitorToggle.setChecked(!parkMonitorToggle.isChecked());
            }
        });
    }

    private void toggleCollisionAlert() {
        ChannelSetting channelSetting = new ChannelSetting();
        channelSetting.setChanNo(1);
        channelSetting.setType("parkingSurveillanceCollisionAlert");
        channelSetting.setValue(collisionAlertToggle.isChecked() ? "1" : "0");
        SettingCommands.sendSetSetting(channelSetting, new ResultCallback<ChannelInfo>() {
            @Override
            public void onSuccess(ChannelInfo channelInfo) {
                if (!isFragmentActive())
                    return;
                showToastMessage(mActivity, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isFragmentActive())
                    return;
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(response.getResult()));
                // Same undo as for parking surveillance: the collision alert toggle is inverted
                // again after a failed write.
                collisionAlertToggle.setChecked(!collisionAlertToggle.isChecked());
            }
        });
    }

    /**
     * Updates only the shown text of the row mapped to key and passes key and text to
     * PageLauncher.openLinkWithParam; no device request is sent here. Keys that map to no
     * TextView, including an empty key, change nothing.
     */
    private void setTextValue(String key, String text) {
        View view = findViewByKey(key);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            PageLauncher.openLinkWithParam(mActivity, key, text);
        }
    }

    /**
     * Sends one string value for key on the given channel. Both replies close the loading dialog.
     * On failure the pending toggle, if one is set, is put back to pendingChecked.
     */
    private void setSwitchValue(int chanNo, String key, String value) {
        ChannelSetting channelSetting = new ChannelSetting();
        channelSetting.setChanNo(chanNo);
        channelSetting.setType(key);
        channelSetting.setValue(value);
        SettingCommands.sendSetSetting(channelSetting, new ResultCallback<ChannelInfo>() {
            @Override
            public void onSuccess(ChannelInfo channelInfo) {
                if (!isFragmentActive())
                    return;
                dismissLoading();
                showToastMessage(mActivity, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isFragmentActive())
                    return;
                dismissLoading();
                showToast(mActivity,ErrorMessages.getDeviceError(response.getResult()));
                // Only a ToggleButton can be restored. For any other view, or none, the failure
                // shows the toast alone.
                if (pendingView != null && pendingView instanceof ToggleButton) {
                    ((ToggleButton) pendingView).setChecked(pendingChecked);
                }
            }
        });
    }

    /**
     * Shows or hides the row that holds the toggle mapped to key, and sets the toggle from the
     * device value when shown. The row must be a RelativeLayout, or the casts throw.
     */
    private void setToggleVisibility(boolean visible, String key, boolean enabled, int sectionIndex) {
        View view = findViewByKey(key);
        // Keys with no mapped view, or views not attached to a parent, are left alone.
        if (view == null || view.getParent() == null) {
            return;
        }
        if (visible) {
            ((RelativeLayout) view.getParent()).setVisibility(VISIBLE);
            view.setVisibility(VISIBLE);
            ((ToggleButton) view).setChecked(enabled);
            // Hiding a row never clears a section flag, so one visible row is enough to keep its
            // title.
            sectionVisible.put(sectionIndex, true);
        } else {
            ((RelativeLayout) view.getParent()).setVisibility(GONE);
        }
    }

    /**
     * Shows the text row mapped to key with the localized value, or hides it. A supported row is
     * still hidden when value is null.
     */
    private void setTextVisibility(boolean visible, String key, String value, int sectionIndex) {
        View view = findViewByKey(key);
        if (view == null || view.getParent() == null) {
            return;
        }
        if (!visible) {
            ((RelativeLayout) view.getParent()).setVisibility(GONE);
            return;
        }
        if (value != null) {
            ((RelativeLayout) view.getParent()).setVisibility(VISIBLE);
            ((TextView) view).setText(ParamTextUtils.localizeSettingValue(mActivity, value));
            sectionVisible.put(sectionIndex, true);
        } else {
            ((RelativeLayout) view.getParent()).setVisibility(GONE);
        }
    }

    /**
     * Confirm and cancel both go to onRebootDialogAction.
     */
    private void showRebootDialog() {
        showDialogForResult(getString(R.string.reboot), getString(R.string.dialog_content_restart_now), getString(R.string.continue_go), getString(R.string.cancel),
                (fragment, action) -> onRebootDialogAction(fragment, action));
    }

    /**
     * Confirm and cancel both go to onResetDialogAction.
     */
    private void showResetDialog() {
        showDialogForResult(getString(R.string.reset_status), getString(R.string.dialog_content_reset), getString(R.string.continue_go), getString(R.string.cancel),
                (fragment, action) -> onResetDialogAction(fragment, action));
    }

    /**
     * Reads fourteen capability objects from the file store under the current model-language key.
     * A missing object is only logged and stays null, and applyDeviceSettings then skips its rows.
     * The objects are loaded before the settings request so that its reply can use them.
     */
    private void loadCapabilities() {
        imageCapabilities = (GetImageCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "image_capabilities");
        if (imageCapabilities == null) {
            LogUtils.logInfo(TAG, "mImageCapabilities == null");
        }
        pictureCapabilities = (GetPictureCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "picture_capabilities");
        if (pictureCapabilities == null) {
            LogUtils.logInfo(TAG, "mPictureCapabilities == null");
        }
        compressionCapabilities = (GetCompressionCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "compression_capabilities");
        if (compressionCapabilities == null) {
            LogUtils.logInfo(TAG, "mCompressionCapabilities == null");
        }
        deviceCapabilities = (GetDeviceCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "device_capabilities");
        if (deviceCapabilities == null) {
            LogUtils.logInfo(TAG, "mDeviceCapabilities == null");
        }
        networkCapabilities = (GetNetworkCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "network_capabilities");
        if (networkCapabilities == null) {
            LogUtils.logInfo(TAG, "mNetworkCapabilities == null");
        }
        storageCapabilities = (GetStorageCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "storage_capabilities");
        if (storageCapabilities == null) {
            LogUtils.logInfo(TAG, "mStorageCapabilities == null");
        }
        promptCapabilities = (GetIntelligentPromptCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "prompt_capabilities");
        if (promptCapabilities == null) {
            LogUtils.logInfo(TAG, "mIntelligentPromptCapabilities == null");
        }
        alertCapabilities = (GetIntelligentAlertCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "alert_capabilities");
        if (alertCapabilities == null) {
            LogUtils.logInfo(TAG, "mIntelligentAlertCapabilities == null");
        }
        sensorCapabilities = (GetIntelligentSensorCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "sensor_capabilities");
        if (sensorCapabilities == null) {
            LogUtils.logInfo(TAG, "mIntelligentSensorCapabilities == null");
        }
        adasCapabilities = (GetIntelligentADASCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "adas_capabilities");
        if (adasCapabilities == null) {
            LogUtils.logInfo(TAG, "mADASCapabilitiesBO == null");
        }
        bsdCapabilities = (GetIntelligentBSDCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "bsd_capabilities");
        if (bsdCapabilities == null) {
            LogUtils.logInfo(TAG, "mBSDCapabilitiesBO == null");
        }
        voiceControlCapabilities = (GetIntelligentVoiceControlCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "voice_control_capabilities");
        if (voiceControlCapabilities == null) {
            LogUtils.logInfo(TAG, "mVoiceControlCapabilitiesBO == null");
        }
        timeCapabilities = (GetTimeCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "time_capabilities");
        if (timeCapabilities == null) {
            LogUtils.logInfo(TAG, "mTimeCapabilities == null");
        }
        calibrationCapabilities = (GetCalibrationCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(mActivity, FirmwareUtil.getInstance(mActivity).getModelLanguageKey(), "calibration_capabilities");
        if (calibrationCapabilities == null) {
            LogUtils.logInfo(TAG, "mCalibrationCapabilities == null");
        }

        // All current settings are requested for channel 1. Success fills the screen; failure
        // closes the loading dialog and shows the device error, leaving the rows in their layout
        // state.
        ChannelRequest channelRequest = new ChannelRequest();
        channelRequest.setChanNo(1);
        SettingCommands.getAllCurrentSettingsRequest(channelRequest, new ResultCallback<CameraSettings>() {
            @Override
            public void onSuccess(CameraSettings cameraSettings) {
                if (!isFragmentActive())
                    return;
                applyDeviceSettings(cameraSettings);
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isFragmentActive())
                    return;
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }

    private void loadSettings() {
        // The loading dialog opened here is closed by applyDeviceSettings or by the failure
        // callback in loadCapabilities.
        startLoadingWithDefaultTimeout(getString(R.string.loading_get_param));
        loadCapabilities();
    }

    private void loadTimezone() {
        TimeCommands.getTimezoneCode(new ResultCallback<TimeZoneParam>() {
            @Override
            public void onSuccess(TimeZoneParam timeZoneParam) {
                if (!isFragmentActive())
                    return;
                // On success the row shows the raw time zone from the device. A failure only shows
                // a toast and leaves the text as it was.
                timezoneText.setText(timeZoneParam.getTimeZone());
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isFragmentActive())
                    return;
                showToast(mActivity,ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }

    /**
     * Maps a setting key to its row's view. Several keys reach the same view, so both the device
     * keys and the alternative names used elsewhere find a row. An empty or unknown key returns
     * null, and each caller then does nothing.
     */
    private View findViewByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Each case groups every key that should reach one view. A new setting row needs its key
        // added here before the visibility helpers, the option list or setTextValue can find it.
        switch (key) {
            case "resolution":
            case "video_resolution":
                return resolutionText;
            case "res":
                return resText;
            case "clipDuration":
            case "video_log_duration":
                return durationText;
            case "linkageRec":
            case "linkage_rec":
                return linkCaptureToggle;
            case "microphone":
            case "sound_switch":
                return soundToggle;
            case "gSensorEnable":
                return gSensorToggle;
            case "gSensorSensitity":
            case "g_sensor_sensitity":
                return sensorText;
            case "WDR":
            case "wdr_switch":
                return wdrToggle;
            case "distortionCalibration":
            case "dist_corr":
                return distCorrToggle;
            case "encodeMode":
            case "encode_mode":
                return encodeModeText;
            case "speakerSwitch":
            case "speaker_switch":
                return speakerToggle;
            case "touchTip":
                return touchTipToggle;
            case "powerOnMusic":
                return powerOnMusicToggle;
            case "screenAutoBrightness":
                return autoBrightnessToggle;
            case "LCDPoweroff":
            case "lcd_autopoweroff":
                return autoPowerOffText;
            case "enterScreenSaverTime":
            case "screenSaverTime":
                return screenSaveText;
            case "standbyScreen":
                return standbyScreenText;
            case "units":
                return unitText;
            case "language":
                return languageText;
            case "DST_new":
            case "DST":
            case "daylight_DST":
                return summerTimeText;
            case "timeZone":
            case "time_zone":
                return timezoneText;
            case "plateNumber":
            case "car_plate_num":
                return carPlateText;
            case "preRecordTime":
                return preRecordText;
            case "postRecordTime":
                return postRecordText;
            case "horizontalFlip":
                return horizontalFlipToggle;
            case "verticalFlip":
                return verticalFlipToggle;
            case "waterMark":
                return waterMarkToggle;
            case "showSpeed":
                return showSpeedToggle;
            case "showCarPlate":
                return showCarPlateToggle;
            case "horizonVanishLine":
                return horizontalLineText;
            default:
                return null;
        }
    }

    private void showParkMonitorDurationList() {
        ArrayList<SingleSettingModel> singleSettingModelList = new ArrayList<>();
        // The list is read without a null check. The duration row is visible only when
        // applyDeviceSettings found this list, which this method depends on.
        List<String> parkingMonitorDuration = sensorCapabilities.getParkingMonitorDuration();
        int selected = 0;
        for (int i = 0; i < parkingMonitorDuration.size(); i++) {
            SingleSettingModel singleSettingModel = new SingleSettingModel();
            String option = parkingMonitorDuration.get(i);
            singleSettingModel.setOption(option);
            String optionName = ParamTextUtils.localizeSettingValue(mActivity, option);
            singleSettingModel.setOptionName(optionName);
            if (parkDurationText.getText().toString().equals(optionName)) {
                singleSettingModel.setSelected(true);
                selected = i;
            } else {
                singleSettingModel.setSelected(false);
            }
            singleSettingModelList.add(singleSettingModel);
        }

        // This overload also passes a screen title. The mode and voltage lists below use the
        // overload without one.
        Intent intent = ParamListActivity.buildIntent(mActivity, singleSettingModelList, "parkingMonitorDuration", selected, getString(R.string.parking_monitor_duration));
        startActivityForResult(intent, REQUEST_PARAM_LIST);
    }

    private void showCollisionSensitivityList() {
        ArrayList<SingleSettingModel> singleSettingModelList = new ArrayList<>();
        List<String> parkingCollisionSensitivityList = sensorCapabilities.getParkingCollisionSensitivityList();
        int selected = 0;
        for (int i = 0; i < parkingCollisionSensitivityList.size(); i++) {
            SingleSettingModel singleSettingModel = new SingleSettingModel();
            String option = parkingCollisionSensitivityList.get(i);
            singleSettingModel.setOption(option);
            String optionName = ParamTextUtils.localizeSettingValue(mActivity, option);
            singleSettingModel.setOptionName(optionName);
            if (collisionSensitivityText.getText().toString().equals(optionName)) {
                singleSettingModel.setSelected(true);
                selected = i;
            } else {
                singleSettingModel.setSelected(false);
            }
            singleSettingModelList.add(singleSettingModel);
        }

        Intent intent = ParamListActivity.buildIntent(mActivity, singleSettingModelList, "parkingSurveillanceCollisionSensitivity", selected, getString(R.string.parking_surveillance_collision_sensitivity));
        startActivityForResult(intent, REQUEST_PARAM_LIST);
    }

    private void showParkModeList() {
        ArrayList<SingleSettingModel> singleSettingModelList = new ArrayList<>();
        List<String> parkingSurveillanceMode = sensorCapabilities.getParkingSurveillanceMode();
        int selected = 0;
        for (int i = 0; i < parkingSurveillanceMode.size(); i++) {
            SingleSettingModel singleSettingModel = new SingleSettingModel();
            String option = parkingSurveillanceMode.get(i);
            singleSettingModel.setOption(option);
            String optionName = ParamTextUtils.localizeSettingValue(mActivity, option);
            singleSettingModel.setOptionName(optionName);
            if (parkModeText.getText().toString().equals(optionName)) {
                singleSettingModel.setSelected(true);
                selected = i;
            } else {
                singleSettingModel.setSelected(false);
            }
            // Detail hints are matched by localized name, so only the four known modes get a hint;
            // other modes show their name alone.
            if (getString(R.string.parking_surveillance_mode_motion_detect).equals(optionName)) {
                singleSettingModel.setOptionDetail(getString(R.string.parking_surveillance_mode_motion_detect_hint));
            } else if (getString(R.string.parking_surveillance_mode_time_lapse).equals(optionName)) {
                singleSettingModel.setOptionDetail(getString(R.string.parking_surveillance_mode_time_lapse_hint));
            } else if (getString(R.string.parking_surveillance_mode_frame_accumulation).equals(optionName)) {
                singleSettingModel.setOptionDetail(getString(R.string.parking_surveillance_mode_frame_accumulation_hint));
            } else if (getString(R.string.parking_surveillance_mode_owl).equals(optionName)) {
                singleSettingModel.setOptionDetail(getString(R.string.parking_surveillance_mode_owl_hint));
            }
            singleSettingModelList.add(singleSettingModel);
        }

        Intent intent = ParamListActivity.buildIntent(mActivity, singleSettingModelList, "parkingSurveillanceMode", selected);
        startActivityForResult(intent, REQUEST_PARAM_LIST);
    }

    private void showParkVoltageList() {
        ArrayList<SingleSettingModel> singleSettingModelList = new ArrayList<>();
        List<String> parkingSurveillanceVoltage = sensorCapabilities.getParkingSurveillanceVoltage();
        int selected = 0;
        for (int i = 0; i < parkingSurveillanceVoltage.size(); i++) {
            SingleSettingModel singleSettingModel = new SingleSettingModel();
            String option = parkingSurveillanceVoltage.get(i);
            singleSettingModel.setOption(option);
            String optionName = ParamTextUtils.localizeSettingValue(mActivity, option);
            singleSettingModel.setOptionName(optionName);
            if (parkVoltageText.getText().toString().equals(optionName)) {
                singleSettingModel.setSelected(true);
                selected = i;
            } else {
                singleSettingModel.setSelected(false);
            }
            singleSettingModelList.add(singleSettingModel);
        }

        // Voltage, mode, sensitivity and duration return under REQUEST_PARAM_LIST with their own
        // keys, which onActivityResult writes straight to the parking texts.
        Intent intent = ParamListActivity.buildIntent(mActivity, singleSettingModelList, "parkingSurveillanceVoltage", selected);
        startActivityForResult(intent, REQUEST_PARAM_LIST);
    }

    /**
     * Must run after bindViews, because every field used here is still null before it. The standby
     * screen row is not bound here; applyDeviceSettings binds it once the capabilities are known.
     * Parking and internet toggles are bound in bindViews.
     */
    private void bindClickListeners() {
        resolutionLayout.setOnClickListener(optionClickListener);
        resLayout.setOnClickListener(optionClickListener);
        linkCaptureToggle.setOnClickListener(switchClickListener);
        soundToggle.setOnClickListener(switchClickListener);
        gSensorToggle.setOnClickListener(switchClickListener);
        durationLayout.setOnClickListener(optionClickListener);
        wdrToggle.setOnClickListener(switchClickListener);
        distCorrToggle.setOnClickListener(switchClickListener);
        encodeModeLayout.setOnClickListener(optionClickListener);
        sharpnessSeek.setOnSeekBarChangeListener(seekBarListener);
        brightnessSeek.setOnSeekBarChangeListener(seekBarListener);
        contrastSeek.setOnSeekBarChangeListener(seekBarListener);
        saturationSeek.setOnSeekBarChangeListener(seekBarListener);
        speakerToggle.setOnClickListener(switchClickListener);
        // Volume has its own listener, not the shared seek bar listener, because the value is
        // scaled on F1 devices before it is sent.
        volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int volumeValue = volumeMin + seekBar.getProgress();
                if (FirmwareUtil.isF1Device()) {
                    // The 0.7 factor and the int cast truncate. Example: a slider value of 15
                    // becomes 10.5, which is sent as 10.
                    volumeValue = (int) (volumeValue * 0.7);
                }
                ChannelSetting channelSetting = new ChannelSetting();
                channelSetting.setType("volume");
                channelSetting.setValue(String.valueOf(volumeValue));
                SettingCommands.sendSetSetting(channelSetting, new ResultCallback<ChannelInfo>() {
                    @Override
                    public void onSuccess(ChannelInfo channelInfo) {
                        if (!isFragmentActive())
                            return;
                        showToastMessage(mActivity, getString(R.string.toast_success_set_param));
                    }

                    @Override
                    public void onFailure(BaseResponseBO response) {
                        if (!isFragmentActive())
                            return;
                        showToast(mActivity,ErrorMessages.getDeviceError(response.getResult()));
                    }
                });
            }
        });
        touchTipToggle.setOnClickListener(switchClickListener);
        powerOnMusicToggle.setOnClickListener(switchClickListener);
        autoBrightnessToggle.setOnClickListener(switchClickListener);
        screenBrightnessSeek.setOnSeekBarChangeListener(seekBarListener);
        autoPowerOffLayout.setOnClickListener(optionClickListener);
        screenSaveLayout.setOnClickListener(optionClickListener);
        horizontalFlipToggle.setOnClickListener(switchClickListener);
        verticalFlipToggle.setOnClickListener(switchClickListener);
        waterMarkToggle.setOnClickListener(switchClickListener);
        showSpeedToggle.setOnClickListener(switchClickListener);
        showCarPlateToggle.setOnClickListener(switchClickListener);
        electronicBarrierLayout.setOnClickListener(actionClickListener);
        sensorLayout.setOnClickListener(optionClickListener);
        drivingReminderLayout.setOnClickListener(actionClickListener);
        voiceControlLayout.setOnClickListener(actionClickListener);
        horizontalLineLayout.setOnClickListener(actionClickListener);
        adasLayout.setOnClickListener(actionClickListener);
        bsdLayout.setOnClickListener(actionClickListener);
        avmLayout.setOnClickListener(actionClickListener);
        avmFunctionLayout.setOnClickListener(actionClickListener);
        // The Wi-Fi, GPS and mobile data rows open their screens through method references.
        wifiConfigLayout.setOnClickListener(this::openWifiSettings);
        gpsLayout.setOnClickListener(this::openGpsSettings);
        mobileDataLayout.setOnClickListener(this::openMobileDataSettings);
        deviceInfoLayout.setOnClickListener(actionClickListener);
        sdInfoLayout.setOnClickListener(actionClickListener);
        networkInfoLayout.setOnClickListener(actionClickListener);
        unitLayout.setOnClickListener(optionClickListener);
        languageLayout.setOnClickListener(optionClickListener);
        timezoneLayout.setOnClickListener(actionClickListener);
        summerTimeLayout.setOnClickListener(actionClickListener);
        carPlateLayout.setOnClickListener(actionClickListener);
        resetLayout.setOnClickListener(actionClickListener);
        rebootLayout.setOnClickListener(actionClickListener);
        preRecordLayout.setOnClickListener(actionClickListener);
        postRecordLayout.setOnClickListener(actionClickListener);
    }

    private void bindViews(View view) {
        videoSectionTitle = (TextView) view.findViewById(R.id.tv_param_video);
        resolutionLayout = (RelativeLayout) view.findViewById(R.id.rl_video_resolution);
        resolutionText = (TextView) view.findViewById(R.id.tv_video_resolution);
        resLayout = (RelativeLayout) view.findViewById(R.id.rl_video_res);
        resText = (TextView) view.findViewById(R.id.tv_video_res);
        linkCaptureToggle = (ToggleButton) view.findViewById(R.id.tb_link_capture);
        soundToggle = (ToggleButton) view.findViewById(R.id.tb_sound);
        gSensorToggle = (ToggleButton) view.findViewById(R.id.tb_sensor);
        durationLayout = (RelativeLayout) view.findViewById(R.id.rl_video_duration);
        durationText = (TextView) view.findViewById(R.id.tv_video_duration);
        wdrToggle = (ToggleButton) view.findViewById(R.id.tb_wdr);
        distCorrToggle = (ToggleButton) view.findViewById(R.id.tb_dist_corr);
        encodeModeLayout = (RelativeLayout) view.findViewById(R.id.rl_video_encode_mode);
        encodeModeText = (TextView) view.findViewById(R.id.tv_video_encode_mode);
        sharpnessLayout = (RelativeLayout) view.findViewById(R.id.rl_sharpness);
        sharpnessSeek = (SeekBar) view.findViewById(R.id.sb_sharpness);
        brightnessLayout = (RelativeLayout) view.findViewById(R.id.rl_brightness);
        brightnessSeek = (SeekBar) view.findViewById(R.id.sb_brightness);
        contrastLayout = (RelativeLayout) view.findViewById(R.id.rl_contrast);
        contrastSeek = (SeekBar) view.findViewById(R.id.sb_contrast);
        saturationLayout = (RelativeLayout) view.findViewById(R.id.rl_saturation);
        saturationSeek = (SeekBar) view.findViewById(R.id.sb_saturation);
        soundSectionTitle = (TextView) view.findViewById(R.id.tv_param_sound_and_show);
        speakerToggle = (ToggleButton) view.findViewById(R.id.tb_speaker_voice);
        volumeLayout = (RelativeLayout) view.findViewById(R.id.rl_volume);
        volumeSeek = (SeekBar) view.findViewById(R.id.sb_volume);
        touchTipToggle = (ToggleButton) view.findViewById(R.id.tb_touch_tip);
        powerOnMusicToggle = (ToggleButton) view.findViewById(R.id.tb_power_on_music);
        autoBrightnessToggle = (ToggleButton) view.findViewById(R.id.tb_screen_auto_brightness);
        screenBrightnessLayout = (RelativeLayout) view.findViewById(R.id.rl_screen_brightness);
        screenBrightnessSeek = (SeekBar) view.findViewById(R.id.sb_screen_brightness);
        autoPowerOffLayout = (RelativeLayout) view.findViewById(R.id.rl_auto_power_off);
        autoPowerOffText = (TextView) view.findViewById(R.id.tv_auto_power_off);
        screenSaveLayout = (RelativeLayout) view.findViewById(R.id.rl_screen_save);
        screenSaveText = (TextView) view.findViewById(R.id.tv_screen_save);
        standbyScreenLayout = (RelativeLayout) view.findViewById(R.id.rl_standby_screen);
        standbyScreenText = (TextView) view.findViewById(R.id.tv_standby_screen);
        horizontalFlipToggle = (ToggleButton) view.findViewById(R.id.tb_preview_horizontal_filp);
        verticalFlipToggle = (ToggleButton) view.findViewById(R.id.tb_preview_vertical_filp);
        waterMarkToggle = (ToggleButton) view.findViewById(R.id.tb_water_mark);
        showSpeedToggle = (ToggleButton) view.findViewById(R.id.tb_show_speed);
        showCarPlateToggle = (ToggleButton) view.findViewById(R.id.tb_show_car_plate);
        parkingSectionTitle = (TextView) view.findViewById(R.id.tv_param_parking_surveillance);
        parkMonitorToggle = (ToggleButton) view.findViewById(R.id.tb_park_monitor);
        // Parking and internet listeners are attached right after each view is found, so they are
        // in place before bindClickListeners runs.
        parkMonitorToggle.setOnClickListener(parkingClickListener);
        parkVoltageLayout = (RelativeLayout) view.findViewById(R.id.rl_parking_surveillance_voltage);
        parkVoltageText = (TextView) view.findViewById(R.id.tv_parking_surveillance_voltage);
        parkVoltageLayout.setOnClickListener(parkingClickListener);
        parkModeLayout = (RelativeLayout) view.findViewById(R.id.rl_parking_surveillance_mode);
        parkModeText = (TextView) view.findViewById(R.id.tv_parking_surveillance_mode);
        parkModeLayout.setOnClickListener(parkingClickListener);
        collisionAlertToggle = (ToggleButton) view.findViewById(R.id.tb_parking_surveillance_collision_alert);
        collisionAlertToggle.setOnClickListener(parkingClickListener);
        collisionSensitivityLayout = (RelativeLayout) view.findViewById(R.id.rl_parking_surveillance_collision_sensitivity);
        collisionSensitivityText = (TextView) view.findViewById(R.id.tv_parking_surveillance_collision_sensitivity);
        collisionSensitivityLayout.setOnClickListener(parkingClickListener);
        parkDurationLayout = (RelativeLayout) view.findViewById(R.id.rl_parking_monitor_duration);
        parkDurationText = (TextView) view.findViewById(R.id.tv_parking_monitor_duration);
        parkDurationLayout.setOnClickListener(parkingClickListener);
        internetSectionTitle = (TextView) view.findViewById(R.id.tv_param_internet);
        epidemicToggle = (ToggleButton) view.findViewById(R.id.tb_epidemic_area_warning);
        epidemicToggle.setOnClickListener(switchClickListener);
        weatherToggle = (ToggleButton) view.findViewById(R.id.tb_weather_report);
        weatherToggle.setOnClickListener(switchClickListener);
        trafficRestrictionToggle = (ToggleButton) view.findViewById(R.id.tb_traffic_restriction_report);
        trafficRestrictionToggle.setOnClickListener(switchClickListener);
        locationUploadToggle = (ToggleButton) view.findViewById(R.id.tb_location_automatic_upload);
        locationUploadToggle.setOnClickListener(switchClickListener);
        intelligentSectionTitle = (TextView) view.findViewById(R.id.tv_param_intelligent_control);
        electronicBarrierLayout = (RelativeLayout) view.findViewById(R.id.rl_electronic_barrier);
        sensorLayout = (RelativeLayout) view.findViewById(R.id.rl_sensor);
        sensorText = (TextView) view.findViewById(R.id.tv_sensor);
        drivingReminderLayout = (RelativeLayout) view.findViewById(R.id.rl_driving_reminder);
        voiceControlLayout = (RelativeLayout) view.findViewById(R.id.rl_voice_control);
        horizontalLineLayout = (RelativeLayout) view.findViewById(R.id.rl_horizontal_line);
        horizontalLineText = (TextView) view.findViewById(R.id.tv_horizontal_line);
        adasLayout = (RelativeLayout) view.findViewById(R.id.rl_adas);
        bsdLayout = (RelativeLayout) view.findViewById(R.id.rl_bsd);
        networkSectionTitle = (TextView) view.findViewById(R.id.tv_param_network);
        wifiConfigLayout = (RelativeLayout) view.findViewById(R.id.rl_wifi_config);
        gpsLayout = (RelativeLayout) view.findViewById(R.id.rl_gps);
        mobileDataLayout = (RelativeLayout) view.findViewById(R.id.rl_mobile_data);
        systemSectionTitle = (TextView) view.findViewById(R.id.tv_param_system_management);
        deviceInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_device_info);
        ImageView newVersionIcon = (ImageView) view.findViewById(R.id.iv_new_version);
        // The new-version mark on the device info row follows FirmwareUtil.isFirmwareAvailable
        // when the view is built; it is not updated later in this class.
        if (FirmwareUtil.getInstance(mActivity).isFirmwareAvailable()) {
            newVersionIcon.setVisibility(VISIBLE);
        } else {
            newVersionIcon.setVisibility(GONE);
        }
        sdInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_sd_info);
        networkInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_network_info);
        unitLayout = (RelativeLayout) view.findViewById(R.id.rl_unit);
        unitText = (TextView) view.findViewById(R.id.tv_unit);
        languageLayout = (RelativeLayout) view.findViewById(R.id.rl_language);
        languageText = (TextView) view.findViewById(R.id.tv_language);
        timezoneLayout = (RelativeLayout) view.findViewById(R.id.rl_timezone);
        timezoneText = (TextView) view.findViewById(R.id.tv_timezone);
        summerTimeLayout = (RelativeLayout) view.findViewById(R.id.rl_summer_time);
        summerTimeText = (TextView) view.findViewById(R.id.tv_summer_time);
        carPlateLayout = (RelativeLayout) view.findViewById(R.id.rl_car_plate_num);
        carPlateText = (TextView) view.findViewById(R.id.tv_car_plate_num);
        resetLayout = (RelativeLayout) view.findViewById(R.id.rl_reset);
        rebootLayout = (RelativeLayout) view.findViewById(R.id.rl_reboot);
        preRecordLayout = (RelativeLayout) view.findViewById(R.id.rl_pre_record_time);
        preRecordText = (TextView) view.findViewById(R.id.tv_pre_record_time);
        postRecordLayout = (RelativeLayout) view.findViewById(R.id.rl_post_record_time);
        postRecordText = (TextView) view.findViewById(R.id.tv_post_record_time);
        engineerSectionTitle = (TextView) view.findViewById(R.id.tv_param_engineer);
        avmLayout = (RelativeLayout) view.findViewById(R.id.rl_avm);
        avmFunctionLayout = (RelativeLayout) view.findViewById(R.id.rl_avm_function);
    }

    private void openWifiSettings(View v) {
        startActivity(new Intent(mActivity, NetworkWifiSettingActivity.class));
    }

    private void openGpsSettings(View v) {
        startActivity(new Intent(mActivity, NetworkGPSSettingActivity.class));
    }

    private void openMobileDataSettings(View v) {
        startActivity(new Intent(mActivity, NetworkMobileDataSettingActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one that returns no data, leaves every row unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            case REQUEST_PARAM_LIST:
                String key = data.getStringExtra("param_type");
                String param = data.getStringExtra("param_param");
                switch (key) {
                    case "parkingSurveillanceVoltage":
                        parkVoltageText.setText(param);
                        break;
                    case "parkingSurveillanceCollisionSensitivity":
                        collisionSensitivityText.setText(param);
                        break;
                    case "parkingSurveillanceMode":
                        parkModeText.setText(param);
                        break;
                    case "parkingMonitorDuration":
                        parkDurationText.setText(param);
                        break;
                    default:
                        // Any key other than the four parking keys goes through setTextValue,
                        // which finds the row with findViewByKey.
                        setTextValue(key, param);
                        break;
                }
                break;
            case REQUEST_PARAM_INPUT:
                // The input type comes back in "param_type" as an int, defaulting to 0 when the
                // extra is absent.
                int index = data.getIntExtra("param_type", 0);
                String inputKey = "";
                // The index is the input type passed to ParamInputActivity.createIntent. An
                // unknown index leaves inputKey empty, and then setTextValue finds no view and changes
                // nothing.
                switch (index) {
                    case 21:
                        inputKey = "preRecordTime";
                        break;
                    case 22:
                        inputKey = "postRecordTime";
                        break;
                    case 1:
                        inputKey = "plateNumber";
                        break;
                    default:
                        break;
                }
                String text = data.getStringExtra("param_param");
                setTextValue(inputKey, text);
                break;
            case REQUEST_HORIZONTAL_LINE:
                // Only the stored values change; nothing shown on this screen displays them.
                horizontalValue = data.getStringExtra("param_horizontal_value");
                verticalValue = data.getStringExtra("param_vertical_value");
                break;
            case REQUEST_TIMEZONE:
                String timezone = data.getStringExtra("param_param");
                // Time zone, summer time and screen saver results are written as returned, without
                // localizeSettingValue.
                timezoneText.setText(timezone);
                break;
            case REQUEST_SUMMER_TIME:
                String summerTime = data.getStringExtra("param_param");
                summerTimeText.setText(summerTime);
                break;
            case REQUEST_SCREEN_SAVER:
                String screenSaverOption = data.getStringExtra("param_param");
                standbyScreenText.setText(screenSaverOption);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // Views are bound before listeners, since bindClickListeners dereferences the bound
        // fields.
        bindViews(rootView);
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after the view exists, because the settings reply writes straight
        // into the bound views.
        loadSettings();
    }
}
