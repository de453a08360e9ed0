/*
 * Lets the user switch the device's blind-spot alarm on or off, set its alarm sound and volume,
 * and open per-zone settings. onCreate wires the controls, then loadCapabilities reads the cached
 * capability record to show only supported controls and learn the volume range. loadAlarmState
 * then asks the device for the current values and fills the controls in. Each toggle click, or
 * release of the volume bar, sends a BsdParamConfig for channel 1 at once and reports the outcome
 * with a toast; callbacks that arrive after the screen is gone are ignored.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import app.api.CalverelSettingsApi;

import com.calverel.library.enums.IntelligentCapability.BsdType;
import com.calverel.library.model.MaxAndMinModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.BsdParam;
import com.calverel.library.model.bean.GetIntelligentBSDCapabilitiesBO;
import com.calverel.library.model.dto.BsdTypeRequest;
import com.calverel.library.model.dto.BsdParamConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

import net.ResultCallback;

public class BSDSettingActivity extends BaseActivity implements View.OnClickListener {

    private ToggleButton tbAlarm;
    private LinearLayout llSubSetting;
    private ToggleButton tbVolume;
    private SeekBar sbVolume;

    private RelativeLayout rlLeft;
    private RelativeLayout rlRight;
    private RelativeLayout rlLeftLevel2;
    private RelativeLayout rlRightLevel2;
    private RelativeLayout rlGlobal;

    /**
     * Lowest device volume. The seek bar starts at zero, so its progress is the device volume
     * minus this offset. Stays 0 when no capability record or volume range is found.
     */
    private int minVolume;

    /**
     * Shows or hides the sub-settings to match the toggle before the device replies, so the view
     * is not rolled back if the send fails; only the enabled flag is sent.
     */
    private void saveAlarmState() {
        llSubSetting.setVisibility(tbAlarm.isChecked() ? View.VISIBLE : View.GONE);

        BsdParamConfig bsdParamConfig = new BsdParamConfig();
        bsdParamConfig.setChanNo(1);
        bsdParamConfig.setEnabled(tbAlarm.isChecked());

        CalverelSettingsApi.sendBsdParamConfig(bsdParamConfig, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO response) {
                if (!isActivityAlive()) return;
                showToastReplaced(BSDSettingActivity.this, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) return;
                showToast(BSDSettingActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }

    private void loadAlarmState() {
        BsdTypeRequest bsdTypeRequest = new BsdTypeRequest();
        bsdTypeRequest.setChanNo(1);
        bsdTypeRequest.setBsdType(BsdType.ALL);

        CalverelSettingsApi.sendBsdTypeRequest(bsdTypeRequest, new ResultCallback<BsdParam>() {
            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) return;
                showToast(BSDSettingActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }

            @Override
            public void onSuccess(BsdParam bsdParam) {
                if (!isActivityAlive()) return;

                tbAlarm.setChecked(bsdParam.isEnable());

                // When the alarm toggle's row is hidden because the device reports no on/off
                // switch, the sub-settings stay visible whatever the reported state; otherwise
                // they follow the alarm flag.
                if (View.GONE == ((View) tbAlarm.getParent()).getVisibility()) {
                    llSubSetting.setVisibility(View.VISIBLE);
                } else {
                    llSubSetting.setVisibility(tbAlarm.isChecked() ? View.VISIBLE : View.GONE);
                }

                tbVolume.setChecked(bsdParam.isVolumeEnable());

                // Converts the device volume into seek-bar progress, e.g. range 1 to 10 with
                // volume 5 gives progress 4. This relies on minVolume already being set by
                // loadCapabilities.
                sbVolume.setProgress(bsdParam.getVolume() - minVolume);
            }
        });
    }


    /**
     * Sends the volume switch and level together, so a toggle click also resends the bar's current
     * level and a bar release also resends the toggle state.
     */
    private void saveVolume() {
        BsdParamConfig bsdParamConfig = new BsdParamConfig();
        bsdParamConfig.setChanNo(1);
        bsdParamConfig.setVolumeEnabled(tbVolume.isChecked());
        bsdParamConfig.setVolume(sbVolume.getProgress() + minVolume);

        CalverelSettingsApi.sendBsdParamConfig(bsdParamConfig, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO response) {
                if (!isActivityAlive()) return;
                showToastReplaced(BSDSettingActivity.this, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) return;
                showToast(BSDSettingActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }

    /**
     * Reads the capability record stored under the current model and language key. It only changes
     * visibility and the volume range, so any control it does not touch keeps the visibility set
     * in the layout.
     */
    private void loadCapabilities() {
        GetIntelligentBSDCapabilitiesBO bsdCapabilitiesBO = (GetIntelligentBSDCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this,
            FirmwareUtil.getInstance(this).getModelLanguageKey(),
            "bsd_capabilities");

        // With no record, every control keeps its layout visibility and minVolume stays 0.
        if (bsdCapabilitiesBO == null) {
            LogUtils.logInfo(TAG, "bsdCapabilitiesBO == null");
            return;
        }

        ((View) tbAlarm.getParent()).setVisibility(bsdCapabilitiesBO.hasEnable() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_hint).setVisibility(bsdCapabilitiesBO.hasEnable() ? View.VISIBLE : View.GONE);
        ((View) tbVolume.getParent()).setVisibility(bsdCapabilitiesBO.hasVolumeEnable() ? View.VISIBLE : View.GONE);

        MaxAndMinModel volumeMaxAndMin = bsdCapabilitiesBO.getVolume();

        if (volumeMaxAndMin != null) {
            minVolume = volumeMaxAndMin.getMin();
            // The bar's maximum is the span of the range, e.g. 1 to 10 gives max 9, so progress 0
            // to 9 maps back to volumes 1 to 10 in saveVolume.
            sbVolume.setMax(volumeMaxAndMin.getMax() - volumeMaxAndMin.getMin());
            ((View) sbVolume.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) sbVolume.getParent()).setVisibility(View.GONE);
        }

        // Only turns zone rows visible; types that are not listed keep their layout visibility,
        // and types outside the five checked here are skipped.
        BsdType[] supportTypes = bsdCapabilitiesBO.getSupportTypes();
        for (BsdType supportType : supportTypes) {
            if (BsdType.LEFT == supportType) {
                rlLeft.setVisibility(View.VISIBLE);
            } else if (BsdType.RIGHT == supportType) {
                rlRight.setVisibility(View.VISIBLE);
            } else if (BsdType.LEFT_LEVEL_2 == supportType) {
                rlLeftLevel2.setVisibility(View.VISIBLE);
            } else if (BsdType.RIGHT_LEVEL_2 == supportType) {
                rlRightLevel2.setVisibility(View.VISIBLE);
            } else if (BsdType.GLOBAL == supportType) {
                rlGlobal.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    /**
     * Each zone row opens the sub-setting screen with its own number: left 1, right 2, left level
     * 2 is 3, right level 2 is 4, global 5.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (R.id.rl_left == vId) {
            startActivity(BSDSubSettingActivity.newIntent(this, 1));

        } else if (R.id.rl_right == vId) {
            startActivity(BSDSubSettingActivity.newIntent(this, 2));

        } else if (R.id.rl_left_level_2 == vId) {
            startActivity(BSDSubSettingActivity.newIntent(this, 3));

        } else if (R.id.rl_right_level_2 == vId) {
            startActivity(BSDSubSettingActivity.newIntent(this, 4));

        } else if (R.id.rl_global == vId) {
            startActivity(BSDSubSettingActivity.newIntent(this, 5));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bsd_setting);
        setupToolbar(getString(R.string.bsd_setting));

        tbAlarm = (ToggleButton) findViewById(R.id.tb_alarm);
        // A click listener rather than a checked-change listener, so the setChecked calls in
        // loadAlarmState do not send values back to the device.
        tbAlarm.setOnClickListener(v -> saveAlarmState());

        llSubSetting = (LinearLayout) findViewById(R.id.ll_sub_setting);

        tbVolume = (ToggleButton) findViewById(R.id.tb_volume);
        tbVolume.setOnClickListener(v -> saveVolume());

        sbVolume = (SeekBar) findViewById(R.id.sb_volume);
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Saves only when the finger lifts, so a drag sends one request instead of one per
            // progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveVolume();
            }
        });

        rlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        rlLeft.setOnClickListener(this);

        rlRight = (RelativeLayout) findViewById(R.id.rl_right);
        rlRight.setOnClickListener(this);

        rlLeftLevel2 = (RelativeLayout) findViewById(R.id.rl_left_level_2);
        rlLeftLevel2.setOnClickListener(this);

        rlRightLevel2 = (RelativeLayout) findViewById(R.id.rl_right_level_2);
        rlRightLevel2.setOnClickListener(this);

        rlGlobal = (RelativeLayout) findViewById(R.id.rl_global);
        rlGlobal.setOnClickListener(this);

        // Capabilities load first so that minVolume and the bar maximum are set before
        // loadAlarmState's reply converts the device volume.
        loadCapabilities();
        loadAlarmState();
    }
}
