/*
 * Runs the phone-number login screen. It wires the input fields, the agreement checkbox and the
 * document links, and on a login click it looks up the platform address if none is stored before
 * posting the login request. A successful response stores a UserSession, the account and the
 * auto-login flag in shared preferences, broadcasts remote_logged_in and finishes with RESULT_OK.
 * When the new account differs from the previously saved one, the platform is asked to delete the
 * devices held locally, and the local device table is dropped. Text watchers keep mIsInputMobile
 * and mIsInputPwd current; the agreement flag is checked only when the button is clicked.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.customview.ClearEditText;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.model.httpbo.GetPlatformUrlBO;
import com.hikvision.automobile.model.httpbo.user.LoginBO;
import com.hikvision.automobile.model.httpdto.GetPlatformUrlDTO;
import com.hikvision.automobile.model.httpdto.user.LoginDTO;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import callback.PermissionCallback;
import app.config.GlobalState;

/**
 * Also serves as the PermissionCallback handed to NetworkUtils.bringUpCellularNetwork in onCreate.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PermissionCallback {

    /**
     * Used to start RegisterActivity; onActivityResult matches this code to log in straight away
     * with the credentials that registration returns.
     */
    private static final int REQUEST_CODE_REGISTER = 1;

    // 输入框相关
    private ClearEditText mClearMobile;
    private EditText mEtPwd;
    private ImageView mIbPwdEye;
    private Button mBtnLogin;
    private CheckBox mCbAgreement;

    /**
     * True while the password is shown as plain text; the next eye click reads it to pick the
     * opposite transformation and icon.
     */
    private boolean mIsPwdSwitchOn;
    /**
     * Also set by hand in onCreate when the masked last account is prefilled, because the text
     * watcher is not attached yet at that point.
     */
    private boolean mIsInputMobile;
    private boolean mIsInputPwd;
    /**
     * Mirrors the agreement checkbox; a login click while it is false only shows a toast.
     */
    private boolean mIsAgreeProtocol;
    /**
     * Unmasked account of the saved session, used in place of the field text while that text still
     * contains the **** mask.
     */
    private String mLastLoginUser;

    /**
     * 删除平台设备列表
     */
    private void deleteDevices() {
        // The URL prefix is whatever GlobalState.platformUrl holds at call time; if the lookup in
        // startLogin failed, that prefix is empty.
        RequestParams deleteDeviceParams = new RequestParams(GlobalState.platformUrl + "/app/device/deleteDevice");
        // Client id read from shared preferences, or an empty string when none is stored; it is
        // sent as gtId together with the phone type.
        String clientId = SharedPrefsUtils.getStringWithDefault(LoginActivity.this, "getui_id", "");
        JSONObject paramsJson = new JSONObject();
        paramsJson.put("gtId", clientId);
        paramsJson.put("phoneType", "ANDROID");
        // 添加上设备列表
        DbManager db = DbHelper.getDb();
        try {
            List<DeviceInfoDBModel> deviceList = null;
            // When DbHelper.getDb() returns null, deviceList stays null and the request goes out
            // without a deviceList field.
            if (null != db){
                deviceList = db.selector(DeviceInfoDBModel.class).findAll();
            }
            // An empty or missing list leaves deviceList out of the body entirely instead of
            // sending an empty array.
            if (null == deviceList || deviceList.size() <= 0) {
                // 如果本地设备列表为空则不添加设备列表参数
            } else {
                JSONArray deviceSerialList = new JSONArray();
                // Each stored row adds one deviceCode object; for example, rows with serials A1
                // and B2 give deviceList [{deviceCode:A1},{deviceCode:B2}].
                for (int i = 0; i < deviceList.size(); i++) {
                    JSONObject deviceJson = new JSONObject();
                    deviceJson.put("deviceCode", deviceList.get(i).getSerialNum());
                    deviceSerialList.add(deviceJson);
                }
                paramsJson.put("deviceList", deviceSerialList);
            }
        } catch (DbException e) {
            // Only findAll can throw here, before deviceList is added, so after a database failure
            // the body still carries gtId and phoneType alone.
            LogUtils.logError("dbUtils", "DbException : " + e.getMessage());
        }
        deleteDeviceParams.addHeader("Content-Type", "application/json");
        deleteDeviceParams.setBodyContent(paramsJson.toJSONString());
        // Logging is wrapped on its own so that a failure to turn the params into JSON for the log
        // cannot stop the post below.
        try {
            LogUtils.logInfo("httpUtils", "delete device from platform request: " + deleteDeviceParams.toJSONString());
        } catch (Exception e) {
            LogUtils.logError("httpUtils", "delete device from platform request: " + e.getMessage());
        }
        // The body is already built at this point, so dropping the device table right after this
        // method returns does not change what is sent; the reply is only logged.
        x.http().post(deleteDeviceParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "delete device from platform result: " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * On gaining focus, a masked prefilled number is cleared so a new one can be typed; otherwise
     * the clear icon is shown when the field holds text.
     */
    private void onMobileFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (null != mClearMobile.getText()) {
                // Clearing fires the text watcher, which sets mIsInputMobile to false and disables
                // the login button until a number is typed.
                if (mClearMobile.getText().toString().contains("****")) {
                    mClearMobile.setText("");
                } else {
                    boolean isEmpty = TextUtils.isEmpty(mClearMobile.getText().toString());
                    if (!isEmpty) {
                        mClearMobile.setClearIconVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Only records the choice; updateLoginBtn does not read mIsAgreeProtocol, so the checkbox does
     * not change the button's enabled state.
     */
    private void onAgreementChecked(CompoundButton buttonView, boolean isChecked) {
        mIsAgreeProtocol = isChecked;
        updateLoginBtn();
    }


    /**
     * Shows a loading dialog with a 60 000 ms timeout and then makes sure a platform address
     * exists before requestLogin runs; requestLogin's success and error callbacks dismiss the
     * dialog.
     */
    private void startLogin(final String mobile, final String password) {
        PageLauncher.openLink(this, "user_login", mobile);

        // 显示登录提示对话框
        showLoadingWithTimeout(getString(R.string.dialog_loading_login), 60 * 1000);
        // GlobalState.platformUrl is used as the platform address, both for setAppServerIp and
        // as the URL prefix in deleteDevices(). It is looked up once and reused while non-empty.
        if (TextUtils.isEmpty(GlobalState.platformUrl)) {
            // The address is stored only when the response reports success, so after a failure the
            // next login attempt repeats the lookup.
            RequestParams params = new GetPlatformUrlDTO().toRequestParams();
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    GetPlatformUrlBO getPlatformUrlBO = new GetPlatformUrlBO();
                    getPlatformUrlBO.resolve(result);
                    if (getPlatformUrlBO.isSuccess()) {
                        GlobalState.platformUrl = getPlatformUrlBO.getUrl();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // onFinished runs after both success and error, so login is always attempted.
                    // If the address lookup failed, GlobalState.platformUrl stays empty and is
                    // passed on as is.
                    requestLogin(mobile, password);
                }
            });
        } else {
            requestLogin(mobile, password);
        }
    }

    /**
     * The request carries the SHA-256 hash of the password rather than the plain text, plus the
     * Wi-Fi IP, a device UUID, client type 1, the notification client id and the platform address.
     */
    private void requestLogin(final String mobile, final String password) {
        String clientId = SharedPrefsUtils.getStringWithDefault(LoginActivity.this, "getui_id", "");
        LoginDTO loginDTO = new LoginDTO();
        loginDTO.setPhoneNo(mobile);
        loginDTO.setPassword(StringUtils.sha256(password));
        loginDTO.setClientIp(NetworkUtils.getWifiIpAddress(this));
        loginDTO.setClientDeviceId(DeviceUtils.getDeviceUuid(this));
        loginDTO.setClientType(1);
        loginDTO.setNotifyClientId(clientId);
        loginDTO.setAppServerIp(GlobalState.platformUrl);
        loginDTO.setInfo("user login");
        RequestParams params = loginDTO.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // 隐藏对话框
                dismissLoading();
                // 保存登录用户信息
                LoginBO loginBO = new LoginBO();
                loginBO.setInfo("user login");
                loginBO.resolve(result);
                // A parsed reply that is not a success falls to the else branch, which shows a
                // message mapped from the server's code.
                if (loginBO.isSuccess()) {
                    // 登录成功
                    UserSession session = new UserSession();
                    session.setAutoLoginToken(loginBO.getAutoLoginToken());
                    session.setSessionId(loginBO.getSessionId());
                    session.setAccount(mobile);
                    SharedPrefsUtils.saveUserSession(LoginActivity.this, session);
                    SharedPrefsUtils.putBoolean(LoginActivity.this, "auto_login", true);
                    // 判断手机号是否和上次登录手机号一致，如果不一致则清空本地设备列表
                    String lastLogin = SharedPrefsUtils.getString(LoginActivity.this, "mobile_num");
                    // A first login, with no saved number, keeps all devices. If A was saved and B
                    // now logs in, the platform delete runs and the table is dropped; if the same
                    // A logs in again, both are kept.
                    if (!TextUtils.isEmpty(lastLogin) && !session.getAccount().equals(lastLogin)) {
                        deleteDevices();
                        DbHelper.dropDeviceTable();
                    }
                    SharedPrefsUtils.putString(LoginActivity.this, "mobile_num", session.getAccount());
                    // Set true here and false on both failure paths below.
                    GlobalState.isLiveStarted = true;
                    // 隐藏对话框
                    dismissLoading();
                    // 发送广播提示用户已经登录
                    Intent intent = new Intent();
                    intent.setAction("remote_logged_in");
                    LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent);
                    // 更新App Sign
                    updateAppSign();
                    // Lets a caller that started this screen for a result see that login
                    // completed.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // 登录失败
                    dismissLoading();
                    // ErrorMessages maps the code returned by the server to the text that is
                    // shown.
                    showToast(LoginActivity.this, ErrorMessages.getHttpErrorMessage(loginBO.getCode()));
                    GlobalState.isLiveStarted = false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "user login" + " error " + ex.getMessage());
                // 隐藏登录对话框
                dismissLoading();
                // A transport failure has no server code, so the fixed network.error key is used
                // for the message.
                showToast(LoginActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                GlobalState.isLiveStarted = false;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login starts only when the request code matches, the result is RESULT_OK and data is
        // present; the mobile and password come from the param_mobile and param_password extras.
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK && data != null) {
            String mobile = data.getStringExtra("param_mobile");
            String password = data.getStringExtra("param_password");
            // 开始登录
            startLogin(mobile, password);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back clears the auto-login flag, the same as the back button handled in
        // onClick.
        SharedPrefsUtils.putBoolean(this, "auto_login", false);
        finish();
    }

    /**
     * 更新登录按钮使能状态
     */
    private void updateLoginBtn() {
        // The button becomes enabled once both fields hold text; agreement is checked separately
        // when it is clicked.
        mBtnLogin.setEnabled(mIsInputMobile && mIsInputPwd);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.ib_back == viewId) {
            // 点击【返回】按钮
            SharedPrefsUtils.putBoolean(this, "auto_login", false);
            finish();
        } else if (R.id.tv_register == viewId) {
            // 点击【注册】按钮
            startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_CODE_REGISTER);
        } else if (R.id.tv_forget_password == viewId) {
            // 点击【忘记密码】按钮
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            intent.putExtra("param_reset_type", 1);
            startActivity(intent);
        } else if (R.id.ib_password_eye == viewId) {
            // 点击【密码开关】按钮
            if (mIsPwdSwitchOn) {
                // 当前显示，进行关闭密码
                mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the transformation is swapped.
                mEtPwd.setSelection(mEtPwd.getText().toString().length());
                mIbPwdEye.setImageResource(R.drawable.login_btn_see_n);
                mIsPwdSwitchOn = false;
            } else {
                // 当前隐藏，进行显示密码
                mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mEtPwd.setSelection(mEtPwd.getText().toString().length());
                mIbPwdEye.setImageResource(R.drawable.login_btn_see_p);
                mIsPwdSwitchOn = true;
            }
        } else if (R.id.tv_agreement == viewId) {
            // 点击【用户协议】按钮
            if (!AppBuildConfig.enableLogging) {
                // When enableLogging is false the bundled PDF is shown. When it is true, a Spanish
                // locale gets the Spanish PDF and every other country opens WebViewActivity with
                // argument 2; the privacy link below does the same with argument 3.
                startActivity(PDFViewActivity.createIntent(this, getString(R.string.user_agreement), "user_agreement.pdf"));
            } else {
                String country = getResources().getConfiguration().locale.getCountry();
                if ("ES".equalsIgnoreCase(country)) {
                    startActivity(PDFViewActivity.createIntent(this, getString(R.string.user_agreement), "user_agreement_es.pdf"));
                } else {
                    startActivity(WebViewActivity.newIntent(this, 2));
                }
            }
        } else if (R.id.tv_privacy == viewId) {
            // 点击【隐私声明】按钮
            if (!AppBuildConfig.enableLogging) {
                startActivity(PDFViewActivity.createIntent(this, getString(R.string.user_privacy), "privacy_policy.pdf"));
            } else {
                String country2 = getResources().getConfiguration().locale.getCountry();
                if ("ES".equalsIgnoreCase(country2)) {
                    startActivity(PDFViewActivity.createIntent(this, getString(R.string.user_privacy), "privacy_policy_es.pdf"));
                } else {
                    startActivity(WebViewActivity.newIntent(this, 3));
                }
            }
        } else if (R.id.tv_privacy_login == viewId) {
            // 点击【登录隐私声明】按钮
            startActivity(PDFViewActivity.createIntent(this, getString(R.string.login_privacy), "privacy_policy_login.pdf"));
        } else if (R.id.btn_login == viewId) {
            // 点击【登录】按钮
            if (mIsAgreeProtocol) {
                // A field still showing the masked number is replaced by mLastLoginUser, so the
                // full stored account is sent rather than the **** display text.
                String mobile = mClearMobile.getText() == null ? "" : mClearMobile.getText().toString();
                if (mobile.contains("****")) {
                    mobile = mLastLoginUser;
                }
                String pwd = mEtPwd.getText().toString();
                // If either value is empty the click does nothing and shows no message.
                if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pwd)) {
                    // 开始登录流程
                    startLogin(mobile, pwd);
                }
            } else {
                // 提示勾选协议
                showToastNoDup(this, getString(R.string.toast_warning_login_protocol_to_agree));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // 初始化控件及事件
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        TextView tvForgetPwd = (TextView) findViewById(R.id.tv_forget_password);
        tvForgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvForgetPwd.setOnClickListener(this);
        mClearMobile = (ClearEditText) findViewById(R.id.et_mobile);
        mEtPwd = (EditText) findViewById(R.id.et_password);
        mIbPwdEye = (ImageView) findViewById(R.id.ib_password_eye);
        mIbPwdEye.setOnClickListener(this);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        mCbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.tv_privacy_login).setOnClickListener(this);
        // 初始化登录成功用户
        UserSession userSession = SharedPrefsUtils.getUserSession(this);
        // With a saved session, the masked account is shown and focus moves to the password field.
        // setText runs before setupListeners attaches the watcher, so mIsInputMobile is set here
        // by hand.
        if(null != userSession) {
            mLastLoginUser = userSession.getAccount();
            mClearMobile.setText(StringUtils.maskPhone(mLastLoginUser));
            mIsInputMobile = true;
            mEtPwd.setFocusable(true);
            mEtPwd.setFocusableInTouchMode(true);
            mEtPwd.requestFocus();
        }
        // 根据配置隐藏“登录隐私声明”
        if (AppBuildConfig.enableLogging){
            // The login-privacy link and the joining text beside it are hidden whenever
            // enableLogging is true.
            findViewById(R.id.tv_privacy_login).setVisibility(View.GONE);
            findViewById(R.id.tv_and).setVisibility(View.GONE);
        }
        // 初始化事件和数据
        setupListeners();
        // This activity is passed as the PermissionCallback; both of its callback methods at the
        // end of the class are empty.
        NetworkUtils.bringUpCellularNetwork(this, this);
        if (shouldShowPrivacyExtraDialog()) {
            showPrivacyExitDialog();
        }

    }

    /**
     * 初始化事件监听器
     */
    private void setupListeners() {
        // 输入框事件
        mClearMobile.setOnFocusChangeListener((v, hasFocus) -> onMobileFocusChanged(v, hasFocus));
        mClearMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text counts as entered; the number's format is not checked before
                // login.
                mIsInputMobile = s.length() > 0;
                // The clear icon follows the same flag, so it disappears as soon as the field is
                // emptied.
                mClearMobile.setClearIconVisible(mIsInputMobile);
                updateLoginBtn();
            }
        });
        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The password is treated the same way: any single character is enough to enable
                // the button, together with a mobile number.
                mIsInputPwd = s.length() > 0;
                updateLoginBtn();
            }
        });
        // 勾选框事件
        mCbAgreement.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreementChecked(buttonView, isChecked));
    }


    /**
     * Callbacks for the cellular network request made in onCreate; neither a success nor a result
     * code triggers any action here.
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public void onResult(int code) {

    }
}
