/*
 * Shows and edits the device's driver-assistance reminder switches and its horizon-line
 * calibration. Current values are read over one of three paths chosen by connection state: a
 * configure-table request (new protocol or ready connection), a channel-1 settings request when an
 * AES key is set, or the old-protocol command channel, whose replies arrive through postMessage
 * and handleMessage. Rows are made visible from capability data: cached capability objects on the
 * channel path, child names in the configure table, or keys in the old parameter array. onClick
 * writes one toggle back over the same path choice and stores that toggle and its pre-click state
 * in shared fields, so any failure handler can flip it back. The horizon row opens another screen
 * and keeps the two line values it returns for the next launch.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.CameraSettings;
import com.calverel.library.model.bean.ChannelInfo;
import com.calverel.library.model.bean.GetImageCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentAlertCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentPromptCapabilitiesBO;
import com.calverel.library.model.bean.GetPictureCapabilitiesBO;
import com.calverel.library.model.bo2.GetCapabilitiesSettingBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.bo2.RequestSettingConfigureTableBO;
import com.calverel.library.model.dto.ChannelRequest;
import com.calverel.library.model.dto.ChannelSetting;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.oldjson.OldGetAllParamsJson;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;

import app.api.ParamQueries;
import app.api.SettingCommands;
import app.api.SettingParamCommands;

import app.message.ConfigureTableRequest;
import app.message.SettingContentRequest;

import net.ResultCallback;

import callback.MessageCallback;

import app.config.GlobalState;

import java.util.ArrayList;

/**
 * Intelligent Driving Reminder Settings
 */
public class IntelligentReminderSettingActivity extends BaseActivity implements View.OnClickListener,
        MessageCallback, WeakReferenceHandler.HandlerCallback {

    /**
     * Key under which this screen registers and unregisters its old-protocol listener with
     * CameraClient, so onCreate and onDestroy must use the same string.
     */
    private static final String TAG = IntelligentReminderSettingActivity.class.getSimpleName();

    /**
     * Request code for the horizon-line screen; onActivityResult matches it before reading back
     * the two line values.
     */
    private static final int REQUEST_HORIZONTAL_LINE = 4;

    private ToggleButton frontStartRemindToggle;
    private ToggleButton trafficLightRemindToggle;
    private ToggleButton speedLimitRecognitionToggle;
    private ToggleButton fatigueDrivingTipToggle;
    private ToggleButton forwardCollisionWarningToggle;
    private ToggleButton laneDeviationWarningToggle;
    private ToggleButton pedestrianCollisionWarningToggle;
    private ToggleButton headwayMonitoringWarningToggle;
    private ToggleButton epidemicAreaWarningToggle;
    private ToggleButton weatherReportToggle;
    private ToggleButton trafficRestrictionReportToggle;

    private RelativeLayout horizontalLineLayout;
    private TextView horizontalLineText;

    /**
     * Filled from CameraSettings on the channel path, passed to HorizontalLineActivity, and
     * replaced by its result. The configure-table and old-protocol loads never set them.
     */
    private String horizontalLineValue, verticalLineValue;
    /**
     * Toggle changed by the last click, found by findToggleByKey; failure handlers restore it to
     * pendingCheckedState. It is null when the key has no mapping, and then nothing is reverted.
     */
    private View pendingToggleView;
    /**
     * Opposite of the value just sent, that is, the state before the click flipped the toggle;
     * e.g. switching on sends "1", so this holds false.
     */
    private boolean pendingCheckedState;

    private GetCapabilitiesSettingBO capabilitiesSetting;
    private ArrayList<RequestSettingConfigureTableBO.ConfigureModel> configureModels;

    /**
     * Receives the Messages built in postMessage; this activity is its HandlerCallback, so each
     * delivery ends in handleMessage.
     */
    private final WeakReferenceHandler<IntelligentReminderSettingActivity> messageHandler = new WeakReferenceHandler<>(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_reminder_setting);

        setupToolbar(getString(R.string.intelligent_driving_reminder));

        frontStartRemindToggle = findViewById(R.id.tb_front_start_remind);
        frontStartRemindToggle.setOnClickListener(this);
        trafficLightRemindToggle = findViewById(R.id.tb_traffic_light_remind);
        trafficLightRemindToggle.setOnClickListener(this);
        speedLimitRecognitionToggle = findViewById(R.id.tb_speed_limit_recognition);
        speedLimitRecognitionToggle.setOnClickListener(this);
        fatigueDrivingTipToggle = findViewById(R.id.tb_fatigue_driving_tip);
        fatigueDrivingTipToggle.setOnClickListener(this);
        forwardCollisionWarningToggle = findViewById(R.id.tb_forward_collision_warning);
        forwardCollisionWarningToggle.setOnClickListener(this);
        laneDeviationWarningToggle = findViewById(R.id.tb_lane_deviation_warning);
        laneDeviationWarningToggle.setOnClickListener(this);
        pedestrianCollisionWarningToggle = findViewById(R.id.tb_pedestrian_collision_warning);
        pedestrianCollisionWarningToggle.setOnClickListener(this);
        headwayMonitoringWarningToggle = findViewById(R.id.tb_headway_monitoring_warning);
        headwayMonitoringWarningToggle.setOnClickListener(this);

        epidemicAreaWarningToggle = findViewById(R.id.tb_epidemic_area_warning);
        epidemicAreaWarningToggle.setOnClickListener(this);
        weatherReportToggle = findViewById(R.id.tb_weather_report);
        weatherReportToggle.setOnClickListener(this);
        trafficRestrictionReportToggle = findViewById(R.id.tb_traffic_restriction_report);
        trafficRestrictionReportToggle.setOnClickListener(this);

        horizontalLineLayout = findViewById(R.id.rl_horizontal_line);
        horizontalLineText = findViewById(R.id.tv_horizontal_line);
        horizontalLineLayout.setOnClickListener(this);

        // Registration must come before loadSettings, which may send old-protocol command 3 whose
        // reply needs this listener.
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            requestCapabilities();
        }

        loadSettings();
    }

    /**
     * Registers this activity with CameraClient for message types 3 (all parameters) and 2
     * (parameter set), the two types handleMessage acts on; replies come in through postMessage.
     */
    private void requestCapabilities() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(3);
        list.add(2);
        CameraClient.getInstance().registerListener(TAG, list, this);
    }

    /**
     * Chooses the read path. The configure-table path wins whenever the new protocol is on or the
     * connection is ready, even if an AES key is also set; otherwise the AES key decides between
     * the channel request and the old command. Each path ends by hiding the loading indicator
     * shown here: applyPromptCapabilities, the configure-table callback or handleMessage.
     */
    private void loadSettings() {
        showLoadingDefault(getString(R.string.loading_get_param));

        if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
            loadConfigureTable();
            return;
        }

        if (DeviceClient.getInstance().hasAesKeySet()) {
            loadDeviceParams();
        } else {
            // 3: request all parameters over the old protocol
            CameraClient.getInstance().sendCommand(3, null, null);
        }
    }

    /**
     * Reads all current settings for channel 1 and hands them to applyPromptCapabilities, which
     * also hides the loading indicator. Both callbacks return early once the activity is no longer
     * alive, so late replies never touch its views.
     */
    private void loadDeviceParams() {
        ChannelRequest request = new ChannelRequest();
        request.setChanNo(1);
        SettingCommands.getAllCurrentSettingsRequest(request, new ResultCallback<CameraSettings>() {
            @Override
            public void onSuccess(CameraSettings result) {
                if (!isActivityAlive()) {
                    return;
                }
                applyPromptCapabilities(result);
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(IntelligentReminderSettingActivity.this, ErrorMessages.getDeviceError(error.getResult()));
            }
        });
    }

    /**
     * One ConfigureTableRequest is sent over HTTP with the session id when the connection is
     * ready, otherwise through SettingParamCommands. The reply is a list of sections; only entries
     * named "ADAS" are applied, each through applyConfigureModel. The loading indicator is hidden
     * after the scan even when no ADAS entry exists, and failures show the device error text.
     */
    private void loadConfigureTable() {
        ConfigureTableRequest request = new ConfigureTableRequest();
        ResultCallback<RequestSettingConfigureTableBO> callback = new ResultCallback<RequestSettingConfigureTableBO>() {
            @Override
            public void onSuccess(RequestSettingConfigureTableBO result) {
                for (RequestSettingConfigureTableBO.SectionBO sectionBO : result.getSections()) {
                    for (RequestSettingConfigureTableBO.ConfigureModel body : sectionBO.getSettings()) {
                        switch (body.getName()) {
                            case "ADAS":
                                applyConfigureModel(body);
                                break;
                            default:
                                break;
                        }
                    }
                }
                dismissLoading();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                dismissLoading();
                showToast(IntelligentReminderSettingActivity.this, ErrorMessages.getDeviceError(error.getResult()));
            }
        };

        // Same readiness test as in loadSettings: a ready connection uses HTTP, while the new
        // protocol without a ready connection falls to SettingParamCommands.
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), request, RequestSettingConfigureTableBO.class, callback);
        } else {
            SettingParamCommands.sendMediaSettingsRequest(request, callback);
        }
    }

    /**
     * Maps a setting key to its toggle so a failed save can revert it. The first four toggles
     * accept both their old-protocol name and their channel name; the others match the channel
     * name only. onClick passes its channel name, so "greenLightPrompt" returns
     * trafficLightRemindToggle. Empty or unknown keys give null.
     */
    private View findToggleByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        switch (key) {
            case "front_start_remind":
            case "frontVehicleStartingPrompt":
                return frontStartRemindToggle;
            case "traffic_light_remind":
            case "greenLightPrompt":
                return trafficLightRemindToggle;
            case "speed_limit_recognition":
            case "speedLimitDetection":
                return speedLimitRecognitionToggle;
            case "fatigue_driving_tip":
            case "fatiguedDrivingAlert":
                return fatigueDrivingTipToggle;
            case "collisionPreventionAlert":
                return forwardCollisionWarningToggle;
            case "laneDeviationWarning":
                return laneDeviationWarningToggle;
            case "pedestrianCollisionWarning":
                return pedestrianCollisionWarningToggle;
            case "headwayMonitoringWarning":
                return headwayMonitoringWarningToggle;
            case "epidemicAreaWarning":
                return epidemicAreaWarningToggle;
            case "weatherReport":
                return weatherReportToggle;
            case "trafficRestrictionReport":
                return trafficRestrictionReportToggle;
            default:
                return null;
        }
    }

    /**
     * Applies a channel-path CameraSettings reply. Capability objects cached under the
     * model-and-language key decide which rows appear: prompt capabilities cover three toggles
     * (front start, green light, speed limit), alert capabilities five (fatigue, forward
     * collision, lane, pedestrian, headway). A row is shown and set only when its flag is true,
     * and a missing cache object leaves its whole group untouched. The three report toggles are
     * never set here.
     */
    private void applyPromptCapabilities(CameraSettings result) {
        dismissLoading();

        GetIntelligentPromptCapabilitiesBO promptCapabilitiesBO =
                (GetIntelligentPromptCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this,
                        FirmwareUtil.getInstance(this).getModelLanguageKey(),
                        "prompt_capabilities");
        GetIntelligentAlertCapabilitiesBO alertCapabilitiesBO =
                (GetIntelligentAlertCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this,
                        FirmwareUtil.getInstance(this).getModelLanguageKey(),
                        "alert_capabilities");

        if (promptCapabilitiesBO != null) {
            if (promptCapabilitiesBO.hasFrontVehicleStartingPrompt()) {
                ((RelativeLayout) frontStartRemindToggle.getParent()).setVisibility(View.VISIBLE);
                frontStartRemindToggle.setChecked(result.getFrontVehicleStartingPrompt());
            }

            if (promptCapabilitiesBO.hasGreenLightPrompt()) {
                ((RelativeLayout) trafficLightRemindToggle.getParent()).setVisibility(View.VISIBLE);
                trafficLightRemindToggle.setChecked(result.getGreenLightPrompt());
            }

            if (promptCapabilitiesBO.hasSpeedLimitDetection()) {
                ((RelativeLayout) speedLimitRecognitionToggle.getParent()).setVisibility(View.VISIBLE);
                speedLimitRecognitionToggle.setChecked(result.getSpeedLimitDetection());
            }
        }

        if (alertCapabilitiesBO != null) {
            if (alertCapabilitiesBO.hasFatiguedDrivingAlert()) {
                ((RelativeLayout) fatigueDrivingTipToggle.getParent()).setVisibility(View.VISIBLE);
                fatigueDrivingTipToggle.setChecked(result.getFatiguedDrivingAlert());
            }

            // The forward collision row reads the collision-prevention value, the same channel
            // name onClick writes and findToggleByKey maps back to this toggle.
            if (alertCapabilitiesBO.hasForwardCollisionWarning()) {
                ((RelativeLayout) forwardCollisionWarningToggle.getParent()).setVisibility(View.VISIBLE);
                forwardCollisionWarningToggle.setChecked(result.getCollisionPreventionAlert());
            }

            if (alertCapabilitiesBO.hasLaneDeviationWarning()) {
                ((RelativeLayout) laneDeviationWarningToggle.getParent()).setVisibility(View.VISIBLE);
                laneDeviationWarningToggle.setChecked(result.getLaneDeviationWarning());
            }

            if (alertCapabilitiesBO.hasPedestrianCollisionWarning()) {
                ((RelativeLayout) pedestrianCollisionWarningToggle.getParent()).setVisibility(View.VISIBLE);
                pedestrianCollisionWarningToggle.setChecked(result.getPedestrianCollisionWarning());
            }

            if (alertCapabilitiesBO.hasHeadwayMonitoringWarning()) {
                ((RelativeLayout) headwayMonitoringWarningToggle.getParent()).setVisibility(View.VISIBLE);
                headwayMonitoringWarningToggle.setChecked(result.getHeadwayMonitoringWarning());
            }
        }

        // The horizon row can be enabled by either the image or the picture capabilities. Both
        // branches copy the same two line values, so they are stored if either cache exists, even
        // when its horizon flag is false. When both exist, the second copy repeats the first.
        GetImageCapabilitiesBO imageCapabilictiesBO =
                (GetImageCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this,
                        FirmwareUtil.getInstance(this).getModelLanguageKey(),
                        "image_capabilities");
        GetPictureCapabilitiesBO pictureCapabilitiesBO =
                (GetPictureCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this,
                        FirmwareUtil.getInstance(this).getModelLanguageKey(),
                        "picture_capabilities");

        if (imageCapabilictiesBO != null) {
            horizontalLineValue = result.getHorizonVanishLine();
            verticalLineValue = result.getVerticalVanishLine();

            if (imageCapabilictiesBO.hasHorizonVanishLine()) {
                horizontalLineLayout.setVisibility(View.VISIBLE);
            }
        }

        if (pictureCapabilitiesBO != null) {
            horizontalLineValue = result.getHorizonVanishLine();
            verticalLineValue = result.getVerticalVanishLine();

            if (pictureCapabilitiesBO.hasHorizonVanishLine()) {
                horizontalLineLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies the children of one ADAS entry. Each known child name reveals its row and checks the
     * toggle only when the value parses to 1; "0" or any other number leaves it off. Both
     * "frontCarStart" spellings map to the same toggle. "horizon" only reveals the row and loads
     * no line values. Other children are ignored, so fatigue, lane, headway and the three report
     * toggles are not set on this path.
     */
    private void applyConfigureModel(RequestSettingConfigureTableBO.ConfigureModel body) {
        dismissLoading();
        for (RequestSettingConfigureTableBO.ConfigureModel model : body.getChildren()) {
            String key = model.getName();
            String value = model.getValue();

            switch (key) {
                case "frontCarStart":
                case "FrontCarStart":
                    ((RelativeLayout) frontStartRemindToggle.getParent()).setVisibility(View.VISIBLE);
                    frontStartRemindToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                    break;
                case "greenlight":
                    ((RelativeLayout) trafficLightRemindToggle.getParent()).setVisibility(View.VISIBLE);
                    trafficLightRemindToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                    break;
                case "speedLimit":
                    ((RelativeLayout) speedLimitRecognitionToggle.getParent()).setVisibility(View.VISIBLE);
                    speedLimitRecognitionToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                    break;
                case "pcw":
                    ((RelativeLayout) pedestrianCollisionWarningToggle.getParent()).setVisibility(View.VISIBLE);
                    pedestrianCollisionWarningToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                    break;
                case "fcw":
                    ((RelativeLayout) forwardCollisionWarningToggle.getParent()).setVisibility(View.VISIBLE);
                    forwardCollisionWarningToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                    break;
                case "horizon":
                    horizontalLineLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Applies the old-protocol reply. Only the four toggles that have old-protocol keys are set,
     * and each row is shown or hidden by whether its key appears in the array. A null array leaves
     * every row as it was.
     */
    private void applyOldParams(OldGetAllParamsJson result) {
        JSONArray paramArray = result.getParam();
        if (paramArray != null) {
            setToggleFromArray(fatigueDrivingTipToggle, paramArray, "fatigue_driving_tip");
            setToggleFromArray(trafficLightRemindToggle, paramArray, "traffic_light_remind");
            setToggleFromArray(frontStartRemindToggle, paramArray, "front_start_remind");
            setToggleFromArray(speedLimitRecognitionToggle, paramArray, "speed_limit_recognition");
        }
    }

    /**
     * Writes one setting on a channel for the AES-key path. Success shows a replacing toast;
     * failure shows the device error and flips the pending toggle back to its pre-click state.
     * Both callbacks skip all UI work once the activity is gone.
     */
    private void saveParam(int chanNo, String key, String value) {
        ChannelSetting body = new ChannelSetting();
        body.setChanNo(chanNo);
        body.setType(key);
        body.setValue(value);
        SettingCommands.sendSetSetting(body, new ResultCallback<ChannelInfo>() {
            @Override
            public void onSuccess(ChannelInfo result) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToastReplaced(IntelligentReminderSettingActivity.this, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(IntelligentReminderSettingActivity.this, ErrorMessages.getDeviceError(error.getResult()));

                // The revert lets the switch match the device again after a rejected write;
                // without it the toggle would keep showing the unsaved state.
                if (pendingToggleView != null && pendingToggleView instanceof ToggleButton) {
                    ((ToggleButton) pendingToggleView).setChecked(pendingCheckedState);
                }
            }
        });
    }

    /**
     * Writes one switch by name for the new-protocol or ready-connection path, typed "switch",
     * with "1" or "0" as content. Routing mirrors loadConfigureTable: HTTP with the session id
     * when ready, otherwise ParamQueries. Failure reverts the pending toggle the same way
     * saveParam does.
     */
    private void saveSwitchParam(String paramName, String value) {
        SettingContentRequest request = new SettingContentRequest();
        request.setParamName(paramName);
        request.setParamType("switch");
        request.setContent(value);

        ResultCallback<ParamBaseBO> callback = new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO result) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToastReplaced(IntelligentReminderSettingActivity.this, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(IntelligentReminderSettingActivity.this, ErrorMessages.getDeviceError(error.getResult()));

                if (pendingToggleView != null && pendingToggleView instanceof ToggleButton) {
                    ((ToggleButton) pendingToggleView).setChecked(pendingCheckedState);
                }
            }
        };

        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), request, ParamBaseBO.class, callback);
        } else {
            ParamQueries.startParamQuery(request, callback);
        }
    }

    /**
     * After the base shutdown handling, this screen closes because it cannot read or write
     * settings without the device.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    /**
     * Called by CameraClient for the registered types; wraps the type and raw reply string in a
     * Message and posts it to messageHandler, so all processing happens in handleMessage.
     */
    @Override
    public void postMessage(int msgType, String result) {
        Message msg = Message.obtain();
        msg.what = msgType;
        msg.obj = result;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int type = msg.what;
        String result = String.valueOf(msg.obj == null ? "" : msg.obj.toString());
        // A null payload is checked as "". Only a failed set (type 2) restores the toggle; any
        // other failed reply only hides the loading indicator and returns here.
        if (!checkResponseSuccess(result)) {
            // Hiding the indicator here ends both a failed load (type 3) and a failed set (type
            // 2).
            dismissLoading();
            if (2 == type && pendingToggleView != null
                    && pendingToggleView instanceof ToggleButton) {
                ((ToggleButton) pendingToggleView).setChecked(pendingCheckedState);
            }
            return;
        }

        // Only successful replies reach this point: type 3 parses the JSON into
        // OldGetAllParamsJson and applies it, and type 2 confirms a set with a replacing toast.
        switch (type) {
            // all parameters received
            case 3:
                dismissLoading();
                OldGetAllParamsJson getParamBody = JSON.parseObject(result, OldGetAllParamsJson.class);
                applyOldParams(getParamBody);
                break;

            // parameter set
            case 2:
                dismissLoading();
                showToastReplaced(this, getString(R.string.toast_success_set_param));
                break;

            default:
                break;
        }
    }

    /**
     * Each toggle case fills up to three name/value pairs for the same setting: paramName with
     * status ("on"/"off") for the old protocol, param with value ("1"/"0") for the channel path,
     * and switchName with switchValue for the switch path. The send path is then chosen in the
     * same order as loadSettings, and the pre-click state is stored from whichever value that path
     * sends.
     */
    @Override
    public void onClick(View v) {
        String paramName = null, param = null, switchName = null, value = null, switchValue = null, status = null;

        switch (v.getId()) {
            // The horizon row opens HorizontalLineActivity with the current line values and
            // returns early, so no loading indicator, save or link call is started.
            case R.id.rl_horizontal_line:
                Intent intent = new Intent(this, HorizontalLineActivity.class);
                intent.putExtra("param_horizontal_value", horizontalLineValue);
                intent.putExtra("param_vertical_value", verticalLineValue);
                startActivityForResult(intent, REQUEST_HORIZONTAL_LINE);
                return;
            case R.id.tb_front_start_remind:
                paramName = "front_start_remind";
                param = "frontVehicleStartingPrompt";
                switchName = "frontCarStart";
                // isChecked already holds the new state, because a ToggleButton flips before its
                // click listener runs; e.g. turning this on gives status "on" and value "1".
                status = frontStartRemindToggle.isChecked() ? "on" : "off";
                value = frontStartRemindToggle.isChecked() ? "1" : "0";
                switchValue = value;
                break;
            case R.id.tb_traffic_light_remind:
                paramName = "traffic_light_remind";
                param = "greenLightPrompt";
                switchName = "greenlight";
                status = trafficLightRemindToggle.isChecked() ? "on" : "off";
                value = trafficLightRemindToggle.isChecked() ? "1" : "0";
                switchValue = value;
                break;
            case R.id.tb_speed_limit_recognition:
                paramName = "speed_limit_recognition";
                param = "speedLimitDetection";
                switchName = "speedLimit";
                status = speedLimitRecognitionToggle.isChecked() ? "on" : "off";
                value = speedLimitRecognitionToggle.isChecked() ? "1" : "0";
                switchValue = value;
                break;
            case R.id.tb_fatigue_driving_tip:
                paramName = "fatigue_driving_tip";
                param = "fatiguedDrivingAlert";
                status = fatigueDrivingTipToggle.isChecked() ? "on" : "off";
                value = fatigueDrivingTipToggle.isChecked() ? "1" : "0";
                break;
            case R.id.tb_forward_collision_warning:
                // These alerts have no old-protocol name, so paramName is empty for them.
                paramName = "";
                param = "collisionPreventionAlert";
                switchName = "fcw";
                status = forwardCollisionWarningToggle.isChecked() ? "on" : "off";
                value = forwardCollisionWarningToggle.isChecked() ? "1" : "0";
                switchValue = value;
                break;
            case R.id.tb_lane_deviation_warning:
                paramName = "";
                param = "laneDeviationWarning";
                switchName = "laneDeviationWarning";
                status = laneDeviationWarningToggle.isChecked() ? "on" : "off";
                value = laneDeviationWarningToggle.isChecked() ? "1" : "0";
                switchValue = value;
                break;
            case R.id.tb_pedestrian_collision_warning:
                paramName = "";
                param = "pedestrianCollisionWarning";
                switchName = "pcw";
                status = pedestrianCollisionWarningToggle.isChecked() ? "on" : "off";
                value = pedestrianCollisionWarningToggle.isChecked() ? "1" : "0";
                switchValue = value;
                break;
            case R.id.tb_headway_monitoring_warning:
                paramName = "";
                param = "headwayMonitoringWarning";
                switchName = "headwayMonitoringWarning";
                status = headwayMonitoringWarningToggle.isChecked() ? "on" : "off";
                value = headwayMonitoringWarningToggle.isChecked() ? "1" : "0";
                switchValue = value;
                break;
            case R.id.tb_epidemic_area_warning:
                paramName = "";
                param = "epidemicAreaWarning";
                // The report toggles set status to "" and fill no switch name; their setting name
                // and value go only into param and value.
                status = "";
                value = epidemicAreaWarningToggle.isChecked() ? "1" : "0";
                break;
            case R.id.tb_weather_report:
                paramName = "";
                param = "weatherReport";
                status = "";
                value = weatherReportToggle.isChecked() ? "1" : "0";
                break;
            case R.id.tb_traffic_restriction_report:
                paramName = "";
                param = "trafficRestrictionReport";
                status = "";
                value = trafficRestrictionReportToggle.isChecked() ? "1" : "0";
                break;
            default:
                break;
        }

        showLoadingDefault(getString(R.string.loading_set_param));

        // The toggle is looked up before sending so a failure callback, or a failed type-2 reply
        // in handleMessage, can revert it.
        pendingToggleView = findToggleByKey(param);

        if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
            // The stored state is the inverse of what this path sends; e.g. switchValue "1" gives
            // false, so a failure turns the toggle back off.
            pendingCheckedState = !"1".equalsIgnoreCase(switchValue);
            saveSwitchParam(switchName, switchValue);
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            pendingCheckedState = !"1".equalsIgnoreCase(value);
            saveParam(1, param, value);
        } else {
            // The old path compares status instead, so "on" gives false and "off" gives true.
            pendingCheckedState = !"on".equalsIgnoreCase(status);
            // 2: set a parameter over the old protocol
            CameraClient.getInstance().sendCommand(2, status, paramName);
        }

        // Runs after every toggle save whatever the path, with the old-protocol name and status,
        // and without waiting for the save result.
        PageLauncher.openLinkWithParam(this, paramName, status);
    }

    /**
     * Sets the toggle from the first array object that has the key: any value other than "off"
     * counts as on, so {"front_start_remind":"on"} checks it. The row is shown when the key is
     * found and hidden when no object has it; an empty array therefore hides the row.
     */
    public void setToggleFromArray(ToggleButton toggleButton, JSONArray array, String key) {
        for (int i = 0; i < array.size(); i++) {
            if (array.getJSONObject(i).containsKey(key)) {
                toggleButton.setChecked(!array.getJSONObject(i).getString(key).equals("off"));
                ((RelativeLayout)toggleButton.getParent()).setVisibility(View.VISIBLE);
                return;
            }
        }
        ((RelativeLayout)toggleButton.getParent()).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            CameraClient.getInstance().unregisterListener(TAG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case REQUEST_HORIZONTAL_LINE:
                        horizontalLineValue = data.getStringExtra("param_horizontal_value");
                        verticalLineValue = data.getStringExtra("param_vertical_value");
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
