/*
 * Collects the password for one device Wi-Fi network, named by the SSID extra, and asks the
 * connection manager to join it. On start, the saved password is restored from preferences, and
 * values stored under an older key are migrated to the current one. A save with at least 8
 * characters sets shared global state, shows a loading dialog and starts the connection; the base
 * activity's Wi-Fi callbacks then decide the outcome. A connection to the device network stores
 * the encrypted password and closes the screen, while an authentication failure during a pending
 * attempt removes the network or offers system Wi-Fi settings. The receiver behind those callbacks
 * is registered only between onResume and onPause.
 */
package com.hikvision.automobile.activity;

import app.config.GlobalState;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.utils.AESUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.WifiConnectionManager;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.encryptelibrary.AESUtils;
import com.hikvision.secretkey.SecretKeyUtil;

public class WifiConnectActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_SSID = "param_ssid";

    private EditText passwordInput;
    private ImageButton eyeButton;
    // 是否正在连接WIFI
    private boolean connectPending = false;
    // 密码是否可见
    private boolean passwordVisible = false;
    /**
     * Also serves as the preference key: bare for a legacy plain password, and with an _AES suffix
     * for the encrypted one.
     */
    private String ssid;

    /**
     * Builds an intent for the WifiConnectActivity.
     */
    public static Intent newIntent(Context context, String ssid) {
        Intent intent = new Intent(context, WifiConnectActivity.class);
        intent.putExtra(EXTRA_SSID, ssid);

        return intent;
    }

    /**
     * Must run after ssid is set in onCreate, because the stored-password lookup is keyed on it.
     */
    private void initViews() {
        Button saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        passwordInput = findViewById(R.id.et_wifi_password);
        // 添加输入改变监听
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables saving for any non-empty text; the 8-character minimum is checked later,
                // in onClick.
                if (s.length() > 0) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            }
        });

        // Looks first for an encrypted value under ssid + _AES and, if none exists, for a plain
        // value under the bare ssid. A plain value is prefilled as-is and is rewritten in
        // encrypted form once a connection succeeds.
        String aesValue = SharedPrefsUtils.getStringWithDefault(this, ssid + "_AES", "");
        String password = "";
        if (TextUtils.isEmpty(aesValue)) {
            password = SharedPrefsUtils.getStringWithDefault(this, ssid, "");
        } else {
            // An empty result from the current key triggers the fallback below. If both keys fail,
            // the field starts empty and saving stays disabled.
            password = AESUtils.decrypt(aesValue, SecretKeyUtil.getAESPublicKey());
            if (TextUtils.isEmpty(password)) {
                // 旧密钥加密的值，解密后用新密钥重新保存
                password = AESUtil.decrypt(SecretKeyUtil.getAESKey(), aesValue);
                if (!TextUtils.isEmpty(password)) {
                    SharedPrefsUtils.putString(this, ssid + "_AES", AESUtils.encrypt(password, SecretKeyUtil.getAESPublicKey()));
                }
            }

        }
        // Uses the same rule as the watcher; setText on the next line also fires the watcher with
        // the same result.
        saveButton.setEnabled(password != null && password.length() > 0);
        passwordInput.setText(password);

        eyeButton = findViewById(R.id.ib_password_eye);
        eyeButton.setOnClickListener(this);

        TextView hintView = findViewById(R.id.tv_hint);
        // 默认密码提示语
        if (NetworkUtils.isXpCamSsid(ssid)) {
            hintView.setText("记录仪Wi-Fi初始密码为YOUR_DEFAULT_PASSWORD");
        }
    }

    /**
     * 按下对话框的按钮.
     *
     * @param fragment 点击对象.
     * @param which    点击的按钮.
     */
    private void onSystemWifiDialogResult(ConfirmDialog fragment, int which) {
        // Confirm clears connectWifiFromApp before opening system Wi-Fi settings, so a join made
        // there is not flagged as started from this app.
        switch (which) {
            case R.id.dialog_confirm:
                GlobalState.connectWifiFromApp = false;
                openWifiSettings();
                fragment.dismiss();
                break;
            case R.id.dialog_cancel:
                fragment.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWifiSupplicantDisconnected() {
        super.onWifiSupplicantDisconnected();
        LogUtils.logError("wifi", "wifi auth error");
        // Wifi认证错误
        if (!connectPending) {
            return;
        }

        // 如果移除网络失败，那么认为无法连接设备Wifi
        if (WifiConnectionManager.getInstance().removeConfiguredNetwork(ssid)) {
            dismissLoading();
            // 提示修复Wifi
            showToast(WifiConnectActivity.this, getString(R.string.toast_failure_wifi_connect_failed));
        } else {
            dismissLoading();

            showFourTextDialog(getString(R.string.dialog_title_sure),
                    getString(R.string.dialog_content_connect_system_wifi),
                    getString(R.string.dialog_positive_ignore),
                    getString(R.string.cancel),
                    (fragment, which) -> onSystemWifiDialogResult(fragment, which));
        }
        // Clearing the flag makes a second failure callback for the same attempt return early.
        connectPending = false;
    }

    @Override
    public void onWifiConnected() {
        super.onWifiConnected();
        LogUtils.logInfo("wifi", "onWifiConnected");
        // Connections to other networks are ignored. For the device network, the legacy plain key
        // is deleted, the encrypted password is written, and the screen closes.
        if (NetworkUtils.isDeviceWifiConnected(this)) {
            //保存该ssid对应的密码
            dismissLoading();
            String result = AESUtils.encrypt(passwordInput.getText().toString(), SecretKeyUtil.getAESPublicKey());
            SharedPrefsUtils.removeKey(WifiConnectActivity.this, ssid);
            SharedPrefsUtils.putString(this, ssid + "_AES", result);
            finish();
        }
    }

    @Override
    public void onWifiDisconnected() {
        super.onWifiDisconnected();
        LogUtils.logInfo("wifi", "onWifiDisconnected");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.btn_save == viewId) {
            // Passwords shorter than 8 characters are rejected with a toast before any connection
            // starts.
            if (passwordInput.getText().toString().length() >= 8) {
                String connecPassword = passwordInput.getText().toString();
                // The password and the from-app flag go into GlobalState before the connection is
                // started.
                GlobalState.wifiPassword = connecPassword;
                GlobalState.connectWifiFromApp = true;
                showLoadingForWifi(getString(R.string.loading_connect_to_device), 30000, false, ssid);
                WifiConnectionManager.getInstance().connectDeviceWifi(ssid, connecPassword);
                // Set after connectDeviceWifi is called; onWifiSupplicantDisconnected acts only
                // while this is true.
                connectPending = true;
                PageLauncher.openLink(this, "connect_wifi", ssid);
            } else {
                showToast(WifiConnectActivity.this, getString(R.string.toast_failure_wifi_password_too_short));
            }
        } else if (R.id.ib_password_eye == viewId) {
            // Switches between masked and plain text and puts the cursor back at the end after
            // each switch.
            if (passwordVisible) {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordInput.setSelection(passwordInput.getText().toString().length());
                eyeButton.setImageResource(R.drawable.login_btn_see_n);
                passwordVisible = false;
            } else {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordInput.setSelection(passwordInput.getText().toString().length());
                eyeButton.setImageResource(R.drawable.login_btn_see_p);
                passwordVisible = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_connect);

        // getStringExtra returns null when the extra is absent; the value is used as both the
        // toolbar title and the preference key.
        ssid = getIntent().getStringExtra(EXTRA_SSID);
        setupToolbar(ssid);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregistering in onPause, so Wi-Fi callbacks reach this screen only while it
        // is resumed.
        registerWifiReceiver(null, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceivers();
    }
}
