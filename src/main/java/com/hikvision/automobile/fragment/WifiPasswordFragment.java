/*
 * Screen hosted by ParamMultiInputActivity where the user types a new Wi-Fi password twice and
 * commits it to the connected camera. Text watchers cut each field to 32 characters, track whether
 * each reaches the minimum length, and enable the activity's commit button only when both do. On
 * commit, submitPassword checks that the entries match and picks one of five send routes by device
 * family and protocol. The success callbacks call onPasswordSaved, which clears the stored
 * password in the local device database, stores the new one AES-encrypted under the SSID,
 * schedules removal of the saved network and finishes the activity. Replies to the older socket
 * commands arrive through postMessage and are handled in handleMessage.
 */
package com.hikvision.automobile.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.dto.WifiConfig;
import com.hikvision.automobile.activity.ParamMultiInputActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.automobile.utils.WifiConnectionManager;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.encryptelibrary.AESUtils;
import com.hikvision.secretkey.SecretKeyUtil;

import app.api.ParamQueries;
import app.api.SettingsApi;
import app.config.GlobalState;
import app.message.WifiSettingRequest;

import net.ResultCallback;

import callback.LingDuCallback;
import callback.MessageCallback;
import callback.ResultCallback2;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 无线设置页面
 */

public class WifiPasswordFragment extends BaseFragment implements ParamMultiInputActivity.CommitCallback, MessageCallback, WeakReferenceHandler.HandlerCallback {

    private static final String TAG = WifiPasswordFragment.class.getSimpleName();

    private EditText wifiPasswordEdit, wifiPasswordConfirmEdit;
    /**
     * Both start false, so commit stays disabled until each field has reached the minimum length
     * at least once in afterTextChanged.
     */
    private boolean firstPasswordValid, secondPasswordValid;

    /**
     * postMessage sends messages through this handler, which hands them to handleMessage.
     */
    private final WeakReferenceHandler<WifiPasswordFragment> messageHandler = new WeakReferenceHandler<>(this);

    /**
     * Minimum length checked in both afterTextChanged methods; 8 by default, raised to 10 in
     * initViews for EVC2 SSIDs.
     */
    private int minPasswordLength = 8;

    private void initViews(View view) {
        wifiPasswordEdit = (EditText) view.findViewById(R.id.et_wifi_password);
        wifiPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Pasting 40 characters shows the toast and keeps the first 32 with the cursor at
                // the end; setText calls this watcher again with 32 characters, so the branch does
                // not repeat.
                if (s.length() > 32) {
                    if (Build.VERSION.SDK_INT >= 28) {
                        mActivity.getWindow().getDecorView().requestFocus();
                    }
                    showErrorToast(mActivity, getString(R.string.toast_warning_wifi_password_max, 32));
                    wifiPasswordEdit.setText(s.toString().substring(0, 32));
                    wifiPasswordEdit.setSelection(wifiPasswordEdit.getText().toString().length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With the default minimum, 7 characters leave this flag false and 8 make it true;
                // the commit state is recomputed from both flags on every edit.
                firstPasswordValid = s.length() >= minPasswordLength;
                // The commit button is only toggled when the host is ParamMultiInputActivity.
                if (isActivityOfClass(mActivity, ParamMultiInputActivity.class)) {
                    ((ParamMultiInputActivity) mActivity).setCommitEnabled(firstPasswordValid && secondPasswordValid);
                }
            }
        });

        wifiPasswordConfirmEdit = (EditText) view.findViewById(R.id.et_wifi_password_second);
        wifiPasswordConfirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 32) {
                    if (Build.VERSION.SDK_INT >= 28) {
                        mActivity.getWindow().getDecorView().requestFocus();
                    }
                    showErrorToast(mActivity, getString(R.string.toast_warning_wifi_password_max, 32));
                    wifiPasswordConfirmEdit.setText(s.toString().substring(0, 32));
                    wifiPasswordConfirmEdit.setSelection(wifiPasswordConfirmEdit.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                secondPasswordValid = s.length() >= minPasswordLength;
                if (isActivityOfClass(mActivity, ParamMultiInputActivity.class)) {
                    ((ParamMultiInputActivity) mActivity).setCommitEnabled(firstPasswordValid && secondPasswordValid);
                }
            }
        });

        //k系列产品wifi 密码限制最大为10位
        if (FirmwareUtil.isK5Device(mActivity)) {
            // LengthFilter(10) replaces any earlier filters, so K5 input stops at 10 characters
            // and the 32-character branch cannot be reached.
            wifiPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            wifiPasswordConfirmEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            ((TextView) view.findViewById(R.id.tv_rule_hint)).setText(getString(R.string.wifi_password_rule_hint_2));
        }

        // The socket listener is only registered when no AES key is set; onDestroyView unregisters
        // under the same test.
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            registerMessages();
        }
        if (DeviceUtils.isArabicLocale()) {
            wifiPasswordEdit.setGravity(Gravity.START);
            wifiPasswordConfirmEdit.setGravity(Gravity.START);
            ((TextView) view.findViewById(R.id.tv_password_again)).setGravity(Gravity.END);
            ((TextView) view.findViewById(R.id.tv_password)).setGravity(Gravity.END);
        }

        final String ssid = NetworkUtils.getCurrentSsid(mActivity);
        // This runs after the K5 branch, so for an SSID matching both, the hint set here replaces
        // the K5 hint; replaceAll swaps each digit 8 in the localized hint for 10.
        if (FirmwareUtil.isEvc2Model(ssid)) {
            minPasswordLength = 10;
            String hint = getString(R.string.wifi_password_rule_hint).replaceAll("8", String.valueOf(minPasswordLength));
            TextView hintTextView = view.findViewById(R.id.tv_rule_hint);
            hintTextView.setText(hint);
        }
    }

    @Override
    public void onCommit() {
        // Called by ParamMultiInputActivity when its commit button is pressed.
        submitPassword();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_set_wifi_info, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void postMessage(int messageType, String content) {
        Message message = Message.obtain();
        message.what = messageType;
        message.obj = content;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Same condition as the registration in initViews.
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            CameraClient.getInstance().unregisterListener(TAG);
        }
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        int type = message.what;
        // A null payload becomes an empty string; replies that fail checkResponseOk are dropped,
        // so neither case below runs for them.
        final String content = (message.obj == null ? "" : message.obj.toString());
        if (!checkResponseOk(content)) {
            return;
        }
        switch (type) {
            // These are the two types registered in registerMessages: 1554 runs the success
            // handling, 1537 only hides the loading indicator.
            case 1554:
                onPasswordSaved();
                break;
            case 1537:
                dismissLoading();
                break;

        }

    }

    /**
     * Passes the SSID to WifiConnectionManager.removeConfiguredNetwork; onPasswordSaved calls it
     * one second after saving.
     */
    private static void notifyWifiChanged(final String ssid) {
        WifiConnectionManager.getInstance().removeConfiguredNetwork(ssid);
    }

    /**
     * 发送心跳
     */
    private void clearCachedSettings() {
        // Only sends a heartbeat through LingDuClient; it runs after a LingDu password change
        // succeeds.
        LingDuClient.sendHeartbeat();
    }

    private void queryOneedDevice() {
        // Both results are ignored; the call only fires the reset request.
        CameraConfigClient.resetNetwork(new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onFailure(OneedBaseBO t) {
            }

            @Override
            public void onSuccess(OneedBaseBO t) {
            }
        });
    }

    private void queryWifiInfo() {
        // The success result is ignored; a failure shows the device error for its result code.
        SettingsApi.queryWifiState(new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO response) {
                // success
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                showToast(mActivity, ErrorMessages.getDeviceError(error.getResult()));
            }
        });
    }

    /**
     * Route for older-protocol devices that already have an AES key: the SSID and password travel
     * together in a WifiConfig.
     */
    private void setWifiPasswordRemote(String ssid, String password) {
        WifiConfig wifiConfig = new WifiConfig();
        wifiConfig.setSsid(ssid);
        wifiConfig.setPasswd(password);
        SettingsApi.sendWifiCommand(wifiConfig, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO response) {
                onPasswordSaved();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(error.getResult()));
            }
        });
    }

    private void setWifiPassword(String ssid, String password) {
        WifiSettingRequest requestBO = new WifiSettingRequest();
        // An empty SSID falls back to the value stored under "last_wifi".
        if (TextUtils.isEmpty(ssid)) {
            ssid = SharedPrefsUtils.getString(getContext(), "last_wifi");
        }

        // The SSID is only sent on the parameter-query route; the session route below carries just
        // the password.
        if (!GlobalState.isConnectedAndReady()) {
            requestBO.setSsid(ssid);
        }
        requestBO.setPassword(password);

        ResultCallback callback = new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO t) {
                onPasswordSaved();
            }

            @Override
            public void onFailure(BaseResponseBO error) {
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(error.getResult()));
            }
        };

        // A ready connection sends the request with the session id through DeviceHttpUtils;
        // otherwise it goes through ParamQueries.
        if (GlobalState.isConnectedAndReady()) {
            DeviceHttpUtils.sendRequest(getSessionId(), requestBO, ParamBaseBO.class, callback);
        } else {
            ParamQueries.startParamQuery(requestBO, callback);
        }
    }

    private void setLingDuPassword(final String newPassword) {
        // LingDu devices take only the new password; success sends a heartbeat before the common
        // save handling.
        LingDuClient.setCmd3004(newPassword, new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO t) {
                clearCachedSettings();
                onPasswordSaved();
            }

            @Override
            public void onFailure(LingDuBaseBO t) {
                dismissLoading();
                showToast(mActivity, t.getErrorMsg());
            }
        });
    }

    private void setOneedPassword(final String ssid, final String newPassword) {
        CameraConfigClient.setWifiPassword(ssid, newPassword, new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onFailure(OneedBaseBO t) {
                dismissLoading();
                showToast(mActivity, t.getErrorMsg());
            }

            @Override
            public void onSuccess(OneedBaseBO t) {
                // The reset request is sent before onPasswordSaved finishes the activity, and its
                // result is ignored.
                queryOneedDevice();
                onPasswordSaved();
            }
        });
    }

    private void onPasswordSaved() {
        dismissLoading();
        // The shared connected flag is cleared because the password change affects the current
        // connection.
        GlobalState.isWifiConnected = false;
        final String ssid = NetworkUtils.getCurrentSsid(mActivity);
        // Read again from the first field; submitPassword has already checked that both fields
        // match after trimming.
        String password = wifiPasswordEdit.getText().toString().trim();
        DbManager dbUtils = DbHelper.getDb();
        try {
            List<DeviceInfoDBModel> list = null;
            if (null != dbUtils) {
                // Only the first record with the current SSID has its password cleared, and only
                // that column is updated; a null database or no match skips this.
                list = dbUtils.selector(DeviceInfoDBModel.class).where("ssid", "=", ssid).findAll();
            }
            if (list != null && list.size() > 0) {
                DeviceInfoDBModel deviceInfoDBModel = list.get(0);
                deviceInfoDBModel.setPassword("");
                dbUtils.update(deviceInfoDBModel, "password");
            }
        } catch (DbException ex) {
            LogUtils.logError("dbUtils", ex.getMessage());
        }
        showToastMessage(mActivity, getString(R.string.toast_success_modify_wifi_password));
        // Mid-range devices only log. Older-protocol devices with an AES key query the Wi-Fi
        // state; those without one send command 1537, whose reply handleMessage uses to hide the
        // loading indicator. New-protocol devices send nothing more.
        if (FirmwareUtil.isMidRangeDevice(mActivity)) {
            LogUtils.logInfo(TAG, "oneed setAPParamSuccess");
        } else if (!DeviceClient.getInstance().isNewProtocol()) {
            if (DeviceClient.getInstance().hasAesKeySet()) {
                queryWifiInfo();
            } else {
                CameraClient.getInstance().sendCommand(1537, null, null);
            }
        }

        // The plain entry keyed by the SSID is removed and the encrypted password is stored under
        // the SSID plus "_AES", for example "Cam01_AES" for SSID "Cam01".
        String aes_password = AESUtils.encrypt(password, SecretKeyUtil.getAESPublicKey());

        SharedPrefsUtils.removeKey(mActivity, ssid);
        SharedPrefsUtils.putString(mActivity, ssid + "_AES", aes_password);

        final String wifiSsid = ssid;
        // Posted with a one-second delay, so it runs after the finish() call below.
        new Handler().postDelayed(() -> {
            notifyWifiChanged(wifiSsid);
        }, 1000);

        mActivity.finish();
    }

    private void submitPassword() {
        // Passwords are compared after trimming, so "abc12345 " and "abc12345" count as equal. The
        // first matching device test below chooses the route.
        final String ssid = NetworkUtils.getCurrentSsid(mActivity);
        String password = wifiPasswordEdit.getText().toString().trim();
        String confirmPassword = wifiPasswordConfirmEdit.getText().toString().trim();
        if (!password.equals(confirmPassword)) {
            showErrorToast(mActivity, getString(R.string.toast_warning_psd_different));
            return;
        }
        if (FirmwareUtil.isMidRangeDevice(mActivity)) {
            setOneedPassword(ssid, password);
        } else if (FirmwareUtil.isH6K3H8Device(mActivity)) {
            setLingDuPassword(password);
        } else if (DeviceClient.getInstance().isNewProtocol() || GlobalState.isConnectedAndReady()) {
            setWifiPassword(ssid, password);
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            setWifiPasswordRemote(ssid, password);
        } else {
            // Fallback over CameraClient sockets: nothing here reports success, and the result
            // arrives later as message 1554 in handleMessage.
            CameraClient.getInstance().sendApWifi(ssid, password);
        }
    }

    private void registerMessages() {
        // Registers the two reply types handled in handleMessage under this class's TAG, which
        // onDestroyView uses to unregister.
        List<Integer> list = new ArrayList<>();
        list.add(1554);
        list.add(1537);
        CameraClient.getInstance().registerListener(TAG, list, this);
    }

}
