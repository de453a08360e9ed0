/*
 * Binds a device to the logged-in account by posting its serial number, verification code and SSID
 * with the session id. Text watchers enable the save button only when both fields hold text. When
 * launched with a device object, the fields are prefilled and locked. A not-logged-in reply sets
 * authErrorType to 1 and starts autoLogin, and onLoginSuccess then retries the bind. Success opens
 * a "bind_device" link, shows a toast and finishes with RESULT_OK.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpdto.BindDeviceDTO;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.io.Serializable;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BindDeviceActivity extends BaseActivity {

    /** 设备对象 */
    private static final String DEVICE_KEY = "param_device_obj";

    /** 序列号输入框 */
    private EditText serialNumInput;

    /** 验证码输入框 */
    private EditText verificationCodeInput;

    /** 保存按钮 */
    private Button saveButton;

    /** 序列号是否填写 */
    private boolean serialNumFilled;

    /** 验证码是否填写 */
    private boolean verificationCodeFilled;

    /** 设备 SSID */
    private String deviceSsid;

    /**
     * 绑定设备到现有账号
     */
    private void bindDevice() {
        // The 60 second loading timeout matches the connect and read timeouts set below.
        showLoadingWithTimeout(getString(R.string.loading_device_binding), 60 * 1000);
        String deviceCode = serialNumInput.getText().toString();
        String verificationCode = verificationCodeInput.getText().toString();
        BindDeviceDTO dto = new BindDeviceDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        dto.setDeviceCode(deviceCode);
        dto.setVerificationCode(verificationCode);
        // Both the name and the SSID come from the launching device, and stay null when there was
        // none.
        dto.setDeviceName(deviceSsid);
        dto.setSsid(deviceSsid);
        dto.setInfo("bind device");
        RequestParams requestParams = dto.toRequestParams();
        requestParams.setConnectTimeout(60 * 1000);
        requestParams.setReadTimeout(60 * 1000);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                BaseHttpBO baseHttpBO = new BaseHttpBO();
                baseHttpBO.setInfo("bind device");
                baseHttpBO.resolve(result);
                // resolve parses the raw response string; isSuccess and getCode read the parsed
                // result.
                if (baseHttpBO.isSuccess()) {
                    PageLauncher.openLink(BindDeviceActivity.this, "bind_device", serialNumInput.getText().toString());
                    finishWithSuccess();
                } else if (ErrorMessages.isUserNotLogin(baseHttpBO.getCode())) {
                    // Marks this login as caused by the bind, so onLoginSuccess knows to repeat
                    // the bind.
                    authErrorType = 1;
                    autoLogin();
                } else {
                    showToast(BindDeviceActivity.this, ErrorMessages.getHttpErrorMessage(baseHttpBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "bind device" + " error " + ex.getMessage());
                dismissLoading();
                // Every transport error gets the same network message; the exception text goes
                // only to the log.
                showToast(BindDeviceActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void finishWithSuccess() {
        showToastReplaced(this, getString(R.string.toast_success_bind_device));
        // RESULT_OK tells the caller that the bind succeeded.
        setResult(RESULT_OK);
        finish();
    }

    /**
     *
     * @param context Context
     * @param device 设备
     * @return Intent
     */
    public static Intent createIntent(Context context, DeviceInfoPO device) {
        Intent intent = new Intent(context, BindDeviceActivity.class);
        intent.putExtra(DEVICE_KEY, (Serializable) device);
        return intent;
    }

    private void onSaveClicked(View view) {
        // Ignores rapid repeat taps so one tap sends one bind request.
        if (DeviceUtils.isFastClick()) {
            return;
        }
        bindDevice();
    }

    private void updateSaveButton() {
        // Both inputs must be non-empty; neither field's content is checked any further.
        saveButton.setEnabled(serialNumFilled && verificationCodeFilled);
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // Other login triggers do not repeat the bind.
        if (authErrorType == 1) {
            bindDevice();
        }
    }

    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);

        setupToolbar(getString(R.string.bind_device));

        serialNumInput = findViewById(R.id.et_serial_num);
        serialNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs for setText during prefill, so a device that supplies both values
                // enables the button without typing.
                serialNumFilled = s.length() > 0;
                updateSaveButton();
            }
        });
        verificationCodeInput = findViewById(R.id.et_code);
        verificationCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                verificationCodeFilled = s.length() > 0;
                updateSaveButton();
            }
        });
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this::onSaveClicked);

        // If the extra cannot be read, the error is logged and the screen works as if no device
        // had been passed.
        DeviceInfoPO device = null;
        try {
            device = (DeviceInfoPO) getIntent().getSerializableExtra(DEVICE_KEY);
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }
        if (device != null) {
            serialNumInput.setText(device.getSerialNum());
            verificationCodeInput.setText(device.getVerificationCode());
            deviceSsid = device.getSsid();
            // Prefilled values are locked so the bind uses exactly the device's own serial number
            // and code.
            serialNumInput.setFocusable(false);
            serialNumInput.setFocusableInTouchMode(false);
            verificationCodeInput.setFocusable(false);
            verificationCodeInput.setFocusableInTouchMode(false);
        }
    }
}
