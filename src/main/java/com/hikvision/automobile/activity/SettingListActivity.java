/*
 * Shows the device's general settings as one list. Each onResume fetches the capability table into
 * paramMap, then loadSettingList fetches the current configuration table and flattens it into
 * settingModels. The result is a title row for each section, followed by a row for each setting
 * that has a capability entry, typed from that entry. The adapter shares the settingModels list,
 * so it is refreshed with notifyDataSetChanged after each rebuild. Switch changes and returns from
 * the option page reload the list from the device.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import com.calverel.library.model.MaxAndMinModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bo2.GetCapabilitiesSettingBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.bo2.RequestSettingConfigureTableBO;
import com.calverel.library.model.bo2.SettingBO;
import com.hikvision.automobile.adapter.SettingAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.SettingModel;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.api.CapabilityCommands;
import app.api.ParamQueries;
import app.api.SettingParamCommands;
import app.message.ConfigureTableRequest;
import app.message.SettingContentRequest;
import app.message.SettingsQueryRequest;

import net.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Setting list, general setting pages
 */
public class SettingListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Capability entries by parameter name, from the latest onResume query. Settings without an
     * entry here are left out of the list.
     */
    private HashMap<String, GetCapabilitiesSettingBO.ParamModel> paramMap;
    /**
     * Backing list of the adapter. It is cleared and refilled in place rather than replaced, so
     * the adapter keeps seeing the same list.
     */
    private List<SettingModel> settingModels = new ArrayList<>();
    private SettingAdapter adapter;

    /**
     * Option values offered by openOptionList, in display order.
     */
    private List<String> optionValues = new ArrayList<>();

    private final static int REQUEST_PARAM_LIST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting_list);
        recyclerView = findViewById(R.id.rv_setting);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingAdapter(this, settingModels);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Queried on every resume so the capability map is current before the list is built.
        // loadSettingList runs only after this query succeeds, and on failure the list stays as it
        // was.
        CapabilityCommands.submitRequest(new SettingsQueryRequest(), new ResultCallback<SettingBO>() {
            @Override
            public void onFailure(BaseResponseBO bo) {
                dismissLoading();
            }

            @Override
            public void onSuccess(SettingBO settingBO) {
                capabilitiesSetting = (GetCapabilitiesSettingBO) settingBO;
                paramMap = capabilitiesSetting.getCapabilitiesSettingMap();
                loadSettingList();
            }
        });
    }

    private GetCapabilitiesSettingBO capabilitiesSetting;
    /**
     * subClass settings by name, kept for their child settings. Each reload puts the entries again
     * by key, replacing the older ones.
     */
    private HashMap<String, RequestSettingConfigureTableBO.ConfigureModel> configureMap = new HashMap<>();

    private void loadSettingList() {
        // Cleared before the request so the rebuilt list does not repeat rows from the previous
        // load.
        settingModels.clear();
        ConfigureTableRequest request = new ConfigureTableRequest();
        SettingParamCommands.sendMediaSettingsRequest(request, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onFailure(BaseResponseBO bo) {
                dismissLoading();
                showToast(SettingListActivity.this, ErrorMessages.getDeviceError(bo.getResult()));
            }

            @Override
            public void onSuccess(ParamBaseBO paramBaseBO) {
                RequestSettingConfigureTableBO configureTableBO = (RequestSettingConfigureTableBO) paramBaseBO;
                List<RequestSettingConfigureTableBO.SectionBO> sections = configureTableBO.getSections();
                for (RequestSettingConfigureTableBO.SectionBO sectionBO : sections) {
                    String sectionName = sectionBO.getSectionName();
                    SettingModel settingModel = new SettingModel();
                    settingModel.setParamType("title");
                    settingModel.setParamName(sectionName);
                    settingModel.setParamValue("");
                    settingModels.add(settingModel);

                    List<RequestSettingConfigureTableBO.ConfigureModel> settings = sectionBO.getSettings();
                    for (RequestSettingConfigureTableBO.ConfigureModel configureModel : settings) {
                        String paramKey = configureModel.getName();
                        String paramValue = configureModel.getValue();
                        GetCapabilitiesSettingBO.ParamModel model = paramMap.get(paramKey);
                        if (model != null) {
                            SettingModel item = new SettingModel();
                            item.setParamType(model.getParamType());
                            item.setParamName(paramKey);
                            item.setParamValue(paramValue);
                            // Slider rows take min and max from the capability when present. A
                            // switch with tips becomes switch_with_detail and carries the tip
                            // text. A subClass is also stored in configureMap. Other types keep
                            // the capability type unchanged.
                            if ("slider".equals(model.getParamType())) {
                                MaxAndMinModel maxAndMinModel = model.getMaxAndMin();
                                if (maxAndMinModel != null) {
                                    item.setParamMin(maxAndMinModel.getMin());
                                    item.setParamMax(maxAndMinModel.getMax());
                                }
                            } else if ("switch".equals(model.getParamType()) && !TextUtils.isEmpty(model.getTips())) {
                                item.setParamType("switch_with_detail");
                                item.setParamTips(model.getTips());
                            } else if ("subClass".equals(model.getParamType())) {
                                configureMap.put(paramKey, configureModel);
                            }
                            settingModels.add(item);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                dismissLoading();
            }
        });
    }

    /**
     * Logs the name and value of each child of a stored subClass setting. It does nothing for
     * names not in configureMap or for entries without children.
     */
    private void logSubClassItems(String paramName) {
        RequestSettingConfigureTableBO.ConfigureModel configureModel = configureMap.get(paramName);
        if (configureModel != null) {
            List<RequestSettingConfigureTableBO.ConfigureModel> children = configureModel.getChildren();
            if (children != null && children.size() > 0) {
                for (RequestSettingConfigureTableBO.ConfigureModel innerModel : children) {
                    LogUtils.logInfo("test", innerModel.getName() + " " + innerModel.getValue());
                }
            }
        }
    }

    /**
     * Builds one option for each entry of optionValues, with a localized label, and marks the one
     * equal to paramValue. selectedIndex stays 0 when nothing matches; for example, values low and
     * high with paramValue high give index 1. paramValue must not be null, since equals is called
     * on it. The choice comes back through onActivityResult.
     */
    private void openOptionList(String paramName, String paramValue) {
        ArrayList<SingleSettingModel> datas = new ArrayList<>();
        int selectedIndex = 0;
        for (int i = 0; i < optionValues.size(); i++) {
            SingleSettingModel singleSettingModel = new SingleSettingModel();
            String optionValue = optionValues.get(i);
            singleSettingModel.setOption(optionValue);
            singleSettingModel.setOptionName(ParamTextUtils.localizeSettingValue(this, optionValue));
            if (paramValue.equals(optionValue)) {
                singleSettingModel.setSelected(true);
                selectedIndex = i;
            } else {
                singleSettingModel.setSelected(false);
            }
            datas.add(singleSettingModel);
        }
        Intent intent = ParamListActivity.buildIntent(this, datas, paramName, selectedIndex);
        startActivityForResult(intent, REQUEST_PARAM_LIST);
    }

    private void setSwitchParam(String paramName, String paramValue) {
        SettingContentRequest request = new SettingContentRequest();
        request.setParamName(paramName);
        request.setParamType("switch");
        request.setContent(paramValue);

        // Both outcomes reload the list, so after a failure too each row shows the value the
        // device now holds. Callbacks that arrive after the activity is gone are dropped.
        ParamQueries.startParamQuery(request, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onFailure(BaseResponseBO bo) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(SettingListActivity.this, ErrorMessages.getDeviceError(bo.getResult()));
                loadSettingList();
            }

            @Override
            public void onSuccess(ParamBaseBO paramBaseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToastReplaced(SettingListActivity.this, getString(R.string.toast_success_set_param));
                loadSettingList();
            }
        });
    }

    /**
     * Unlike setSwitchParam, this neither dismisses loading nor reloads the list; it only reports
     * the result in a toast.
     */
    private void setSliderParam(String paramName, String paramValue) {
        SettingContentRequest request = new SettingContentRequest();
        request.setParamName(paramName);
        request.setParamType("slider");
        request.setContent(paramValue);

        ParamQueries.startParamQuery(request, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onFailure(BaseResponseBO bo) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast(SettingListActivity.this, ErrorMessages.getDeviceError(bo.getResult()));
            }

            @Override
            public void onSuccess(ParamBaseBO paramBaseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                showToastReplaced(SettingListActivity.this, getString(R.string.toast_success_set_param));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any OK result that carries data, whatever the request code, so the list shows
        // the value chosen on the option page.
        if (resultCode == RESULT_OK && data != null) {
            loadSettingList();
        }
    }
}
