/*
 * Shows a device's voice-control switches and sends each change back to the device. On creation,
 * loadSettings picks one of two read paths. The first is the configure table, used when the client
 * speaks the new protocol or GlobalState reports a ready connection; the children of its
 * "kwsControl" entry reveal and set rows through applyConfigureModel. Otherwise the legacy
 * all-settings query is combined with capability flags cached in shared preferences, through
 * applyCapabilities. Each toggle click in onClick builds a legacy key and value plus a
 * new-protocol key and value, records the clicked toggle and its prior state in lastToggledView
 * and revertChecked, and sends one of the two; the failure handlers read those fields to undo the
 * click.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.CameraSettings;
import com.calverel.library.model.bean.ChannelInfo;
import com.calverel.library.model.bean.GetIntelligentVoiceControlCapabilitiesBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.bo2.RequestSettingConfigureTableBO;
import com.calverel.library.model.dto.ChannelRequest;
import com.calverel.library.model.dto.ChannelSetting;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.api.ParamQueries;
import app.api.SettingCommands;
import app.api.SettingParamCommands;

import app.config.GlobalState;

import app.message.ConfigureTableRequest;
import app.message.SettingContentRequest;

import net.ResultCallback;

import java.util.List;

/**
 * Acts as the click listener for every toggle itself, so onClick tells the toggles apart only by
 * view id.
 */
public class IntelligentVoiceSettingActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Each toggle sits directly inside a RelativeLayout row, and the code shows or hides the row
     * through getParent() rather than the toggle, so a layout that wraps a toggle in another view
     * would break those casts.
     */
    private ToggleButton voiceControlToggle;
    private ToggleButton voiceTakePhotoToggle;
    private ToggleButton voiceAudioRecordToggle;
    private ToggleButton kwsRecAudioToggle;
    private ToggleButton kwsRecordingToggle;
    private ToggleButton kwsLockVideoToggle;
    private ToggleButton hotspotToggle;
    private ToggleButton formatToggle;
    private ToggleButton recStartToggle;
    private ToggleButton recLockToggle;
    /**
     * Value of the "tips" intent extra; only "kwsRecordingTips" changes anything, by relabelling
     * the kwsRecording row in applyConfigureModel.
     */
    private String tipsType;
    // Toggle and state to restore if a set request fails
    private View lastToggledView;
    private boolean revertChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_voice_setting);

        setupToolbar(getString(R.string.intelligent_voice_control));

        tipsType = getIntent().getStringExtra("tips");

        voiceControlToggle = (ToggleButton) findViewById(R.id.tb_voice_control);
        voiceControlToggle.setOnClickListener(this);
        voiceTakePhotoToggle = (ToggleButton) findViewById(R.id.tb_voice_take_photo);
        voiceTakePhotoToggle.setOnClickListener(this);
        voiceAudioRecordToggle = (ToggleButton) findViewById(R.id.tb_voice_audio_record);
        voiceAudioRecordToggle.setOnClickListener(this);
        // Note the pairing: tb_kws_recording is the kwsRecAudio toggle and tb_kws_recording_yyy
        // the kwsRecording one; onClick relies on the same pairing.
        kwsRecAudioToggle = (ToggleButton) findViewById(R.id.tb_kws_recording);
        kwsRecordingToggle = (ToggleButton) findViewById(R.id.tb_kws_recording_yyy);
        kwsRecordingToggle.setOnClickListener(this);
        kwsRecAudioToggle.setOnClickListener(this);
        kwsLockVideoToggle = (ToggleButton) findViewById(R.id.tb_kws_event);
        kwsLockVideoToggle.setOnClickListener(this);
        hotspotToggle = (ToggleButton) findViewById(R.id.tb_kws_wifi);
        hotspotToggle.setOnClickListener(this);
        formatToggle = (ToggleButton) findViewById(R.id.tb_kws_format);
        formatToggle.setOnClickListener(this);
        recStartToggle = (ToggleButton) findViewById(R.id.tb_kws_rec_start);
        recStartToggle.setOnClickListener(this);
        recLockToggle = (ToggleButton) findViewById(R.id.tb_kws_rec_lock);
        recLockToggle.setOnClickListener(this);

        // Runs after every toggle is bound, since both read paths set checked states on these
        // fields.
        loadSettings();
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        // Closes the screen once the device connection drops, as every request here needs that
        // connection.
        finish();
    }

    private void loadSettings() {
        // The loading dialog opened here is closed by whichever callback of the chosen read path
        // runs.
        showLoadingDefault(getString(R.string.loading_get_param));
        DeviceClient device = DeviceClient.getInstance();
        // New protocol path
        if (device.isNewProtocol() || GlobalState.isConnectedAndReady()) {
            loadConfigureTable();
            return;
        }
        // Legacy path
        fetchCapabilitiesLegacy();
    }

    /**
     * Requests the device's settings table and applies only the "kwsControl" entry; other names
     * fall through the switch untouched. One callback serves both transports: HTTP with the
     * current session id when GlobalState reports a ready connection, otherwise
     * SettingParamCommands.
     */
    private void loadConfigureTable() {
        ConfigureTableRequest req = new ConfigureTableRequest();
        ResultCallback<RequestSettingConfigureTableBO> callback = new ResultCallback<RequestSettingConfigureTableBO>() {
            @Override
            public void onFailure(BaseResponseBO result) {
                dismissLoading();
                showToast(IntelligentVoiceSettingActivity.this, ErrorMessages.getDeviceError(result.getResult()));
            }

            @Override
            public void onSuccess(RequestSettingConfigureTableBO retData) {
                for (RequestSettingConfigureTableBO.SectionBO sectionBO : retData.getSections()) {
                    for (RequestSettingConfigureTableBO.ConfigureModel settingModel : sectionBO.getSettings()) {
                        String command = settingModel.getName();
                        String value = settingModel.getValue();
                        switch (command) {
                            case "kwsControl":
                                applyConfigureModel(settingModel);
                                break;
                        }
                    }
                }
                // Closes the loading dialog even when no "kwsControl" entry was found, since
                // applyConfigureModel is the only other place on this path that closes it.
                dismissLoading();
            }
        };

        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), req, RequestSettingConfigureTableBO.class, callback);
        } else {
            SettingParamCommands.sendMediaSettingsRequest(req, callback);
        }
    }

    /**
     * Legacy read that asks for all current settings of channel 1. Both callbacks return early
     * once the activity is no longer alive, so no view is touched after it goes away.
     */
    private void fetchCapabilitiesLegacy() {
        ChannelRequest request = new ChannelRequest();
        request.setChanNo(1);
        SettingCommands.getAllCurrentSettingsRequest(request, new ResultCallback<CameraSettings>() {
            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) return;
                dismissLoading();
                showToast(IntelligentVoiceSettingActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }

            @Override
            public void onSuccess(CameraSettings cameraSettings) {
                if (!isActivityAlive()) return;
                applyCapabilities(cameraSettings);
            }
        });
    }

    /**
     * Combines two sources. Which rows exist comes from capability flags cached in shared
     * preferences under the model-language key and "voice_control_capabilities". The on/off state
     * comes from the device's CameraSettings. If nothing is cached, no row is shown or updated,
     * but the loading dialog still closes.
     */
    private void applyCapabilities(CameraSettings settings) {
        dismissLoading();
        GetIntelligentVoiceControlCapabilitiesBO deviceData = (GetIntelligentVoiceControlCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(
                this,
                FirmwareUtil.getInstance(IntelligentVoiceSettingActivity.this).getModelLanguageKey(),
                "voice_control_capabilities");
        if (deviceData != null) {
            if (deviceData.hasVoiceControl()) {
                // The row, not the toggle, is made visible; the toggle's checked state then
                // mirrors the device.
                RelativeLayout layout = (RelativeLayout) voiceControlToggle.getParent();
                layout.setVisibility(View.VISIBLE);
                voiceControlToggle.setChecked(settings.getVoiceControl());
            }
            if (deviceData.hasVoiceTakePhoto()) {
                RelativeLayout layout = (RelativeLayout) voiceTakePhotoToggle.getParent();
                layout.setVisibility(View.VISIBLE);
                voiceTakePhotoToggle.setChecked(settings.getVoiceTakePhoto());
            }
            if (deviceData.hasVoiceAudioRecord()) {
                RelativeLayout layout = (RelativeLayout) voiceAudioRecordToggle.getParent();
                layout.setVisibility(View.VISIBLE);
                voiceAudioRecordToggle.setChecked(settings.getVoiceAudioRecord());
            }
        }
    }

    /**
     * Walks the children of the "kwsControl" entry. Each known name reveals its row and checks the
     * toggle when its value parses to 1, so "1" checks it and "0" unchecks it; names not listed
     * leave the screen as is. Two keys drive toggles that the legacy path also uses: "kwsCapture"
     * sets the take-photo toggle and "voiceRecording" the audio-record toggle.
     */
    private void applyConfigureModel(RequestSettingConfigureTableBO.ConfigureModel settingModel) {
        dismissLoading();
        List<RequestSettingConfigureTableBO.ConfigureModel> list = settingModel.getChildren();
        for (RequestSettingConfigureTableBO.ConfigureModel model : list) {
            String command = model.getName();
            String value = model.getValue();
            switch (command) {
                case "kwsRecAudio":
                    RelativeLayout layout = (RelativeLayout) kwsRecAudioToggle.getParent();
                    layout.setVisibility(View.VISIBLE);
                    kwsRecAudioToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                    break;
                case "kwsRecording":
                    RelativeLayout layout5 = (RelativeLayout) kwsRecordingToggle.getParent();
                    layout5.setVisibility(View.VISIBLE);
                    kwsRecordingToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                    Log.d(TAG,"------------> tips: " + tipsType);
                    // Only when the screen was opened with the "kwsRecordingTips" extra are the
                    // row title and hint swapped for the voice-audio-record strings.
                    if ("kwsRecordingTips".equals(tipsType)) {
                        ((TextView) findViewById(R.id.tv_kws_recording_yyy)).setText(getString(R.string.voice_audio_record));
                        ((TextView) findViewById(R.id.tv_kws_recording_yyy_tips)).setText(getString(R.string.voice_audio_record_hint));
                    }
                    break;
                case "kwsCapture":
                    RelativeLayout layout1 = (RelativeLayout) voiceTakePhotoToggle.getParent();
                    layout1.setVisibility(View.VISIBLE);
                    voiceTakePhotoToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                    break;
                // The "kwsEvent" value is shown on recLockToggle, the tb_kws_rec_lock row.
                case "kwsEvent":
                    RelativeLayout layout2 = (RelativeLayout) recLockToggle.getParent();
                    layout2.setVisibility(View.VISIBLE);
                    recLockToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                    break;
                // The "kwsLockVideo" value is shown on kwsLockVideoToggle, the tb_kws_event row.
                case "kwsLockVideo":
                    RelativeLayout layout6 = (RelativeLayout) kwsLockVideoToggle.getParent();
                    layout6.setVisibility(View.VISIBLE);
                    kwsLockVideoToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                    break;
                case "kwsHotspot":
                    RelativeLayout layout7 = (RelativeLayout) hotspotToggle.getParent();
                    layout7.setVisibility(View.VISIBLE);
                    hotspotToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                    break;
                case "kwsFormat":
                    RelativeLayout layout8 = (RelativeLayout) formatToggle.getParent();
                    layout8.setVisibility(View.VISIBLE);
                    formatToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                    break;
                case "kwsRecStart":
                    RelativeLayout layout9 = (RelativeLayout) recStartToggle.getParent();
                    layout9.setVisibility(View.VISIBLE);
                    recStartToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                    break;
                case "voiceRecording":
                    RelativeLayout layout10 = (RelativeLayout) voiceAudioRecordToggle.getParent();
                    layout10.setVisibility(View.VISIBLE);
                    voiceAudioRecordToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                    break;

            }

        }
    }

    /**
     * Maps a command key back to its toggle so a failed set can undo the click. Keys not listed
     * here return null, and the failure handlers then leave that toggle as clicked. Null or empty
     * keys also return null.
     */
    private View findToggleForKey(String key) {
        if (TextUtils.isEmpty(key)) return null;
        switch (key) {
            case "voiceControl":
                return voiceControlToggle;
            case "voiceTakePhoto":
                return voiceTakePhotoToggle;
            case "voiceAudioRecord":
                return voiceAudioRecordToggle;
            case "kwsCapture":
                return voiceTakePhotoToggle;     // maps to same toggle in UI
            case "kwsRecAudio":
                return kwsRecAudioToggle;
            case "kwsRecording":
                return kwsRecordingToggle;
            case "kwsEvent":
                return recLockToggle;
            case "kwsLockVideo":
                return kwsLockVideoToggle;
            case "kwsHotspot":
                return hotspotToggle;
            case "kwsFormat":
                return formatToggle;
            case "kwsRecStart":
                return recStartToggle;
            case "voiceRecording":
                return voiceAudioRecordToggle;
            default:
                return null;
        }
    }

    /**
     * Legacy write that sends one key/value pair for the given channel; onClick always passes 1.
     * On failure it shows the device error and restores the toggle recorded in lastToggledView to
     * revertChecked. On success only a toast is shown, as the toggle already holds the new state.
     */
    private void setParamLegacy(int channel, String command, String param) {
        ChannelSetting request = new ChannelSetting();
        request.setChanNo(channel);
        request.setType(command);
        request.setValue(param);
        SettingCommands.sendSetSetting(request, new ResultCallback<ChannelInfo>() {
            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isActivityAlive()) return;
                dismissLoading();
                showToast(IntelligentVoiceSettingActivity.this, ErrorMessages.getDeviceError(result.getResult()));
                // lastToggledView is null when the sent key has no entry in findToggleForKey, and
                // then the click stays as made.
                if (lastToggledView != null && lastToggledView instanceof ToggleButton) {
                    ((ToggleButton) lastToggledView).setChecked(revertChecked);
                }
            }

            @Override
            public void onSuccess(ChannelInfo cameraDeviceParam) {
                if (!isActivityAlive()) return;
                dismissLoading();
                showToastReplaced(IntelligentVoiceSettingActivity.this, getString(R.string.toast_success_set_param));
            }
        });
    }

    /**
     * New-protocol write that sends the key as a "switch" parameter with content "0" or "1". The
     * transport is chosen the same way as in loadConfigureTable, and a failure undoes the click
     * just as setParamLegacy does.
     */
    private void setSwitchParam(String switchName, String status) {
        SettingContentRequest request = new SettingContentRequest();
        request.setParamName(switchName);
        request.setParamType("switch");
        request.setContent(status);

        ResultCallback<ParamBaseBO> callback = new ResultCallback<ParamBaseBO>() {
            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isActivityAlive()) return;
                dismissLoading();
                showToast(IntelligentVoiceSettingActivity.this, ErrorMessages.getDeviceError(result.getResult()));
                if (lastToggledView != null && lastToggledView instanceof ToggleButton) {
                    ((ToggleButton) lastToggledView).setChecked(revertChecked);
                }
            }

            @Override
            public void onSuccess(ParamBaseBO paramBaseBO) {
                if (!isActivityAlive()) return;
                dismissLoading();
                showToastReplaced(IntelligentVoiceSettingActivity.this, getString(R.string.toast_success_set_param));
            }
        };

        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), request, ParamBaseBO.class, callback);
        } else {
            ParamQueries.startParamQuery(request, callback);
        }
    }

    @Override
    public void onClick(View view) {
        String cmd = null;
        String status = "0";
        String newProtoCmd = null;
        String newProtoStatus = null;

        int id = view.getId();
        if (R.id.tb_voice_control == id) {
            if (voiceControlToggle.isChecked()) {
                status = "1";
            }
            cmd = "voiceControl";

            // Show or hide the voice sub-options
            if (voiceControlToggle.isChecked()) {
                // The sub-rows come back only where the cached capability flags allow them; with
                // nothing cached they keep their current visibility.
                GetIntelligentVoiceControlCapabilitiesBO deviceData = (GetIntelligentVoiceControlCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(
                        IntelligentVoiceSettingActivity.this,
                        FirmwareUtil.getInstance(IntelligentVoiceSettingActivity.this).getModelLanguageKey(),
                        "voice_control_capabilities");
                if (deviceData != null) {
                    if (deviceData.hasVoiceTakePhoto()) {
                        ((View) voiceTakePhotoToggle.getParent()).setVisibility(View.VISIBLE);
                    }
                    if (deviceData.hasVoiceAudioRecord()) {
                        ((View) voiceAudioRecordToggle.getParent()).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ((View) voiceTakePhotoToggle.getParent()).setVisibility(View.GONE);
                ((View) voiceAudioRecordToggle.getParent()).setVisibility(View.GONE);
            }
        } else {
            int id0 = view.getId();
            // The take-photo toggle sends "voiceTakePhoto" on the legacy path and "kwsCapture" on
            // the new one, and both carry the same value; for example, checking it gives "1" for
            // each.
            if (R.id.tb_voice_take_photo == id0) {
                String voiceValue = "0";
                if (voiceTakePhotoToggle.isChecked()) {
                    status = "1";
                    voiceValue = "1";
                }
                cmd = "voiceTakePhoto";
                newProtoCmd = "kwsCapture";
                newProtoStatus = status;
                status = voiceValue;
            } else {
                int id1 = view.getId();
                if (R.id.tb_voice_audio_record == id1) {
                    String voiceValue2 = "0";
                    if (voiceAudioRecordToggle.isChecked()) {
                        status = "1";
                        voiceValue2 = "1";
                    }
                    cmd = "voiceAudioRecord";
                    newProtoCmd = "voiceRecording";
                    newProtoStatus = status;
                    status = voiceValue2;
                } else {
                    int id2 = view.getId();
                    // From here on each branch has a new-protocol key only, and status is set to
                    // null, so these branches carry a value for the new-protocol path alone.
                    if (R.id.tb_kws_recording == id2) {
                        newProtoCmd = "kwsRecAudio";
                        if (kwsRecAudioToggle.isChecked()) {
                            status = "1";
                        }
                        newProtoStatus = status;
                        status = null;
                    } else {
                        int id3 = view.getId();
                        if (R.id.tb_kws_recording_yyy == id3) {
                            newProtoCmd = "kwsRecording";
                            if (kwsRecordingToggle.isChecked()) {
                                status = "1";
                            }
                            newProtoStatus = status;
                            status = null;
                        } else {
                            int id4 = view.getId();
                            // tb_kws_event sends "kwsLockVideo", while the tb_kws_rec_lock branch
                            // below sends "kwsEvent"; applyConfigureModel and findToggleForKey use
                            // the same pairing.
                            if (R.id.tb_kws_event == id4) {
                                newProtoCmd = "kwsLockVideo";
                                if (kwsLockVideoToggle.isChecked()) {
                                    status = "1";
                                }
                                newProtoStatus = status;
                                status = null;
                            } else {
                                int id5 = view.getId();
                                if (R.id.tb_kws_wifi == id5) {
                                    newProtoCmd = "kwsHotspot";
                                    if (hotspotToggle.isChecked()) {
                                        status = "1";
                                    }
                                    newProtoStatus = status;
                                    status = null;
                                } else {
                                    int id6 = view.getId();
                                    if (R.id.tb_kws_format == id6) {
                                        newProtoCmd = "kwsFormat";
                                        if (formatToggle.isChecked()) {
                                            status = "1";
                                        }
                                        newProtoStatus = status;
                                        status = null;
                                    } else {
                                        int id7 = view.getId();
                                        if (R.id.tb_kws_rec_start == id7) {
                                            newProtoCmd = "kwsRecStart";
                                            if (recStartToggle.isChecked()) {
                                                status = "1";
                                            }
                                            newProtoStatus = status;
                                            status = null;
                                        } else {
                                            int id8 = view.getId();
                                            if (R.id.tb_kws_rec_lock == id8) {
                                                newProtoCmd = "kwsEvent";
                                                if (recLockToggle.isChecked()) {
                                                    status = "1";
                                                }
                                                newProtoStatus = status;
                                                status = null;
                                            } else {
                                                status = null;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The dialog shown here is closed by the success or failure callback of the chosen write.
        showLoadingDefault(getString(R.string.loading_set_param));
        DeviceClient device = DeviceClient.getInstance();
        // The write path uses the same test as loadSettings: it takes the legacy path only when
        // the client is on the old protocol and no ready connection exists.
        if (!device.isNewProtocol() && !GlobalState.isConnectedAndReady()) {
            // The undo target is looked up by the key being sent, which keeps it in step with the
            // request. For example, unchecking voiceTakePhoto sends status "0", so revertChecked
            // becomes true and a failed request checks the toggle again.
            lastToggledView = findToggleForKey(cmd);
            revertChecked = !"1".equalsIgnoreCase(status); // state to restore if the request fails
            setParamLegacy(1, cmd, status);
            return;
        }

        // New protocol path
        lastToggledView = findToggleForKey(newProtoCmd);
        // The same rule holds for the new protocol: checking kwsFormat sends "1", which makes
        // revertChecked false, so a failure unchecks it.
        revertChecked = !"1".equalsIgnoreCase(newProtoStatus);
        setSwitchParam(newProtoCmd, newProtoStatus);
    }

}
