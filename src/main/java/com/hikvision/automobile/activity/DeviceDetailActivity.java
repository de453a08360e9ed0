/*
 * Shows one dashcam's details (name, serial number, SIM data balance, firmware update state,
 * warranty date) and handles renaming, upgrading, binding and deleting it. The device arrives as a
 * serialized extra; onCreate puts its serial number in GlobalState.deviceCode, which the SIM-flow
 * and warranty requests then read. Several platform calls run through the xUtils HTTP client, and
 * each UI callback returns early once the activity is no longer alive. When a request finds the
 * session expired, authErrorType records which request to retry, and onLoginSuccess re-runs it
 * after autoLogin. The notBound flag, set from server error codes and from child-screen results,
 * decides whether the data row opens binding or the SIM details.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.GetNewFirmwareBO;
import com.hikvision.automobile.model.httpbo.GetOdmDeviceBindInfoBO;
import com.hikvision.automobile.model.httpbo.QuerySimFlowBO;
import com.hikvision.automobile.model.httpbo.QueryWarrantyTimeBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;
import com.hikvision.automobile.model.httpdto.BaseDeviceJsonDTO;
import com.hikvision.automobile.model.httpdto.GetOdmDeviceBindInfoJsonDTO;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.config.GlobalState;

import java.io.Serializable;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DeviceDetailActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Intent extra key; newIntent writes it and onCreate reads it back, so both must keep using
     * this constant.
     */
    private static final String PARAM_DEVICE_INFO_KEY = "param_device_info";
    /**
     * Request codes for the child screens; onActivityResult switches on them to apply each
     * screen's result.
     */
    private static final int REQUEST_RENAME = 1;
    private static final int REQUEST_UPGRADE = 2;
    private static final int REQUEST_BIND = 3;

    private DeviceInfoPO deviceInfo;

    private ImageView newVersionIcon;
    private TextView nameText, flowText, upgradeText, warrantyText;
    private RelativeLayout flowLayout;
    /**
     * True once the platform reports the device as missing or bound elsewhere, or binding was
     * cancelled; while true, onResume skips the SIM-flow query and tapping the data row opens
     * binding instead.
     */
    private boolean notBound;
    /**
     * Stays 0 until a successful SIM-flow response sets it; a value of 1 makes the data row open
     * the web page in h5Link instead of the native SIM screen.
     */
    private int simOperator;
    /**
     * Link from the last successful SIM-flow response; null until then.
     */
    private String h5Link;

    /**
     * Builds the launch intent; the device model is cast to Serializable because onCreate reads it
     * back with getSerializableExtra.
     */
    public static Intent newIntent(Context context, DeviceInfoPO deviceInfo) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra(PARAM_DEVICE_INFO_KEY, (Serializable) deviceInfo);
        return intent;
    }

    /**
     * Asks for a newer firmware build for this device's model, language, version and serial. The
     * listener shows the version text and badge only when a newer build exists and clears both on
     * any failure, so an empty upgradeText later tells onClick there is nothing to install.
     */
    private void checkFirmwareVersion() {
        FirmwareUtil.getInstance(this).setListener(new FirmwareUtil.FirmwareUpdateListener() {
            @Override
            public void onNetworkError(String message) {
                newVersionIcon.setVisibility(View.GONE);
                upgradeText.setText("");
            }

            @Override
            public void onCheckFailed(String message) {
                newVersionIcon.setVisibility(View.GONE);
                upgradeText.setText("");
            }

            @Override
            public void onNewVersion(GetNewFirmwareBO firmware) {
                newVersionIcon.setVisibility(View.VISIBLE);
                // Drops every "V" so the row shows a bare number, e.g. "V1.2.3" becomes "1.2.3".
                upgradeText.setText(firmware.getVersion().replace("V", ""));
            }

            @Override
            public void onForceUpdate(String version, String url) {
            }
        });
        // The listener is set on the same FirmwareUtil instance just before this call so the
        // result reaches this screen's views.
        FirmwareUtil.getInstance(this).requestFirmwareUpdateFor(deviceInfo.getModel(),
                deviceInfo.getLanguage(), deviceInfo.getVersion(), deviceInfo.getSerialNum());
    }

    /**
     * Deletes the device after the user confirms. A remote-control device first needs a fresh
     * login; onLoginSuccess then calls unbindDevice, which clears local data. Other devices are
     * cleared locally at once.
     */
    private void removeDevice() {
        GlobalState.remoteControlEnabled = false;
        if (deviceInfo.isRemoteControl()) {
            showLoadingWithTimeout(getString(R.string.loading_common_waiting), 30000);
            // Marks the pending retry as an unbind, so the login started next ends in
            // unbindDevice.
            authErrorType = 3;
            autoLogin();
        } else {
            clearLocalDeviceData();
        }
        // Runs in both branches, even after clearLocalDeviceData has already called finish(); the
        // request is still posted.
        deleteDeviceFromPlatform();
    }

    /**
     * Posts a JSON body with the push client id, the platform type and the serial number; the
     * result is only logged, and nothing on screen waits for it.
     */
    private void deleteDeviceFromPlatform() {

        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/deleteDevice");
        JSONObject object = new JSONObject();
        // Falls back to an empty string when no push id has been stored.
        object.put("gtId", SharedPrefsUtils.getStringWithDefault(DeviceDetailActivity.this, "getui_id", ""));
        object.put("phoneType", "ANDROID");
        // A null serial number is sent as an empty string instead of being left out of the body.
        object.put("deviceCode", deviceInfo.getSerialNum() != null ? deviceInfo.getSerialNum() : "");
        // 设置编码类型为json
        params.addHeader("Content-Type", "application/json");
        params.setBodyContent(object.toJSONString());

        // Logging sits in its own try so an error while serializing the params for the log cannot
        // stop the post below.
        try {
            LogUtils.logInfo("httpUtils", "delete device from platform request: " + params.toJSONString());
        } catch (Exception ex) {
            LogUtils.logError("httpUtils", "delete device from platform request: " + ex.getMessage());
        }

        // These callbacks only log, so they need no activity-alive check and may run after the
        // screen has finished.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                LogUtils.logError("httpUtils", throwable.getMessage());
            }

            @Override
            public void onSuccess(final String result) {
                LogUtils.logInfo("httpUtils", "delete device from platform result: " + result);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Removes every local trace of the device: the database row, the preferences stored under its
     * SSID, the remembered last Wi-Fi if it matches, the per-model cache file and the upgrade-hint
     * version. It then closes the screen.
     */
    private void clearLocalDeviceData() {
        GlobalState.deviceRemoved = true;
        String deviceSsid = deviceInfo.getSsid();
        DbHelper.deleteDevice(deviceInfo.getSerialNum(), deviceSsid);
        // Each SSID has a plain key and a matching "_AES" key; both are removed.
        SharedPrefsUtils.removeKey(this, deviceSsid);
        SharedPrefsUtils.removeKey(this, deviceSsid + "_AES");
        String lastWifi = SharedPrefsUtils.getString(this, "last_wifi");
        // If no last Wi-Fi is stored, lastWifi is null and equalsIgnoreCase returns false, so
        // nothing else is removed.
        if (deviceSsid.equalsIgnoreCase(lastWifi)) {
            SharedPrefsUtils.removeKey(DeviceDetailActivity.this, "last_wifi");
            SharedPrefsUtils.removeKey(DeviceDetailActivity.this, "last_wifi" + "_AES");
        }
        // clear file cache
        if (!TextUtils.isEmpty(deviceInfo.getModel()) && !TextUtils.isEmpty(deviceInfo.getLanguage())) {
            // Slashes become dashes so the model can be part of a file name, e.g. model "X/Y" with
            // language "EN" gives "X-Y_EN".
            String filename = deviceInfo.getModel().replaceAll("/", "-") + "_" + deviceInfo.getLanguage();
            if (!TextUtils.isEmpty(filename)) {
                boolean cleard = SharedPrefsUtils.clearFile(this, filename);
                LogUtils.logInfo(TAG, "clear file " + filename + " " + cleard);
            }
        }

        // clear device upgrade version
        SharedPrefsUtils.putString(this, "device_upgrade_hint_version" + deviceInfo.getSerialNum(), "");
        // Ends the screen once local data is gone; every removal path comes through here.
        finish();
    }

    /**
     * High-end models keep warranty records under a separate serial number, so this looks up the
     * bind info first and only queries the warranty if that info comes back with data.
     */
    private void queryOdmBindInfo() {
        GetOdmDeviceBindInfoJsonDTO jsonDTO = new GetOdmDeviceBindInfoJsonDTO();
        jsonDTO.setDeviceCode(deviceInfo.getSerialNum());
        jsonDTO.setInfo("get odm device bind info");

        RequestParams parameter = jsonDTO.toRequestParams();
        x.http().post(parameter, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Network callbacks can arrive after the screen has closed; each one returns early
                // then so no views are touched.
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "get odm device bind info" + " error " + throwable.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }
                GetOdmDeviceBindInfoBO bo = new GetOdmDeviceBindInfoBO();
                bo.setInfo("get odm device bind info");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    if (bo.getData() != null) {
                        // The warranty query uses the serial number from the bind info, not the
                        // device's own serial number.
                        queryWarrantyTime(bo.getSapSerialNum());
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Hides any loading dialog before opening the bind screen; its result comes back through
     * onActivityResult as REQUEST_BIND.
     */
    private void goBindDevice() {
        dismissLoading();
        Intent intent = BindDeviceActivity.createIntent(this, deviceInfo);
        startActivityForResult(intent, REQUEST_BIND);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (R.id.rl_device_name == vId) {
            // The rename input starts from the current name, or from the SSID when no name has
            // been set.
            String name = TextUtils.isEmpty(deviceInfo.getName()) ? deviceInfo.getSsid() : deviceInfo.getName();
            Intent intent = ParamInputActivity.createDeviceInfoIntent(this,
                    3, name, deviceInfo);
            startActivityForResult(intent, REQUEST_RENAME);
        } else if (R.id.rl_device_upgrade == vId) {
            // Empty upgrade text means checkFirmwareVersion found no newer build or failed, so
            // only a toast is shown. Otherwise the upgrade screen opens, and its result can close
            // this screen.
            if (TextUtils.isEmpty(upgradeText.getText().toString())) {PageLauncher.pageLaunch(this, "M_check_update", "0");
                showToastReplaced(this, getString(R.string.toast_no_new_firmware));
            } else {
                PageLauncher.pageLaunch(this, "M_check_update", "1");Intent intent = DeviceUpgradeActivity.createIntent(this, deviceInfo, 0);
                startActivityForResult(intent, REQUEST_UPGRADE);
            }
        } else if (R.id.btn_delete_device == vId) {showFourTextDialog(getString(R.string.dialog_title_delete_device),
                    getString(R.string.dialog_content_delete_device), getString(R.string.continue_go),
                    getString(R.string.cancel), (dialog, which) -> {
                        // The dialog reports which of its button ids was tapped; only the confirm
                        // button starts removeDevice.
                        switch (which) {
                            case R.id.dialog_cancel:
                                dialog.dismiss();
                                break;

                            case R.id.dialog_confirm:
                                dialog.dismiss();
                                removeDevice();
                                break;

                            default:
                                break;
                        }
                    });
        } else if (R.id.rl_device_flow == vId) {
            // An unbound device goes to binding first. A bound one opens the operator web page
            // when simOperator is 1; otherwise it opens the native SIM screen, which reads the
            // device from GlobalState.deviceCode.
            if (notBound) {
                goBindDevice();
            } else {
                if (1 == simOperator) {
                    startActivity(WebViewActivity.newIntentWithExtra(this, 8, h5Link));
                } else {
                    GlobalState.deviceCode = deviceInfo.getSerialNum();
                    Intent intent = new Intent(this, SIMCardInfoActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);

        try {
            deviceInfo = (DeviceInfoPO) getIntent().getSerializableExtra(PARAM_DEVICE_INFO_KEY);
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }

        // The SIM-flow query and the non-high-end warranty query read the device from this global.
        GlobalState.deviceCode = deviceInfo.getSerialNum();
        FirmwareUtil.getInstance(this).setDeviceInfo(deviceInfo.getModel(),
                deviceInfo.getVersion(), deviceInfo.getLanguage(), "");

        FirmwareUtil.loadPreviewImage(this, deviceInfo.getModel(),
                (ImageView) findViewById(R.id.iv_device_logo));

        nameText = (TextView) findViewById(R.id.tv_device_name);
        // The title falls back to the SSID when the device has no custom name, the same rule used
        // for renaming.
        String deviceTitle = TextUtils.isEmpty(deviceInfo.getName())
                ? deviceInfo.getSsid() : deviceInfo.getName();
        nameText.setText(deviceTitle);
        setupToolbar(deviceTitle);

        flowText = (TextView) findViewById(R.id.tv_device_flow);
        upgradeText = (TextView) findViewById(R.id.tv_device_upgrade);
        newVersionIcon = (ImageView) findViewById(R.id.iv_new_version);
        TextView serialNoText = (TextView) findViewById(R.id.tv_device_serial_number);
        serialNoText.setText(deviceInfo.getSerialNum());

        findViewById(R.id.btn_delete_device).setOnClickListener(this);
        findViewById(R.id.rl_device_name).setOnClickListener(this);
        flowLayout = (RelativeLayout) findViewById(R.id.rl_device_flow);
        flowLayout.setOnClickListener(this);

        // The data row is always hidden when the enablePush flag is on; otherwise it shows only
        // for remote-control devices, matching the checks in querySimFlow and onResume.
        if (AppBuildConfig.enablePush) {
            flowLayout.setVisibility(View.GONE);
        } else {
            if (deviceInfo.isRemoteControl()) {
                flowLayout.setVisibility(View.VISIBLE);
            } else {
                flowLayout.setVisibility(View.GONE);
            }
        }

        // The upgrade row is hidden when the enableCrashReport flag is on, though its click
        // listener is still attached.
        if (AppBuildConfig.enableCrashReport) {
            findViewById(R.id.rl_device_upgrade).setVisibility(View.GONE);
        }

        findViewById(R.id.rl_device_upgrade).setOnClickListener(this);

        warrantyText = (TextView) findViewById(R.id.tv_device_warranty_time);
        // High-end models look up their warranty serial through queryOdmBindInfo first; other
        // models query the warranty with their own serial number.
        if (FirmwareUtil.isHighEndModel(deviceInfo.getModel())) {
            queryOdmBindInfo();
        } else {
            queryWarrantyTime(GlobalState.deviceCode);
        }

        // Debug builds reveal the extra identity rows, which stay hidden otherwise.
        if (GlobalState.isDebugEnabled) {
            findViewById(R.id.rl_device_verify_code).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_device_verify_code)).setText(deviceInfo.getVerificationCode());
            findViewById(R.id.rl_device_model).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_device_model)).setText(deviceInfo.getModel());
            findViewById(R.id.rl_firmware_version).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_firmware_version)).setText(deviceInfo.getVersion());
            findViewById(R.id.rl_firmware_language).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_firmware_language)).setText(deviceInfo.getLanguage());
            findViewById(R.id.rl_device_ssid).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_device_ssid)).setText(deviceInfo.getSsid());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the SIM query for devices known to be unbound and for devices without remote
        // control, whose data row is hidden.
        if (!notBound && deviceInfo.isRemoteControl()) {
            querySimFlow();
        }
        checkFirmwareVersion();
    }

    /**
     * Fetches the SIM card's remaining data and sets flowText, simOperator, h5Link and notBound
     * from the reply. An expired session starts a re-login, and onLoginSuccess then repeats this
     * query.
     */
    private void querySimFlow() {
        if (AppBuildConfig.enablePush) {
            return;
        }
        // Without a login the row just shows a logged-out message, and no request is sent.
        if (isNotLoggedIn()) {
            flowText.setText(getString(R.string.device_logged_out));
            return;
        }
        // The loading dialog is dismissed in onError and onSuccess; the cancel path does not
        // dismiss it.
        showLoadingDefault(getString(R.string.loading_common_waiting));
        BaseDeviceDTO jsonDTO = new BaseDeviceDTO();
        jsonDTO.setUri(GlobalState.platformUrl + "/app/device/querySimFlow");
        jsonDTO.setSessionId(SharedPrefsUtils.getSessionId(this));
        jsonDTO.setDeviceCode(GlobalState.deviceCode);
        jsonDTO.setInfo("query sim flow");

        RequestParams parameter = jsonDTO.toRequestParams();
        x.http().post(parameter, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "query sim flow" + " error " + throwable.getMessage());
                dismissLoading();
                showToast(DeviceDetailActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                QuerySimFlowBO bo = new QuerySimFlowBO();
                bo.setInfo("query sim flow");
                bo.resolve(result);
                // Re-enables the row before reading the reply, so a previous "not an IoT card"
                // result does not keep it disabled.
                if (flowLayout != null) {
                    flowLayout.setEnabled(true);
                }
                if (bo.isSuccess()) {
                    // The free amount is divided by 1024 before display with a GB unit, e.g.
                    // "2048" becomes 2.0 and is formatted with two decimals.
                    double mbFlow = Double.parseDouble(bo.getFreeFlow()) / 1024;
                    flowText.setText(getString(R.string.gb_with_unit, StringUtils.formatDouble(mbFlow, 2)));
                    simOperator = bo.getSimOperator();
                    h5Link = bo.getH5Link();
                } else {
                    // These two codes are compared ignoring case; "device.notIotCard" below is
                    // compared with case.
                    if ("device.notExist".equalsIgnoreCase(bo.getCode()) ||
                            "device.bindError".equalsIgnoreCase(bo.getCode())) {
                        notBound = true;
                        flowText.setText(getString(R.string.device_not_binded));
                    } else if ("device.notIotCard".equals(bo.getCode())) {
                        flowText.setText(getString(R.string.noniot_card_unable_to_check_data));
                        if (flowLayout != null) {
                            flowLayout.setEnabled(false);
                        }
                    } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                        // Marks the pending retry as a SIM-flow query before logging in again.
                        authErrorType = 1;
                        autoLogin();
                    } else {
                        flowText.setText("");
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // retry the request that failed because the session had expired
        switch (authErrorType) {
            case 1:
                querySimFlow();
                break;

            case 3:
                unbindDevice();
                break;
        }
    }

    /**
     * Queries the warranty expiry for the given serial. The whole row (the text view's parent) is
     * shown only when the reply succeeds with a non-zero expiry; errors, failures and a zero
     * expiry hide it and clear the text.
     */
    private void queryWarrantyTime(String serialNumber) {
        BaseDeviceJsonDTO jsonDTO = new BaseDeviceJsonDTO();
        jsonDTO.setUri(GlobalState.platformUrl + "/app/device/getWarrantyTime");
        jsonDTO.setDeviceCode(serialNumber);
        jsonDTO.setInfo("query warranty time");

        RequestParams parameter = jsonDTO.toRequestParams();
        x.http().post(parameter, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "query warranty time" + " error " + throwable.getMessage());
                ((View) warrantyText.getParent()).setVisibility(View.GONE);
                warrantyText.setText("");
            }

            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }
                QueryWarrantyTimeBO bo = new QueryWarrantyTimeBO();
                bo.setInfo("query warranty time");
                bo.resolve(result);
                // An expiry of 0 counts as no warranty data, so the row is hidden, not shown with
                // a date.
                if (bo.isSuccess() && bo.getExpire() != 0) {
                    ((View) warrantyText.getParent()).setVisibility(View.VISIBLE);
                    warrantyText.setText(getString(R.string.my_calverel_warranty_time,
                            DateTimeUtils.formatDotDate(bo.getExpire())));
                } else {
                    ((View) warrantyText.getParent()).setVisibility(View.GONE);
                    warrantyText.setText("");
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Unbinds the device on the platform, then clears local data. Clearing also runs when the
     * platform refuses the unbind for any reason other than an expired session. On a network error
     * only a toast appears and the device stays.
     */
    private void unbindDevice() {
        // With no serial number there is nothing to unbind on the platform, so only local data is
        // cleared.
        if (TextUtils.isEmpty(deviceInfo.getSerialNum())) {
            clearLocalDeviceData();
            return;
        }
        BaseDeviceDTO jsonDTO = new BaseDeviceDTO();
        jsonDTO.setSessionId(SharedPrefsUtils.getSessionId(this));
        jsonDTO.setUri(GlobalState.platformUrl + "/app/device/unBindDevice");
        jsonDTO.setDeviceCode(deviceInfo.getSerialNum());
        jsonDTO.setInfo("unbind device");

        RequestParams parameter = jsonDTO.toRequestParams();
        x.http().post(parameter, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // The error is logged before the alive check, so it is recorded even after the
                // screen has closed.
                LogUtils.logError("httpUtils", "unbind device" + " error " + throwable.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                showToast(DeviceDetailActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }
                BaseHttpBO bo = new BaseHttpBO();
                bo.setInfo("unbind device");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    showToastReplaced(DeviceDetailActivity.this, getString(R.string.toast_success_unbind_device));
                    clearLocalDeviceData();
                } else {
                    if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                        // The session expired again, so another login is started and
                        // onLoginSuccess repeats this unbind.
                        authErrorType = 3;
                        autoLogin();
                    } else {
                        clearLocalDeviceData();
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Closes the loading dialog opened in removeDevice once the request ends, whatever
                // the outcome.
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_BIND:
                // Any result other than RESULT_OK, including the user backing out, marks the
                // device as unbound.
                if (resultCode == RESULT_OK) {
                    notBound = false;
                } else {
                    notBound = true;
                }
                break;

            case REQUEST_RENAME:
                if (resultCode == RESULT_OK && data != null) {
                    String newName = data.getStringExtra("param_param");
                    // An empty new name falls back to the SSID, as in onCreate.
                    if (TextUtils.isEmpty(newName)) {
                        newName = deviceInfo.getSsid();
                    }
                    nameText.setText(newName);
                    deviceInfo.setName(newName);
                    setupToolbar(newName);
                    // The two globals carry the new name to other screens.
                    GlobalState.deviceAlias = newName;
                    GlobalState.deviceNameChanged = true;
                    // A successful rename also clears notBound, so onResume will query the SIM
                    // flow again.
                    notBound = false;
                }
                break;

            case REQUEST_UPGRADE:
                // Only a successful upgrade closes this screen; the case has no break, but the
                // default case does nothing.
                if (resultCode != RESULT_OK) {
                    return;
                }
                setResult(RESULT_OK);
                finish();

            default:
                break;
        }
    }
}
