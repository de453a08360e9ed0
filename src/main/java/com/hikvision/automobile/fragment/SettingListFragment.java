/*
 * Shows the device's settings as a sectioned list and writes changes back to the device.
 * onViewCreated first fetches the capability table into paramMap, then loadSettings fetches the
 * current configuration table and keeps only entries that paramMap knows, placing a "title" row
 * before each section. Taps are routed by paramType: switches send the flipped value, sliders send
 * their value, radios open ParamListActivity for a result, and "standard" entries open other
 * screens by name. A switch response or an OK result coming back reloads the whole list, so the
 * rows always reflect what the device last reported.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverel.library.model.MaxAndMinModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bo2.GetCapabilitiesSettingBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.bo2.RequestSettingConfigureTableBO;
import com.calverel.library.model.bo2.SettingBO;
import com.hikvision.automobile.activity.DeviceDetailSettingActivity;
import com.hikvision.automobile.activity.ElectronicBarrierListActivity;
import com.hikvision.automobile.activity.NetworkWifiSettingActivity;
import com.hikvision.automobile.activity.ParamListActivity;
import com.hikvision.automobile.activity.SettingListActivity;
import com.hikvision.automobile.activity.StorageCardInfoContainerActivity;
import com.hikvision.automobile.adapter.SettingAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.SettingModel;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.dashcam.foreignlite.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.CapabilityCommands;
import app.api.ParamQueries;
import app.api.SettingParamCommands;
import app.config.GlobalState;
import app.message.ConfigureTableRequest;
import app.message.SettingContentRequest;
import app.message.SettingsQueryRequest;

import net.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 设置列表
 */
public class SettingListFragment extends BaseFragment {

    /**
     * Request code for the radio list screen. onActivityResult does not compare it, so any OK
     * result that has data reloads the list.
     */
    private static final int REQUEST_PARAM = 1;
    private RecyclerView recyclerView;
    private SettingAdapter settingAdapter;
    /**
     * This same instance is handed to the adapter in onCreateView and is only cleared and
     * refilled, never reassigned, so the adapter sees each change after notifyDataSetChanged.
     */
    private List<SettingModel> settingList = new ArrayList<>();
    private GetCapabilitiesSettingBO capabilitiesSetting;
    /**
     * Capability per parameter name. Stays null until the capabilities query in onViewCreated
     * succeeds, and loadSettings and the tap handler both read it.
     */
    private HashMap<String, GetCapabilitiesSettingBO.ParamModel> paramMap;
    /**
     * Replaced by the tapped parameter's option list just before openRadioList reads it.
     */
    private List<String> optionList = new ArrayList<>();
    /**
     * Filled in loadSettings and never cleared, so a reload overwrites entries that have the same
     * name and leaves the others in place.
     */
    private HashMap<String, RequestSettingConfigureTableBO.ConfigureModel> subClassMap = new HashMap<>();

    /**
     * Builds one row per option and marks the option equal to paramValue as selected. Example:
     * options [low, mid, high] with value "mid" gives selectedPos 1. When nothing matches, no row
     * is marked and selectedPos stays 0.
     */
    private void openRadioList(String paramName, String paramValue) {
        ArrayList<SingleSettingModel> settingList = new ArrayList<>();
        int selectedPos = 0;
        for (int i = 0; i < optionList.size(); i++) {
            SingleSettingModel singleSettingModel = new SingleSettingModel();
            String per = optionList.get(i);
            singleSettingModel.setOption(per);
            singleSettingModel.setOptionName(ParamTextUtils.localizeSettingValue(mActivity, per));
            // paramValue must be non-null here, because equals is called on it.
            if (paramValue.equals(per)) {
                singleSettingModel.setSelected(true);
                selectedPos = i;
            } else {
                singleSettingModel.setSelected(false);
            }
            settingList.add(singleSettingModel);
        }
        // The chosen value is applied by the opened screen. This fragment only reloads when the
        // result comes back in onActivityResult.
        startActivityForResult(ParamListActivity.buildIntent(mActivity, settingList, paramName, selectedPos), REQUEST_PARAM);
    }

    /**
     * Sends switchState as the new value. Success and failure both reload the list, so the row
     * shows the device's actual state even when the write is refused.
     */
    private void toggleSwitch(String paramName, String switchState) {
        SettingContentRequest settingContent = new SettingContentRequest();
        settingContent.setParamName(paramName);
        settingContent.setParamType("switch");
        settingContent.setContent(switchState);
        ParamQueries.startParamQuery(settingContent, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO param) {
                // Stops before touching views or resources once the fragment is no longer active,
                // since the reply can arrive after it is gone.
                if (!isFragmentActive()) {
                    return;
                }
                dismissLoading();
                showToastMessage(mActivity, getString(R.string.toast_success_set_param));
                loadSettings();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                if (!isFragmentActive()) {
                    return;
                }
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(error.getResult()));
                loadSettings();
            }
        });
    }

    /**
     * Unlike toggleSwitch, this does not reload afterwards, so the row keeps whatever value the
     * adapter already shows.
     */
    private void setSliderValue(String paramName, String sliderValue) {
        SettingContentRequest param = new SettingContentRequest();
        param.setParamName(paramName);
        param.setParamType("slider");
        param.setContent(sliderValue);
        ParamQueries.startParamQuery(param, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO param) {
                if (!isFragmentActive()) {
                    return;
                }
                showToastMessage(mActivity, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                if (!isFragmentActive()) {
                    return;
                }
                showToast(mActivity, ErrorMessages.getDeviceError(error.getResult()));
            }
        });
    }

    private void loadSettings() {
        // Cleared before the request, and the adapter is notified at once. On error the
        // list stays empty.
        settingList.clear();
        settingAdapter.notifyDataSetChanged();
        // onSuccess casts the reply to RequestSettingConfigureTableBO, so it relies on this
        // request returning that type.
        SettingParamCommands.sendMediaSettingsRequest(new ConfigureTableRequest(), new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO settings) {
                RequestSettingConfigureTableBO settingsTableBO = (RequestSettingConfigureTableBO) settings;
                List<RequestSettingConfigureTableBO.SectionBO> sectionList = settingsTableBO.getSections();
                for (RequestSettingConfigureTableBO.SectionBO sectionBO : sectionList) {
                    String sectionName = sectionBO.getSectionName();
                    // A title row is added for every section before its settings are filtered, so
                    // a section whose settings are all unknown still shows its title.
                    SettingModel sectionTitle = new SettingModel();
                    sectionTitle.setParamType("title");
                    sectionTitle.setParamName(sectionName);
                    sectionTitle.setParamValue("");
                    settingList.add(sectionTitle);

                    List<RequestSettingConfigureTableBO.ConfigureModel> configureModelList = sectionBO.getSettings();
                    for (RequestSettingConfigureTableBO.ConfigureModel configureModel : configureModelList) {
                        String paramName = configureModel.getName();
                        String paramValue = configureModel.getValue();
                        GetCapabilitiesSettingBO.ParamModel paramModel = paramMap.get(paramName);
                        // Settings with no capability entry are dropped. Their type, and for
                        // sliders their range, can only come from paramMap.
                        if (paramModel != null) {
                            SettingModel settingModel = new SettingModel();
                            settingModel.setParamType(paramModel.getParamType());
                            settingModel.setParamName(paramName);
                            settingModel.setParamValue(paramValue);
                            if ("slider".equals(paramModel.getParamType())) {
                                MaxAndMinModel maxAndMinModel = paramModel.getMaxAndMin();
                                // Min and max are copied only when the capability supplies them.
                                // Otherwise the model keeps whatever defaults SettingModel has.
                                if (maxAndMinModel != null) {
                                    settingModel.setParamMin(maxAndMinModel.getMin());
                                    settingModel.setParamMax(maxAndMinModel.getMax());
                                }
                            } else if ("switch".equals(paramModel.getParamType()) &&
                                    !TextUtils.isEmpty(paramModel.getTips())) {
                                // A switch with non-empty tips is shown as a detail row, and the
                                // tap handler treats "switch_with_detail" the same way as
                                // "switch".
                                settingModel.setParamType("switch_with_detail");
                                settingModel.setParamTips(paramModel.getTips());
                            } else if ("subClass".equals(paramModel.getParamType())) {
                                // Keeps the full configure entry, including its children, so
                                // openSubClass can find it later by name.
                                subClassMap.put(paramName, configureModel);
                            }
                            settingList.add(settingModel);
                        }
                    }
                }
                // A single notify after every section has been added.
                settingAdapter.notifyDataSetChanged();
                dismissLoading();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                // On failure the list stays empty from the clear at the start, and only a toast is
                // shown.
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(error.getResult()));
            }
        });
    }

    /**
     * Looks up the entry saved by loadSettings. Nothing happens unless it exists and has at least
     * one child, and for each child only its name and value are logged.
     */
    private void openSubClass(String subClassParamName) {
        RequestSettingConfigureTableBO.ConfigureModel configureModel = subClassMap.get(subClassParamName);
        if (configureModel != null) {
            List<RequestSettingConfigureTableBO.ConfigureModel> subConfigModel = configureModel.getChildren();
            if (subConfigModel != null && subConfigModel.size() > 0) {
                for (RequestSettingConfigureTableBO.ConfigureModel configure : subConfigModel) {
                    Intent intent = new Intent(mActivity, SettingListActivity.class);
                    LogUtils.logInfo("test", configure.getName() + " " + configure.getValue());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for RESULT_OK with non-null data. A cancelled radio screen leaves the list
        // as it is.
        if (resultCode == Activity.RESULT_OK && data != null) {
            loadSettings();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_list, container, false);
        recyclerView = view.findViewById(R.id.rv_setting);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is bound to settingList itself, which loadSettings fills in place.
        settingAdapter = new SettingAdapter(mActivity, settingList);
        recyclerView.setAdapter(settingAdapter);
        settingAdapter.setOnSettingClickListener(new SettingAdapter.OnSettingClickListener() {
            @Override
            public void onSettingClick(View view, int pos, String paramName, String paramValue, String paramType) {
                // Taps on rows whose name has no entry in paramMap are ignored.
                GetCapabilitiesSettingBO.ParamModel paramModel = paramMap.get(paramName);
                if (paramModel != null) {
                    switch (paramType) {
                        case "switch":
                        case "switch_with_detail": {
                            // "1" becomes "0", and any other value, such as "0" or an empty
                            // string, becomes "1".
                            String curSwitchState = paramValue.equals("1") ? "0" : "1";
                            toggleSwitch(paramName, curSwitchState);
                            break;
                        }
                        case "slider": {
                            // Sends the value the adapter passes for the row.
                            setSliderValue(paramName, paramValue);
                            break;
                        }
                        case "radio": {
                            // Must be set before openRadioList, which builds its rows from
                            // optionList.
                            optionList = paramModel.getParamList();
                            openRadioList(paramName, paramValue);
                            break;
                        }
                        case "standard": {
                            // Names are compared exactly and with case, and a "standard" name that
                            // matches none of the branches does nothing.
                            if ("Wi-Fi".equals(paramName)) {
                                Intent intent = new Intent(mActivity, NetworkWifiSettingActivity.class);
                                startActivity(intent);
                            } else if ("about".equals(paramName)) {
                                // A null database, or a DbException, leaves deviceDBList null,
                                // which leads to the "is null" log and no screen.
                                DbManager dbUtils = DbHelper.getDb();
                                List<DeviceInfoDBModel> deviceDBList = null;
                                if (dbUtils != null) {
                                    try {
                                        // Rows are ordered by the "last" column in descending
                                        // order (xUtils orderBy(column, desc)), so the first
                                        // matching row in that order is the one opened.
                                        deviceDBList = dbUtils.selector(DeviceInfoDBModel.class).
                                                orderBy("last", true).findAll();
                                    } catch (DbException e) {
                                        LogUtils.logError("dbUtils", e.getMessage());
                                    }
                                }
                                if (deviceDBList != null && deviceDBList.size() > 0) {
                                    LogUtils.logInfo("dbUtils", "deviceDBList not null " + deviceDBList.size());
                                    for (int i = 0; i < deviceDBList.size(); i++) {
                                        DeviceInfoDBModel deviceModel = deviceDBList.get(i);
                                        String dbSerialNum = deviceModel.getSerialNum();
                                        // connectedSerial must be non-null, because
                                        // equalsIgnoreCase is called on it.
                                        String connectedSerial = GlobalState.deviceSerial;
                                        // Compares the connected deviceSerial with each row's
                                        // serial number, case-insensitively. If nothing matches,
                                        // no screen opens.
                                        if (connectedSerial.equalsIgnoreCase(dbSerialNum)) {
                                            DeviceInfoPO currentDevice = new DeviceInfoPO(deviceModel);
                                            Intent intent = DeviceDetailSettingActivity.createIntent(mActivity, currentDevice);
                                            startActivity(intent);
                                            break;
                                        }
                                    }
                                } else {
                                    LogUtils.logInfo("dbUtils", "deviceDBList is null");
                                }
                            } else if ("storage".equals(paramName)) {
                                Intent intent = new Intent(mActivity, StorageCardInfoContainerActivity.class);
                                startActivity(intent);
                            } else if ("electricFence".equals(paramName)) {
                                Intent intent = new Intent(mActivity, ElectronicBarrierListActivity.class);
                                startActivity(intent);
                            }
                            break;
                        }
                        case "subClass": {
                            // Passes only the name. openSubClass looks up the stored entry itself.
                            openSubClass(paramName);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Capabilities are fetched first because loadSettings filters against paramMap. On failure
        // loadSettings never runs, so the list stays empty.
        CapabilityCommands.submitRequest(new SettingsQueryRequest(), new ResultCallback<SettingBO>() {
            @Override
            public void onSuccess(SettingBO settings) {
                capabilitiesSetting = (GetCapabilitiesSettingBO) settings;
                paramMap = capabilitiesSetting.getCapabilitiesSettingMap();
                loadSettings();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                dismissLoading();
            }
        });
    }
}
