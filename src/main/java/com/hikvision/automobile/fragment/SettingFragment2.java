/*
 * Settings screen for a connected camera, driven by numbered commands sent through the
 * CameraClient singleton. On view creation it registers for a set of reply commands and sends
 * command 3. Each row is then shown or hidden depending on whether the device's parameter list
 * contains its key. Taps send command 9 to fetch options, command 2 to set a value, or open
 * another activity whose result updates the row text. Every reply goes through postMessage into
 * the handler and is dispatched in handleMessage. pendingView and pendingRevertState let a failed
 * command-2 reply undo an optimistic toggle change.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.activity.DeviceDetailSettingActivity;
import com.hikvision.automobile.activity.HorizontalLineActivity;
import com.hikvision.automobile.activity.IntelligentReminderSettingActivity;
import com.hikvision.automobile.activity.NetworkParamSettingActivity;
import com.hikvision.automobile.activity.ParamInputActivity;
import com.hikvision.automobile.activity.ParamListOldActivity;
import com.hikvision.automobile.activity.StorageCardInfoContainerActivity;
import com.hikvision.automobile.activity.SummerTimeActivity;
import com.hikvision.automobile.activity.TimezoneActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.model.oldjson.OldGetAllParamsJson;
import com.hikvision.automobile.model.oldjson.OldGetOptionsJson;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.config.GlobalState;

/**
 * Settings page for the connected camera. It asks the device for all parameters with command 3 and
 * shows only the rows the device reports. It sends changes back as commands. Replies come in
 * through postMessage and are handled in handleMessage.
 */
public class SettingFragment2 extends BaseFragment
        implements callback.MessageCallback, WeakReferenceHandler.HandlerCallback {

    /**
     * Also the key passed to registerListener in subscribeParams and to unregisterListener in
     * onDestroyView, so both calls refer to the same registration.
     */
    private static final String LOG_TAG = SettingFragment2.class.getSimpleName();
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide how
     * the returned extras update the page.
     */
    private static final int REQUEST_PARAM_LIST = 1;
    private static final int REQUEST_PARAM_INPUT = 2;
    private static final int REQUEST_HORIZONTAL_LINE = 4;
    private static final int REQUEST_TIMEZONE = 5;
    private static final int REQUEST_SUMMER_TIME = 6;

    /**
     * Receives each reply that postMessage queues and hands it back to this fragment's
     * handleMessage.
     */
    private final WeakReferenceHandler<SettingFragment2> handler = new WeakReferenceHandler<>(this);

    // 视频参数
    private TextView paramVideoTitle;
    private RelativeLayout videoResolutionLayout;
    private TextView videoResolutionText;
    private ToggleButton linkageCaptureToggle;
    private ToggleButton soundToggle;
    private RelativeLayout videoDurationLayout;
    private TextView videoDurationText;
    private ToggleButton wdrToggle;
    private ToggleButton distCorrToggle;
    private RelativeLayout encodeModeLayout;
    private TextView encodeModeText;

    // 声音与显示
    private TextView soundAndShowTitle;
    private ToggleButton speakerVoiceToggle;
    private RelativeLayout volumeLayout;
    private SeekBar volumeSeekBar;
    private ToggleButton touchTipToggle;
    private RelativeLayout autoPowerOffLayout;
    private TextView autoPowerOffText;
    private RelativeLayout screenSaveLayout;
    private TextView screenSaveText;
    private ToggleButton waterMarkToggle;

    // 智能驾驶
    private TextView intelligentControlTitle;
    private RelativeLayout sensorLayout;
    private TextView sensorText;
    private RelativeLayout drivingReminderLayout;
    private RelativeLayout horizontalLineLayout;
    private TextView horizontalLineText;

    // 系统管理
    private TextView systemParamTitle;
    private RelativeLayout deviceInfoLayout;
    private RelativeLayout sdInfoLayout;
    private RelativeLayout networkInfoLayout;
    private RelativeLayout languageLayout;
    private TextView languageText;
    private RelativeLayout timezoneLayout;
    private TextView timezoneText;
    private RelativeLayout summerTimeLayout;
    private TextView summerTimeText;
    private RelativeLayout carPlateLayout;
    private TextView carPlateText;
    private RelativeLayout resetLayout;
    private RelativeLayout rebootLayout;

    // 页面状态
    private View pendingView;
    /**
     * pendingView is the view whose value a command-2 request is about to change.
     * pendingRevertState is the checked state to restore on it if the reply fails. Every click
     * path other than the toggle listener sets pendingView to null, so a later failed reply has
     * nothing to revert.
     */
    private boolean pendingRevertState;
    /**
     * True between onViewCreated and onDestroyView; a 112, 113 or 114 reply only writes the
     * timezone text while this is set.
     */
    private boolean isPageActive;
    /**
     * Current horizon-line and vertical-line values. They are passed to HorizontalLineActivity as
     * extras and replaced from its result.
     */
    private String horizontalValue;
    private String verticalValue;

    /**
     * Keys 1 to 4 stand for the video, sound and display, intelligent driving and system sections.
     * Binding code only ever puts true, and a missing key reads as false, so a section title
     * becomes visible once any of its rows is shown and is never hidden again here.
     */
    private final SparseBooleanArray sectionVisibility = new SparseBooleanArray(5);
    /**
     * For rows whose value is picked from a device-supplied list: asks the device for that
     * parameter's options, and the command-9 reply opens the list through openOptionList.
     */
    private final View.OnClickListener settingItemClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops taps that DeviceUtils treats as too quick after the previous one, so
                    // the options request is not sent twice.
                    if (DeviceUtils.isFastClick()) {
                        LogUtils.logInfo(LOG_TAG, "fast click");
                        return;
                    }

                    // An options request changes nothing yet, so a failed command-2 reply arriving
                    // later must not revert an earlier toggle.
                    pendingView = null;
                    int viewId = v.getId();
                    // Maps the tapped row to the device's parameter key. An id not listed here
                    // yields null, and null is still sent as the parameter.
                    String param = R.id.rl_video_resolution == viewId ? "video_resolution"
                        : R.id.rl_video_duration == viewId ? "video_log_duration"
                        : R.id.rl_video_encode_mode == viewId ? "encode_mode"
                        : R.id.rl_auto_power_off == viewId ? "lcd_autopoweroff"
                        : R.id.rl_screen_save == viewId ? "enterScreenSaverTime"
                        : R.id.rl_sensor == viewId ? "g_sensor_sensitity"
                        : R.id.rl_language == viewId ? "language"
                        : null;

                    // The reply arrives as command 9 and carries the option list for this key.
                    CameraClient.getInstance().sendCommand(9, param, null);
                }
            };

    /**
     * Sends the toggle's new state at once and keeps enough state to undo it if the device rejects
     * the change.
     */
    private final View.OnClickListener toggleClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int viewId = v.getId();
                    String param = null;
                    String value = null;

                    // By the time onClick runs the toggle has already flipped, so isChecked gives
                    // the new state. For example, turning WDR on sends "on" for "wdr_switch".
                    if (R.id.tb_link_capture == viewId) {
                        value = linkageCaptureToggle.isChecked() ? "on" : "off";
                        param = "linkage_rec";
                    } else if (R.id.tb_sound == viewId) {
                        value = soundToggle.isChecked() ? "on" : "off";
                        param = "sound_switch";
                    } else if (R.id.tb_wdr == viewId) {
                        value = wdrToggle.isChecked() ? "on" : "off";
                        param = "wdr_switch";
                    } else if (R.id.tb_dist_corr == viewId) {
                        value = distCorrToggle.isChecked() ? "on" : "off";
                        param = "dist_corr";
                    } else if (R.id.tb_speaker_voice == viewId) {
                        value = speakerVoiceToggle.isChecked() ? "on" : "off";
                        param = "speaker_switch";
                    } else if (R.id.tb_touch_tip == viewId) {
                        value = touchTipToggle.isChecked() ? "on" : "off";
                        param = "touchTip";
                    } else if (R.id.tb_water_mark == viewId) {
                        value = waterMarkToggle.isChecked() ? "on" : "off";
                        param = "waterMark";
                    }

                    // Blocks the page while the set request is outstanding; a successful command-2
                    // reply dismisses it.
                    startLoadingWithDefaultTimeout(getString(R.string.loading_set_param));
                    pendingView = findParamView(param);
                    // The revert state is the opposite of the sent value. Sending "on" stores
                    // false, so a failure unchecks the toggle again. If no branch matched, value
                    // is null and this stores true.
                    pendingRevertState = !"on".equalsIgnoreCase(value);
                    // Command 2 takes the value before the parameter key, the reverse of the order
                    // used by command 9.
                    CameraClient.getInstance().sendCommand(2, value, param);
                    PageLauncher.openLinkWithParam(mActivity, param, value);
                }
            };

    /**
     * Handles rows that open dialogs or other activities rather than sending a value directly.
     */
    private final View.OnClickListener navigationClickListener =
            new View.OnClickListener() {
                // Confirming the hint dialog opens the intelligent reminder settings; cancelling
                // only closes it.
                private void handleReminderDialog(ConfirmDialog dialog, int which) {
                    switch (which) {
                        case R.id.dialog_cancel:
                            dialog.dismiss();
                            break;
                        case R.id.dialog_confirm:
                            dialog.dismiss();
                            startActivity(new Intent(mActivity, IntelligentReminderSettingActivity.class));
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onClick(View v) {
                    // Navigation does not send command 2, so any earlier pending toggle is
                    // dropped.
                    pendingView = null;
                    int viewId = v.getId();

                    if (R.id.rl_driving_reminder == viewId) {
                        showDialogForResult(
                                getString(R.string.dialog_title_hint),
                                Html.fromHtml(getString(R.string.dialog_content_intelligent_hint)),
                                getString(R.string.continue_go),
                                getString(R.string.cancel),
                                (dialog, which) -> handleReminderDialog(dialog, which));
                    } else if (R.id.rl_horizontal_line == viewId) {
                        // Both line values go out as extras, and REQUEST_HORIZONTAL_LINE brings
                        // the edited pair back into horizontalValue and verticalValue.
                        Intent intent = new Intent(mActivity, HorizontalLineActivity.class);
                        intent.putExtra("param_horizontal_value", horizontalValue);
                        intent.putExtra("param_vertical_value", verticalValue);
                        startActivityForResult(intent, REQUEST_HORIZONTAL_LINE);
                    } else if (R.id.rl_device_info == viewId) {
                        // Opens the detail screen for the first stored device whose serial number
                        // equals GlobalState.deviceSerial. Rows are read newest "last" first.
                        // If no row matches, or the database is missing or fails, only the
                        // openPage call happens.
                        PageLauncher.openPage(mActivity, "S_device_information");
                        DbManager dbManager = DbHelper.getDb();
                        List<DeviceInfoDBModel> deviceDBList = null;
                        try {
                            if (dbManager != null) {
                                deviceDBList = dbManager.selector(DeviceInfoDBModel.class).orderBy("last", true).findAll();
                            }
                        } catch (DbException e) {
                            LogUtils.logError("dbUtils", e.getMessage());
                        }
                        if (deviceDBList != null && deviceDBList.size() > 0) {
                            LogUtils.logInfo("dbUtils", "deviceDBList not null " + deviceDBList.size());
                            for (int i = 0; i < deviceDBList.size(); i++) {
                                DeviceInfoDBModel deviceDBModel = deviceDBList.get(i);
                                if (GlobalState.deviceSerial.equalsIgnoreCase(deviceDBModel.getSerialNum())) {
                                    DeviceInfoPO deviceInfoPO = new DeviceInfoPO(deviceDBModel);
                                    startActivity(DeviceDetailSettingActivity.createIntent(mActivity, deviceInfoPO));
                                    break;
                                }
                            }
                        } else {
                            LogUtils.logInfo("dbUtils", "deviceDBList is null");
                        }
                    } else if (R.id.rl_sd_info == viewId) {
                        PageLauncher.openPage(mActivity, "S_SD_information");
                        startActivity(new Intent(mActivity, StorageCardInfoContainerActivity.class));
                    } else if (R.id.rl_network_info == viewId) {
                        startActivity(new Intent(mActivity, NetworkParamSettingActivity.class));
                    } else if (R.id.rl_timezone == viewId) {
                        // The chosen timezone text comes back under "param_param" and is written
                        // straight into timezoneText in onActivityResult.
                        startActivityForResult(new Intent(mActivity, TimezoneActivity.class), REQUEST_TIMEZONE);
                    } else if (R.id.rl_summer_time == viewId) {
                        startActivityForResult(new Intent(mActivity, SummerTimeActivity.class), REQUEST_SUMMER_TIME);
                    } else if (R.id.rl_car_plate_num == viewId) {
                        // Input type 1 is the plate number. onActivityResult maps type 1 back to
                        // "plateNumber", which findParamView resolves to carPlateText.
                        startActivityForResult(
                                ParamInputActivity.createIntent(mActivity, 1, carPlateText.getText().toString()),
                                REQUEST_PARAM_INPUT);
                    } else if (R.id.rl_reset == viewId) {
                        // Reset and reboot ask for confirmation first; the device command is only
                        // sent from the dialog's confirm button.
                        showResetDialog();
                    } else if (R.id.rl_reboot == viewId) {
                        showRebootDialog();
                    }
                }
            };

    /**
     * Registers under LOG_TAG for these command ids. onDestroyView unregisters with the same key, so the key
     * must stay the same in both places.
     */
    private void subscribeParams() {
        // 注册监听
        List<Integer> cmds = new ArrayList<>();
        // Replies to 4, 101, 102, 103 and 1 reach handleMessage but match no case there, so only
        // the failure check runs for them.
        cmds.add(3);
        cmds.add(9);
        cmds.add(2);
        cmds.add(4);
        cmds.add(12);
        cmds.add(32);
        cmds.add(1555);
        cmds.add(101);
        cmds.add(102);
        cmds.add(103);
        cmds.add(1);
        cmds.add(113);
        cmds.add(114);
        cmds.add(112);
        CameraClient.getInstance().registerListener(LOG_TAG, cmds, this);
    }

    /**
     * The command-3 reply is turned into rows by applyAllParams; its dismissLoading call ends this
     * loading state.
     */
    private void requestAllParams() {
        // 请求全部参数
        startLoadingWithDefaultTimeout(getString(R.string.loading_get_param));
        CameraClient.getInstance().sendCommand(3, null, null);
    }

    /**
     * Resolves a device parameter key to the view that shows its value, or null for empty or
     * unknown keys. Both "plateNumber" and "car_plate_num" resolve to carPlateText. Keys such as
     * "preRecordTime" resolve to null, so updates for them change nothing on this page.
     */
    private View findParamView(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        switch (param) {
            case "dist_corr":
                return distCorrToggle;
            case "video_log_duration":
                return videoDurationText;
            case "video_resolution":
                return videoResolutionText;
            case "linkage_rec":
                return linkageCaptureToggle;
            case "sound_switch":
                return soundToggle;
            case "wdr_switch":
                return wdrToggle;
            case "encode_mode":
                return encodeModeText;
            case "speaker_switch":
                return speakerVoiceToggle;
            case "touchTip":
                return touchTipToggle;
            case "lcd_autopoweroff":
                return autoPowerOffText;
            case "enterScreenSaverTime":
                return screenSaveText;
            case "waterMark":
                return waterMarkToggle;
            case "g_sensor_sensitity":
                return sensorText;
            case "language":
                return languageText;
            case "plateNumber":
            case "car_plate_num":
                return carPlateText;
            case "time_zone":
                return timezoneText;
            case "daylight_DST":
                return summerTimeText;
        }
        return null;
    }

    /**
     * Must run after initViews, because every field used here is assigned there.
     */
    private void bindListeners() {
        videoResolutionLayout.setOnClickListener(settingItemClickListener);
        linkageCaptureToggle.setOnClickListener(toggleClickListener);
        soundToggle.setOnClickListener(toggleClickListener);
        videoDurationLayout.setOnClickListener(settingItemClickListener);
        wdrToggle.setOnClickListener(toggleClickListener);
        distCorrToggle.setOnClickListener(toggleClickListener);
        encodeModeLayout.setOnClickListener(settingItemClickListener);
        speakerVoiceToggle.setOnClickListener(toggleClickListener);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            // The volume is sent only when the finger lifts, not on every progress step, and it is
            // not tracked in pendingView.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pendingView = null;
                int progress = seekBar.getProgress();
                // On F1 devices the slider value is scaled down before sending; a slider value of
                // 100 is sent as 70. applyAllParams divides by 0.7 to map it back.
                if (FirmwareUtil.isF1Device()) {
                    progress = (int) (progress * 0.7);
                }
                CameraClient.getInstance().sendCommand(2, String.valueOf(progress), "beep_volume");
            }
        });
        touchTipToggle.setOnClickListener(toggleClickListener);
        autoPowerOffLayout.setOnClickListener(settingItemClickListener);
        screenSaveLayout.setOnClickListener(settingItemClickListener);
        waterMarkToggle.setOnClickListener(toggleClickListener);
        sensorLayout.setOnClickListener(settingItemClickListener);
        drivingReminderLayout.setOnClickListener(navigationClickListener);
        horizontalLineLayout.setOnClickListener(navigationClickListener);
        deviceInfoLayout.setOnClickListener(navigationClickListener);
        sdInfoLayout.setOnClickListener(navigationClickListener);
        networkInfoLayout.setOnClickListener(navigationClickListener);
        languageLayout.setOnClickListener(settingItemClickListener);
        timezoneLayout.setOnClickListener(navigationClickListener);
        summerTimeLayout.setOnClickListener(navigationClickListener);
        carPlateLayout.setOnClickListener(navigationClickListener);
        resetLayout.setOnClickListener(navigationClickListener);
        rebootLayout.setOnClickListener(navigationClickListener);
    }

    /**
     * Looks up every row and value view from the inflated layout. Rows stay as the layout defines
     * them until applyAllParams shows or hides them.
     */
    private void initViews(View view) {
        paramVideoTitle = view.findViewById(R.id.tv_param_video);
        videoResolutionLayout = view.findViewById(R.id.rl_video_resolution);
        videoResolutionText = view.findViewById(R.id.tv_video_resolution);
        linkageCaptureToggle = view.findViewById(R.id.tb_link_capture);
        soundToggle = view.findViewById(R.id.tb_sound);
        videoDurationLayout = view.findViewById(R.id.rl_video_duration);
        videoDurationText = view.findViewById(R.id.tv_video_duration);
        wdrToggle = view.findViewById(R.id.tb_wdr);
        distCorrToggle = view.findViewById(R.id.tb_dist_corr);
        encodeModeLayout = view.findViewById(R.id.rl_video_encode_mode);
        encodeModeText = view.findViewById(R.id.tv_video_encode_mode);

        soundAndShowTitle = view.findViewById(R.id.tv_param_sound_and_show);
        speakerVoiceToggle = view.findViewById(R.id.tb_speaker_voice);
        volumeLayout = view.findViewById(R.id.rl_volume);
        volumeSeekBar = view.findViewById(R.id.sb_volume);
        touchTipToggle = view.findViewById(R.id.tb_touch_tip);
        autoPowerOffLayout = view.findViewById(R.id.rl_auto_power_off);
        autoPowerOffText = view.findViewById(R.id.tv_auto_power_off);
        screenSaveLayout = view.findViewById(R.id.rl_screen_save);
        screenSaveText = view.findViewById(R.id.tv_screen_save);
        waterMarkToggle = view.findViewById(R.id.tb_water_mark);

        intelligentControlTitle = view.findViewById(R.id.tv_param_intelligent_control);
        sensorLayout = view.findViewById(R.id.rl_sensor);
        sensorText = view.findViewById(R.id.tv_sensor);
        drivingReminderLayout = view.findViewById(R.id.rl_driving_reminder);
        horizontalLineLayout = view.findViewById(R.id.rl_horizontal_line);
        horizontalLineText = view.findViewById(R.id.tv_horizontal_line);

        systemParamTitle = view.findViewById(R.id.tv_param_system_management);
        deviceInfoLayout = view.findViewById(R.id.rl_device_info);
        ImageView newVersionIcon = view.findViewById(R.id.iv_new_version);
        // Firmware availability is checked only here, so the new-version icon reflects the state
        // when the view was created.
        boolean hasNewVersion = FirmwareUtil.getInstance(mActivity).isFirmwareAvailable();
        if (hasNewVersion) {
            newVersionIcon.setVisibility(View.VISIBLE);
        } else {
            newVersionIcon.setVisibility(View.GONE);
        }

        sdInfoLayout = view.findViewById(R.id.rl_sd_info);
        networkInfoLayout = view.findViewById(R.id.rl_network_info);
        languageLayout = view.findViewById(R.id.rl_language);
        languageText = view.findViewById(R.id.tv_language);
        timezoneLayout = view.findViewById(R.id.rl_timezone);
        timezoneText = view.findViewById(R.id.tv_timezone);
        summerTimeLayout = view.findViewById(R.id.rl_summer_time);
        summerTimeText = view.findViewById(R.id.tv_summer_time);
        carPlateLayout = view.findViewById(R.id.rl_car_plate_num);
        carPlateText = view.findViewById(R.id.tv_car_plate_num);
        resetLayout = view.findViewById(R.id.rl_reset);
        rebootLayout = view.findViewById(R.id.rl_reboot);
    }

    /**
     * Command 32 is reboot; its reply goes to closePage, which finishes the hosting activity.
     */
    private static void onRebootDialogResult(ConfirmDialog dialog, int which) {
        switch (which) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                CameraClient.getInstance().sendCommand(32, null, null);
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Any button other than cancel or confirm is ignored. Confirm sends command 12, whose reply
     * leads to onResetSuccess.
     */
    private void onResetDialogResult(ConfirmDialog dialog, int which) {
        switch (which) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                PageLauncher.openUrl(mActivity, "S_reset");
                CameraClient.getInstance().sendCommand(12, null, null);
                dialog.dismiss();
                break;
        }
    }

    /**
     * Runs on the reboot reply; the device has closed the session, so the whole activity is
     * finished, not just the loading indicator.
     */
    private void closePage() {
        dismissLoading();
        mActivity.finish();
    }

    /**
     * After a successful reset the device is told to reboot with command 32. The chain is
     * therefore 12 reply, then 32 sent, then 32 reply, then closePage.
     */
    private void onResetSuccess() {
        dismissLoading();
        showToastMessage(mActivity, getString(R.string.toast_success_reset));
        CameraClient.getInstance().sendCommand(32, null, null);
    }

    /**
     * Walks the command-3 parameter array once per setting key. Rows are shown or hidden by key
     * presence and their section is marked. Finally the title of each marked section is revealed.
     * If the array is null, only the title step runs.
     */
    private void applyAllParams(OldGetAllParamsJson p) {
        JSONArray params = p.getParam();
        if (params != null) {
            bindTextParam(videoResolutionText, params, "video_resolution", 1);
            bindToggleParam(linkageCaptureToggle, params, "linkage_rec", 1);
            bindToggleParam(soundToggle, params, "sound_switch", 1);
            bindTextParam(videoDurationText, params, "video_log_duration", 1);
            bindToggleParam(wdrToggle, params, "wdr_switch", 1);
            bindToggleParam(distCorrToggle, params, "dist_corr", 1);

            // F1-F3设备删除此行
            if (!FirmwareUtil.isF1ToF3Device()) {
                // When this branch is skipped, the encode mode row's visibility is left as it
                // already was.
                bindTextParam(encodeModeText, params, "encode_mode", 1);
            }

            // The speaker toggle belongs to section 2, sound and display, unlike the section-1
            // video toggles above.
            bindToggleParam(speakerVoiceToggle, params, "speaker_switch", 2);

            // Only the first entry with "beep_volume" is used. If it does not parse as an integer,
            // the error is logged and the slider is set to 0.
            for (int i = 0; i < params.size(); i++) {
                if (params.getJSONObject(i).containsKey("beep_volume")) {
                    volumeLayout.setVisibility(View.VISIBLE);
                    sectionVisibility.put(2, true);
                    int progress = 0;
                    try {
                        // On F1 devices the device value is scaled back up, so a device value of
                        // 70 shows as 100 on the slider, the inverse of onStopTrackingTouch.
                        progress = Integer.parseInt(params.getJSONObject(i).getString("beep_volume"));
                        if (FirmwareUtil.isF1Device())
                            progress = (int) (progress / 0.7);
                    } catch (Exception e) {
                        LogUtils.logError(LOG_TAG, e.getMessage());
                    }
                    volumeSeekBar.setProgress(progress);
                    break;
                }
            }
            
            bindTextParam(autoPowerOffText, params, "lcd_autopoweroff", 2);

            // Any one of the four reminder keys is enough to show the single driving-reminder row;
            // the loop stops at the first entry holding one of them.
            for (int i = 0; i < params.size(); i++) {
                if (params.getJSONObject(i).containsKey("front_start_remind")) {
                    drivingReminderLayout.setVisibility(View.VISIBLE);
                    sectionVisibility.put(3, true);
                    break;
                } else if (params.getJSONObject(i).containsKey("traffic_light_remind")) {
                    drivingReminderLayout.setVisibility(View.VISIBLE);
                    sectionVisibility.put(3, true);
                    break;
                } else if (params.getJSONObject(i).containsKey("speed_limit_recognition")) {
                    drivingReminderLayout.setVisibility(View.VISIBLE);
                    sectionVisibility.put(3, true);
                    break;
                } else if (params.getJSONObject(i).containsKey("fatigue_driving_tip")) {
                    drivingReminderLayout.setVisibility(View.VISIBLE);
                    sectionVisibility.put(3, true);
                    break;
                }
            }

            // Here, and for the horizon line, section 3 can also be marked by the reminder loop
            // above.
            bindTextParam(sensorText, params, "g_sensor_sensitity", 3);
            bindTextParam(horizontalLineText, params, "horizonline", 3);
            // The horizon value is captured only when the row was shown, that is, when the key
            // exists. It is the localized text that bindTextParam wrote.
            if (horizontalLineLayout.getVisibility() == View.VISIBLE) {
                horizontalValue = horizontalLineText.getText().toString();
            }
            // The row keeps no visible value text; the captured value lives only in
            // horizontalValue for HorizontalLineActivity.
            horizontalLineText.setText("");

            // Binding "time_zone" also sends command 113 from bindTextParam, and that reply later
            // replaces the raw timezone text with a name from the timezone list.
            bindTextParam(languageText, params, "language", 4);
            bindTextParam(timezoneText, params, "time_zone", 4);
            bindTextParam(summerTimeText, params, "daylight_DST", 4);
            bindTextParam(carPlateText, params, "car_plate_num", 4);

            // The capability list arrives as a JSON array in string form, held by the first entry
            // with "cmd_capability".
            String cmdCapability = "";
            for (int i = 0; i < params.size(); i++) {
                if (params.getJSONObject(i).containsKey("cmd_capability")) {
                    cmdCapability = params.getJSONObject(i).getString("cmd_capability");
                    break;
                }
            }

            // With no capability string at all, all five system rows are shown; with one, only the
            // rows whose command ids appear are shown.
            if (!TextUtils.isEmpty(cmdCapability)) {
                JSONArray cmdCapabilityArray = JSON.parseArray(cmdCapability);
                if (cmdCapabilityArray != null) {
                    for (int i = 0; i < cmdCapabilityArray.size(); i++) {
                        // Element i is read under the key "cmd" plus its own index. For example, a
                        // capability string [{"cmd0":100},{"cmd1":32}] shows the SD card row and
                        // the reboot row.
                        if (cmdCapabilityArray.getJSONObject(i).getInteger("cmd" + i) == 11) {
                            deviceInfoLayout.setVisibility(View.VISIBLE);
                            sectionVisibility.put(4, true);
                        } else if (cmdCapabilityArray.getJSONObject(i).getInteger("cmd" + i) == 100) {
                            sdInfoLayout.setVisibility(View.VISIBLE);
                            sectionVisibility.put(4, true);
                        } else if (cmdCapabilityArray.getJSONObject(i).getInteger("cmd" + i) == 1554) {
                            networkInfoLayout.setVisibility(View.VISIBLE);
                            sectionVisibility.put(4, true);
                        } else if (cmdCapabilityArray.getJSONObject(i).getInteger("cmd" + i) == 12) {
                            resetLayout.setVisibility(View.VISIBLE);
                            sectionVisibility.put(4, true);
                        } else if (cmdCapabilityArray.getJSONObject(i).getInteger("cmd" + i) == 32) {
                            rebootLayout.setVisibility(View.VISIBLE);
                            sectionVisibility.put(4, true);
                        }
                    }
                }
            } else {
                deviceInfoLayout.setVisibility(View.VISIBLE);
                sdInfoLayout.setVisibility(View.VISIBLE);
                networkInfoLayout.setVisibility(View.VISIBLE);
                resetLayout.setVisibility(View.VISIBLE);
                rebootLayout.setVisibility(View.VISIBLE);
                sectionVisibility.put(4, true);
            }
        }
        // Titles are only switched on here; a title stays in whatever state it already had when
        // its section was never marked.
        if (sectionVisibility.get(1)) paramVideoTitle.setVisibility(View.VISIBLE);
        if (sectionVisibility.get(2)) soundAndShowTitle.setVisibility(View.VISIBLE);
        if (sectionVisibility.get(3)) intelligentControlTitle.setVisibility(View.VISIBLE);
        if (sectionVisibility.get(4)) systemParamTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Called with a value returned from another activity. Any non-null view from findParamView
     * qualifies, because ToggleButton is itself a TextView. Unknown keys change nothing.
     */
    private void updateParamValue(String param, String value) {
        View view = findParamView(param);
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
            PageLauncher.openLinkWithParam(mActivity, param, value);
        }
    }

    /**
     * The first array entry containing paramKey supplies the value, localized through
     * ParamTextUtils. The row is the text view's parent, which must be a RelativeLayout for the
     * cast. When no entry has the key, the whole row is hidden and the section is not marked.
     */
    private void bindTextParam(TextView textView, JSONArray params, String paramKey, int section) {
        for (int i = 0; i < params.size(); i++) {
            if (params.getJSONObject(i).containsKey(paramKey)) {
                String rawValue = params.getJSONObject(i).getString(paramKey);
                textView.setText(ParamTextUtils.localizeSettingValue(mActivity, rawValue));
                ((RelativeLayout) textView.getParent()).setVisibility(View.VISIBLE);
                sectionVisibility.put(section, true);
                // Every time the timezone row is bound, command 113 is sent to fetch the timezone,
                // and handleMessage resolves it to a readable name.
                if ("time_zone".equalsIgnoreCase(paramKey))
                    CameraClient.getInstance().sendCommand(113, null, null);
                return;
            }
        }
        ((RelativeLayout) textView.getParent()).setVisibility(View.GONE);
    }

    /**
     * Confirming sends command 32, which is handled in onRebootDialogResult.
     */
    private void showRebootDialog() {
        showDialogForResult(
                getString(R.string.reboot),
                getString(R.string.dialog_content_restart_now),
                getString(R.string.continue_go), getString(R.string.cancel),
                (dialog, which) -> onRebootDialogResult(dialog, which));
    }

    /**
     * Confirming sends command 12, which is handled in onResetDialogResult.
     */
    private void showResetDialog() {
        showDialogForResult(
                getString(R.string.reset_status),
                getString(R.string.dialog_content_reset),
                getString(R.string.continue_go),
                getString(R.string.cancel),
                (dialog, which) -> onResetDialogResult(dialog, which));
    }

    /**
     * Builds the option list for a command-9 reply and opens ParamListOldActivity. The chosen
     * value comes back under REQUEST_PARAM_LIST. An unknown parameter or an empty option list
     * shows a timeout-error toast instead.
     */
    public void openOptionList(OldGetOptionsJson json) {
        View view = findParamView(json.getParam());
        if (!(view instanceof TextView)) {
            showToast(mActivity, getString(R.string.toast_failure_loading_timeout_error));
            return;
        }

        if (json.getOptions() == null || json.getOptions().size() == 0) {
            showToast(mActivity, getString(R.string.toast_failure_loading_timeout_error));
            return;
        }

        ArrayList<SingleSettingModel> list = new ArrayList<>();
        TextView textView = (TextView) view;
        // Stays 0 when no option matches the current text, so the first option is the initial
        // position.
        int pos = 0;
        for (int i = 0; i < json.getOptions().size(); i++) {
            SingleSettingModel model = new SingleSettingModel();
            String optionValue = json.getOptions().getString(i);
            model.setOption(optionValue);
            String optionName = ParamTextUtils.localizeSettingValue(mActivity, optionValue);
            model.setOptionName(optionName);
            // The current selection is found by comparing localized names, because the row shows
            // localized text rather than the raw option. If several options share a name, pos ends
            // at the last one.
            if (textView.getText().toString().equals(optionName)) {
                model.setSelected(true);
                pos = i;
            } else {
                model.setSelected(false);
            }
            list.add(model);
        }

        Intent intent = ParamListOldActivity.createIntent(mActivity, list, json.getParam(), pos);
        startActivityForResult(intent, REQUEST_PARAM_LIST);
    }

    /**
     * Same lookup and row handling as bindTextParam, applied to a toggle instead of a text view.
     */
    public void bindToggleParam(ToggleButton toggle, JSONArray params, String paramKey, int section) {
        for (int i = 0; i < params.size(); i++) {
            JSONObject p = params.getJSONObject(i);
            if (p.containsKey(paramKey)) {
                // Only the exact string "off" unchecks the toggle. "on", "OFF" or any other value
                // leaves it checked.
                boolean checked = !p.getString(paramKey).equals("off");
                toggle.setChecked(checked);
                ((RelativeLayout) toggle.getParent()).setVisibility(View.VISIBLE);
                sectionVisibility.put(section, true);
                return;
            }
        }
        ((RelativeLayout) toggle.getParent()).setVisibility(View.GONE);
    }

    /**
     * Applies the value returned by the activities started from this page. Cancelled results or
     * results without data are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            case REQUEST_PARAM_LIST:
                // The list activity returns the parameter key under "param_type" and the chosen
                // raw value under "param_param". updateParamValue writes the raw value without
                // localizing it.
                String param = data.getStringExtra("param_type");
                String value = data.getStringExtra("param_param");
                updateParamValue(param, value);
                break;
            case REQUEST_PARAM_INPUT:
                // Type 1 maps to "plateNumber". Types 21 and 22 map to keys that findParamView
                // does not know, and any other type maps to "", so only type 1 changes the page.
                int type = data.getIntExtra("param_type", 0);
                String subParam = (type == 1) ? "plateNumber"
                        : (type == 21) ? "preRecordTime"
                        : (type == 22) ? "postRecordTime"
                        : "";
                String subValue = data.getStringExtra("param_param");
                updateParamValue(subParam, subValue);
                break;
            // Only the stored pair changes here; the row itself stays blank, as applyAllParams
            // left it.
            case REQUEST_HORIZONTAL_LINE:
                horizontalValue = data.getStringExtra("param_horizontal_value");
                verticalValue = data.getStringExtra("param_vertical_value");
                break;
            // The returned text is shown as is. A later 112, 113 or 114 reply can overwrite it
            // with the name found by index.
            case REQUEST_TIMEZONE:
                String timezone = data.getStringExtra("param_param");
                timezoneText.setText(timezone);
                break;
            case REQUEST_SUMMER_TIME:
                String summerTime = data.getStringExtra("param_param");
                summerTimeText.setText(summerTime);
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are wired here, but no command is sent until onViewCreated.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initViews(view);
        bindListeners();
        return view;
    }

    /**
     * Replies are queued as Messages with the command id in what and the raw response in obj, so
     * they are processed in handleMessage through the handler rather than inside the caller.
     */
    @Override
    public void postMessage(int type, String response) {
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag first means a 112, 113 or 114 reply still queued in the handler skips
        // the timezone update.
        isPageActive = false;
        CameraClient.getInstance().unregisterListener(LOG_TAG);
    }

    /**
     * Dispatches a queued reply by command id. A failed reply only undoes the pending toggle, and
     * only for command 2.
     */
    @Override
    public void handleMessage(@NonNull Message msg) {
        int cmd = msg.what;
        // A message without a payload becomes an empty string before the success check.
        String response = msg.obj == null ? "" : msg.obj.toString();
        // Only a ToggleButton recorded by the toggle listener is reverted. Text rows, the volume
        // slider and navigation clear pendingView, so their failures change nothing here.
        if (!checkResponseOk(response)) {
            // 如果返回失败,回滚UI显示状态
            if (2 == cmd && pendingView != null && pendingView instanceof ToggleButton) {
                ((ToggleButton) pendingView).setChecked(pendingRevertState);
            }
            return;
        }
        // Commands 12 and 32 do not dismiss loading themselves; onResetSuccess and closePage do
        // it.
        switch (cmd) {
            // A set reply whose "type" is "date_time" produces no success toast. If the response
            // cannot be parsed, type stays "" and the toast is shown.
            case 2:
                dismissLoading();
                String type = "";
                try {
                    type = JSON.parseObject(response).getString("type");
                } catch (Exception e) {
                }
                if (!"date_time".equalsIgnoreCase(type))
                    showToastMessage(mActivity, getString(R.string.toast_success_set_param));
                break;
            // After a 112 or 114 reply the date and time are requested again through sendJson, and
            // then the same timezone handling as 113 runs.
            case 114:
            case 112:
                dismissLoading();
                CameraClient.getInstance().sendJson(CameraClient.getInstance().getToken(), 1, null, "date_time");
                // falls through to refresh the timezone text as for 113
            case 113:
                // Skipped once onDestroyView has run, so no text is set on an inactive page.
                if (isPageActive) {
                    // The "time_zone" field is expected to hold a comma-separated value whose
                    // second part indexes the local timezone list. A second part of 5 stores "5"
                    // in GlobalState.timezoneIndex and shows list entry 5.
                    ArrayList<String> timezones = DateTimeUtils.getTimezoneList(mActivity);
                    JSONObject json = JSON.parseObject(response);
                    String timezone = json.getString("time_zone");
                    try {
                        // A missing field, a value with no comma, a non-number or an index outside
                        // the list lands in the catch block, which logs the error and clears the
                        // text.
                        int i = Integer.parseInt(timezone.split(",")[1]);
                        GlobalState.timezoneIndex = String.valueOf(i);
                        timezoneText.setText(timezones.get(i));
                    } catch (Exception e) {
                        LogUtils.logError(LOG_TAG, e.getMessage());
                        timezoneText.setText("");
                    }
                }
                break;
            // The full parameter reply drives every row's visibility and value through
            // applyAllParams.
            case 3:
                dismissLoading();
                OldGetAllParamsJson allParamsJson = JSON.parseObject(response, OldGetAllParamsJson.class);
                applyAllParams(allParamsJson);
                break;
            // Reply to the options request sent by settingItemClickListener.
            case 9:
                dismissLoading();
                OldGetOptionsJson optionsJson = JSON.parseObject(response, OldGetOptionsJson.class);
                openOptionList(optionsJson);
                break;
            // A successful reset leads on to the reboot command in onResetSuccess.
            case 12:
                onResetSuccess();
                break;
            // The reboot reply ends the page, whether it came from the reboot dialog or from the
            // reset chain.
            case 32:
                closePage();
                break;
            // Only the loading indicator is cleared for this reply.
            case 1555:
                dismissLoading();
                break;
        }
    }

    /**
     * Starts the device conversation once the view exists. The order matters: the page is marked
     * active, the listener is registered, and only then is command 3 sent.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before any request so that timezone replies are applied.
        isPageActive = true;
        // Registering first means the listener is already in place when the command-3 reply
        // arrives.
        subscribeParams();
        requestAllParams();
    }
}
