/*
 * Shows the device's mobile-data, GPS and location-upload switches and links to the Wi-Fi and APN
 * sub-screens, reading and writing the values over one of three paths. When the device uses the
 * new protocol or GlobalState reports connected-and-ready, it uses the configure table and
 * "switch" parameter requests. When an AES key is set, it uses SettingCommands. Otherwise it falls
 * back to CameraClient commands 3 (read) and 2 (set), whose replies come back through postMessage
 * and the weak handler. onClick records the tapped toggle in lastToggle and its prior state in
 * revertChecked before sending, so every failure path can put the switch back. The CameraClient
 * listener is registered in onCreate and removed in onDestroy under the same no-AES-key condition.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.CameraSettings;
import com.calverel.library.model.bean.ChannelInfo;
import com.calverel.library.model.bean.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentSensorCapabilitiesBO;
import com.calverel.library.model.bean.GetNetworkCapabilitiesBO;
import com.calverel.library.model.bean.GetNetworkInternetCapabilitiesBO;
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

import net.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.message.ConfigureTableRequest;
import app.message.SettingContentRequest;

import callback.MessageCallback;

import app.config.GlobalState;

public class NetworkParamSettingActivity extends BaseActivity implements View.OnClickListener,
        MessageCallback, WeakReferenceHandler.HandlerCallback {

    /**
     * Also serves as the listener key for CameraClient registration and removal, so both calls
     * must use this same value.
     */
    private final static String TAG = NetworkParamSettingActivity.class.getSimpleName();

    private RelativeLayout wifiConfigLayout;
    private ToggleButton mobileDataToggle;
    private ToggleButton gpsToggle;
    private RelativeLayout apnConfigLayout;
    private ToggleButton locationUploadToggle;

    /**
     * Replies from CameraClient are posted here so handleMessage runs through the handler; the
     * weak reference keeps the handler from holding the activity alive.
     */
    private final WeakReferenceHandler<NetworkParamSettingActivity> messageHandler = new WeakReferenceHandler<>(NetworkParamSettingActivity.this);
    /**
     * Set by onClick before each write. It is null for the location-upload switch, so a failed
     * write of that switch is never reverted.
     */
    private View lastToggle;
    /**
     * Holds the opposite of the state just requested, which is the state before the tap; failure
     * handlers copy it back onto lastToggle.
     */
    private boolean revertChecked;

    /**
     * CameraClient calls this with the command id and raw reply; packing both into a Message moves
     * the processing onto the handler.
     */
    @Override
    public void postMessage(int what, String response) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = response;
        messageHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int what = msg.what;
        // A missing payload becomes "" so checkResponseSuccess always receives a string.
        String response = msg.obj == null ? "" : msg.obj.toString();
        if (!checkResponseSuccess(response)) {
            dismissLoading();
            // Only a failed set (command 2) reverts the switch; a failed read (command 3) just
            // stops the loading indicator.
            if (2 == what) {
                if (lastToggle != null) {
                    if (lastToggle instanceof ToggleButton) {
                        ((ToggleButton) lastToggle).setChecked(revertChecked);
                    }
                }
            }
            return;
        }
        switch (what) {
            case 3:
                dismissLoading();
                // A read reply is the legacy all-parameters JSON, which applyOldParams uses to set
                // the switches and the Wi-Fi row.
                OldGetAllParamsJson oldGetAllParamsJson = JSON.parseObject(response, OldGetAllParamsJson.class);
                applyOldParams(oldGetAllParamsJson);
                break;
            case 2:
                dismissLoading();
                break;
        }
    }

    /**
     * Asks for channel 1's current settings; success hands them to applyCapabilities and failure
     * shows the device error. The isActivityAlive checks stop either branch from touching views
     * after the screen has gone.
     */
    private void loadParamsFromDevice() {
        ChannelRequest req = new ChannelRequest();
        req.setChanNo(1);
        SettingCommands.getAllCurrentSettingsRequest(req, new ResultCallback<CameraSettings>() {
            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isActivityAlive()) return;
                dismissLoading();
                showToast(NetworkParamSettingActivity.this, ErrorMessages.getDeviceError(result.getResult()));
            }

            @Override
            public void onSuccess(CameraSettings result) {
                if (!isActivityAlive()) return;
                applyCapabilities(result);
            }
        });
    }

    /**
     * Walks every section and every model in the configure table and passes only entries named
     * "network" to applyConfigureModel; the loading indicator is dismissed after the whole walk.
     */
    private void loadConfigureTable() {
        ConfigureTableRequest req = new ConfigureTableRequest();
        ResultCallback<RequestSettingConfigureTableBO> callback = new ResultCallback<RequestSettingConfigureTableBO>() {
            @Override
            public void onFailure(BaseResponseBO result) {
                dismissLoading();
                showToast(NetworkParamSettingActivity.this, ErrorMessages.getDeviceError(result.getResult()));
            }

            @Override
            public void onSuccess(RequestSettingConfigureTableBO result) {
                List<RequestSettingConfigureTableBO.SectionBO> sections = result.getSections();
                for (RequestSettingConfigureTableBO.SectionBO section : sections) {
                    for (RequestSettingConfigureTableBO.ConfigureModel model : section.getSettings()) {
                        String key = model.getName();
                        String value = model.getValue();
                        switch (key) {
                            case "network":
                                applyConfigureModel(model);
                                break;
                        }
                    }
                }
                dismissLoading();
            }
        };
        // A connected-and-ready session sends the request over HTTP with the session id; otherwise
        // it goes through SettingParamCommands.
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), req, RequestSettingConfigureTableBO.class, callback);
        } else {
            SettingParamCommands.sendMediaSettingsRequest(req, callback);
        }
    }

    /**
     * Picks the read path in the same order as onClick picks the write path: new protocol or
     * connected-and-ready first, then AES key, then the legacy command.
     */
    private void loadNetworkParams() {
        showLoadingDefault(getString(R.string.loading_get_param));
        if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
            loadConfigureTable();
            return;
        }
        if (DeviceClient.getInstance().hasAesKeySet()) {
            loadParamsFromDevice();
        } else {
            // The reply to this legacy read reaches postMessage only because onCreate registered
            // the listener, under the same no-AES-key condition, before calling here.
            CameraClient.getInstance().sendCommand(3, null, null);
        }
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_param_setting);
        setupToolbar(getString(R.string.param_network));

        wifiConfigLayout = (RelativeLayout) findViewById(R.id.rl_wifi_config);
        wifiConfigLayout.setOnClickListener(this::openWifiSettings);

        mobileDataToggle = (ToggleButton) findViewById(R.id.tb_mobile_data);
        mobileDataToggle.setOnClickListener(this);

        gpsToggle = (ToggleButton) findViewById(R.id.tb_gps);
        gpsToggle.setOnClickListener(this);

        apnConfigLayout = (RelativeLayout) findViewById(R.id.rl_apn_config);
        apnConfigLayout.setOnClickListener(this::openApnSettings);

        locationUploadToggle = (ToggleButton) findViewById(R.id.tb_location_automatic_upload);
        locationUploadToggle.setOnClickListener(this);

        // Registration comes before loadNetworkParams so that the command 3 reply already has a
        // listener when it arrives.
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            requestParamList();
        }
        // On EVC devices only the Wi-Fi row is shown, and no parameters are read.
        if (FirmwareUtil.isEvcDevice(this)) {
            wifiConfigLayout.setVisibility(View.VISIBLE);
        } else {
            loadNetworkParams();
        }
    }

    /**
     * Builds one value set per protocol, then sends it. For example, turning mobile data on gives
     * json "cellular", valueDContent "1", value "1", value1 "mobileData", valueNew "on" and key
     * "mobile_data". The location-upload switch sets only value, value1 and an empty key; it
     * leaves json and valueDContent null and valueNew empty.
     */
    @Override
    public void onClick(View v) {
        String valueNew = "";
        String value = "";
        String value1 = "";
        String valueDContent = null;
        String json = null;
        String key = null;
        int i = v.getId();
        if (R.id.tb_mobile_data == i) {
            json = "cellular";
            key = "mobile_data";
            valueNew = mobileDataToggle.isChecked() ? "on" : "off";
            value = mobileDataToggle.isChecked() ? "1" : "0";
            value1 = mobileDataToggle.isChecked() ? "1" : "0";
            valueDContent = value1;
            // value1 first carries "1" or "0" into valueDContent, then is replaced by the
            // setting-type name that sendParamUpdate and findToggleByKey expect.
            value1 = "mobileData";
        } else if (R.id.tb_gps == i) {
            json = "GPS";
            key = "gps";
            valueNew = gpsToggle.isChecked() ? "on" : "off";
            value = gpsToggle.isChecked() ? "1" : "0";
            value1 = gpsToggle.isChecked() ? "1" : "0";
            valueDContent = value1;
            value1 = key;
        } else if (R.id.tb_location_automatic_upload == i) {
            value = locationUploadToggle.isChecked() ? "1" : "0";
            value1 = "locationAutomaticUpload";
            key = "";
        } else {
            valueNew = null;
            value = null;
            value1 = null;
        }
        showLoadingDefault(getString(R.string.loading_set_param));
        // Looks up the switch by the setting-type name: mobile data and GPS resolve to their
        // toggles, and anything else gives null.
        lastToggle = findToggleByKey(value1);
        if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
            // For example, turning GPS on makes valueDContent "1", so revertChecked is false and a
            // failure unchecks the switch again.
            revertChecked = !"1".equalsIgnoreCase(valueDContent);
            sendSwitchParam(json, valueDContent);
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            revertChecked = !"1".equalsIgnoreCase(value);
            sendParamUpdate(1, value1, value);
        } else {
            // The legacy path compares against "on"/"off" instead of "1"/"0"; an unknown view
            // leaves valueNew null, which gives revertChecked true.
            revertChecked = !"on".equalsIgnoreCase(valueNew);
            CameraClient.getInstance().sendCommand(2, valueNew, key);
        }
        // Runs after the request has been started, on every path, with the legacy key and on/off
        // value.
        PageLauncher.openLinkWithParam(this, key, valueNew);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same condition as the registration in onCreate, so a listener is removed only
        // if one was added.
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            CameraClient.getInstance().unregisterListener(TAG);
        }
    }

    /**
     * Opens the Wi-Fi settings screen.
     */
    private void openWifiSettings(View view) {
        Intent intent = new Intent(this, NetworkWifiSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Accepts both the new-style name "mobileData" and the legacy name "mobile_data"; a null or
     * empty key returns null.
     */
    private View findToggleByKey(String key) {
        if (TextUtils.isEmpty(key)) return null;
        switch (key) {
            case "mobileData":
            case "mobile_data":
                return mobileDataToggle;
            case "gps":
                return gpsToggle;
            default:
                return null;
        }
    }

    private void openApnSettings(View view) {
        Intent intent = new Intent(this, NetworkAPNSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Reads three cached capability objects stored under the model-language key. Each row is shown
     * only when its capability is present, and the toggles take their state from the device
     * settings. For APN, only the first internet-capability entry is checked.
     */
    private void applyCapabilities(CameraSettings result) {
        dismissLoading();
        GetNetworkCapabilitiesBO networkCaps = (GetNetworkCapabilitiesBO) SharedPrefsUtils
                .getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "network_capabilities");
        GetIntelligentSensorCapabilitiesBO sensorCaps = (GetIntelligentSensorCapabilitiesBO) SharedPrefsUtils
                .getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "sensor_capabilities");
        GetDeviceCapabilitiesBO deviceCaps = (GetDeviceCapabilitiesBO) SharedPrefsUtils
                .getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "device_capabilities");

        if (networkCaps != null && networkCaps.hasMobileData()) {
            ((RelativeLayout) mobileDataToggle.getParent()).setVisibility(View.VISIBLE);
            mobileDataToggle.setChecked(result.getMobileData());
        }
        if (sensorCaps != null && sensorCaps.hasGPS()) {
            ((RelativeLayout) gpsToggle.getParent()).setVisibility(View.VISIBLE);
            gpsToggle.setChecked(result.getGps());
        }
        if (networkCaps != null && networkCaps.hasWifiPwd()) {
            wifiConfigLayout.setVisibility(View.VISIBLE);
        }
        if (networkCaps != null && networkCaps.getInternetCapabilities() != null && networkCaps.getInternetCapabilities().size() > 0) {
            GetNetworkInternetCapabilitiesBO internetCaps = networkCaps.getInternetCapabilities().get(0);
            if (internetCaps != null && internetCaps.hasAPN()) {
                apnConfigLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles each child by name. GPS and cellular rows are shown and checked only when the value
     * parses to 1, so any other value leaves them unchecked. Wi-Fi and APN rows are only made
     * visible, and unknown names are ignored.
     */
    private void applyConfigureModel(RequestSettingConfigureTableBO.ConfigureModel result) {
        dismissLoading();
        for (RequestSettingConfigureTableBO.ConfigureModel childModel : result.getChildren()) {
            String key = childModel.getName();
            String value = childModel.getValue();
            switch (key) {
                case "GPS":
                    ((RelativeLayout) gpsToggle.getParent()).setVisibility(View.VISIBLE);
                    gpsToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                    break;
                case "cellular":
                    ((RelativeLayout) mobileDataToggle.getParent()).setVisibility(View.VISIBLE);
                    mobileDataToggle.setChecked(StringUtils.parseIntSafe(value) == 1);
                    break;
                case "Wi-Fi":
                    wifiConfigLayout.setVisibility(View.VISIBLE);
                    break;
                case "APN":
                    apnConfigLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Sets both switches from the "mobile_data" and "gps" entries, then searches for the first
     * entry that holds "cmd_capability". If that entry exists, its value is parsed as a JSON
     * array, and the Wi-Fi row is shown when any element's command equals 1554. If no such entry
     * exists, the Wi-Fi row is shown anyway. A null param array changes nothing.
     */
    private void applyOldParams(OldGetAllParamsJson oldGetAllParamsJson) {
        JSONArray param = oldGetAllParamsJson.getParam();
        if (param != null) {
            updateToggleFromParams(mobileDataToggle, param, "mobile_data");
            updateToggleFromParams(gpsToggle, param, "gps");
            String val = "";
            int index = 0;
            while (true) {
                if (index >= param.size()) {
                    break;
                }
                if (param.getJSONObject(index).containsKey("cmd_capability")) {
                    val = param.getJSONObject(index).getString("cmd_capability");
                    break;
                }
                ++index;
            }
            if (!TextUtils.isEmpty(val)) {
                JSONArray jsonArray = JSON.parseArray(val);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // The key includes the element's index, so element 0 is read as "cmd0",
                        // element 1 as "cmd1", and so on.
                        int cmd = jsonArray.getJSONObject(i).getInteger("cmd" + i);
                        if (cmd == 1554) {
                            wifiConfigLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                wifiConfigLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Registers for command 3 (read all) and 2 (set) replies under TAG; onDestroy removes it.
     */
    private void requestParamList() {
        List<Integer> commandIds = new ArrayList<>();
        commandIds.add(3);
        commandIds.add(2);
        CameraClient.getInstance().registerListener(TAG, commandIds, this);
    }

    /**
     * The first entry that contains the key decides the state: any value other than "off" checks
     * the switch and shows its row. If no entry contains the key, the row is hidden.
     */
    public void updateToggleFromParams(ToggleButton btn, JSONArray param, String key) {
        for (int i = 0; i < param.size(); i++) {
            if (param.getJSONObject(i).containsKey(key)) {
                btn.setChecked(!param.getJSONObject(i).getString(key).equals("off"));
                ((RelativeLayout) btn.getParent()).setVisibility(View.VISIBLE);
                return;
            }
        }
        ((RelativeLayout) btn.getParent()).setVisibility(View.GONE);
    }

    /**
     * Sends one typed value for the given channel; a failure shows the device error and restores
     * lastToggle to revertChecked.
     */
    private void sendParamUpdate(int channelNumber, String key, String value) {
        ChannelSetting channelSetting = new ChannelSetting();
        channelSetting.setChanNo(channelNumber);
        channelSetting.setType(key);
        channelSetting.setValue(value);
        SettingCommands.sendSetSetting(channelSetting, new ResultCallback<ChannelInfo>() {
            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isActivityAlive()) return;
                dismissLoading();
                showToast(NetworkParamSettingActivity.this, ErrorMessages.getDeviceError(result.getResult()));
                if (lastToggle != null) {
                    if (lastToggle instanceof ToggleButton) {
                        ((ToggleButton) lastToggle).setChecked(revertChecked);
                    }
                }
            }

            @Override
            public void onSuccess(ChannelInfo result) {
                if (!isActivityAlive()) return;
                dismissLoading();
                showToastReplaced(NetworkParamSettingActivity.this, getString(R.string.toast_success_set_param));
            }
        });
    }

    /**
     * Sends the value as a "switch" parameter named paramName. On failure, a result code of 0
     * shows the generic failure text and any other code shows the device error; either way,
     * lastToggle is reverted. The transport choice matches loadConfigureTable: HTTP when
     * connected-and-ready, otherwise ParamQueries.
     */
    private void sendSwitchParam(String paramName, String value) {
        SettingContentRequest settingContentRequest = new SettingContentRequest();
        settingContentRequest.setParamName(paramName);
        settingContentRequest.setParamType("switch");
        settingContentRequest.setContent(value);
        ResultCallback<ParamBaseBO> callback = new ResultCallback<ParamBaseBO>() {
            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isActivityAlive()) return;
                dismissLoading();
                if (result.getResult() == 0) {
                    showToast(NetworkParamSettingActivity.this, getString(R.string.toast_failure_set_param));
                } else {
                    showToast(NetworkParamSettingActivity.this, ErrorMessages.getDeviceError(result.getResult()));
                }
                if (lastToggle != null) {
                    if (lastToggle instanceof ToggleButton) {
                        ((ToggleButton) lastToggle).setChecked(revertChecked);
                    }
                }
            }

            @Override
            public void onSuccess(ParamBaseBO result) {
                if (!isActivityAlive()) return;
                dismissLoading();
                showToastReplaced(NetworkParamSettingActivity.this, getString(R.string.toast_success_set_param));
            }
        };
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), settingContentRequest, ParamBaseBO.class, callback);
        } else {
            ParamQueries.startParamQuery(settingContentRequest, callback);
        }
    }

}
