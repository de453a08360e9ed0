/*
 * Shows and edits the settings of one ADAS alarm type on the connected device. onCreate reads the
 * alarm type from the launching intent and binds the views. applyCapabilities then uses
 * capabilities cached on disk to show or hide rows and to set the seek bar ranges. loadAdasParams
 * fetches the current values into the controls. Toggles, seek bar releases and the commit button
 * each call saveAdasParams, which rebuilds the whole parameter set from the controls and sends it.
 * The seek bars hold offsets from the capability minima, so applyCapabilities must run before
 * values are loaded or saved.
 */
package com.hikvision.automobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.api.CalverelSettingsApi;

import com.calverel.library.enums.IntelligentCapability.AdasType;
import com.calverel.library.enums.IntelligentCapability.SensitivityType;
import com.calverel.library.model.AdasParamInfoModel;
import com.calverel.library.model.AdasTypeInfoModel;
import com.calverel.library.model.ClipParamModel;
import com.calverel.library.model.SnapshotParamModel;
import com.calverel.library.model.bean.AdasParam;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetIntelligentADASCapabilitiesBO;
import com.calverel.library.model.dto.AdasParamConfig;
import com.calverel.library.model.dto.AdasRequest;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the commit button, the alarm and volume toggles, and the speed, TTC and
 * sensitivity level rows. The snapshot and clip toggles have no listener, so their state reaches
 * the device only when some other control triggers a save.
 */
public class ADASSubSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used for the alarm type passed into this screen, and also read back from result intents as
     * the id of the parameter that was edited.
     */
    private static final String PARAM_TYPE_KEY = "param_type";

    /**
     * Request codes that let onActivityResult tell list-picker results apart from numeric-input
     * results.
     */
    private static final int REQUEST_SENSITIVITY_LEVEL = 0x01;
    private static final int REQUEST_PARAM_INPUT = 0x02;

    private LinearLayout paramsLayout;
    private ToggleButton volumeToggle;
    private SeekBar volumeSeekBar;

    private ToggleButton alarmToggle;
    private LinearLayout sensitivityLayout;
    private TextView sensitivityText;
    private SeekBar sensitivitySeekBar;
    private RelativeLayout sensitivityLevelLayout;
    private TextView sensitivityLevelText;
    private RelativeLayout speedLayout;

    private TextView speedText;
    private RelativeLayout ttcLayout;
    private TextView ttcText;
    private LinearLayout confidenceLayout;
    private TextView confidenceText;
    private SeekBar confidenceSeekBar;
    private LinearLayout snapshotLayout;

    private ToggleButton snapshotSaveToggle;

    private ToggleButton snapshotUploadToggle;
    private LinearLayout clipLayout;
    private ToggleButton clipSaveToggle;
    private ToggleButton clipUploadToggle;

    /**
     * Capability minima, 0 until applyCapabilities sets them. Each seek bar runs from 0 to (max -
     * min), so the device value is progress + min. For example, a sensitivity range of 1..5 gives
     * a seek bar max of 4, and progress 2 is sent as 3.
     */
    private int volumeMin;
    private int sensitivityMin;
    private int confidenceMin;

    /**
     * One of the AlarmTypeDef values. It falls back to 0, the FCW case, when the extra is missing.
     */
    private int paramType;

    /**
     * First entry of the last successful load. It stays null until then and is handed to the input
     * and list screens as-is.
     */
    private AdasParamInfoModel adasParamInfo;

    /**
     * Raw option values from the capabilities. The list is replaced by reference in
     * applyCapabilities. sensitivityOptionNames holds their localized names at the same indexes,
     * and saving maps the displayed name back to an index through it.
     */
    private List<String> sensitivityOptions = new ArrayList<>();
    private final List<String> sensitivityOptionNames = new ArrayList<>();

    /**
     * Builds the launch intent that carries the alarm type under PARAM_TYPE_KEY, which onCreate
     * reads.
     */
    public static Intent createIntent(Context context, @AlarmTypeDef int type) {
        Intent intent = new Intent(context, ADASSubSettingActivity.class);
        intent.putExtra(PARAM_TYPE_KEY, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adas_sub_setting);

        paramType = getIntent().getIntExtra(PARAM_TYPE_KEY, 0);

        String alarmTypeStr = "";
        String alarmSubTitle = "";
        String alarmHint = "";
        // A type outside the four cases leaves the title, subtitle and hint empty.
        switch (paramType) {
            case AlarmTypeDef.FCW:
                alarmTypeStr = getString(R.string.fcw);
                alarmSubTitle = getString(R.string.fcw_title);
                alarmHint = getString(R.string.fcw_function_hint_2);
                break;
            case AlarmTypeDef.LDW:
                alarmTypeStr = getString(R.string.ldw);
                alarmSubTitle = getString(R.string.ldw_title);
                alarmHint = getString(R.string.ldw_function_hint);
                break;
            case AlarmTypeDef.HMW:
                alarmTypeStr = getString(R.string.hmw);
                alarmSubTitle = getString(R.string.hmw_title);
                alarmHint = getString(R.string.hmw_function_hint);
                break;
            case AlarmTypeDef.PCW:
                alarmTypeStr = getString(R.string.pcw);
                alarmSubTitle = getString(R.string.pcw_title);
                alarmHint = getString(R.string.pcw_function_hint);
                break;
        }

        setupToolbar(alarmTypeStr);

        findViewById(R.id.btn_commit).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_alarm_type)).setText(alarmSubTitle);
        alarmToggle = (ToggleButton) findViewById(R.id.tb_alarm);
        ((TextView) findViewById(R.id.tv_alarm_hint)).setText(alarmHint);
        alarmToggle.setOnClickListener(this);

        // 参数部分
        paramsLayout = (LinearLayout) findViewById(R.id.ll_params_setting);
        // 音量
        volumeToggle = (ToggleButton) findViewById(R.id.tb_volume);
        volumeToggle.setOnClickListener(this);
        volumeSeekBar = (SeekBar) findViewById(R.id.sb_volume);
        // Progress changes are ignored and the value is saved only on release, so a drag sends one
        // request rather than one per step.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveAdasParams();
            }
        });
        // 识别灵敏度
        sensitivityLayout = (LinearLayout) findViewById(R.id.ll_sensitivity);
        sensitivityText = (TextView) findViewById(R.id.tv_sensitivity);
        sensitivitySeekBar = (SeekBar) findViewById(R.id.sb_sensitivity);
        sensitivitySeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Shows the real value rather than the raw progress, using the minimum set
                        // by applyCapabilities.
                        sensitivityText
                                .setText(String.valueOf(progress + sensitivityMin));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        saveAdasParams();
                    }
                });
        // 灵敏度级别
        sensitivityLevelLayout = (RelativeLayout) findViewById(R.id.rl_sensitivity_level);
        sensitivityLevelLayout.setOnClickListener(this);
        sensitivityLevelText = (TextView) findViewById(R.id.tv_sensitivity_level);
        // 车速设置
        speedLayout = (RelativeLayout) findViewById(R.id.rl_speed);
        speedLayout.setOnClickListener(this);
        speedText = (TextView) findViewById(R.id.tv_speed);
        // TTC
        ttcLayout = (RelativeLayout) findViewById(R.id.rl_ttc);
        ttcLayout.setOnClickListener(this);
        ttcText = (TextView) findViewById(R.id.tv_ttc);
        // 识别准确率
        confidenceLayout = (LinearLayout) findViewById(R.id.ll_confidence);
        confidenceText = (TextView) findViewById(R.id.tv_confidence);
        confidenceSeekBar = (SeekBar) findViewById(R.id.sb_confidence);
        confidenceSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        confidenceText
                                .setText(String.valueOf(progress + confidenceMin));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        saveAdasParams();
                    }
                });
        // 抓拍参数
        snapshotLayout = (LinearLayout) findViewById(R.id.ll_event_capture_control);
        snapshotSaveToggle = (ToggleButton) findViewById(R.id.tb_save_to_sd);
        snapshotUploadToggle = (ToggleButton) findViewById(R.id.tb_upload_to_platform);
        // 视频参数
        clipLayout = (LinearLayout) findViewById(R.id.ll_event_video_control);
        clipSaveToggle = (ToggleButton) findViewById(R.id.tb_video_save_to_sd);
        clipUploadToggle = (ToggleButton) findViewById(R.id.tb_video_upload_to_platform);

        //根据参数能力集设置控件可见性
        applyCapabilities();

        loadAdasParams();
    }

    /**
     * 根据能力集来初始化参数设置界面
     */
    private void applyCapabilities() {
        // Capabilities are read from a cached file keyed by the firmware model-language key. If
        // they are missing, or list no type infos, the method returns early: the layout keeps its
        // default visibility and every minimum stays 0.
        FirmwareUtil firmwareUtil = FirmwareUtil.getInstance(this);
        GetIntelligentADASCapabilitiesBO capabilities = (GetIntelligentADASCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(
                this,
                firmwareUtil.getModelLanguageKey(),
                "adas_capabilities");
        if (capabilities == null) {
            return;
        }
        AdasTypeInfoModel[] intelligentADASCapabilities = capabilities.getAdasTypeInfos();
        if (intelligentADASCapabilities == null) {
            return;
        }
        for (AdasTypeInfoModel adasTypeInfoModel : intelligentADASCapabilities) {
            // Only the first entry whose type matches the converted alarm type is applied, and the
            // break below ends the search there.
            if (adasTypeInfoModel.getType() == AdasType.getValue(paramType)) {
                ((View) alarmToggle.getParent()).setVisibility(adasTypeInfoModel.hasEnable() ? View.VISIBLE : View.GONE);
                findViewById(R.id.tv_alarm_hint).setVisibility(adasTypeInfoModel.hasEnable() ? View.VISIBLE : View.GONE);
                ((View) volumeToggle.getParent()).setVisibility(adasTypeInfoModel.hasVolumeEnable() ? View.VISIBLE : View.GONE);
                if (adasTypeInfoModel.getVolume() != null) {
                    ((View) volumeSeekBar.getParent()).setVisibility(View.VISIBLE);
                    volumeMin = adasTypeInfoModel.getVolume().getMin();
                    int max = adasTypeInfoModel.getVolume().getMax();
                    // The seek bar is zero-based. For example, a volume range of 0..10 gives max
                    // 10, and a range of 2..10 gives max 8.
                    volumeSeekBar.setMax(max - volumeMin);
                } else {
                    ((View) volumeSeekBar.getParent()).setVisibility(View.GONE);
                }
                // Unlike volume, there is no else branch for sensitivity, speed, TTC, confidence,
                // snapshot or clip. Without the capability these rows keep whatever visibility the
                // layout gives them.
                if (adasTypeInfoModel.getSensitivity() != null) {
                    sensitivityLayout.setVisibility(View.VISIBLE);
                    sensitivityMin = adasTypeInfoModel.getSensitivity().getMin();
                    int max = adasTypeInfoModel.getSensitivity().getMax();
                    sensitivitySeekBar.setMax(max - sensitivityMin);
                }
                if (adasTypeInfoModel.getSensitivityList() != null) {
                    sensitivityLevelLayout.setVisibility(View.VISIBLE);
                    sensitivityOptions = adasTypeInfoModel.getSensitivityList();
                    sensitivityOptionNames.clear();
                    // Names are added in the same order as the options, so an index found in
                    // sensitivityOptionNames also picks the matching option and SensitivityType.
                    for (int index = 0; index < sensitivityOptions.size(); index++) {
                        sensitivityOptionNames.add(ParamTextUtils.localizeSettingValue(this,
                                sensitivityOptions.get(index)));
                    }
                }
                if (adasTypeInfoModel.getSpeed() != null) {
                    speedLayout.setVisibility(View.VISIBLE);
                }
                if (adasTypeInfoModel.getTtc() != null) {
                    ttcLayout.setVisibility(View.VISIBLE);
                }
                if (adasTypeInfoModel.getConfidence() != null) {
                    confidenceLayout.setVisibility(View.VISIBLE);
                    confidenceMin = adasTypeInfoModel.getConfidence().getMin();
                    int max = adasTypeInfoModel.getConfidence().getMax();
                    confidenceSeekBar.setMax(max - confidenceMin);
                }
                if (adasTypeInfoModel.getSnapshot() != null) {
                    snapshotLayout.setVisibility(View.VISIBLE);
                }
                if (adasTypeInfoModel.getClip() != null) {
                    clipLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * 获取ADAS参数
     */
    private void loadAdasParams() {
        AdasRequest request = new AdasRequest();
        // Always channel 1, the same as in saveAdasParams.
        request.setChanNo(1);
        request.setAdasType(AdasType.getValue(paramType));
        CalverelSettingsApi.sendAdasRequest(request, new ResultCallback<AdasParam>() {
            @Override
            public void onSuccess(AdasParam response) {
                // The reply can arrive after the screen has closed, so the views are touched only
                // while it is alive.
                if (!isActivityAlive()) {
                    return;
                }
                AdasParamInfoModel[] adasParamInfos = response.getInfo();
                // A null, empty or null-first reply leaves the controls at their defaults and
                // adasParamInfo null.
                if (adasParamInfos == null || adasParamInfos.length <= 0 || adasParamInfos[0] == null) {
                    return;
                }
                adasParamInfo = adasParamInfos[0];
                alarmToggle.setChecked(adasParamInfo.isEnable());
                // 有增加开关(禁用/启用)时，根据开关来设置显示/隐藏
                if (View.GONE == ((View) alarmToggle.getParent()).getVisibility()) {
                    paramsLayout.setVisibility(View.VISIBLE);
                } else {
                    paramsLayout.setVisibility(alarmToggle.isChecked() ? View.VISIBLE : View.GONE);
                }

                volumeToggle.setChecked(adasParamInfo.isVolumeEnable());
                // Subtracting the minimum turns the device value into seek bar progress. For
                // example, volume 7 with min 2 becomes progress 5.
                volumeSeekBar.setProgress(adasParamInfo.getVolume() - volumeMin);
                sensitivitySeekBar.setProgress(adasParamInfo.getSensitivity() - sensitivityMin);
                if (adasParamInfo.getSensitivityLevel() != null) {
                    // The level is shown by its localized name, the same form held in
                    // sensitivityOptionNames, so a later save can find its index.
                    sensitivityLevelText.setText(ParamTextUtils.localizeSettingValue(ADASSubSettingActivity.this, adasParamInfos[0].getSensitivityLevel().getDescription()));
                }
                speedText.setText(String.valueOf(adasParamInfo.getSpeed()));
                ttcText.setText(String.valueOf(adasParamInfo.getTtc()));
                confidenceSeekBar.setProgress(adasParamInfo.getConfidence() - confidenceMin);
                if (adasParamInfo.getSnapshot() != null) {
                    snapshotSaveToggle.setChecked(adasParamInfo.getSnapshot().isSave());
                    snapshotUploadToggle.setChecked(adasParamInfo.getSnapshot().isUpload());
                }
                if (adasParamInfo.getClip() != null) {
                    clipSaveToggle.setChecked(adasParamInfo.getClip().isSave());
                    clipUploadToggle.setChecked(adasParamInfo.getClip().isUpload());
                }
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast(ADASSubSettingActivity.this, ErrorMessages.getDeviceError(response.getResult()));
                finish();    // 获取失败直接退出，重新进入时会再次获取
            }
        });
    }

    /**
     * 保存ADAS参数
     */
    private void saveAdasParams() {
        // Each save sends the full set for this one alarm type on channel 1 with enabled set to
        // true, using only the current control state and not the loaded model.
        AdasParamConfig adasParamConfig = new AdasParamConfig();
        adasParamConfig.setChanNo(1);
        adasParamConfig.setEnabled(true);

        AdasParamInfoModel[] adasParamInfoModels = new AdasParamInfoModel[1];
        AdasParamInfoModel adasParamInfoModel = new AdasParamInfoModel();
        adasParamInfoModel.setType(paramType);
        adasParamInfoModel.setEnable(alarmToggle.isChecked());
        adasParamInfoModel.setVolumeEnable(volumeToggle.isChecked());
        adasParamInfoModel.setVolume(volumeSeekBar.getProgress() + volumeMin);
        adasParamInfoModel.setSensitivity(sensitivitySeekBar.getProgress() + sensitivityMin);

        // A level is sent only when its row is visible and the shown text equals one of the
        // localized names. For example, with names [Low, Medium, High] and text "Medium", index 1
        // goes to SensitivityType.getValue(1). Text matching no name sends no level.
        if (sensitivityLevelLayout.getVisibility() == View.VISIBLE) {
            int sensitivityLevelIndex = sensitivityOptionNames.indexOf(sensitivityLevelText.getText().toString());
            if (sensitivityLevelIndex != -1) {
                adasParamInfoModel.setSensitivityLevel(SensitivityType.getValue(sensitivityLevelIndex));
            }
        }

        // Expects the speed and TTC text views to hold integers, as set by loadAdasParams or
        // returned from the input screen.
        adasParamInfoModel.setSpeed(Integer.parseInt(speedText.getText().toString()));
        adasParamInfoModel.setTtc(Integer.parseInt(ttcText.getText().toString()));
        adasParamInfoModel.setConfidence(confidenceSeekBar.getProgress() + confidenceMin);

        // Snapshot and clip settings are sent on every save, even when their rows are hidden.
        SnapshotParamModel snapshot = new SnapshotParamModel();
        snapshot.setSave(snapshotSaveToggle.isChecked());
        snapshot.setUpload(snapshotUploadToggle.isChecked());
        adasParamInfoModel.setSnapshot(snapshot);

        ClipParamModel clip = new ClipParamModel();
        clip.setSave(clipSaveToggle.isChecked());
        clip.setUpload(clipUploadToggle.isChecked());
        adasParamInfoModel.setClip(clip);

        adasParamInfoModels[0] = adasParamInfoModel;
        adasParamConfig.setParamInfos(adasParamInfoModels);
        CalverelSettingsApi.sendAdasParamConfig(adasParamConfig, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO response) {
                if (!isActivityAlive()) {
                    return;
                }
                // Handles the save reply. After the alive check, success shows a confirmation and
                // failure shows the device's error text. Unlike a failed load, a failed save does
                // not close the screen.
                showToastReplaced(ADASSubSettingActivity.this, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast(ADASSubSettingActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }

    /**
     * After the base class handles the disconnect, this screen also closes.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results that carry data are handled. A handled result only updates the text
        // shown; nothing is sent until the next save, such as the commit button.
        if (Activity.RESULT_OK == resultCode && data != null) {
            // Ids 4 to 7 are the speed ids that onClick sends for FCW, LDW, HMW and PCW, and 8 is
            // TTC. Any other id is ignored.
            int requestType = data.getIntExtra(PARAM_TYPE_KEY, 0);
            String paramStr = data.getStringExtra("param_param");

            switch (requestCode) {
                case REQUEST_PARAM_INPUT:
                    // 请求的参数
                    switch (requestType) {
                        // 各报警类型的车速
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            speedText.setText(paramStr);
                            break;
                        // TTC
                        case 8:
                            ttcText.setText(paramStr);
                            break;
                        default:
                            break;
                    }
                    break;
                case REQUEST_SENSITIVITY_LEVEL:
                    // The returned string is displayed as-is. saveAdasParams sends a level only
                    // when this text equals one of the localized option names.
                    sensitivityLevelText.setText(paramStr);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The commit button re-sends the current state without changing anything first.
        if (R.id.btn_commit == id) {
            saveAdasParams();
        } else if (R.id.tb_alarm == id) {
            // Showing or hiding the parameters follows the new toggle state, and then the new
            // enable flag is sent.
            paramsLayout.setVisibility(alarmToggle.isChecked() ? View.VISIBLE : View.GONE);
            saveAdasParams();
        } else if (R.id.tb_volume == id) {
            saveAdasParams();
        } else if (R.id.rl_speed == id) {
            // The speed id is paramType + 4: FCW 0 gives 4, and so on to PCW 3, which gives 7.
            // onActivityResult treats ids 4 to 7 alike, so the result always updates the single
            // speed field.
            switch (paramType) {
                case AlarmTypeDef.FCW:
                    startActivityForResult(ParamInputActivity.createAdasIntent(this, 4,
                            speedText.getText().toString(), adasParamInfo), REQUEST_PARAM_INPUT);
                    break;
                case AlarmTypeDef.LDW:
                    startActivityForResult(ParamInputActivity.createAdasIntent(this, 5,
                            speedText.getText().toString(), adasParamInfo), REQUEST_PARAM_INPUT);
                    break;
                case AlarmTypeDef.HMW:
                    startActivityForResult(ParamInputActivity.createAdasIntent(this, 6,
                            speedText.getText().toString(), adasParamInfo), REQUEST_PARAM_INPUT);
                    break;
                case AlarmTypeDef.PCW:
                    startActivityForResult(ParamInputActivity.createAdasIntent(this, 7,
                            speedText.getText().toString(), adasParamInfo), REQUEST_PARAM_INPUT);
                    break;
            }
        } else if (R.id.rl_ttc == id) {
            // TTC uses id 8 whatever the alarm type.
            startActivityForResult(ParamInputActivity.createAdasIntent(this, 8,
                    ttcText.getText().toString(), adasParamInfo), REQUEST_PARAM_INPUT);
        } else if (R.id.rl_sensitivity_level == id) {
            openSensitivityLevelPicker();
        }
    }

    /**
     * Builds one list entry per raw sensitivity option with its localized name. The entry whose
     * name equals the displayed level is marked selected and becomes the default index. If none
     * match, for example before a load, nothing is selected and the index stays 0.
     */
    private void openSensitivityLevelPicker() {
        ArrayList<SingleSettingModel> models = new ArrayList<>();
        int defaultValueIndex = 0;
        for (int i = 0; i < sensitivityOptions.size(); i++) {
            SingleSettingModel model = new SingleSettingModel();
            String option = sensitivityOptions.get(i);
            model.setOption(option);
            String optionName = ParamTextUtils.localizeSettingValue(this, option);
            model.setOptionName(optionName);
            String valueDesc = sensitivityLevelText.getText().toString();
            if (valueDesc.equals(optionName)) {
                model.setSelected(true);
                defaultValueIndex = i;
            } else {
                model.setSelected(false);
            }
            models.add(model);
        }
        startActivityForResult(ParamListActivity.buildIntent(this, models,
                "type_sensitivity_level", defaultValueIndex,
                getString(R.string.sensitivity), adasParamInfo), REQUEST_SENSITIVITY_LEVEL);
    }

    /**
     * Source-only marker for the int alarm-type parameter of createIntent. Its values 0 to 3 drive
     * the switches here and are turned into device types with AdasType.getValue.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AlarmTypeDef {
        int FCW = 0;
        int LDW = 1;
        int HMW = 2;
        int PCW = 3;
    }

}
