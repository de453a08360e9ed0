/*
 * Lets the user set a new Wi-Fi password for the connected camera and, for some models, registers
 * the device online before sending it. Two password fields enable the host activity's commit
 * button by minimum length. onCommit checks that they match, then picks a path by SSID model and
 * protocol: changePasswordOneed, changePasswordLing, changePasswordDirect, checkServerAndActivate
 * or submitPassword. Each path ends on success in onPasswordChanged, which clears the stored
 * password, runs a model-specific follow-up, saves the encrypted password and finishes the
 * activity. Devices without an AES key answer through registered messages that postMessage
 * forwards to handleMessage, and server activation reports back through onResult and onSuccess.
 */
package com.hikvision.automobile.fragment;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.DeviceInfo;
import com.calverel.library.model.bean.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.dto.WifiConfig;
import com.hikvision.automobile.activity.ParamMultiInputActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpdto.ActivateDeviceDTO;
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.automobile.utils.WifiConnectionManager;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.encryptelibrary.AESUtils;
import com.hikvision.secretkey.SecretKeyUtil;

import app.api.CapabilityQueries;
import app.api.ParamQueries;
import app.api.SettingCommands;
import app.api.SettingsApi;
import app.message.ActivateRequest;
import app.config.GlobalState;
import net.ResultCallback;
import callback.LingDuCallback;
import callback.MessageCallback;
import callback.PermissionCallback;
import callback.ResultCallback2;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The interfaces let the host activity, device clients and network helpers call back into this one
 * fragment, so every path shares the fields below.
 */
public class DeviceActivateFragment extends BaseFragment implements ParamMultiInputActivity.CommitCallback, PermissionCallback, MessageCallback, WeakReferenceHandler.HandlerCallback {

    private TextView etPwd;
    private EditText etPwdAgain;
    private String wifiSsid;
    /**
     * These flags hold the length checks from the two watchers, and the commit button is enabled
     * only while both are true; whether the two texts match is checked later, in onCommit.
     */
    private boolean isPwd1Ok;
    private boolean isPwd2Ok;
    /**
     * This is the minimum password length: 8 by default, and raised to 10 in initViews for SSIDs
     * that FirmwareUtil.isEvc2Model accepts.
     */
    private int pwdMinLength = 8;
    private TextView tvRuleHint;
    /**
     * Carries messages from postMessage to handleMessage.
     */
    private final WeakReferenceHandler<DeviceActivateFragment> myHandler = new WeakReferenceHandler<>(this);

    private void initViews(View view) {
        // The SSID read here keys every later step: the model checks, the Wi-Fi config sent to the
        // device, the database row and the preference keys.
        wifiSsid = NetworkUtils.getCurrentSsid(mActivity);
        tvRuleHint = (TextView) view.findViewById(R.id.tv_rule_hint);
        if (FirmwareUtil.isEvc2Model(wifiSsid)) {
            pwdMinLength = 10;
            // Every character 8 in the hint text becomes the new minimum, so a hint reading "at
            // least 8" becomes "at least 10".
            final String ruleHint = getString(R.string.wifi_password_rule_hint).replaceAll("8", String.valueOf(pwdMinLength));
            tvRuleHint.setText(ruleHint);
        }
        etPwd = (TextView) view.findViewById(R.id.et_wifi_password);
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is checked on the raw text, while the submit paths trim it, so
                // surrounding spaces count here but are not sent.
                isPwd1Ok = s.length() >= pwdMinLength;
                // Only a ParamMultiInputActivity host has a commit button to toggle; in any other
                // host the flags are kept but nothing is enabled.
                if (isActivityOfClass(mActivity, ParamMultiInputActivity.class)) {
                    ((ParamMultiInputActivity) mActivity).setCommitEnabled(isPwd1Ok && isPwd2Ok);
                }
            }
        });
        etPwdAgain = (EditText) view.findViewById(R.id.et_wifi_password_second);
        etPwdAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the confirmation field; both watchers recompute the combined
                // state, so the order in which the user fills the fields does not matter.
                isPwd2Ok = s.length() >= pwdMinLength;
                if (isActivityOfClass(mActivity, ParamMultiInputActivity.class)) {
                    ((ParamMultiInputActivity) mActivity).setCommitEnabled(isPwd1Ok && isPwd2Ok);
                }
            }
        });
        // The legacy message listener is needed only without an AES key. onDestroyView unregisters under the
        // same condition, so the two checks must stay in step.
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            registerMessageHandlers();
        }
    }

    /**
     * Registers the device with the server under GlobalState.deviceSerial; a successful reply
     * brings up the HTTP network with this fragment as callback, and a failed one only shows a
     * toast. The loading dialog started in onResult is closed in onFinished whatever the outcome.
     */
    private void activateDevice() {
        final ActivateDeviceDTO activateDeviceDTO = new ActivateDeviceDTO();
        activateDeviceDTO.setDeviceCode(GlobalState.deviceSerial);
        activateDeviceDTO.setInfo("activate device");
        final RequestParams requestParams = activateDeviceDTO.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseHttpBO baseHttpBO = new BaseHttpBO();
                baseHttpBO.setInfo("activate device");
                baseHttpBO.resolve(result);
                if (baseHttpBO.isSuccess()) {
                    // Activation continues in this fragment's callbacks (onResult /
                    // onSuccess), not here.
                    NetworkUtils.bringUpHttpNetwork(mActivity, DeviceActivateFragment.this);
                } else {
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(baseHttpBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "activate device" + " error " + ex.getMessage());
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    /**
     * Sends the trimmed password for the current SSID. Devices with an AES key get it through
     * changeDevicePassword, which completes in its own callback; others get it through sendApWifi
     * with no callback here, so their only route to onPasswordChanged is message 1554 in
     * handleMessage.
     */
    private void submitPassword() {
        String passwordStr = etPwd.getText().toString().trim();
        if (DeviceClient.getInstance().hasAesKeySet()) {
            changeDevicePassword(wifiSsid, passwordStr);
        } else {
            CameraClient.getInstance().sendApWifi(wifiSsid, passwordStr);
        }
    }

    /**
     * Post-change step for SSIDs matching isH6K3H8DeviceName; it only sends a heartbeat.
     */
    private void clearLocalState() {
        LingDuClient.sendHeartbeat();
    }

    /**
     * Removes the saved Wi-Fi network for this SSID; onPasswordChanged runs it one second after a
     * successful change.
     */
    private void clearSsidCache() {
        WifiConnectionManager.getInstance().removeConfiguredNetwork(wifiSsid);
    }

    /**
     * Post-change step for mid-range SSIDs; both results are ignored.
     */
    private void deleteRemoteDevice() {
        CameraConfigClient.resetNetwork(new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onSuccess(OneedBaseBO reply) {

            }

            @Override
            public void onFailure(OneedBaseBO errorBo) {
            }
        });
    }

    /**
     * Post-change step for old-protocol devices with an AES key; only a failure reaches the user.
     */
    private void resetDevicePassword() {
        SettingsApi.queryWifiState(new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO okBo) {

            }

            @Override
            public void onFailure(BaseResponseBO errorBo) {
                showToast(mActivity, ErrorMessages.getDeviceError(errorBo.getResult()));
            }

        });
    }

    /**
     * On success, onPasswordChanged dismisses the loading dialog itself; on failure it is
     * dismissed here and the device error is shown.
     */
    private void changeDevicePassword(String ssid, String pwd) {
        WifiConfig wifiConfig = new WifiConfig();
        wifiConfig.setSsid(ssid);
        wifiConfig.setPasswd(pwd);
        SettingsApi.sendWifiCommand(wifiConfig, new ResultCallback<BaseResponseBO>() {

            @Override
            public void onSuccess(BaseResponseBO okBo) {
                onPasswordChanged();
            }

            @Override
            public void onFailure(BaseResponseBO errorBo) {
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(errorBo.getResult()));
            }

        });
    }

    /**
     * This is the shared end of every successful change path. Order matters here: the password is
     * read from the field before finish(), and the stored row is cleared before the new encrypted
     * value is saved.
     */
    private void onPasswordChanged() {
        dismissLoading();
        GlobalState.isWifiConnected = false;
        // Read trimmed here, matching the text the submit paths send.
        String passwordStr = etPwd.getText().toString().trim();
        DbManager dbUtils = DbHelper.getDb();
        try {
            List<DeviceInfoDBModel> dbModelList = null;
            // With no database, dbModelList stays null and the update is skipped; with several
            // rows for the same SSID, only the first is changed.
            if (dbUtils != null) {
                dbModelList = dbUtils.selector(DeviceInfoDBModel.class).where("ssid", "=", wifiSsid).findAll();
            }
            if (dbModelList != null && dbModelList.size() > 0) {
                DeviceInfoDBModel dbModel = dbModelList.get(0);
                dbModel.setPassword("");
                // Only the password column is written; the rest of the row stays as stored.
                dbUtils.update(dbModel, "password");
            }
        } catch (DbException e) {
            LogUtils.logError("dbUtils", e.getMessage());
        }
        showToastMessage(mActivity, getString(R.string.toast_success_modify_wifi_password));
        // The SSID checks run in the same order as in onCommit, so the follow-up matches the path
        // that made the change; new-protocol devices get no follow-up.
        if (FirmwareUtil.isMidRangeDeviceName(wifiSsid)) {
            deleteRemoteDevice();
        } else if (FirmwareUtil.isH6K3H8DeviceName(wifiSsid)) {
            clearLocalState();
        } else {
            if (!DeviceClient.getInstance().isNewProtocol()) {
                if (DeviceClient.getInstance().hasAesKeySet()) {
                    resetDevicePassword();
                } else {
                    // Old-protocol devices without a key are sent command 1537 with no payload;
                    // handleMessage handles message id 1537.
                    CameraClient.getInstance().sendCommand(1537, null, null);
                }
            }
        }
        // The plain key for the SSID is removed and the password is stored encrypted under ssid +
        // "_AES"; for SSID cam01 the key is cam01_AES.
        final String encryptedPassword = AESUtils.encrypt(passwordStr, SecretKeyUtil.getAESPublicKey());
        SharedPrefsUtils.removeKey(mActivity, wifiSsid);
        SharedPrefsUtils.putString(mActivity, wifiSsid + "_AES", encryptedPassword);
        // The one-second delay lets the network removal run after finish(); the lambda keeps the
        // fragment reachable, so wifiSsid is still set.
        new Handler().postDelayed(() -> {
            clearSsidCache();
        }, 1000);
        mActivity.finish();
    }

    /**
     * Mid-range path: success and failure are handled as in changeDevicePassword.
     */
    private void changePasswordOneed(String ssid, String password) {
        CameraConfigClient.setWifiCredentials(ssid, password, new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onFailure(OneedBaseBO errorBo) {
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(errorBo.getResult()));
            }

            @Override
            public void onSuccess(OneedBaseBO reply) {
                onPasswordChanged();
            }
        });
    }

    /**
     * Reads the password from the field itself, so it sends the same trimmed text that onCommit
     * compared.
     */
    private void changePasswordDirect() {
        String passwordStr = etPwd.getText().toString().trim();
        ActivateRequest activateRequest = new ActivateRequest();
        activateRequest.setSsid(wifiSsid);
        activateRequest.setPassword(passwordStr);
        ParamQueries.startParamQuery(activateRequest, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO okBo) {
                onPasswordChanged();
            }

            @Override
            public void onFailure(BaseResponseBO errorBo) {
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(errorBo.getResult()));
            }
        });
    }

    /**
     * Listens for message ids 1554 and 1537 under TAG; onDestroyView removes the listener by the
     * same tag.
     */
    private void registerMessageHandlers() {
        List<Integer> messageList = new ArrayList<>();
        messageList.add(1554);
        messageList.add(1537);
        CameraClient.getInstance().registerListener(TAG, messageList, this);
    }

    /**
     * There are two steps in sequence: getCmd3004_par1 runs first, and setCmd3004 with the
     * password runs only if it succeeds. A failure at either step stops the chain and shows the
     * device's message.
     */
    private void changePasswordLing(final String ssid, final String password) {
        LingDuClient.getCmd3004_par1(new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO okBo) {
                // The activation sets no password: the new one follows as 3004 with str, as the
                // Wi-Fi password page sends it.
                LingDuClient.setCmd3004(password, new LingDuCallback<LingDuBaseBO>() {
                    @Override
                    public void onSuccess(LingDuBaseBO passwordBo) {
                        onPasswordChanged();
                    }

                    @Override
                    public void onFailure(LingDuBaseBO errorBo) {
                        dismissLoading();
                        showToast(mActivity, errorBo.getErrorMsg());
                    }
                });
            }

            @Override
            public void onFailure(LingDuBaseBO errorBo) {
                dismissLoading();
                showToast(mActivity, errorBo.getErrorMsg());
            }
        });
    }

    /**
     * A failure still submits the password, so the device info is optional and never blocks the
     * change.
     */
    private void fetchDeviceInfoAndActivate() {
        SettingCommands.getDeviceInfoCode(new ResultCallback<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo okBo) {
                // activateDevice later sends deviceSerial as the device code. The
                // activation-time file is keyed by that value too.
                GlobalState.deviceSerial = okBo.getSerialNum();
                GlobalState.deviceVerifyCode = okBo.getVerifyCode();
                // One timestamp is both sent to the activation page and stored in the file under
                // the serial, so both record the same moment.
                String currentTime = DateTimeUtils.formatDateTimeMillis(System.currentTimeMillis());
                PageLauncher.openPageWithParam(mActivity, "u_device_activate", currentTime);
                SharedPrefsUtils.putStringToFile(mActivity, "device_activation_time_file", GlobalState.deviceSerial, currentTime);
                submitPassword();
            }

            @Override
            public void onFailure(final BaseResponseBO errorBo) {
                submitPassword();
            }

        });
    }

    /**
     * Decides whether to fetch device info before sending the password; if the capability query
     * fails, the device is treated as lacking server activation.
     */
    private void checkServerAndActivate() {
        CapabilityQueries.startDeviceCapabilities(new ResultCallback<GetDeviceCapabilitiesBO>() {
            @Override
            public void onSuccess(GetDeviceCapabilitiesBO okBo) {
                if (okBo.hasServerActive()) {
                    fetchDeviceInfoAndActivate();
                } else {
                    submitPassword();
                }
            }

            @Override
            public void onFailure(BaseResponseBO errorBo) {
                submitPassword();
            }

        });
    }

    /**
     * Both fields are trimmed before comparison, so "secret123 " and "secret123" match. The branch
     * order picks the path: SSID model checks come first, then the protocol, then the AES key.
     */
    @Override
    public void onCommit() {
        String passwordStr = etPwd.getText().toString().trim();
        String passwordAgainStr = etPwdAgain.getText().toString().trim();
        if (passwordStr.equals(passwordAgainStr)) {
            //passwords are the same
            if (FirmwareUtil.isMidRangeDeviceName(wifiSsid)) {
                changePasswordOneed(wifiSsid, passwordStr);
            } else if (FirmwareUtil.isH6K3H8DeviceName(wifiSsid)) {
                changePasswordLing(wifiSsid, passwordStr);
            } else if (DeviceClient.getInstance().isNewProtocol()) {
                changePasswordDirect();
            } else {
                if (DeviceClient.getInstance().hasAesKeySet()) {
                    checkServerAndActivate();
                } else {
                    submitPassword();
                }
            }
        } else {
            //passwords are not the same, show error message
            showErrorToast(mActivity, getString(R.string.toast_warning_psd_different));
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_activate, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void postMessage(int msgId, String msg) {
        // Message.obtain takes a pooled message; the text goes in obj, and handleMessage reads it
        // back.
        Message procMessage = Message.obtain();
        procMessage.what = msgId;
        procMessage.obj = msg;
        myHandler.sendMessage(procMessage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            CameraClient.getInstance().unregisterListener(TAG);
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int msgId = msg.what;
        Object msgObj = msg.obj;
        // A missing payload is checked as an empty string instead of failing on null.
        String response = msgObj == null ? "" : msgObj.toString();
        // Messages whose response fails checkResponseOk are dropped without any feedback here.
        if (!checkResponseOk(response)) {
            return;
        }
        switch (msgId) {
            case 1554:
                onPasswordChanged();
                break;
            // 1537 only closes the loading dialog; it then falls through to default, which does
            // nothing more.
            case 1537:
                dismissLoading();
            default:
                break;
        }
    }

    /**
     * Runs once the network step succeeds and sends the password; like onResult, it returns early
     * when the fragment is no longer active, since callbacks can arrive after the view is gone.
     */
    @Override
    public void onSuccess() {
        if (!isFragmentActive()) {
            return;
        }
        submitPassword();
    }

    /**
     * A code equal to NetworkUtils.CODE_TIMEOUT means the network step timed out. The process is
     * then unbound from its default network, the password is sent and the activation page still
     * gets the current time. Any other code starts server activation under a 60000 ms (60 second)
     * loading timeout.
     */
    @Override
    public void onResult(int deviceTypeCode) {
        if (!isFragmentActive()) {
            return;
        }
        if (NetworkUtils.CODE_TIMEOUT == deviceTypeCode) {
            //remove default setting
            ConnectivityManager.setProcessDefaultNetwork(null);
            submitPassword();
            //set activation complete time
            String currentTime = DateTimeUtils.formatDateTimeMillis(System.currentTimeMillis());
            PageLauncher.openPageWithParam(mActivity, "u_device_activate", currentTime);
        } else {
            startLoadingWithTimeout(getString(R.string.loading_device_activate), 60000);
            activateDevice();
        }
    }
}
