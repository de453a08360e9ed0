/*
 * A dashcam settings screen that reads the GPS positioning switch and satellite support from the
 * connected device, shows the matching rows, and writes toggle changes back. Reads and writes go
 * one of three ways: new protocol or a connected-and-ready state uses the configure-table and
 * parameter requests, a set AES key uses the SDK channel commands, and otherwise the legacy
 * CameraClient command channel is used with ids 3 (read all) and 2 (set), whose replies come back
 * through postMessage into the handler. mSelectedParamView and isBtnCheck are shared by every
 * write path so any failure callback can put the toggle back to its prior state.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calverel.library.DeviceClient;
import com.calverel.library.enums.SatelliteType;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.CameraSettings;
import com.calverel.library.model.bean.ChannelInfo;
import com.calverel.library.model.bean.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentSensorCapabilitiesBO;
import com.calverel.library.model.bean.GpsInfo;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.bo2.RequestSettingConfigureTableBO;
import com.calverel.library.model.dto.ChannelRequest;
import com.calverel.library.model.dto.ChannelSetting;
import com.calverel.library.model.dto.SatelliteTypeRequest;
import com.calverel.library.model.SatelliteInfoModel;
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
import java.util.Collections;
import java.util.List;

/**
 * gps setting page
 */
public class NetworkGPSSettingActivity extends BaseActivity implements View.OnClickListener, MessageCallback, WeakReferenceHandler.HandlerCallback {

    private static final String TAG = NetworkGPSSettingActivity.class.getSimpleName();
    /**
     * Legacy replies from postMessage are posted here and handled in handleMessage; the handler
     * holds this activity weakly.
     */
    private final WeakReferenceHandler<NetworkGPSSettingActivity> mHandler = new WeakReferenceHandler<>(this);
    private ToggleButton mToggleGps;
    private RelativeLayout mLayoutSatellitesInfo;
    private TextView mTextSatellitesInfo;
    /**
     * View whose value is being written, set in onClick through getViewByParam; failure paths
     * revert it only when it is a ToggleButton.
     */
    private View mSelectedParamView;
    /**
     * Checked state to restore if a write fails, always the opposite of the value just sent.
     */
    private boolean isBtnCheck;

    /**
     * Registers under TAG for command ids 3 and 2, the same ids sendCommand uses and handleMessage
     * switches on; only called when no AES key is set, matching the unregister condition in
     * onDestroy.
     */
    private void getSupportFeature() {
        List<Integer> functions = new ArrayList<>();
        functions.add(3);
        functions.add(2);
        CameraClient.getInstance().registerListener(TAG, functions, this);
    }

    /**
     * SDK read of all current settings for channel 1; results go to
     * onCapabSuccess(CameraSettings).
     */
    private void getAllSettings() {
        ChannelRequest request = new ChannelRequest();
        request.setChanNo(1);
        SettingCommands.getAllCurrentSettingsRequest(request, new ResultCallback<CameraSettings>() {
            @Override
            public void onFailure(BaseResponseBO baseResponse) {
                // The alive check keeps a reply that arrives after the page is gone from touching
                // the loader or views.
                if (isActivityAlive()) {
                    dismissLoading();
                    showToast(NetworkGPSSettingActivity.this, ErrorMessages.getDeviceError(baseResponse.getResult()));
                }
            }

            @Override
            public void onSuccess(CameraSettings cameraSettings) {
                if (isActivityAlive()) {
                    onCapabSuccess(cameraSettings);
                }

            }
        });
    }

    private void getConfigureParam() {
        ConfigureTableRequest configureTableRequest = new ConfigureTableRequest();
        ResultCallback<RequestSettingConfigureTableBO> getParamsCallback = new ResultCallback<RequestSettingConfigureTableBO>() {
            @Override
            public void onFailure(BaseResponseBO baseResponse) {
                dismissLoading();
                showToast(NetworkGPSSettingActivity.this, ErrorMessages.getDeviceError(baseResponse.getResult()));
            }

            @Override
            public void onSuccess(RequestSettingConfigureTableBO data) {

                // Walks every section and setting, but only the entry named "GPS" is used; its
                // children carry the actual values.
                for (RequestSettingConfigureTableBO.SectionBO section : data.getSections()) {
                    for (RequestSettingConfigureTableBO.ConfigureModel model : section.getSettings()) {
                        String name = model.getName();
                        String value = model.getValue();

                        switch (name) {
                            case "GPS":
                                onConfigureSuccess(model);
                                break;
                        }
                    }
                }

                // Dismissed after the loop so the loader closes even when no "GPS" entry exists.
                dismissLoading();
            }
        };

        // The same callback serves both transports: over HTTP with the current session id when
        // connected and ready, otherwise through SettingParamCommands.
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), configureTableRequest, RequestSettingConfigureTableBO.class, getParamsCallback);
        } else {
            SettingParamCommands.sendMediaSettingsRequest(configureTableRequest, getParamsCallback);
        }
    }

    private void getAllParams() {
        // The loader is closed by whichever read path completes or fails.
        showLoadingDefault(getString(R.string.loading_get_param));
        // Check order matters: new protocol or connected-and-ready wins over an AES key, and an
        // AES key wins over the legacy command; the legacy reply arrives later as message 3.
        if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
            getConfigureParam();
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            getAllSettings();
        } else {
            CameraClient.getInstance().sendCommand(3, null, null);
        }
    }

    private void getSatellites() {
        SatelliteTypeRequest request = new SatelliteTypeRequest();
        // Asks for every satellite type; the row text becomes "status - strength".
        request.setSatelliteType(SatelliteType.ALL);
        SettingCommands.getSatelliteInfoRequest(request, new ResultCallback<GpsInfo>() {
            @Override
            public void onFailure(BaseResponseBO baseResponse) {
                if (isActivityAlive()) {
                    showToast(NetworkGPSSettingActivity.this, ErrorMessages.getDeviceError(baseResponse.getResult()));
                }
            }

            @Override
            public void onSuccess(GpsInfo satellitesInfo) {
                if (isActivityAlive()) {
                    //卫星状态
                    String status = satellitesInfo.isValid() ? NetworkGPSSettingActivity.this.getString(R.string.satellites_status_valid) :
                            NetworkGPSSettingActivity.this.getString(R.string.satellites_status_invalid);

                    //卫星信号强度：取信号最强的4颗，累加信号
                    List<SatelliteInfoModel> model = satellitesInfo.getSatelliteInfos();
                    List<SatelliteInfoModel> location = new ArrayList<>();

                    // A null or empty list leaves location empty, so strength stays 0 and reads as
                    // weak.
                    if (model != null && model.size() > 0) {
                        for (SatelliteInfoModel sat : model) {
                            if (sat.isLocated()) {
                                location.add(sat);
                            }
                        }
                    }
                    // Sorts located satellites by SNR, strongest first, so the loop below sums the
                    // best ones.
                    Collections.sort(location, (o1, o2) -> o2.getSnr() - o1.getSnr());

                    // Sums at most the four strongest SNRs, e.g. 45, 40, 38, 30, 20 gives
                    // 45+40+38+30 = 153, above 150, so strong; 42, 40, 25, 20 gives 127, at least
                    // 120, so normal; two satellites at 50 give 100, so weak.
                    int totalLocation = Math.min(location.size(), 4);
                    int strength = 0;
                    for (int i = 0; i < totalLocation; i++) {
                        strength += location.get(i).getSnr();
                    }
                    String strengthStr;
                    if (strength > 150) {
                        strengthStr = NetworkGPSSettingActivity.this.getString(R.string.satellites_strength_strong);
                    } else if (strength >= 120) {
                        strengthStr = NetworkGPSSettingActivity.this.getString(R.string.satellites_strength_normal);
                    } else {
                        strengthStr = NetworkGPSSettingActivity.this.getString(R.string.satellites_strength_weak);
                    }

                    mTextSatellitesInfo.setText(
                            NetworkGPSSettingActivity.this.getString(R.string.string_dash_string, status, strengthStr));
                }
            }
        });
    }

    /**
     * Only "gps" maps to a view; null, empty or other names return null, leaving failure handlers
     * nothing to revert.
     */
    private View getViewByParam(String param) {
        View view = null;
        if (TextUtils.isEmpty(param)) {
            return view;
        }
        switch (param) {
            case "gps": //GPS定位
                view = mToggleGps;
                break;
        }
        return view;
    }

    /**
     * The GPS row is shown and set from the device value only when the cached sensor capabilities
     * exist and report GPS; the satellite row is shown and its data requested only when the cached
     * device capabilities report satellites. Both caches are read from file under the
     * model-language key.
     */
    private void onCapabSuccess(CameraSettings response) {
        dismissLoading();
        GetIntelligentSensorCapabilitiesBO getIntelligentSensorCapabilitiesBO = (GetIntelligentSensorCapabilitiesBO)
                SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "sensor_capabilities");
        if (getIntelligentSensorCapabilitiesBO != null && getIntelligentSensorCapabilitiesBO.hasGPS()) {
            ((RelativeLayout) mToggleGps.getParent()).setVisibility(View.VISIBLE);
            mToggleGps.setChecked(response.getGps());
        }

        GetDeviceCapabilitiesBO getDeviceCapabilitiesBO = (GetDeviceCapabilitiesBO)
                SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "device_capabilities");
        if (getDeviceCapabilitiesBO != null && getDeviceCapabilitiesBO.hasSatellite()) {
            mLayoutSatellitesInfo.setVisibility(View.VISIBLE);
            getSatellites();
        }
    }

    /**
     * Handles the children of the "GPS" entry: "satelliteInfo" only shows the satellite row and
     * does not request satellite data; "positioningService" shows the GPS row and checks the
     * toggle when its value parses to 1, so "1" turns it on and "0" turns it off.
     */
    private void onConfigureSuccess(RequestSettingConfigureTableBO.ConfigureModel response) {
        dismissLoading();
        for (RequestSettingConfigureTableBO.ConfigureModel model : response.getChildren()) {
            String name = model.getName();
            String value = model.getValue();

            switch (name) {
                case "satelliteInfo":
                    mLayoutSatellitesInfo.setVisibility(View.VISIBLE);
                    break;
                case "positioningService":
                    ((RelativeLayout) mToggleGps.getParent()).setVisibility(View.VISIBLE);
                    mToggleGps.setChecked(StringUtils.parseIntSafe(value) == 1);
                    break;
            }
        }
    }

    /**
     * A null param array leaves the toggle and its row as they were.
     */
    private void onCapabSuccess(OldGetAllParamsJson response) {
        JSONArray paramArray = response.getParam();
        if (paramArray != null) {
            applyJsonSwitch(mToggleGps, paramArray, "gps");
        }
    }

    /**
     * set param to camera
     */
    private void setParam(int channel, String param, String value) {
        // SDK write on the given channel; on failure the toast is shown and the selected toggle is
        // set back to isBtnCheck.
        ChannelSetting setting = new ChannelSetting();
        setting.setChanNo(channel);
        setting.setType(param);
        setting.setValue(value);
        SettingCommands.sendSetSetting(setting, new ResultCallback<ChannelInfo>() {
            @Override
            public void onFailure(BaseResponseBO baseResponse) {
                if (isActivityAlive()) {
                    dismissLoading();
                    showToast(NetworkGPSSettingActivity.this, ErrorMessages.getDeviceError(baseResponse.getResult()));
                    if (mSelectedParamView != null) {
                        if (mSelectedParamView instanceof ToggleButton) {
                            ((ToggleButton) mSelectedParamView).setChecked(isBtnCheck);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(ChannelInfo channelSettingInfoModel) {
                if (isActivityAlive()) {
                    dismissLoading();
                    showToastReplaced(NetworkGPSSettingActivity.this, getString(R.string.toast_success_set_param));
                }
            }
        });
    }

    private void setSwitch2Http(String paramName, String value) {
        // Writes a named parameter as a switch type, with the value as content.
        SettingContentRequest request = new SettingContentRequest();
        request.setParamName(paramName);
        request.setParamType("switch");
        request.setContent(value);
        ResultCallback<ParamBaseBO> resultCallback = new ResultCallback<ParamBaseBO>() {
            @Override
            public void onFailure(BaseResponseBO baseResponse) {
                if (isActivityAlive()) {
                    dismissLoading();
                    showToast(NetworkGPSSettingActivity.this, ErrorMessages.getDeviceError(baseResponse.getResult()));
                    if (mSelectedParamView != null) {
                        if (mSelectedParamView instanceof ToggleButton) {
                            ((ToggleButton) mSelectedParamView).setChecked(isBtnCheck);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(ParamBaseBO paramBaseBO) {
                if (isActivityAlive()) {
                    dismissLoading();
                    showToastReplaced(NetworkGPSSettingActivity.this, getString(R.string.toast_success_set_param));
                }
            }
        };


        // Same transport choice as the configure read: HTTP with the session id when connected and
        // ready, otherwise ParamQueries; success and failure match setParam.
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), request, ParamBaseBO.class, resultCallback);
        } else {
            ParamQueries.startParamQuery(request, resultCallback);
        }
    }

    @Override
    public void onDisconnectShutdown() {
        // Losing the device closes this page, since none of its controls work without it.
        super.onDisconnectShutdown();
        this.finish();
    }

    /**
     * Called by the legacy client with a command id and reply text; wrapping them in a Message
     * hands handling to handleMessage.
     */
    @Override
    public void postMessage(int what, String back) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = back;
        mHandler.sendMessage(msg);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int msgId = msg.what;
        // A missing reply becomes an empty string before the success check.
        String standardResponse = msg.obj == null ? "" : msg.obj.toString();

        // On a failed reply the loader closes; only a failed set (2) reverts the toggle, while a
        // failed read (3) leaves the page as it is.
        if (!checkResponseSuccess(standardResponse)) {
            dismissLoading();
            if (2 == msgId) {
                if (mSelectedParamView != null) {
                    if (mSelectedParamView instanceof ToggleButton) {
                        ((ToggleButton) mSelectedParamView).setChecked(isBtnCheck);
                    }
                }
            }
            return;
        }

        switch (msgId) {
            case 2:
                dismissLoading();
                break;


            // Parses the reply JSON and shows or hides the GPS toggle from its param array.
            case 3:
                dismissLoading();
                OldGetAllParamsJson response = JSON.parseObject(standardResponse, OldGetAllParamsJson.class);
                onCapabSuccess(response);
                break;
        }
    }

    /**
     * 根据json数组，判断是否支持该开关
     */
    public void applyJsonSwitch(ToggleButton toggleButton, JSONArray getParams, String key) {
        // The first object that has the key decides: "off" unchecks, any other value checks, and
        // the row is shown. E.g. [{"wifi":"on"},{"gps":"off"}] gives an unchecked, visible toggle;
        // if no object has the key the row is hidden.
        for (int i = 0; i < getParams.size(); i++) {
            if (getParams.getJSONObject(i).containsKey(key)) {
                toggleButton.setChecked(!getParams.getJSONObject(i).getString(key).equals("off"));
                ((RelativeLayout) toggleButton.getParent()).setVisibility(View.VISIBLE);
                return;
            }
        }
        ((RelativeLayout) toggleButton.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String param = null;
        String value = null;
        String sdkParam = null;
        String sdkValue = null;
        String nJsonParam = null;
        String nJsonValue = null;

        // The satellite row just opens the detail page, before any loader or write.
        if (R.id.rl_satellites_info == id) {
            startActivity(new Intent(this, SatellitesInfoActivity.class));
            return;
        }

        switch (id) {
            // The toggle has already flipped when the click arrives, so isChecked is the new
            // state. The same change is encoded three ways: legacy "gps" with "on"/"off", SDK
            // "gps" with "1"/"0", and configure-table "positioningService" with "1"/"0".
            case R.id.tb_gps:
                param = "gps";
                value = mToggleGps.isChecked() ? "on" : "off";
                sdkParam = param;
                sdkValue = mToggleGps.isChecked() ? "1" : "0";
                nJsonParam = "positioningService";
                nJsonValue = mToggleGps.isChecked() ? "1" : "0";
                break;
        }

        showLoadingDefault(getString(R.string.loading_set_param));

        // Must be set before sending so failure callbacks know which view to revert.
        mSelectedParamView = getViewByParam(param);


        // isBtnCheck keeps the previous state so the toggle can be restored if setting fails
        if (!DeviceClient.getInstance().isNewProtocol() && !GlobalState.isConnectedAndReady()) {
            if (DeviceClient.getInstance().hasAesKeySet()) {
                // E.g. turning GPS on sends "1", so isBtnCheck is false and a failure unchecks the
                // toggle again.
                isBtnCheck = !"1".equalsIgnoreCase(sdkValue);

                setParam(1, sdkParam, sdkValue);
            } else {
                isBtnCheck = !"on".equalsIgnoreCase(value);
                // Legacy set; its reply comes back as message 2 and is handled in handleMessage.
                CameraClient.getInstance().sendCommand(2, value, param);
            }
        } else {
            isBtnCheck = !"1".equalsIgnoreCase(nJsonValue);
            setSwitch2Http(nJsonParam, nJsonValue);
        }
        // Runs once the write is sent, without waiting for its reply.
        PageLauncher.openLinkWithParam(this, param, value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_gps_setting);

        setupToolbar("GPS");

        // Views are bound before getAllParams, because its callbacks write to them.
        mToggleGps = (ToggleButton) findViewById(R.id.tb_gps);
        mToggleGps.setOnClickListener(this);

        mLayoutSatellitesInfo = (RelativeLayout) findViewById(R.id.rl_satellites_info);
        mLayoutSatellitesInfo.setOnClickListener(this);
        mTextSatellitesInfo = (TextView) findViewById(R.id.tv_satellites_info);


        // The legacy listener is registered before getAllParams so a legacy read command 3 has a
        // receiver for its reply.
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            getSupportFeature();
        }

        getAllParams();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same AES-key condition as the registration in onCreate, so only a registered
        // listener is removed.
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            CameraClient.getInstance().unregisterListener(TAG);
        }
    }
}
