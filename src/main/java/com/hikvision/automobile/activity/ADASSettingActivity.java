/*
 * Top-level ADAS settings screen for channel 1: the master alarm switch, alarm volume, and entries
 * to the FCW, LDW, PCW, HMW sub-screens and calibration. applyCapabilities runs before
 * loadAdasSettings. It shows only the supported controls and sets volumeMin, and loadAdasSettings
 * depends on volumeMin to place the seek bar. Each change is sent to the device at once through
 * sendAdasParamConfig, and a toast reports the result.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import app.api.CalverelSettingsApi;

import com.calverel.library.enums.IntelligentCapability.AdasType;
import com.calverel.library.model.MaxAndMinModel;
import com.calverel.library.model.bean.AdasParam;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetIntelligentADASCapabilitiesBO;
import com.calverel.library.model.dto.AdasParamConfig;
import com.calverel.library.model.dto.AdasRequest;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;

/**
 * 类描述：ADAS 开关，与子功能设置
 */
public class ADASSettingActivity extends BaseActivity implements View.OnClickListener {

    private ToggleButton alarmToggle;   //报警开关
    private LinearLayout subSettingLayout; //报警子功能布局
    private ToggleButton volumeToggle;  //报警音量开关
    private SeekBar volumeSeekBar;      //报警音量设置
    /**
     * Offset between the device volume and the seek-bar progress, because a SeekBar starts at 0.
     * It stays 0 when no volume range is cached.
     */
    private int volumeMin;  //最小音量
    private RelativeLayout fcwLayout;   //前车碰撞预警
    private RelativeLayout ldwLayout;   //车道偏离预警
    private RelativeLayout pcwLayout;   //行人碰撞预警
    private RelativeLayout hmwLayout;   //车距检测预警
    private RelativeLayout cameraSettingLayout;  //安装角度校准

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adas_setting);
        setupToolbar(getString(R.string.adas_settting));
        alarmToggle = (ToggleButton) findViewById(R.id.tb_alarm);
        alarmToggle.setOnClickListener(this);
        subSettingLayout = (LinearLayout) findViewById(R.id.ll_sub_setting);
        volumeToggle = (ToggleButton) findViewById(R.id.tb_volume);
        volumeToggle.setOnClickListener(this);
        volumeSeekBar = (SeekBar) findViewById(R.id.sb_volume);
        // Volume is saved only when the user releases the thumb, so dragging sends one request
        // instead of one per step.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveVolume();
            }
        });
        fcwLayout = (RelativeLayout) findViewById(R.id.rl_fcw);
        fcwLayout.setOnClickListener(this);
        ldwLayout = (RelativeLayout) findViewById(R.id.rl_ldw);
        ldwLayout.setOnClickListener(this);
        pcwLayout = (RelativeLayout) findViewById(R.id.rl_pcw);
        pcwLayout.setOnClickListener(this);
        hmwLayout = (RelativeLayout) findViewById(R.id.rl_hmw);
        hmwLayout.setOnClickListener(this);
        cameraSettingLayout = (RelativeLayout) findViewById(R.id.rl_camera_setting);
        cameraSettingLayout.setOnClickListener(this);
        applyCapabilities();
        loadAdasSettings();
    }

    /**
     * 加载设置项
     */
    private void loadAdasSettings() {
        AdasRequest request = new AdasRequest();
        request.setChanNo(1);
        request.setAdasType(AdasType.ALL);
        CalverelSettingsApi.sendAdasRequest(request, new ResultCallback<AdasParam>() {
            @Override
            public void onSuccess(AdasParam result) {
                if (!isActivityAlive()) return;
                alarmToggle.setChecked(result.isEnable());
                // When the alarm switch row is hidden, the device offers no master switch. In that
                // case the sub-settings are always shown; otherwise they follow the switch.
                if (View.GONE == ((View) alarmToggle.getParent()).getVisibility()) {
                    subSettingLayout.setVisibility(View.VISIBLE);
                } else {
                    subSettingLayout.setVisibility(alarmToggle.isChecked() ? View.VISIBLE : View.GONE);
                }
                volumeToggle.setChecked(result.isVolumeEnable());
                // Device volume is converted to progress by subtracting the minimum. For example,
                // with min 1 and device volume 4, progress is 3.
                volumeSeekBar.setProgress(result.getVolume() - volumeMin);
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) return;
                showToast(ADASSettingActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }

    /**
     * 根据智能adas能力显示设置项
     */
    private void applyCapabilities() {

        // If no capabilities are cached under this firmware key, the method returns early. Every
        // row then keeps its layout visibility and volumeMin stays 0.
        String key = FirmwareUtil.getInstance(this).getModelLanguageKey();
        GetIntelligentADASCapabilitiesBO adasCapabilitiesBO = (GetIntelligentADASCapabilitiesBO)
                SharedPrefsUtils.getObjectFromFile(this, key, "adas_capabilities");

        if (adasCapabilitiesBO == null) {
            LogUtils.logInfo(TAG, "adasCapabilitiesBO == null");
            return;
        }

        ((View) alarmToggle.getParent()).setVisibility(adasCapabilitiesBO.hasEnable() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_hint).setVisibility(adasCapabilitiesBO.hasEnable() ? View.VISIBLE : View.GONE);
        ((View) volumeToggle.getParent()).setVisibility(adasCapabilitiesBO.hasVolumeEnable() ? View.VISIBLE : View.GONE);
        // With a range of min 1 and max 10, the bar's max becomes 9, giving 10 positions that map
        // to volumes 1 to 10.
        MaxAndMinModel volumeMaxAndMinModel = adasCapabilitiesBO.getVolume();
        if (volumeMaxAndMinModel != null) {
            volumeMin = volumeMaxAndMinModel.getMin();
            volumeSeekBar.setMax(volumeMaxAndMinModel.getMax() - volumeMin);
            ((View) volumeSeekBar.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) volumeSeekBar.getParent()).setVisibility(View.GONE);
        }
        // Feature rows are only switched on, never hidden. A null or empty support list shows none
        // of them, and types other than these four are ignored.
        AdasType[] adasTypes = adasCapabilitiesBO.getSupportTypes();
        if (adasTypes != null && adasTypes.length > 0) {
            for (AdasType adasType : adasTypes) {
                if (AdasType.FCW == adasType) {
                    fcwLayout.setVisibility(View.VISIBLE);
                } else if (AdasType.LDW == adasType) {
                    ldwLayout.setVisibility(View.VISIBLE);
                } else if (AdasType.HMW == adasType) {
                    hmwLayout.setVisibility(View.VISIBLE);
                } else if (AdasType.PCW == adasType) {
                    pcwLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // 没有能力集就不显示
        if (adasCapabilitiesBO.getCalibration() != null) {
            cameraSettingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存报警开关
     */
    private void saveAlarmSwitch() {
        // The sub-settings are shown or hidden immediately from the toggle's new state, before the
        // device confirms. Only the enable flag is set in the config sent.
        subSettingLayout.setVisibility(alarmToggle.isChecked() ? View.VISIBLE : View.GONE);
        AdasParamConfig config = new AdasParamConfig();
        config.setChanNo(1);
        config.setEnabled(alarmToggle.isChecked());
        CalverelSettingsApi.sendAdasParamConfig(config, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO result) {
                if (!isActivityAlive()) return;
                showToastReplaced(ADASSettingActivity.this, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) return;
                showToast(ADASSettingActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }

    /**
     * 保存音量
     */
    private void saveVolume() {
        // Called both when the volume toggle is clicked and when the seek bar is released. Each
        // request sends the current toggle state together with the level. Progress is shifted back
        // by volumeMin; for example, progress 3 with min 1 sends volume 4.
        AdasParamConfig config = new AdasParamConfig();
        config.setChanNo(1);
        config.setVolumeEnabled(volumeToggle.isChecked());
        config.setVolume(volumeSeekBar.getProgress() + volumeMin);
        CalverelSettingsApi.sendAdasParamConfig(config, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO result) {
                if (!isActivityAlive()) return;
                showToastReplaced(ADASSettingActivity.this, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) return;
                showToast(ADASSettingActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }


    /**
     * Closes the screen when the base class reports the device disconnected.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // ToggleButton flips its checked state before the click listener runs, so the save methods
        // read the new value.
        if (R.id.tb_alarm == id) {
            saveAlarmSwitch();
        } else if (R.id.tb_volume == id) {
            saveVolume();
        } else if (R.id.rl_fcw == id) {
            // The index passed to ADASSubSettingActivity does not follow row order. FCW is 0, LDW
            // is 1, HMW is 2 and PCW is 3, so PCW and HMW must not be swapped when rows change.
            startActivity(ADASSubSettingActivity.createIntent(this, 0));
        } else if (R.id.rl_ldw == id) {
            startActivity(ADASSubSettingActivity.createIntent(this, 1));
        } else if (R.id.rl_pcw == id) {
            startActivity(ADASSubSettingActivity.createIntent(this, 3));
        } else if (R.id.rl_hmw == id) {
            startActivity(ADASSubSettingActivity.createIntent(this, 2));
        } else if (R.id.rl_camera_setting == id) {
            startActivity(new Intent(this, ADASCalibrationActivity.class));
        }
    }
}
