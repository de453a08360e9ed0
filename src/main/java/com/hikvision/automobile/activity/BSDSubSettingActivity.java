/*
 * Shows and edits the BSD alarm parameters of one zone type, picked by the int extra under
 * PARAM_TYPE_KEY. onCreate binds the views, then applyCapabilities reads cached device
 * capabilities to show only supported controls and to set each seek bar's range, then
 * requestParamInfo loads the current values from the device into those controls. Each seek bar
 * holds the value minus its capability minimum, and saveParams adds the minimum back before
 * sending. saveParams sends the full parameter set on every toggle click, seek bar release or
 * commit. Speed is edited in ParamInputActivity and comes back through onActivityResult; the
 * calibration area opens its own screen with the loaded areas.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calverel.library.enums.IntelligentCapability.BsdType;
import com.calverel.library.model.AreaModel;
import com.calverel.library.model.BsdParamInfoModel;
import com.calverel.library.model.BsdTypeInfoModel;
import com.calverel.library.model.ClipParamModel;
import com.calverel.library.model.SnapshotParamModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.BsdParam;
import com.calverel.library.model.bean.GetIntelligentBSDCapabilitiesBO;
import com.calverel.library.model.dto.BsdParamConfig;
import com.calverel.library.model.dto.BsdTypeRequest;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.api.CalverelSettingsApi;
import net.ResultCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class BSDSubSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for ParamInputActivity; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int REQUEST_CODE_PARAM_INPUT = 1;

    /**
     * Key for the zone type passed in by newIntent, and also for the speed type code read back
     * from ParamInputActivity's result.
     */
    private static final String PARAM_TYPE_KEY = "param_type";

    /** BSD 类型定义 */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BsdTypeDef {
        /**
         * One more than the device's BsdType (BSD_LEFT is BsdType.LEFT, 0): reading and saving
         * parameters send paramType - 1 as the type.
         */
        int BSD_LEFT = 1;
        int BSD_RIGHT = 2;
        int BSD_LEFT_LEVEL_2 = 3;
        int BSD_RIGHT_LEVEL_2 = 4;
        int BSD_GLOBAL = 5;
    }

    /** BSD 类型 */
    @BsdTypeDef
    private int paramType;

    /**
     * Holds every parameter control below the alarm switch; hidden while the alarm is off, unless
     * the alarm row itself is hidden.
     */
    private LinearLayout paramsLayout;

    /** BSD 信息 */
    private BsdParamInfoModel paramInfo;

    /** 声音开关 */
    private ToggleButton volumeToggle;

    /** 音量进度条 */
    private SeekBar volumeSeekBar;

    /** 音量最小值 */
    private int volumeMin;

    /** 敏感度布局 */
    private LinearLayout sensitivityLayout;

    /** 敏感度进度 */
    private SeekBar sensitivitySeekBar;

    /** 敏感度最小值 */
    private int sensitivityMin;

    /** 敏感度文字 */
    private TextView sensitivityText;

    /** 速度布局 */
    private RelativeLayout speedLayout;

    /** 速度文字 */
    private TextView speedText;

    /** 校准角度布局 */
    private LinearLayout angleLayout;

    /** 校准角度进度 */
    private SeekBar angleSeekBar;

    /** 校准角度最小值 */
    private int angleMin;

    /** 校准角度文字 */
    private TextView angleText;

    /** 校准区域布局 */
    private RelativeLayout calibrationAreaLayout;

    /** 事件抓拍布局 */
    private LinearLayout eventCaptureLayout;

    /** 抓拍事件存 SD 卡开关 */
    private ToggleButton snapshotSaveToggle;

    /** 抓拍事件传平台开关 */
    private ToggleButton snapshotUploadToggle;

    /** 事件录像布局 */
    private LinearLayout eventVideoLayout;

    /** 录像事件存 SD 卡开关 */
    private ToggleButton clipSaveToggle;

    /** 录像事件传平台开关 */
    private ToggleButton clipUploadToggle;

    /** 业务开关 */
    private ToggleButton alarmToggle;

    /** 校准区域 */
    private ArrayList<AreaModel> areas;

    /**
     * bsdType should be a BsdTypeDef value; any other value leaves the title and hint blank, and
     * the speed row then does nothing when clicked.
     */
    public static Intent newIntent(Context context, @BsdTypeDef int bsdType) {
        Intent intent = new Intent(context, BSDSubSettingActivity.class);
        intent.putExtra(PARAM_TYPE_KEY, bsdType);
        return intent;
    }

    /**
     * 获取 BSD 信息
     */
    private void requestParamInfo() {
        // Channel 1 is hard-coded here and in saveParams, so both calls address the same channel.
        BsdTypeRequest bsdTypeRequest = new BsdTypeRequest();
        bsdTypeRequest.setChanNo(1);
        bsdTypeRequest.setBsdType(BsdType.getValue(paramType - 1));
        CalverelSettingsApi.sendBsdTypeRequest(bsdTypeRequest, new ResultCallback<BsdParam>() {
            @Override
            public void onFailure(BaseResponseBO responseBO) {
                // The reply can arrive after the screen has closed, so the UI is left alone in
                // that case.
                if (!isActivityAlive()) {
                    return;
                }
                showToast(BSDSubSettingActivity.this, ErrorMessages.getDeviceError(responseBO.getResult()));
                // Closing on failure keeps the user from saving controls that never received
                // device values, since saveParams sends whatever the controls hold.
                finish();
            }

            @Override
            public void onSuccess(BsdParam bsdParam) {
                if (!isActivityAlive()) {
                    return;
                }
                BsdParamInfoModel[] bsdParamInfoModels = bsdParam.getInfo();
                // Only the first info entry is used. A null or empty array leaves the controls as
                // they are and paramInfo null, and that null is later passed to
                // ParamInputActivity.
                if (bsdParamInfoModels != null && bsdParamInfoModels.length > 0 && bsdParamInfoModels[0] != null) {
                    BSDSubSettingActivity.this.paramInfo = bsdParamInfoModels[0];

                    alarmToggle.setChecked(paramInfo.isEnable());
                    // When the capabilities hid the alarm row, the user cannot switch the alarm,
                    // so the parameters are shown whatever the device's enable flag is.
                    if (View.GONE == ((View) alarmToggle.getParent()).getVisibility()) {
                        paramsLayout.setVisibility(View.VISIBLE);
                    } else {
                        paramsLayout.setVisibility(alarmToggle.isChecked() ? View.VISIBLE : View.GONE);
                    }
                    volumeToggle.setChecked(paramInfo.isVolumeEnable());
                    // Progress is the value minus the minimum: with a volume range of 1 to 10 the
                    // max is 9, so a device volume of 6 becomes progress 5.
                    volumeSeekBar.setProgress(paramInfo.getVolume() - volumeMin);
                    sensitivitySeekBar.setProgress(paramInfo.getSensitivity() - sensitivityMin);
                    // Stored as text; saveParams parses it back with Integer.parseInt, so the text
                    // must stay a plain integer.
                    speedText.setText(String.valueOf(paramInfo.getSpeed()));
                    angleSeekBar.setProgress(paramInfo.getAngle() - angleMin);

                    // Kept for the calibration area screen opened from onClick; the cast needs the
                    // model's list to be an ArrayList.
                    areas = (ArrayList<AreaModel>) paramInfo.getAreas();

                    // Without snapshot or clip data, those toggles keep their current state, and
                    // saveParams still sends that state.
                    if (paramInfo.getSnapshot() != null) {
                        snapshotSaveToggle.setChecked(paramInfo.getSnapshot().isSave());
                        snapshotUploadToggle.setChecked(paramInfo.getSnapshot().isUpload());
                    }
                    if (paramInfo.getClip() != null) {
                        clipSaveToggle.setChecked(paramInfo.getClip().isSave());
                        clipUploadToggle.setChecked(paramInfo.getClip().isUpload());
                    }
                }
            }
        });
    }

    /**
     * 应用支持哪些 BSD 功能
     */
    private void applyCapabilities() {
        // Capabilities come from a file cache keyed by the model language key, not from the
        // device. When nothing is cached, every minimum stays 0 and each layout keeps the
        // visibility set in the XML.
        GetIntelligentBSDCapabilitiesBO capabilitiesBO = (GetIntelligentBSDCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(),
                "bsd_capabilities");

        if (capabilitiesBO == null) {
            return;
        }

        BsdTypeInfoModel[] bsdTypeInfoModels = capabilitiesBO.getBsdTypeInfos();
        if (bsdTypeInfoModels == null) {
            return;
        }
        // Only the first entry whose type matches this zone is applied; the break skips any later
        // duplicates.
        for (BsdTypeInfoModel bsdTypeInfoModel : bsdTypeInfoModels) {
            if (bsdTypeInfoModel.getType() == BsdType.getValue(paramType - 1)) {
                ((View) alarmToggle.getParent()).setVisibility(bsdTypeInfoModel.hasEnable() ? View.VISIBLE : View.GONE);
                findViewById(R.id.tv_alarm_hint).setVisibility(bsdTypeInfoModel.hasEnable() ? View.VISIBLE : View.GONE);
                ((View) volumeToggle.getParent()).setVisibility(bsdTypeInfoModel.hasVolumeEnable() ? View.VISIBLE : View.GONE);

                // The volume bar is shown or hidden either way. Its max is range width, for
                // example 1 to 10 gives 9.
                if (bsdTypeInfoModel.getVolume() != null) {
                    ((View) volumeSeekBar.getParent()).setVisibility(View.VISIBLE);
                    volumeMin = bsdTypeInfoModel.getVolume().getMin();
                    int volumeMax = bsdTypeInfoModel.getVolume().getMax();
                    volumeSeekBar.setMax(volumeMax - volumeMin);
                } else {
                    ((View) volumeSeekBar.getParent()).setVisibility(View.GONE);
                }
                // Unlike volume, the sensitivity, speed, angle, area, snapshot and clip layouts
                // are only ever shown here, never hidden.
                if (bsdTypeInfoModel.getSensitivity() != null) {
                    sensitivityLayout.setVisibility(View.VISIBLE);
                    sensitivityMin = bsdTypeInfoModel.getSensitivity().getMin();
                    int sensitivityMax = bsdTypeInfoModel.getSensitivity().getMax();
                    sensitivitySeekBar.setMax(sensitivityMax - sensitivityMin);
                }
                if (bsdTypeInfoModel.getSpeed() != null) {
                    speedLayout.setVisibility(View.VISIBLE);
                }
                if (bsdTypeInfoModel.getAngle() != null) {
                    angleLayout.setVisibility(View.VISIBLE);
                    angleMin = bsdTypeInfoModel.getAngle().getMin();
                    int angleMax = bsdTypeInfoModel.getAngle().getMax();
                    angleSeekBar.setMax(angleMax - angleMin);
                }
                // The area count must be positive for the calibration row to appear.
                if (bsdTypeInfoModel.getArea() > 0) {
                    calibrationAreaLayout.setVisibility(View.VISIBLE);
                }
                if (bsdTypeInfoModel.getSnapshot() != null) {
                    eventCaptureLayout.setVisibility(View.VISIBLE);
                }
                if (bsdTypeInfoModel.getClip() != null) {
                    eventVideoLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
        }

    }

    /**
     * The parameter block follows the new switch state at once, and the change is saved straight
     * away.
     */
    private void onAlarmToggleClicked(View view) {
        paramsLayout.setVisibility(alarmToggle.isChecked() ? View.VISIBLE : View.GONE);
        saveParams();
    }

    private void onVolumeToggleClicked(View view) {
        saveParams();
    }

    /**
     * 设置 BSD 信息
     */
    private void saveParams() {
        // The config is always sent as enabled. Only the per-type enable flag carries the alarm
        // switch.
        BsdParamConfig bsdParamConfig = new BsdParamConfig();
        bsdParamConfig.setChanNo(1);
        bsdParamConfig.setEnabled(true);
        // Every field is filled from the controls, hidden or not, so controls the device lacks
        // still send their current values.
        BsdParamInfoModel bsdParamInfoModel = new BsdParamInfoModel();
        // Converts back to the device type with the offset described on BSD_LEFT.
        bsdParamInfoModel.setType(paramType - 1);
        bsdParamInfoModel.setEnable(alarmToggle.isChecked());
        bsdParamInfoModel.setVolumeEnable(volumeToggle.isChecked());
        // Reverses the offset used when loading: volumeMin 1 with progress 5 sends 6.
        bsdParamInfoModel.setVolume(volumeSeekBar.getProgress() + volumeMin);
        bsdParamInfoModel.setSensitivity(sensitivitySeekBar.getProgress() + sensitivityMin);
        // Throws NumberFormatException if the speed text is not an integer.
        bsdParamInfoModel.setSpeed(Integer.parseInt(speedText.getText().toString()));
        bsdParamInfoModel.setAngle(angleSeekBar.getProgress() + angleMin);

        SnapshotParamModel snapshotParamModel = new SnapshotParamModel();
        snapshotParamModel.setSave(snapshotSaveToggle.isChecked());
        snapshotParamModel.setUpload(snapshotUploadToggle.isChecked());
        bsdParamInfoModel.setSnapshot(snapshotParamModel);

        ClipParamModel clipParamModel = new ClipParamModel();
        clipParamModel.setSave(clipSaveToggle.isChecked());
        clipParamModel.setUpload(clipUploadToggle.isChecked());
        bsdParamInfoModel.setClip(clipParamModel);

        BsdParamInfoModel[] paramInfoModels = new BsdParamInfoModel[1];
        paramInfoModels[0] = bsdParamInfoModel;
        bsdParamConfig.setParamInfos(paramInfoModels);

        // Success shows a toast that replaces the previous one. Failure shows the device error but
        // keeps the screen open, so the controls keep the unsaved values.
        CalverelSettingsApi.sendBsdParamConfig(bsdParamConfig, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO responseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                showToastReplaced(BSDSubSettingActivity.this, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO responseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast(BSDSubSettingActivity.this, ErrorMessages.getDeviceError(responseBO.getResult()));
            }
        });

    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        // Losing the device connection closes the screen, since it cannot load or save anything.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input, or one with no data, leaves the speed unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_PARAM_INPUT) {
            // Codes 14 to 18 are the ones onClick sends for the five zone types; each updates only
            // the speed text. Nothing is saved here, so the new speed reaches the device on the
            // next saveParams call.
            int type = data.getIntExtra(PARAM_TYPE_KEY, 0);
            String value = data.getStringExtra("param_param");
            switch (type) {
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                    speedText.setText(value);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_speed == id) {
            // Each zone type has its own input code. paramInfo is still null if the load has not
            // finished or returned nothing.
            switch (paramType) {
                case BsdTypeDef.BSD_LEFT:
                    startActivityForResult(ParamInputActivity.createBsdIntent(BSDSubSettingActivity.this, 14, speedText.getText().toString(), paramInfo), REQUEST_CODE_PARAM_INPUT);
                    break;
                case BsdTypeDef.BSD_RIGHT:
                    startActivityForResult(ParamInputActivity.createBsdIntent(BSDSubSettingActivity.this, 15, speedText.getText().toString(), paramInfo), REQUEST_CODE_PARAM_INPUT);
                    break;
                case BsdTypeDef.BSD_LEFT_LEVEL_2:
                    startActivityForResult(ParamInputActivity.createBsdIntent(BSDSubSettingActivity.this, 16, speedText.getText().toString(), paramInfo), REQUEST_CODE_PARAM_INPUT);
                    break;
                case BsdTypeDef.BSD_RIGHT_LEVEL_2:
                    startActivityForResult(ParamInputActivity.createBsdIntent(BSDSubSettingActivity.this, 17, speedText.getText().toString(), paramInfo), REQUEST_CODE_PARAM_INPUT);
                    break;
                case BsdTypeDef.BSD_GLOBAL:
                    startActivityForResult(ParamInputActivity.createBsdIntent(BSDSubSettingActivity.this, 18, speedText.getText().toString(), paramInfo), REQUEST_CODE_PARAM_INPUT);
                    break;
                default:
                    break;
            }
        } else if (R.id.rl_calibration_area == id) {
            // areas is null until requestParamInfo has filled it.
            startActivity(BSDCalibrationAreaActivity.createIntent(this, areas));
        } else if (com.luck.picture.lib.R.id.btn_commit == id) {
            saveParams();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bsd_sub_setting);

        // A missing extra gives 0, which matches no case, so the title and hint stay empty.
        paramType = getIntent().getIntExtra(PARAM_TYPE_KEY, 0);
        String title = "";
        String hint = "";
        switch (paramType) {
            case BsdTypeDef.BSD_LEFT:
                title = getString(R.string.bsd_left);
                hint = getString(R.string.bsd_left);
                break;
            case BsdTypeDef.BSD_RIGHT:
                title = getString(R.string.bsd_right);
                hint = getString(R.string.bsd_right);
                break;
            case BsdTypeDef.BSD_LEFT_LEVEL_2:
                title = getString(R.string.bsd_left_level_2);
                hint = getString(R.string.bsd_left_level_2);
                break;
            case BsdTypeDef.BSD_RIGHT_LEVEL_2:
                title = getString(R.string.bsd_right_level_2);
                hint = getString(R.string.bsd_right_level_2);
                break;
            case BsdTypeDef.BSD_GLOBAL:
                title = getString(R.string.bsd_global);
                hint = getString(R.string.bsd_global);
                break;
            default:
                break;
        }
        setupToolbar(title);

        findViewById(com.luck.picture.lib.R.id.btn_commit).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_alarm_type)).setText(title);

        alarmToggle = findViewById(R.id.tb_alarm);
        ((TextView) findViewById(R.id.tv_alarm_hint)).setText(hint);
        // A click, not a checked-change listener, so setChecked during loading does not trigger a
        // save.
        alarmToggle.setOnClickListener(this::onAlarmToggleClicked);

        paramsLayout = findViewById(R.id.ll_params_setting);

        volumeToggle = findViewById(R.id.tb_volume);
        volumeToggle.setOnClickListener(this::onVolumeToggleClicked);
        volumeSeekBar = findViewById(R.id.sb_volume);
        // Volume is saved only when the finger lifts; there is no value label to update while
        // dragging.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveParams();
            }
        });

        sensitivityLayout = findViewById(R.id.ll_sensitivity);
        sensitivityText = findViewById(R.id.tv_sensitivity);
        sensitivitySeekBar = findViewById(R.id.sb_sensitivity);
        sensitivitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the device-scale value, progress plus minimum: progress 3 with
                // minimum 1 shows 4.
                sensitivityText.setText(String.valueOf(progress + sensitivityMin));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveParams();
            }
        });

        speedLayout = findViewById(R.id.rl_speed);
        speedLayout.setOnClickListener(this);
        speedText = findViewById(R.id.tv_speed);

        angleLayout = findViewById(R.id.ll_angle);
        angleSeekBar = findViewById(R.id.sb_angle);
        angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // angleText is assigned further down, but before applyCapabilities or
                // requestParamInfo can change the progress and fire this callback.
                angleText.setText(String.valueOf(progress + angleMin));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveParams();
            }
        });
        angleText = findViewById(R.id.tv_angle);

        eventCaptureLayout = findViewById(R.id.ll_event_capture_control);
        snapshotSaveToggle = findViewById(R.id.tb_save_to_sd);
        snapshotUploadToggle = findViewById(R.id.tb_upload_to_platform);

        eventVideoLayout = findViewById(R.id.ll_event_video_control);
        clipSaveToggle = findViewById(R.id.tb_video_save_to_sd);
        clipUploadToggle = findViewById(R.id.tb_video_upload_to_platform);

        calibrationAreaLayout = findViewById(R.id.rl_calibration_area);
        calibrationAreaLayout.setOnClickListener(this);

        // Capabilities must come first so the minimums and maximums are set before the loaded
        // values are turned into progress.
        applyCapabilities();
        requestParamInfo();
    }
}
