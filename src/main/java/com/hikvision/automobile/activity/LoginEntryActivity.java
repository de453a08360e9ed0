/*
 * Login method selection screen, offering account login or WeChat login. Account login opens
 * LoginActivity for a result. The WeChat path works in steps. A tap checks that WeChat is
 * installed and that the agreement box is ticked, sends a SendAuth request and sets
 * wechatAuthPending. On return, onResume consumes the flag and calls fetchPlatformUrlThenLogin.
 * That fetches the platform URL once into GlobalState and then calls thirdPartyLogin, which posts
 * the stored WeChat code. A successful login saves the session and clears device bindings if the
 * account changed. It then broadcasts "remote_logged_in" and finishes with RESULT_OK. A login
 * without a session leads to the bind-mobile screen instead.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.BaseApplication;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.PrivacyDialogFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.model.httpbo.GetPlatformUrlBO;
import com.hikvision.automobile.model.httpbo.ThirdPartyLoginBO;
import com.hikvision.automobile.model.httpdto.GetPlatformUrlDTO;
import com.hikvision.automobile.model.httpdto.ThirdPartyLoginDTO;
import com.hikvision.automobile.utils.AppUtils;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import callback.PermissionCallback;
import app.config.GlobalState;

/**
 * 登录方式选择页面
 */
public class LoginEntryActivity extends BaseActivity implements View.OnClickListener, PermissionCallback {

    /**
     * Request codes for the account login and bind-mobile screens; onActivityResult closes this
     * screen when either returns RESULT_OK.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_BIND_MOBILE = 2;

    /**
     * Read only at the moment WeChat is tapped; it has no listener of its own, so ticking it
     * starts nothing.
     */
    private CheckBox agreementCheckBox;
    /**
     * Kept so dismissProtocolDialog can close the same instance after the agree button is tapped.
     */
    private PrivacyDialogFragment protocolDialog;

    /**
     * 标识是否是因为微信登录而弹出的用户协议dialog
     */
    private boolean loginViaWechat;
    /**
     * Set to true only when a WeChat auth request goes out. onResume reads it to start the server
     * login on return from WeChat. It is cleared when onResume consumes it, or when WeChat is
     * tapped without the agreement checked.
     */
    private boolean wechatAuthPending;

    /**
     * Builds a JSON body with the push client id from "getui_id", phoneType "ANDROID" and, when
     * the local table has rows, a deviceList of serial numbers, then posts it without waiting. If
     * the database is null, empty or throws DbException, the request is still sent, only without
     * "deviceList".
     */
    private void deleteDevicesOnPlatform() {
        // Uses GlobalState.platformUrl, which fetchPlatformUrlThenLogin sets only when the lookup
        // succeeds.
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/device/deleteDevice");
        JSONObject requestObject = new JSONObject();
        requestObject.put("gtId", SharedPrefsUtils.getStringWithDefault(this, "getui_id", ""));
        requestObject.put("phoneType", "ANDROID");
        // Stays null when DbHelper returns no database, which skips the list below.
        List<DeviceInfoDBModel> deviceInfoDBModelList = null;
        DbManager dbUtils = DbHelper.getDb();
        try {
            if (dbUtils != null) {
                deviceInfoDBModelList = dbUtils.selector(DeviceInfoDBModel.class).findAll();
            }
            // Example: two stored devices with serials s1 and s2 give "deviceList":
            // [{"deviceCode":"s1"},{"deviceCode":"s2"}].
            if (deviceInfoDBModelList != null && deviceInfoDBModelList.size() > 0) {
                JSONArray deviceList = new JSONArray();
                for (int i = 0; i < deviceInfoDBModelList.size(); i++) {
                    JSONObject deviceItem = new JSONObject();
                    deviceItem.put("deviceCode", deviceInfoDBModelList.get(i).getSerialNum());
                    deviceList.add(deviceItem);
                }
                requestObject.put("deviceList", deviceList);
            }
        } catch (DbException e) {
            LogUtils.logError("dbUtils", "DbException : " + e.getMessage());
        }
        params.addHeader("Content-Type", "application/json");
        params.setBodyContent(requestObject.toJSONString());
        // Logging the request is wrapped separately so a failure to serialise the params for the
        // log cannot stop the post.
        try {
            LogUtils.logInfo("httpUtils", "delete device from platform request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logError("httpUtils", "delete device from platform request: " + e.getMessage());
        }
        // The outcome only reaches the log; no screen state depends on this request.
        x.http().post(params, new Callback.CommonCallback<String>() {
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
     * The isAdded check skips a dialog that was never shown or is already gone;
     * dismissAllowingStateLoss lets the dismiss run even after the activity has saved its state.
     */
    private void dismissProtocolDialog() {
        if (protocolDialog != null && protocolDialog.isAdded()) {
            protocolDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 向微信发起授权请求
     */
    private void sendWechatAuthRequest() {
        // 用于登录验证
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo固定值
        req.scope = "snsapi_userinfo";
        // The state is the package name, "_" and the current time in milliseconds, so requests
        // made in different milliseconds carry different states.
        req.state = getPackageName() + "_" + System.currentTimeMillis();
        // When wxApi is null nothing is sent, but the caller has already set wechatAuthPending, so
        // the next onResume still starts the server login with whatever code is stored.
        if (BaseApplication.wxApi != null) {
            BaseApplication.wxApi.sendReq(req);
        }
    }

    private void showProtocolDialog() {
        protocolDialog = new PrivacyDialogFragment();
        protocolDialog.show(getSupportFragmentManager(), PrivacyDialogFragment.TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed login and bind screens leave this screen open so another method can
        // be chosen.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_LOGIN || requestCode == REQUEST_BIND_MOBILE) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Same effect as the ib_back button: auto login is switched off before leaving.
        super.onBackPressed();
        SharedPrefsUtils.putBoolean(this, "auto_login", false);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ib_back == id) {
            // 返回来到登录选择界面，不需要自动登录
            SharedPrefsUtils.putBoolean(this, "auto_login", false);
            finish();
        } else if (R.id.btn_login_account == id) {
            // Cleared so that a later tap on the dialog's agree button routes to LoginActivity
            // rather than WeChat.
            loginViaWechat = false;
            Intent login = new Intent(this, LoginActivity.class);
            startActivityForResult(login, REQUEST_LOGIN);
        } else if (R.id.rl_login_wechat == id) {
            // 1.判断是否安装了微信
            if (!AppUtils.isAppInstalled(this, "com.tencent.mm")) {
                // Returns before any flag changes, so an uninstalled WeChat leaves the login state
                // untouched.
                showToast(this, getString(R.string.wechat_not_installed));
                return;
            }
            // 2. 判断是否勾选了协议
            loginViaWechat = true;
            if (agreementCheckBox.isChecked()) {
                // Must be set before sendReq: when WeChat hands control back, onResume checks this
                // flag to start the server login.
                wechatAuthPending = true;
                sendWechatAuthRequest();
            } else {
                // Cleared so that returning to this screen after the warning does not trigger a
                // login.
                wechatAuthPending = false;
                // 要求先勾选协议
                showToastNoDup(this, getString(R.string.toast_warning_login_protocol_to_agree));
            }
        } else if (R.id.tv_agreement == id) {
            // With enableLogging false the bundled PDF is shown. Otherwise a Spanish-country
            // locale gets the Spanish PDF and any other locale gets WebViewActivity page 2.
            if (!AppBuildConfig.enableLogging) {
                Intent intent = PDFViewActivity.createIntent(this, getString(R.string.user_agreement), "user_agreement.pdf");
                startActivity(intent);
            } else {
                // The country code is compared case-insensitively, so "es" and "ES" both select
                // the Spanish file.
                if ("ES".equalsIgnoreCase(getResources().getConfiguration().locale.getCountry())) {
                    Intent intent = PDFViewActivity.createIntent(this, getString(R.string.user_agreement), "user_agreement_es.pdf");
                    startActivity(intent);
                } else {
                    Intent intent = WebViewActivity.newIntent(this, 2);
                    startActivity(intent);
                }
            }
        } else if (R.id.tv_privacy == id) {
            // Same three-way choice as the agreement link, with the privacy PDFs and
            // WebViewActivity page 3.
            if (!AppBuildConfig.enableLogging) {
                Intent intent = PDFViewActivity.createIntent(this, getString(R.string.user_privacy), "privacy_policy.pdf");
                startActivity(intent);
            } else {
                if ("ES".equalsIgnoreCase(getResources().getConfiguration().locale.getCountry())) {
                    Intent intent = PDFViewActivity.createIntent(this, getString(R.string.user_privacy), "privacy_policy_es.pdf");
                    startActivity(intent);
                } else {
                    Intent intent = WebViewActivity.newIntent(this, 3);
                    startActivity(intent);
                }
            }
        } else if (R.id.tv_privacy_login == id) {
            // No build or locale branch here: the login privacy text is the bundled PDF in every
            // case.
            Intent intent = PDFViewActivity.createIntent(this, getString(R.string.login_privacy), "privacy_policy_login.pdf");
            startActivity(intent);
        } else if (R.id.btn_privacy_agree == id) {
            // Uses loginViaWechat to continue whichever login the dialog interrupted; the dialog
            // is closed after either branch.
            if (loginViaWechat) {
                wechatAuthPending = true;
                sendWechatAuthRequest();
            } else {
                // 跳转到登录页面
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, REQUEST_LOGIN);
            }
            // 关闭弹框
            dismissProtocolDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_entry);

        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.btn_login_account).setOnClickListener(this);
        findViewById(R.id.rl_login_wechat).setOnClickListener(this);
        // Only the checkbox is kept as a field; the other views are wired once here.
        agreementCheckBox = findViewById(R.id.cb_agreement);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.tv_privacy_login).setOnClickListener(this);

        // When enableLogging is true, the WeChat entry, the login privacy link and the "and" text
        // between links are hidden, leaving only account login.
        if (AppBuildConfig.enableLogging) {
            findViewById(R.id.rl_login_wechat).setVisibility(View.GONE);
            findViewById(R.id.tv_privacy_login).setVisibility(View.GONE);
            findViewById(R.id.tv_and).setVisibility(View.GONE);
        }

        // Passes this activity as the PermissionCallback, whose onResult and onSuccess do nothing
        // here.
        NetworkUtils.bringUpCellularNetwork(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first start and after other screens return; only a pending WeChat
        // request passes this test.
        if (wechatAuthPending) {
            // Cleared before the login starts so a later resume cannot send a second login for the
            // same authorisation.
            wechatAuthPending = false;
            fetchPlatformUrlThenLogin();
            loginViaWechat = false;
        }
    }

    /**
     * 先获取平台接口地址，然后再调用第三方登录接口
     */
    private void fetchPlatformUrlThenLogin() {
        // 1. 平台接口地址获取一次，保留在内存中
        showLoadingDefault(getString(R.string.loading_common_waiting));
        // Only the first call fetches the URL; later calls reuse GlobalState.platformUrl.
        // thirdPartyLogin runs from onFinished, so it follows success, error or cancel alike. If
        // the lookup fails the URL stays empty and the next call tries again.
        if(TextUtils.isEmpty(GlobalState.platformUrl)){
            GetPlatformUrlDTO getPlatformUrlDTO = new GetPlatformUrlDTO();
            RequestParams getPlatformUrlRequestParams = getPlatformUrlDTO.toRequestParams();
            x.http().post(getPlatformUrlRequestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    GetPlatformUrlBO getPlatformUrlBO = new GetPlatformUrlBO();
                    getPlatformUrlBO.resolve(result);
                    if (getPlatformUrlBO.isSuccess()) {
                        // 保存到全局变量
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
                    thirdPartyLogin();
                }
            });
        } else {
            thirdPartyLogin();
        }
    }

    /**
     * 微信第三方登录
     */
    private void thirdPartyLogin() {
        // Shown again because this can be reached without fetchPlatformUrlThenLogin's loader;
        // onFinished below dismisses it.
        showLoadingDefault(getString(R.string.loading_common_waiting));
        ThirdPartyLoginDTO dto = new ThirdPartyLoginDTO();
        // 微信登录
        dto.setType(2);
        // 第三方获取的code
        String code = SharedPrefsUtils.getStringWithDefault(this, "wechat_code", "");
        dto.setCode(code);
        dto.setClientType(1);
        // 客户端ID, 推送sdkId
        dto.setNotifyClientId(SharedPrefsUtils.getStringWithDefault(this, "getui_id", ""));
        // 统一参数类，标识
        dto.setInfo("third party login");
        RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ThirdPartyLoginBO thirdPartyLoginBO = new ThirdPartyLoginBO();
                thirdPartyLoginBO.setInfo("third party login");
                thirdPartyLoginBO.resolve(result);
                // Three outcomes follow. Success with a session id saves and finishes. Success
                // without one opens bind-mobile. Failure shows a toast, and the "account.unbind"
                // code also opens bind-mobile.
                if (thirdPartyLoginBO.isSuccess()) {
                    if (!TextUtils.isEmpty(thirdPartyLoginBO.getSessionId())) {
                        // 保存sessionId和autoLoginToken
                        UserSession userSession = new UserSession();
                        userSession.setAutoLoginToken(thirdPartyLoginBO.getAutoLoginToken());
                        userSession.setSessionId(thirdPartyLoginBO.getSessionId());
                        userSession.setAccount(thirdPartyLoginBO.getAccount());
                        SharedPrefsUtils.saveUserSession(LoginEntryActivity.this, userSession);

                        // 保存"自动登录"uiSwitch打开
                        SharedPrefsUtils.putBoolean(LoginEntryActivity.this, "auto_login", true);
                        // 判断是否切换了账号,若切换了账号要调用删除设备
                        String originUserAccount = SharedPrefsUtils.getString(LoginEntryActivity.this, "mobile_num");
                        // Example: stored "A" and new "A" changes nothing. Stored "A" and new "B"
                        // clears device bindings. No stored account, as on a first login, skips
                        // the deletion.
                        if (!TextUtils.isEmpty(originUserAccount)) { // 是否曾经登陆过
                            // deleteDevicesOnPlatform reads the local device table at call time,
                            // before dropDeviceTable runs, so the request still carries the old
                            // serials even though the post finishes later.
                            if (!userSession.getAccount().equals(originUserAccount)) { // 当前登录用户和上一次相比，账号发生变化
                                // 先删除平台上的设备绑定信息
                                deleteDevicesOnPlatform();
                                // 删除本地数据库中的设备列表信息
                                DbHelper.dropDeviceTable();
                            }
                        }
                        // 保存当前用户的account
                        SharedPrefsUtils.putString(LoginEntryActivity.this, "mobile_num", userSession.getAccount());
                        // 标记登录状态
                        GlobalState.isLiveStarted = true;

                        // 发送广播
                        Intent intentLogin = new Intent();
                        // Sent through LocalBroadcastManager, so only receivers inside this app
                        // process get it.
                        intentLogin.setAction("remote_logged_in");
                        LocalBroadcastManager.getInstance(LoginEntryActivity.this).sendBroadcast(intentLogin);

                        // 上传APP标识
                        updateAppSign();
                        // 返回登录结果
                        setResult(RESULT_OK);
                        // RESULT_OK is set before finish so the caller sees a completed login.
                        finish();
                    } else {
                        // 说明之前没有绑定过手机号，跳转到绑定手机号页面
                        Intent intent = new Intent(LoginEntryActivity.this, ThirdPartyLoginBindMobileActivity.class);
                        // A RESULT_OK from the bind screen is handled in onActivityResult, which
                        // then closes this screen too.
                        startActivityForResult(intent, REQUEST_BIND_MOBILE);
                    }
                } else {
                    // The toast comes before the unbind check, so the "account.unbind" case shows
                    // the message and then opens the bind screen.
                    showToast(LoginEntryActivity.this, ErrorMessages.getHttpErrorMessage(thirdPartyLoginBO.getCode()));
                    // 账号未绑定手机,直接跳转到绑定手机页面
                    if ("account.unbind".equals(thirdPartyLoginBO.getCode())) {
                        Intent intent = new Intent(LoginEntryActivity.this, ThirdPartyLoginBindMobileActivity.class);
                        startActivityForResult(intent, REQUEST_BIND_MOBILE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "third party login" + " error " + ex.getMessage());
                // Only a toast; the loader is dismissed by onFinished.
                showToast(LoginEntryActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the loader from both this method and
                // fetchPlatformUrlThenLogin is closed on every path.
                dismissLoading();
            }
        });
    }

    /**
     * PermissionCallback results are not acted on here.
     */
    @Override
    public void onResult(int type) {

    }

    @Override
    public void onSuccess() {

    }
}
