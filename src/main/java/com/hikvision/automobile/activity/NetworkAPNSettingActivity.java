/*
 * Android screen that reads a device's cellular access-point settings, shows only the rows the
 * device says it supports, lets the user edit them and writes them back. onCreate binds the views,
 * reveals rows from cached network capabilities, then calls loadApnSettings, which picks either
 * the parameter-request path or the older cellular-config query. Verify and band choices go
 * through ParamListActivity with startActivityForResult, and onActivityResult maps the returned
 * index back into verifyTypes or bandTypes, so those lists must keep the order the picker rows
 * were built in. Saving checks the APN and MTU, then takes the same two-way split as loading. The
 * verifyType and bandType fields are shared by loading, picking and saving.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverel.library.DeviceClient;
import com.calverel.library.enums.NetworkCapability.BandType;
import com.calverel.library.enums.NetworkCapability.VerifyType;
import com.calverel.library.model.MaxAndMinModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.CellularParam;
import com.calverel.library.model.bean.GetNetworkCapabilitiesBO;
import com.calverel.library.model.bean.GetNetworkInternetCapabilitiesBO;
import com.calverel.library.model.bo2.ApnSettingBO;
import com.calverel.library.model.bo2.GetCapabilitiesSettingBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.dto.CellularConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.api.ParamQueries;
import app.api.SettingParamCommands;
import app.api.SettingsApi;
import app.config.GlobalState;
import app.message.ApnQueryRequest;
import app.message.ApnSettingRequest;
import net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class NetworkAPNSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by both pickers; onActivityResult tells them apart by the "param_type" extra rather
     * than by this code.
     */
    private static final int REQUEST_PARAM_PICK = 1;
    // 是否开启
    private ToggleButton enableToggle;
    // 接入点
    private EditText apnInput;
    // 拨号号码
    private EditText telephoneInput;
    private MaxAndMinModel telephoneLengthLimit;
    // 用户名
    private EditText usernameInput;
    private MaxAndMinModel usernameLengthLimit;
    // 密码
    private EditText passwordInput;
    private MaxAndMinModel passwordLengthLimit;
    // 最大传输单元大小
    private EditText mtuInput;
    private TextView mtuStarText;
    /**
     * MTU bounds come from capabilities, either the cached object in onCreate or the "mtu" JSON in
     * applyCapabilityJson. They stay 0 if neither source sets them, and they feed both the input
     * hint and the range check in saveApnSettings.
     */
    private int mtuMax;
    private int mtuMin;
    // 认证方式
    private TextView verifyText;
    /**
     * Options offered by the verify picker, in picker-row order. onCreate replaces this list with
     * the capability list, while applyCapabilityJson appends to it.
     */
    private List<VerifyType> verifyTypes = new ArrayList<>();
    /**
     * Current choice. It is null when nothing recognised was loaded or picked, and a null value is
     * passed on as is when saving.
     */
    private VerifyType verifyType;
    // 频段设置
    private TextView bandText;
    /**
     * Options offered by the band picker. They are filled like verifyTypes, and onActivityResult
     * indexes into this list.
     */
    private List<BandType> bandTypes = new ArrayList<>();
    private BandType bandType;
    // 接入点长度限制
    private MaxAndMinModel apnLengthLimit;

    /**
     * Inverse of parseBandType. For example, THREE_G gives "Force3G" and back. A switch on a null
     * enum throws, which is why the save path checks bandType for null before calling this.
     */
    private String bandTypeToString(BandType bandType) {
        switch (bandType) {
            case AUTO:
                return "autoSwitch";
            case TWO_G:
                return "Force2G";
            case THREE_G:
                return "Force3G";
            case FOUR_G:
                return "Force4G";
            case ADJUST:
                return "ADJUST";
            default:
                return null;
        }
    }

    /**
     * Inverse of parseVerifyType. For example, AUTO gives "autoSelect" and back. The caller checks
     * for null first.
     */
    private String verifyTypeToString(VerifyType verifyType) {
        switch (verifyType) {
            case AUTO:
                return "autoSelect";
            case PAP:
                return "PAP";
            case CHAP:
                return "CHAP";
            default:
                return null;
        }
    }

    /**
     * Unrecognised strings return null. The argument must be non-null, because a switch on a null
     * String throws.
     */
    private BandType parseBandType(String bandTypeString) {
        BandType bandType = null;
        switch (bandTypeString) {
            case "autoSwitch":
                bandType = BandType.AUTO;
                break;
            case "Force4G":
                bandType = BandType.FOUR_G;
                break;
            case "Force3G":
                bandType = BandType.THREE_G;
                break;
            case "Force2G":
                bandType = BandType.TWO_G;
                break;
            case "ADJUST":
                bandType = BandType.ADJUST;
                break;
        }
        return bandType;
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();   // 结束当前页面
    }

    private void loadApnSettings() {
        // Newer protocol or a ready connection uses the parameter-request path; otherwise the
        // typed cellular-config query is used.
        if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
            fetchApnSettingsFromNetwork();
        } else {
            SettingsApi.queryCellularConfig(new ResultCallback<CellularParam>() {
                @Override
                public void onFailure(BaseResponseBO errorInfo) {
                    // Callbacks can arrive after the screen has gone. Views are only touched while
                    // the activity is still alive.
                    if (!isActivityAlive()) {
                        return;
                    }
                    showToast(NetworkAPNSettingActivity.this, ErrorMessages.getDeviceError(errorInfo.getResult()));
                }

                @Override
                public void onSuccess(CellularParam cellularParam) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    enableToggle.setChecked(cellularParam.isEnable());
                    apnInput.setText(cellularParam.getApn());
                    telephoneInput.setText(cellularParam.getTelephone());
                    usernameInput.setText(cellularParam.getUsername());
                    passwordInput.setText(cellularParam.getPassword());
                    mtuInput.setText(String.valueOf(cellularParam.getMtu()));

                    // The config already carries enums here, so no string parsing is needed. A
                    // null leaves the label with whatever text it had.
                    verifyType = cellularParam.getVerify();
                    if (verifyType != null) {
                        verifyText.setText(ParamTextUtils.localizeSettingValue(NetworkAPNSettingActivity.this, verifyType.getDescription()));
                    }
                    bandType = cellularParam.getBand();
                    if (bandType != null) {
                        bandText.setText(ParamTextUtils.localizeSettingValue(NetworkAPNSettingActivity.this, bandType.getDescription()));
                    }
                }
            });
        }
    }

    /**
     * Requests the settings as an ApnSettingBO, whose verify and band values come as wire strings
     * that must be parsed into enums.
     */
    private void fetchApnSettingsFromNetwork() {
        ApnQueryRequest request = new ApnQueryRequest();
        ResultCallback<ApnSettingBO> requestCallback = new ResultCallback<ApnSettingBO>() {
            @Override
            public void onSuccess(ApnSettingBO mApnSettingBO) {
                if (!isActivityAlive()) {
                    return;
                }
                // The "APN" capability's tips string holds capability JSON. It is applied before
                // the values are filled, so the rows become visible and the picker lists get
                // filled.
                GetCapabilitiesSettingBO.ParamModel paramModel = GlobalState.capabilityParams.get("APN");
                LogUtils.logInfo(TAG, "json: "+paramModel.getTips());
                applyCapabilityJson(paramModel.getTips());
                enableToggle.setChecked(mApnSettingBO.isEnable());
                apnInput.setText(mApnSettingBO.getApn());
                telephoneInput.setText(mApnSettingBO.getTelephone());
                usernameInput.setText(mApnSettingBO.getUsername());
                passwordInput.setText(mApnSettingBO.getPassword());
                mtuInput.setText(String.valueOf(mApnSettingBO.getMtu()));
                // The raw wire strings are shown first. They are replaced by the localised
                // description only when parsing succeeds, so an unknown value still shows as raw
                // text.
                verifyText.setText(mApnSettingBO.getVerify());
                bandText.setText(mApnSettingBO.getBand());

                verifyType = parseVerifyType(mApnSettingBO.getVerify());
                if (verifyType != null) {
                    verifyText.setText(ParamTextUtils.localizeSettingValue(NetworkAPNSettingActivity.this, verifyType.getDescription()));
                }
                bandType = parseBandType(mApnSettingBO.getBand());
                if (bandType != null) {
                    bandText.setText(ParamTextUtils.localizeSettingValue(NetworkAPNSettingActivity.this, bandType.getDescription()));
                }
            }

            @Override
            public void onFailure(BaseResponseBO errorInfo) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast(NetworkAPNSettingActivity.this, ErrorMessages.getDeviceError(errorInfo.getResult()));
            }
        };

        // A ready connection sends over HTTP with the session id; otherwise the request goes
        // through SettingParamCommands.
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), request, ApnSettingBO.class, requestCallback);
        } else {
            SettingParamCommands.sendNetworkSettingsRequest(request, requestCallback);
        }
    }

    /**
     * Builds a model only when both bounds exist. For example, {"lengthMax":32,"lengthMin":1}
     * gives min 1 and max 32, while {"lengthMax":32} alone gives null.
     */
    private MaxAndMinModel parseLengthLimit(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        MaxAndMinModel model = null;
        Integer lengthMax = jsonObject.getInteger("lengthMax");
        Integer lengthMin = jsonObject.getInteger("lengthMin");
        if (lengthMax != null && lengthMin != null) {
            model = new MaxAndMinModel();
            model.setMin(lengthMin);
            model.setMax(lengthMax);
        }
        return model;
    }

    /**
     * Maps wire strings to VerifyType. Unknown strings give null, and the argument must be
     * non-null for the String switch.
     */
    private VerifyType parseVerifyType(String verifyTypeString) {
        VerifyType verifyType = null;
        switch (verifyTypeString) {
            case "PAP":
                verifyType = VerifyType.PAP;
                break;
            case "CHAP":
                verifyType = VerifyType.CHAP;
                break;
            case "autoSelect":
                verifyType = VerifyType.AUTO;
                break;
        }
        return verifyType;
    }

    /**
     * Builds one picker row per bandTypes entry, in list order. Each option value is the enum's
     * type as a string, and each display name is its localised description.
     */
    private void showBandTypePicker() {
        ArrayList<SingleSettingModel> dataList = new ArrayList<>();
        int selectPosition = 0;
        for (int i = 0; i < bandTypes.size(); i++) {
            SingleSettingModel settingModel = new SingleSettingModel();
            settingModel.setOption(String.valueOf(bandTypes.get(i).getType()));
            String name = ParamTextUtils.localizeSettingValue(this, bandTypes.get(i).getDescription());
            settingModel.setOptionName(name);
            // The current choice is found by matching the label text against the localised name.
            // If nothing matches, selectPosition stays 0.
            if (bandText.getText().toString().equals(name)) {
                settingModel.setSelected(true);
                selectPosition = i;
            } else {
                settingModel.setSelected(false);
            }
            dataList.add(settingModel);
        }
        // The "type_apn_band" tag comes back as "param_type", so onActivityResult knows which list
        // the index belongs to.
        Intent intent = ParamListActivity.buildIntent(this, dataList, "type_apn_band", selectPosition, getString(R.string.apn_band));
        startActivityForResult(intent, REQUEST_PARAM_PICK);
    }

    /**
     * Same scheme as showBandTypePicker, over verifyTypes and the verify label.
     */
    private void showVerifyTypePicker() {
        ArrayList<SingleSettingModel> dataList = new ArrayList<>();
        int selectPosition = 0;
        for (int i = 0; i < verifyTypes.size(); i++) {
            SingleSettingModel settingModel = new SingleSettingModel();
            settingModel.setOption(String.valueOf(verifyTypes.get(i).getType()));
            String name = ParamTextUtils.localizeSettingValue(this, verifyTypes.get(i).getDescription());
            settingModel.setOptionName(name);
            if (verifyText.getText().toString().equals(name)) {
                settingModel.setSelected(true);
                selectPosition = i;
            } else {
                settingModel.setSelected(false);
            }
            dataList.add(settingModel);
        }
        Intent intent = ParamListActivity.buildIntent(this, dataList, "type_apn_verify", selectPosition, getString(R.string.apn_verify));
        startActivityForResult(intent, REQUEST_PARAM_PICK);
    }

    /**
     * Each top-level key present in the capability JSON reveals its row. Absent keys leave that
     * row's visibility unchanged.
     */
    private void applyCapabilityJson(String initJson) {
        LogUtils.logInfo(TAG,"initJson: " + initJson);
        // initJson is expected to hold a JSON object.
        JSONObject capabilityObject = JSON.parseObject(initJson);
        if (capabilityObject.getJSONObject("enable") != null) {
            View parentView = (View)enableToggle.getParent();
            parentView.setVisibility(View.VISIBLE);
        }
        if (capabilityObject.getJSONObject("apn") != null) {
            View parentView = (View)apnInput.getParent();
            parentView.setVisibility(View.VISIBLE);
        }
        if (capabilityObject.getJSONObject("telephone") != null) {
            View parentView = (View)telephoneInput.getParent();
            parentView.setVisibility(View.VISIBLE);
        }
        if (capabilityObject.getJSONObject("username") != null) {
            View parentView = (View)usernameInput.getParent();
            parentView.setVisibility(View.VISIBLE);
        }
        if (capabilityObject.getJSONObject("password") != null) {
            View parentView = (View)passwordInput.getParent();
            parentView.setVisibility(View.VISIBLE);
        }
        if (capabilityObject.getJSONObject("mtu") != null) {
            // MTU bounds sit under "content" as "maximum" and "minimum". For example,
            // {"mtu":{"content":{"minimum":576,"maximum":1500}}} sets the bounds and the hint to
            // 576 and 1500.
            JSONObject jsonContent = capabilityObject.getJSONObject("mtu").getJSONObject("content");
            mtuMax = jsonContent.getInteger("maximum");
            mtuMin = jsonContent.getInteger("minimum");
            View parentView = (View)mtuInput.getParent();
            parentView.setVisibility(View.VISIBLE);
            mtuInput.setHint(getString(R.string.apn_mtu_input_hint, mtuMin, mtuMax));
        }
        if (capabilityObject.getJSONObject("verify") != null) {
            JSONArray jsonArray = capabilityObject.getJSONObject("verify").getJSONArray("content");
            // Strings that don't parse are skipped, so the picker indices follow the filtered
            // list. For example, ["PAP","x","CHAP"] yields [PAP, CHAP].
            for (int i=0;i<jsonArray.size();i++) {
                VerifyType verifyType = parseVerifyType(jsonArray.getString(i));
                if (verifyType != null) {
                    verifyTypes.add(verifyType);
                }
            }
            // The row becomes clickable only here, so the picker cannot open without a capability
            // list.
            findViewById(R.id.rl_verify).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_verify).setOnClickListener(this);
        }
        if (capabilityObject.getJSONObject("band") != null) {
            JSONArray jsonArray = capabilityObject.getJSONObject("band").getJSONArray("content");
            for (int i=0;i<jsonArray.size();i++) {
                BandType bandType = parseBandType(jsonArray.getString(i));
                if (bandType != null) {
                    bandTypes.add(bandType);
                }
            }
            // Same for the band row: it opens the band picker only once band options are known.
            findViewById(R.id.rl_band).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_band).setOnClickListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_apn_setting);
        setupToolbar(getString(R.string.apn));

        enableToggle = (ToggleButton)findViewById(R.id.tb_enable);
        apnInput = (EditText)findViewById(R.id.et_apn);
        telephoneInput = (EditText)findViewById(R.id.et_telephone);
        telephoneInput = (EditText)findViewById(R.id.et_telephone);
        usernameInput = (EditText)findViewById(R.id.et_username);
        passwordInput = (EditText)findViewById(R.id.et_password);
        mtuInput = (EditText)findViewById(R.id.et_mtu);
        mtuStarText = (TextView)findViewById(R.id.tv_mtu_star);
        verifyText = (TextView)findViewById(R.id.tv_verify);
        bandText = (TextView)findViewById(R.id.tv_band);

        // Saving starts from this button; the id comes from that library's R class.
        findViewById(com.luck.picture.lib.R.id.btn_commit).setOnClickListener((view) -> {
            onCommitClicked(view);
        });

        // Cached capabilities are read from a prefs file keyed by the firmware model-language key.
        // Only the first internet-capability entry is used.
        GetNetworkCapabilitiesBO capabilitiesBO = (GetNetworkCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "network_capabilities");
        if (capabilitiesBO != null && capabilitiesBO.getInternetCapabilities() != null && capabilitiesBO.getInternetCapabilities().size() > 0) {
            GetNetworkInternetCapabilitiesBO internetCapabilitiesBO = capabilitiesBO.getInternetCapabilities().get(0);
            if (internetCapabilitiesBO != null) {
                if (internetCapabilitiesBO.hasEnable()) {
                    View parentView = (View)enableToggle.getParent();
                    parentView.setVisibility(View.VISIBLE);
                }
                if (internetCapabilitiesBO.hasAPN()) {
                    View parentView = (View)apnInput.getParent();
                    parentView.setVisibility(View.VISIBLE);
                }
                if (internetCapabilitiesBO.hasTelephone()) {
                    View parentView = (View)telephoneInput.getParent();
                    parentView.setVisibility(View.VISIBLE);
                }
                if (internetCapabilitiesBO.hasUsername()) {
                    View parentView = (View)usernameInput.getParent();
                    parentView.setVisibility(View.VISIBLE);
                }
                if (internetCapabilitiesBO.hasPassword()) {
                    View parentView = (View)passwordInput.getParent();
                    parentView.setVisibility(View.VISIBLE);
                }
                // The MTU range here is typed min/max, unlike the JSON path.
                if (internetCapabilitiesBO.getMTU() != null) {
                    mtuMax = internetCapabilitiesBO.getMTU().getMax();
                    mtuMin = internetCapabilitiesBO.getMTU().getMin();
                    View parentView = (View)mtuInput.getParent();
                    parentView.setVisibility(View.VISIBLE);
                    mtuInput.setHint(getString(R.string.apn_mtu_input_hint, mtuMin, mtuMax));
                }
                if (internetCapabilitiesBO.getVerifyList() != null && internetCapabilitiesBO.getVerifyList().size() > 0) {
                    // The lists are replaced by the capability objects' own lists, so later picks
                    // index into those.
                    verifyTypes = internetCapabilitiesBO.getVerifyList();
                    findViewById(R.id.rl_verify).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_verify).setOnClickListener(this);
                }
                if (internetCapabilitiesBO.getBandList() != null && internetCapabilitiesBO.getBandList().size() > 0) {
                    bandTypes = internetCapabilitiesBO.getBandList();
                    findViewById(R.id.rl_band).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_band).setOnClickListener(this);
                }
            }
        }
        // Loading runs last, so row visibility and the option lists are set before any values
        // arrive.
        loadApnSettings();
    }

    private void onCommitClicked(View v) {
        saveApnSettings();
    }

    /**
     * The APN is required. An empty APN stops the save with a hint toast before anything is sent.
     */
    private void saveApnSettings() {
        if (TextUtils.isEmpty(apnInput.getText().toString())) {
            showToastNoDup(this, getString(R.string.apn_name_input_hint));
            return;
        }
        // Parsing happens up front; the value is only used when the MTU row is visible.
        int mtu = StringUtils.parseIntSafe(mtuInput.getText().toString());
        // When the MTU row is visible, an empty field or an out-of-range value blocks the save.
        // For example, with bounds 576 to 1500, an input of 1600 shows the warning and returns.
        if (((View) mtuInput.getParent()).getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(mtuInput.getText().toString())) {
            showToastNoDup(this, getString(R.string.toast_warning_input_correct_apn_mtu, mtuMin, mtuMax));
            return;
        } else if (((View) mtuInput.getParent()).getVisibility() == View.VISIBLE &&
                !TextUtils.isEmpty(mtuInput.getText().toString())) {
            if (mtu > mtuMax || mtu < mtuMin) {
                showToastNoDup(this, getString(R.string.toast_warning_input_correct_apn_mtu, mtuMin, mtuMax));
                return;
            }
        } else {
            // A hidden MTU row always sends -1, whatever text the field holds.
            mtu = -1;
        }

        // Same path split as loadApnSettings, so each setting is written back the way it was read.
        if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
            saveApnSettingsToDevice(mtu);
            return;
        }
        // The older path passes the enums directly, with no string conversion.
        CellularConfig cellularConfig = new CellularConfig();
        cellularConfig.setEnable(enableToggle.isChecked());
        cellularConfig.setApn(apnInput.getText().toString());
        cellularConfig.setTelephone(telephoneInput.getText().toString());
        cellularConfig.setUsername(usernameInput.getText().toString());
        cellularConfig.setPassword(passwordInput.getText().toString());
        cellularConfig.setMtu(mtu);
        cellularConfig.setVerify(verifyType);
        cellularConfig.setBand(bandType);
        SettingsApi.sendCellularCommand(cellularConfig, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO mBaseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }
                // Success ends the screen; failure keeps it open with the device error shown.
                showToastReplaced(NetworkAPNSettingActivity.this, getString(R.string.toast_success_set_param));
                finish();
            }

            @Override
            public void onFailure(BaseResponseBO errorInfo) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast(NetworkAPNSettingActivity.this, ErrorMessages.getDeviceError(errorInfo.getResult()));
            }
        });
    }

    /**
     * Shows a loading indicator that both callbacks dismiss. The mtu argument has already been
     * checked, or is -1 when the row is hidden.
     */
    private void saveApnSettingsToDevice(int mtu) {
        showLoadingDefault(getString(R.string.loading_common_waiting));
        ResultCallback<ParamBaseBO> requestCallback = new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO mParamBaseBO) {
                dismissLoading();
                showToastReplaced(NetworkAPNSettingActivity.this, getString(R.string.toast_success_set_param));
                finish();
            }

            @Override
            public void onFailure(BaseResponseBO errorInfo) {
                dismissLoading();
                if (!isActivityAlive()) {
                    return;
                }
                showToast(NetworkAPNSettingActivity.this, ErrorMessages.getDeviceError(errorInfo.getResult()));
            }
        };

        ApnSettingRequest request = new ApnSettingRequest();
        request.setEnable(enableToggle.isChecked());
        request.setApn(apnInput.getText().toString());
        request.setTelephone(telephoneInput.getText().toString());
        request.setUsername(usernameInput.getText().toString());
        request.setPassword(passwordInput.getText().toString());
        request.setMtu(mtu);
        // verifyType and bandType are turned into wire strings here; a null value is sent as null.
        request.setVerify(verifyType == null ? null : verifyTypeToString(verifyType));
        request.setBand(bandType == null ? null : bandTypeToString(bandType));

        // The transport choice matches fetchApnSettingsFromNetwork: HTTP with a session when
        // ready, ParamQueries otherwise.
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), request, ParamBaseBO.class, requestCallback);
        } else {
            ParamQueries.startParamQuery(request, requestCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PARAM_PICK && data != null) {
            String paramType = data.getStringExtra("param_type");
            // The picked index defaults to 0 when the extra is absent. It indexes the same list
            // the picker rows were built from, so that list must not change while the picker is
            // open.
            int paramParam = data.getIntExtra("param_param", 0);
            if (!TextUtils.isEmpty(paramType)) {
                switch (paramType) {
                    case "type_apn_verify":
                        verifyType = verifyTypes.get(paramParam);
                        verifyText.setText(ParamTextUtils.localizeSettingValue(this, verifyType.getDescription()));
                        break;
                    case "type_apn_band":
                        bandType = bandTypes.get(paramParam);
                        bandText.setText(ParamTextUtils.localizeSettingValue(this, bandType.getDescription()));
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only rows given this listener in the capability handling can reach here, so each picker
        // opens only once its option list has been set.
        int id = v.getId();
        if (R.id.rl_verify == id) {
            showVerifyTypePicker();
        } else if (R.id.rl_band == id) {
            showBandTypePicker();
        }
    }
}
