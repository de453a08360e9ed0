/*
 * Shows a dash camera's mobile data switch, lets the user change it, and reveals the APN and cloud
 * module rows when the device reports them. Reads and writes each pick one of three transports,
 * checked in the same order in loadSettings and onClick. They are the configure-table request
 * (used when the device speaks that protocol or GlobalState reports connected and ready), the
 * channel-setting commands of the new protocol, and the numbered CameraClient commands of the old
 * protocol, whose replies come back through postMessage and handleMessage. Before each write,
 * onClick records pendingView and pendingChecked, and each failure path uses them to put the
 * toggle back.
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

import callback.MessageCallback;

import app.config.GlobalState;

import app.message.ConfigureTableRequest;
import app.message.SettingContentRequest;

import net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class NetworkMobileDataSettingActivity extends BaseActivity implements View.OnClickListener, MessageCallback, WeakReferenceHandler.HandlerCallback {
    private static final String TAG = NetworkMobileDataSettingActivity.class.getSimpleName();

    private ToggleButton mobileDataToggle;
    private RelativeLayout apnConfigLayout;
    private RelativeLayout cloudModuleLayout;
    /**
     * View whose value the current write changes, taken from findViewByKey in onClick; it is null
     * for any click that is not the mobile data toggle, and then no failure path restores
     * anything.
     */
    private View pendingView;
    /**
     * State to restore if the write fails. ToggleButton has already flipped before onClick runs,
     * so this is the opposite of the value sent: switching on sends "1" and stores false.
     */
    private boolean pendingChecked;
    /**
     * Receives the Message objects built in postMessage for the old-protocol replies.
     */
    private final WeakReferenceHandler<NetworkMobileDataSettingActivity> handler = new WeakReferenceHandler<>(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_mobile_data_setting);
        setupToolbar(getString(R.string.mobile_data));
        mobileDataToggle = findViewById(R.id.tb_mobile_data);
        mobileDataToggle.setOnClickListener(this);
        apnConfigLayout = findViewById(R.id.rl_apn_config);
        apnConfigLayout.setOnClickListener(v -> openApnSettings(v));
        cloudModuleLayout = findViewById(R.id.rl_cloud_module);
        cloudModuleLayout.setOnClickListener(this);
        // Only the old protocol needs the listener, and it is registered before loadSettings sends
        // command 3 so that reply has a receiver.
        if (!DeviceClient.getInstance().isNewProtocol()) {
            requestDeviceParams();
        }
        loadSettings();
    }

    /**
     * 为旧协议的消息 3 和 2 注册回调
     */
    private void requestDeviceParams() {
        // Command 3 is the read whose reply handleMessage parses as the full parameter list;
        // command 2 is the write sent from onClick with the new value.
        List<Integer> items = new ArrayList<>();
        items.add(3);
        items.add(2);
        CameraClient.getInstance().registerListener(TAG, items, this);
    }

    /**
     * New-protocol read of channel 1's current settings; on success applyCapabilities both fills
     * the screen and closes the loading dialog, on failure a device error toast is shown.
     */
    private void loadNetworkCapabilities() {
        ChannelRequest request = new ChannelRequest();
        request.setChanNo(1);
        SettingCommands.getAllCurrentSettingsRequest(request, new ResultCallback<CameraSettings>() {
            @Override
            public void onFailure(BaseResponseBO baseResponse) {
                // Drops the reply when the screen has already closed, so no dialog or toast is
                // touched afterwards.
                if (!isActivityAlive()) return;
                dismissLoading();
                BaseActivity activity = NetworkMobileDataSettingActivity.this;
                activity.showToast(activity, ErrorMessages.getDeviceError(baseResponse.getResult()));
            }

            @Override
            public void onSuccess(CameraSettings cameraSettings) {
                if (!isActivityAlive()) return;
                applyCapabilities(cameraSettings);
            }
        });
    }

    /**
     * Requests the settings table and walks every setting of every section. Top-level
     * cellularEnable and cloudBox act directly, the cellular group is handed to
     * applyConfigureModel to scan its children, and any other name is ignored, leaving its row as
     * the layout set it.
     */
    private void loadConfigureTable() {
        ConfigureTableRequest configureTableRequest = new ConfigureTableRequest();
        ResultCallback callback = new ResultCallback< RequestSettingConfigureTableBO >() {
            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                dismissLoading();
                showToast(NetworkMobileDataSettingActivity.this, ErrorMessages.getDeviceError(baseResponseBO.getResult()));
            }

            @Override
            public void onSuccess(RequestSettingConfigureTableBO responseBO) {
                for (RequestSettingConfigureTableBO.SectionBO section : responseBO.getSections()) {
                    for (RequestSettingConfigureTableBO.ConfigureModel configureModel : section.getSettings()) {
                        String paramName = configureModel.getName();
                        String content = configureModel.getValue();
                        switch (paramName) {
                            case "cellularEnable":
                                ((RelativeLayout)mobileDataToggle.getParent()).setVisibility(View.VISIBLE);
                                // Only a value that parses to 1 checks the toggle; "0" or any
                                // other value unchecks it.
                                mobileDataToggle.setChecked(StringUtils.parseIntSafe(content) == 1);
                                break;
                            case "cloudBox":
                                cloudModuleLayout.setVisibility(View.VISIBLE);
                                break;
                            case "cellular":
                                applyConfigureModel(configureModel);
                                break;
                        }
                    }
                }
                dismissLoading();
            }
        };
        // Same callback on both routes: HTTP with the session id when connected and ready,
        // otherwise SettingParamCommands.
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), configureTableRequest, RequestSettingConfigureTableBO.class, callback);
        } else {
            SettingParamCommands.sendMediaSettingsRequest(configureTableRequest,callback);
        }
    }

    private void loadSettings() {
        // Every branch below ends by dismissing this dialog, in a success or failure callback or
        // in handleMessage.
        showLoadingDefault(getString(R.string.loading_get_param));
        // The configure-table test comes first, so a connected, ready device uses the table even
        // when isNewProtocol is also true; only the old protocol falls through to command 3.
        if (DeviceClient.getInstance().isConfigureTableProtocol() || GlobalState.isConnectedAndReady()) {
            loadConfigureTable();
        } else if (DeviceClient.getInstance().isNewProtocol()) {
            loadNetworkCapabilities();
        } else {
            CameraClient.getInstance().sendCommand(3, null, null);
        }
    }

    /**
     * Maps both the new-protocol key and the old-protocol key to the toggle; a null, empty or
     * unknown key gives null.
     */
    private View findViewByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        switch (key) {
            case "mobileData":
            case "mobile_data":
                return mobileDataToggle;
            default:
                return null;
        }
    }

    private void openApnSettings(View view){
        Intent intent = new Intent(this, NetworkAPNSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Which rows appear is decided by capabilities cached in a file under the model-language key,
     * not by the response; cs only supplies the switch state. With nothing cached, only the dialog
     * is dismissed. Only the first internet capability entry is examined, and the cloud row shows
     * when it reports any of signal, standard, SIM or model status.
     */
    private void applyCapabilities(CameraSettings cs) {
        dismissLoading();
        GetNetworkCapabilitiesBO capabilities = (GetNetworkCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "network_capabilities");
        if (capabilities != null && capabilities.hasMobileData()) {
            ((RelativeLayout)mobileDataToggle.getParent()).setVisibility(View.VISIBLE);
            mobileDataToggle.setChecked(cs.getMobileData());
        }
        if(capabilities != null && capabilities.getInternetCapabilities() != null && capabilities.getInternetCapabilities().size() > 0) {
            GetNetworkInternetCapabilitiesBO networkInternetCapabilities = capabilities.getInternetCapabilities().get(0);
            if (networkInternetCapabilities != null && networkInternetCapabilities.hasAPN()) {
                apnConfigLayout.setVisibility(View.VISIBLE);
            }
        }
        if(capabilities != null && capabilities.getInternetCapabilities() != null && capabilities.getInternetCapabilities().size() > 0) {
            GetNetworkInternetCapabilitiesBO networkInternetCapabilities = capabilities.getInternetCapabilities().get(0);
            if (networkInternetCapabilities != null && (networkInternetCapabilities.hasSignal()
                    || networkInternetCapabilities.hasStandardStatus()
                    || networkInternetCapabilities.hasSimStatus()
                    || networkInternetCapabilities.hasModelStatus())) {
                cloudModuleLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Scans the children of the cellular group: cellularEnable shows and sets the toggle from a
     * value of 1, while APN and cloudBox only make their rows visible.
     */
    private void applyConfigureModel(RequestSettingConfigureTableBO.ConfigureModel configureModel) {
        dismissLoading();
        for (RequestSettingConfigureTableBO.ConfigureModel child : configureModel.getChildren()) {
            String paramName = child.getName();
            String content = child.getValue();
            switch (paramName) {
                case "cellularEnable":
                    ((RelativeLayout)mobileDataToggle.getParent()).setVisibility(View.VISIBLE);
                    mobileDataToggle.setChecked(StringUtils.parseIntSafe(content) == 1);
                    break;
                case "APN":
                    apnConfigLayout.setVisibility(View.VISIBLE);
                    break;
                case "cloudBox":
                    cloudModuleLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * A reply with no param array leaves the toggle row as it was.
     */
    private void applyOldParams(OldGetAllParamsJson results) {
        JSONArray paramArray = results.getParam();
        if (paramArray != null) {
            updateToggleFromArray(mobileDataToggle, paramArray, "mobile_data");
        }
    }

    /**
     * New-protocol write of one named value on the given channel, the counterpart of the read in
     * loadNetworkCapabilities.
     */
    private void setParam(int chanNo, String paramName, String content) {
        ChannelSetting channelSetting = new ChannelSetting();
        channelSetting.setChanNo(chanNo);
        channelSetting.setType(paramName);
        channelSetting.setValue(content);
        SettingCommands.sendSetSetting(channelSetting, new ResultCallback<ChannelInfo>() {
            @Override
            public void onFailure(BaseResponseBO baseResponse) {
                if (!isActivityAlive()) return;
                dismissLoading();
                BaseActivity activity = NetworkMobileDataSettingActivity.this;
                activity.showToast(activity, ErrorMessages.getDeviceError(baseResponse.getResult()));
                // Restores the state saved in onClick, so the toggle matches the device again
                // after a rejected write.
                if (pendingView != null && pendingView instanceof ToggleButton) {
                    ((ToggleButton) pendingView).setChecked(pendingChecked);
                }
            }
            @Override
            public void onSuccess(ChannelInfo channelInfo) {
                if (!isActivityAlive()) return;
                dismissLoading();
                showToastReplaced(NetworkMobileDataSettingActivity.this, getString(R.string.toast_success_set_param));
            }
        });
    }

    /**
     * Sends the value as a "switch" parameter; the route choice mirrors loadConfigureTable, with
     * ParamQueries used when not connected and ready.
     */
    private void setSwitchParam(String paramName, String content) {
        SettingContentRequest request = new SettingContentRequest();
        request.setParamName(paramName);
        request.setParamType("switch");
        request.setContent(content);
        ResultCallback callback = new ResultCallback<ParamBaseBO>() {
            @Override
            public void onFailure(BaseResponseBO baseResponse) {
                if (!isActivityAlive()) return;
                dismissLoading();
                BaseActivity activity = NetworkMobileDataSettingActivity.this;
                activity.showToast(activity, ErrorMessages.getDeviceError(baseResponse.getResult()));
                if (pendingView != null && pendingView instanceof  ToggleButton) {
                    ((ToggleButton) pendingView).setChecked(pendingChecked);
                }
            }

            @Override
            public void onSuccess(ParamBaseBO paramBaseBO) {
                if (!isActivityAlive()) return;
                dismissLoading();
                showToastReplaced(NetworkMobileDataSettingActivity.this, getString(R.string.toast_success_set_param));
            }
        };
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), request, ParamBaseBO.class, callback);
        } else {
            ParamQueries.startParamQuery(request, callback);
        }
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    public void postMessage(int action, String msg) {
        Message message = Message.obtain();
        message.what = action;
        message.obj = msg;
        handler.sendMessage(message);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int action = msg.what;
        // A missing reply becomes an empty string, so checkResponseSuccess never receives null.
        String result = msg.obj == null ? "" : msg.obj.toString();
        if (!checkResponseSuccess(result)) {
            dismissLoading();
            // Only a failed write (command 2) restores the toggle; a failed read (command 3) just
            // closes the dialog.
            if (2 == action) {
                if (pendingView != null && pendingView instanceof ToggleButton) {
                    ((ToggleButton) pendingView).setChecked(pendingChecked);
                }
            }
            return;
        }
        switch (action) {
            case 2:
                dismissLoading();
                break;
            case 3:
                dismissLoading();
                // The reply to command 3 is parsed with fastjson into the old parameter model.
                OldGetAllParamsJson results = JSON.parseObject(result, OldGetAllParamsJson.class);
                applyOldParams(results);
                break;
        }
    }

    /**
     * Takes the first object in the array that contains key: "off" unchecks the toggle and any
     * other value checks it, and the row is shown. For example [{"mobile_data":"on"}] gives
     * checked and visible. If no object has the key, the row is hidden.
     */
    public void updateToggleFromArray(ToggleButton toggle, JSONArray array, String key) {
        for (int i = 0; i < array.size(); i++) {
            if (array.getJSONObject(i).containsKey(key)) {
                toggle.setChecked(!array.getJSONObject(i).getString(key).equals("off"));
                ((RelativeLayout)toggle.getParent()).setVisibility(View.VISIBLE);
                return;
            }
        }
        ((RelativeLayout)toggle.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        String link;
        String content;
        String contentForDevice;
        String switchContent;
        String idName;
        String paramName;
        int id = v.getId();
        // The cloud row only opens CloudBoxInfoActivity and returns before any loading dialog or
        // write.
        if (R.id.rl_cloud_module == id) {
            Intent intent = new Intent(this,CloudBoxInfoActivity.class);
            startActivity(intent);
            return;
        } else if (R.id.tb_mobile_data == id) {
            // Three encodings of the same new state: "on"/"off" for the old protocol, and "1"/"0"
            // for the new protocol and the configure table. Turning on gives "on", "1", "1", with
            // idName mobileData for setParam and paramName cellularEnable for setSwitchParam.
            content = mobileDataToggle.isChecked() ? "on" : "off";
            contentForDevice = mobileDataToggle.isChecked() ? "1" : "0";
            switchContent = mobileDataToggle.isChecked() ? "1" : "0";
            link = "mobile_data";
            idName = "mobileData";
            paramName = "cellularEnable";
        } else {
            content = null;
            contentForDevice = null;
            switchContent = null;
            link = null;
            idName = null;
            paramName = null;
        }
        showLoadingDefault(getString(R.string.loading_set_param));
        pendingView = findViewByKey(idName);
        // Same branch order as loadSettings, so a value is written through the route it was read
        // from; each branch stores the inverse of the value it sends as the restore state.
        if (DeviceClient.getInstance().isConfigureTableProtocol() || GlobalState.isConnectedAndReady()) {
            pendingChecked = !"1".equalsIgnoreCase(switchContent);
            setSwitchParam(paramName, switchContent);
        } else if (DeviceClient.getInstance().isNewProtocol()) {
            pendingChecked = !"1".equalsIgnoreCase(contentForDevice);
            setParam(1, idName, contentForDevice);
        } else {
            pendingChecked = !"on".equalsIgnoreCase(content);
            CameraClient.getInstance().sendCommand(2, content, link);
        }
        // Also hands link and content to PageLauncher after the write has been sent.
        PageLauncher.openLinkWithParam(this, link, content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters under the same condition and TAG that onCreate used to register.
        if (!DeviceClient.getInstance().isNewProtocol()) {
            CameraClient.getInstance().unregisterListener(TAG);
        }
    }
}
