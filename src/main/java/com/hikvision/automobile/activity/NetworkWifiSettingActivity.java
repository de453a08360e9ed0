/*
 * Shows the last Wi-Fi name, opens the password editor, and lets the user choose the Wi-Fi band
 * through ParamListActivity. When the device uses the new protocol or is connected-and-ready, the
 * band options come from the "Wi-Fi" capability tips, the current band comes from a
 * network-settings request, and a new choice is saved with saveFrequency. Otherwise, the options
 * come from cached network capabilities, and queryStaConfig supplies the SSID, password and
 * current band; saveWifiSettings then resends those with the new band. The index returned by the
 * picker is looked up in frequencyOptions, so that list must not change between opening the picker
 * and reading its result.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverel.library.DeviceClient;
import com.calverel.library.enums.NetworkCapability.FrequencyType;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetNetworkCapabilitiesBO;
import com.calverel.library.model.bean.WifiConfig;
import com.calverel.library.model.bo2.GetCapabilitiesSettingBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.api.ParamQueries;
import app.api.SettingParamCommands;
import app.api.SettingsApi;

import net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import app.message.WifiRequest;
import app.message.WifiSettingRequest;

import app.config.GlobalState;

public class NetworkWifiSettingActivity extends BaseActivity {

    /**
     * Request code for the picker; onActivityResult ignores results that carry any other code.
     */
    private static final int REQUEST_FREQUENCY = 1;

    private TextView frequencyText;
    private RelativeLayout frequencyLayout;
    /**
     * Filled only by loadWifiCredentials and sent back unchanged by saveWifiSettings.
     */
    private String wifiSsid;
    private String wifiPassword;
    /**
     * The order of this list defines the picker indexes; showFrequencyPicker builds its options in
     * this order and onActivityResult indexes back into it.
     */
    private List<FrequencyType> frequencyOptions;
    private FrequencyType selectedFrequency;

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode != REQUEST_FREQUENCY || data == null) return;
        String paramType = data.getStringExtra("param_type");
        // A missing index defaults to 0, the first option.
        int index = data.getIntExtra("param_param", 0);
        if (TextUtils.isEmpty(paramType)) return;
        switch (paramType) {
            case "type_wifi_frequency":
                // The legacy path needs the SSID from loadWifiCredentials; if that reply has not
                // arrived or failed, wifiSsid is still null and the choice is dropped.
                if (!DeviceClient.getInstance().isNewProtocol() && wifiSsid == null) break;
                selectedFrequency = frequencyOptions.get(index);
                if (DeviceClient.getInstance().isNewProtocol()) {
                    saveFrequency();
                } else {
                    saveWifiSettings();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_wifi_setting);
        setupToolbar(getString(R.string.change_wifi_mode));
        ((TextView) findViewById(R.id.tv_wifi_name)).setText(SharedPrefsUtils.getString(this, "last_wifi"));
        findViewById(R.id.rl_wifi_config).setOnClickListener(this::openWifiPasswordSetting);
        frequencyText = (TextView) findViewById(R.id.tv_frequency);
        frequencyLayout = (RelativeLayout) findViewById(R.id.rl_wifi_frequency);
        frequencyLayout.setOnClickListener(this::onFrequencyClicked);
        // Chooses the band source: capability tips plus a network query, or the cached capability
        // object.
        if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
            loadFrequencyStatus();
        } else {
            GetNetworkCapabilitiesBO networkCaps = (GetNetworkCapabilitiesBO) SharedPrefsUtils
                    .getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "network_capabilities");
            if (networkCaps != null) {
                frequencyOptions = networkCaps.getFrequencyList();
                // The row is shown, and credentials are requested, only when the cached list has
                // at least one band.
                if (frequencyOptions != null && frequencyOptions.size() > 0) {
                    frequencyLayout.setVisibility(View.VISIBLE);
                    loadWifiCredentials();
                }
            }
        }
    }

    private void loadWifiCredentials() {
        // A failed query is silent, which leaves wifiSsid null so legacy band choices are ignored.
        SettingsApi.queryStaConfig(new ResultCallback<WifiConfig>() {
            @Override
            public void onFailure(BaseResponseBO result) {
            }

            @Override
            public void onSuccess(WifiConfig result) {
                // SSID and password are stored from every reply; saveWifiSettings sends whatever
                // these fields hold.
                wifiSsid = result.getSsid();
                wifiPassword = result.getPasswd();
                if (result.getFrequency() != null) {
                    frequencyText.setText(result.getFrequency().getDescription());
                }
            }
        });
    }

    /**
     * Fills frequencyOptions first, synchronously, then asks for the current band. Only "2.4G" and
     * "5G" map to a type; any other reply leaves selectedFrequency as it was (null on first load),
     * and the row stays hidden in that case.
     */
    private void loadFrequencyStatus() {
        loadFrequencyOptions();
        SettingParamCommands.sendNetworkSettingsRequest(new WifiRequest(), new ResultCallback<ParamBaseBO>() {
            @Override
            public void onFailure(BaseResponseBO result) {
            }

            @Override
            public void onSuccess(ParamBaseBO result) {
                // The reply is cast to the bo2 WifiConfig type to read its band string.
                String band = ((com.calverel.library.model.bo2.WifiConfig) result).getBand();
                if ("2.4G".equals(band)) {
                    selectedFrequency = FrequencyType.TWO_FOUR_G;
                } else if ("5G".equals(band)) {
                    selectedFrequency = FrequencyType.FIVE_G;
                }
                if (selectedFrequency != null) {
                    frequencyText.setText(selectedFrequency.getDescription());
                    frequencyLayout.setVisibility(View.VISIBLE);
                } else {
                    frequencyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each option's value is the band type. The current option is found by comparing the shown
     * text to the raw description; if none matches, index 0 is preselected.
     */
    private void showFrequencyPicker() {
        ArrayList<SingleSettingModel> options = new ArrayList<>();
        int selectedIndex = 0;
        for (int i = 0; i < frequencyOptions.size(); i++) {
            SingleSettingModel model = new SingleSettingModel();
            model.setOption(String.valueOf(frequencyOptions.get(i).getType()));
            String displayName = ParamTextUtils.localizeSettingValue(this, frequencyOptions.get(i).getDescription());
            model.setOptionName(displayName);
            if (frequencyText.getText().toString().equals(frequencyOptions.get(i).getDescription())) {
                model.setSelected(true);
                selectedIndex = i;
            } else {
                model.setSelected(false);
            }
            options.add(model);
        }
        // The "type_wifi_frequency" tag is returned in the result, and onActivityResult matches it
        // to recognise this picker.
        Intent intent = ParamListActivity.buildIntent(this, options, "type_wifi_frequency",
                selectedIndex, getString(R.string.apn_band));
        startActivityForResult(intent, REQUEST_FREQUENCY);
    }

    /**
     * Expects tips shaped like {"band":{"content":[...]}} and keeps only known bands. For example,
     * content ["2.4G","5G","6G"] yields [TWO_FOUR_G, FIVE_G]. The list is replaced only when the
     * content array exists; otherwise the earlier value stays.
     */
    private void loadFrequencyOptions() {
        GetCapabilitiesSettingBO.ParamModel model = GlobalState.capabilityParams.get("Wi-Fi");
        if (model != null) {
            String tips = model.getTips();
            if (!TextUtils.isEmpty(tips)) {
                LogUtils.logInfo(TAG, "--------> " + tips);
                JSONObject tipsObj = JSON.parseObject(tips);
                JSONObject bandObj = tipsObj.getJSONObject("band");
                if (bandObj != null) {
                    JSONArray bandArr = bandObj.getJSONArray("content");
                    if (bandArr != null) {
                        frequencyOptions = new ArrayList<>();
                        for (int i = 0; i < bandArr.size(); i++) {
                            String bandValue = bandArr.getString(i);
                            if ("2.4G".equals(bandValue)) {
                                frequencyOptions.add(FrequencyType.TWO_FOUR_G);
                            } else if ("5G".equals(bandValue)) {
                                frequencyOptions.add(FrequencyType.FIVE_G);
                            }
                        }
                    }
                }
            }
        }
    }

    private void openWifiPasswordSetting(View view) {
        Intent intent = ParamMultiInputActivity.buildTypeIntent(this, 2);
        startActivity(intent);
    }

    private void onFrequencyClicked(View view) {
        showFrequencyPicker();
    }

    /**
     * Only failures are reported to the user; a successful reply does nothing.
     */
    private void refreshWifiStatus() {
        SettingsApi.queryWifiState(new ResultCallback<BaseResponseBO>() {
            @Override
            public void onFailure(BaseResponseBO result) {
                showToast(NetworkWifiSettingActivity.this, ErrorMessages.getDeviceError(result.getResult()));
            }

            @Override
            public void onSuccess(BaseResponseBO result) {
            }
        });
    }

    /**
     * Resends the stored SSID and password with the chosen band; the band is set only when one is
     * selected. On success, the label is updated and the Wi-Fi state is queried again.
     */
    private void saveWifiSettings() {
        showLoadingDefault(getString(R.string.loading_set_param));
        com.calverel.library.model.dto.WifiConfig wifiConfig = new com.calverel.library.model.dto.WifiConfig();
        wifiConfig.setSsid(wifiSsid);
        wifiConfig.setPasswd(wifiPassword);
        if (selectedFrequency != null) {
            wifiConfig.setFrequency(selectedFrequency);
        }
        SettingsApi.sendWifiCommand(wifiConfig, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO result) {
                dismissLoading();
                frequencyText.setText(selectedFrequency.getDescription());
                refreshWifiStatus();
            }

            @Override
            public void onFailure(BaseResponseBO result) {
                dismissLoading();
                showToast(NetworkWifiSettingActivity.this, ErrorMessages.getDeviceError(result.getResult()));
            }
        });
    }

    /**
     * The new-protocol path sends only the band, as the type's description text, and updates the
     * label when the device accepts it.
     */
    private void saveFrequency() {
        showLoadingDefault(getString(R.string.loading_set_param));
        WifiSettingRequest req = new WifiSettingRequest();
        req.setBand(selectedFrequency.getDescription());
        ParamQueries.startParamQuery(req, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onFailure(BaseResponseBO result) {
                dismissLoading();
                showToast(NetworkWifiSettingActivity.this, ErrorMessages.getDeviceError(result.getResult()));
            }

            @Override
            public void onSuccess(ParamBaseBO result) {
                dismissLoading();
                frequencyText.setText(selectedFrequency.getDescription());
            }
        });
    }
}
