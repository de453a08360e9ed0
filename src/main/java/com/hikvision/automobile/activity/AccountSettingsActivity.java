/*
 * Lets a signed-in user change the password, cancel the account, and bind or unbind a WeChat
 * account, each through an xUtils POST built from a DTO and parsed by a BO. WeChat binding takes
 * two steps: startWechatAuth sends an auth request and sets pendingWechatAuth, and the next
 * onResume posts the stored code to bind. A request answered with a not-logged-in code stores a
 * number in authErrorType and calls autoLogin, and onLoginSuccess replays the matching request.
 * Log-off, and logout after a password change, end in finishWithLogout, which clears login state,
 * broadcasts locally and returns a result. The WeChat row text mirrors GlobalState fields that
 * loadUserInfo refreshes.
 */
package com.hikvision.automobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.annotation.Nullable;

import app.config.GlobalState;

import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.BaseApplication;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.AccountLogOffDialogFragment;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.ThirdPartyAccountBO;
import com.hikvision.automobile.model.httpbo.user.GetUserInfoBO;
import com.hikvision.automobile.model.httpdto.BaseHttpJsonDTO;
import com.hikvision.automobile.model.httpdto.ThirdPartyBindUserDTO;
import com.hikvision.automobile.model.httpdto.ThirdPartyUnbindUserDTO;
import com.hikvision.automobile.model.httpdto.user.GetUserInfoDTO;
import com.hikvision.automobile.model.httpdto.user.LogoutDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AccountSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for ResetPasswordActivity; onActivityResult logs out only when this code comes
     * back with RESULT_OK.
     */
    private static final int REQUEST_CODE_CHANGE_PASSWORD = 1;

    /**
     * Shows the bound WeChat name, a generic bound label or an unbound label; set in onCreate and
     * updated by loadUserInfo and by a successful unbind.
     */
    private TextView wechatAccountView;

    /**
     * Set before the WeChat auth request is sent; the next onResume consumes it by posting the
     * bind and clearing it, so one auth attempt leads to at most one bind.
     */
    private boolean pendingWechatAuth;

    /**
     * Fetches the user's profile and, from the first third-party entry of type 2, copies bound
     * state, token and name into GlobalState and refreshes wechatAccountView. Called after a
     * successful bind. A failed response, an empty list or no type 2 entry leaves the state and
     * the view unchanged.
     */
    private void loadUserInfo() {
        GetUserInfoDTO getUserInfoDTO = new GetUserInfoDTO();
        getUserInfoDTO.setSessionId(SharedPrefsUtils.getSessionId(this));
        getUserInfoDTO.setInfo("get user info");
        RequestParams requestParams = getUserInfoDTO.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply arrives asynchronously; once the activity is gone, the update of
                // wechatAccountView is skipped.
                if (!AccountSettingsActivity.this.isActivityAlive()) {
                    return;
                }
                GetUserInfoBO getUserInfoBO = new GetUserInfoBO();
                getUserInfoBO.setInfo("get user info");
                getUserInfoBO.resolve(result);
                if (getUserInfoBO.isSuccess()) {
                    List<ThirdPartyAccountBO> thirdPartyAccountBOList = getUserInfoBO.getThirdPartyAccountList();
                    if (thirdPartyAccountBOList != null && thirdPartyAccountBOList.size() > 0) {
                        for (ThirdPartyAccountBO thirdPartyAccountBO : thirdPartyAccountBOList) {
                            // type 2 is the WeChat account
                            if (2 == thirdPartyAccountBO.getType()) {
                                // These GlobalState fields outlive this screen; onCreate and
                                // onClick read isDeviceBound and selectedLanguageCode to pick the
                                // row text and the click action.
                                GlobalState.isDeviceBound = thirdPartyAccountBO.isBound();
                                GlobalState.latestFirmwareUrl = thirdPartyAccountBO.getToken();
                                GlobalState.selectedLanguageCode = thirdPartyAccountBO.getThirdName();
                                // An empty name falls back to the generic label, e.g. a third name
                                // of "" shows thrid_party_account_bound instead of a blank row.
                                wechatAccountView.setText(TextUtils.isEmpty(GlobalState.selectedLanguageCode) ? getString(R.string.thrid_party_account_bound) : GlobalState.selectedLanguageCode);
                                // The break applies only the first type 2 entry; any later ones
                                // are ignored.
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get user info" + " error " + ex.getMessage());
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
     * First step of account cancellation: confirm only opens the second, dedicated log-off dialog,
     * and no request is sent yet. Ids other than the two buttons leave the dialog open.
     */
    private void onLogoffDialogAction(ConfirmDialog dialogFragment, int which) {
        switch (which) {
            case R.id.dialog_cancel:
                dialogFragment.dismiss();
                break;
            case R.id.dialog_confirm:
                dialogFragment.dismiss();
                showLogoffDialog();
                break;
        }
    }

    /**
     * The prompt is dismissed before unbindWechatAccount shows its own loading indicator.
     */
    private void onUnbindDialogAction(ConfirmDialog dialogFragment, int which) {
        switch (which) {
            case R.id.dialog_cancel:
                dialogFragment.dismiss();
                break;
            case R.id.dialog_confirm:
                dialogFragment.dismiss();
                unbindWechatAccount();
                break;
        }
    }

    /**
     * Second log-off confirmation; only its confirm button sends the cancellation request.
     */
    private void onLogoffDialogButton(AccountLogOffDialogFragment dialogFragment, View view) {
        int id = view.getId();
        if (R.id.dialog_confirm == id) {
            dialogFragment.dismiss();
            logOff();
        } else if (R.id.dialog_cancel == id) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Marks the auth as pending before sending, so onResume binds on return. The state joins the
     * package name and the current millis, e.g. package p at 1000 ms gives "p_1000". The request
     * goes out only when AppBuildConfig.enableLogging is false and BaseApplication.wxApi is not
     * null, while pendingWechatAuth is set in every case.
     */
    private void startWechatAuth() {
        pendingWechatAuth = true;
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = getPackageName() + "_" + System.currentTimeMillis();
        if (!!!AppBuildConfig.enableLogging) {
            IWXAPI api = BaseApplication.wxApi;
            if (api != null) {
                api.sendReq(req);
            }
        }
    }

    /**
     * Cancels the account. Without a stored session it skips the server and finishes with logout
     * type 1. Otherwise it posts to the userLogOff path under GlobalState.platformUrl. Success
     * finishes with type 1. A not-logged-in code sets authErrorType 1 so onLoginSuccess retries
     * after autoLogin. Other codes and network errors only show a toast and leave the screen open.
     */
    private void logOff() {
        UserSession userSession = SharedPrefsUtils.getUserSession(this);
        if (null == userSession) {
            finishWithLogout(1);
            return;
        }
        PageLauncher.openLink(this, "user_logoff", userSession.getAccount());
        BaseHttpJsonDTO baseHttpJsonDTO = new BaseHttpJsonDTO();
        baseHttpJsonDTO.setSessionId(SharedPrefsUtils.getSessionId(this));
        baseHttpJsonDTO.setUri(GlobalState.platformUrl + "/app/user/userLogOff");
        baseHttpJsonDTO.setInfo("log off");
        RequestParams requestParams = baseHttpJsonDTO.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseHttpBO baseHttpBO = new com.hikvision.automobile.model.httpbo.BaseHttpBO();
                baseHttpBO.setInfo("log off");
                baseHttpBO.resolve(result);
                if (baseHttpBO.isSuccess()) {
                    finishWithLogout(1);
                } else if (ErrorMessages.isUserNotLogin(baseHttpBO.getCode())) {
                    authErrorType = 1;
                    autoLogin();
                } else {
                    showToast(AccountSettingsActivity.this, ErrorMessages.getHttpErrorMessage(baseHttpBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "log off" + " error: " + ex.getMessage());
                showToast(AccountSettingsActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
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
     * Ends the session after a password change. A missing session finishes at once. Otherwise the
     * logout request carries the session's own id, and a success, a failure code or a network
     * error each finish with logout type 0.
     */
    private void logout() {
        UserSession userSession = SharedPrefsUtils.getUserSession(this);
        if (null == userSession) {
            finishWithLogout(0);
            return;
        }
        PageLauncher.openLink(this, "user_logout", userSession.getAccount());
        LogoutDTO logoutDTO = new LogoutDTO();
        logoutDTO.setSessionId(userSession.getSessionId());
        logoutDTO.setInfo("user logout");
        RequestParams requestParams = logoutDTO.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                BaseHttpBO baseHttpBO = new BaseHttpBO();
                baseHttpBO.setInfo("user logout");
                baseHttpBO.resolve(result);
                if (baseHttpBO.isSuccess()) {
                    finishWithLogout(0);
                } else {
                    finishWithLogout(0);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "user logout" + " error " + throwable.getMessage());
                finishWithLogout(0);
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
     * Shared exit for log-off (type 1) and logout (type 0). It turns off the stored auto_login
     * flag and GlobalState.isLoggedIn, and sends the local "remote_logged_out" broadcast to in-app
     * receivers. It then returns RESULT_OK with the intent from
     * AppSettingsActivity.createLogoutResultIntent for that type, and finishes.
     */
    private void finishWithLogout(int logoutType) {
        SharedPrefsUtils.putBoolean(this, "auto_login", false);
        boolean isTimeWatermarkOn = GlobalState.isTimeWatermarkOn;
        GlobalState.isLoggedIn = false;
        Intent intent = new Intent();
        intent.setAction("remote_logged_out");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        setResult(Activity.RESULT_OK, AppSettingsActivity.createLogoutResultIntent(logoutType));
        finish();
    }

    private void showLogoffDialog() {
        AccountLogOffDialogFragment dialog = new AccountLogOffDialogFragment();
        // The lambda captures the dialog so onLogoffDialogButton can dismiss it.
        dialog.setClickListener(view -> onLogoffDialogButton(dialog, view));
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Posts the WeChat code stored under wechat_code with type 2. On success it marks the account
     * bound and reloads user info to show the real name. A not-logged-in code sets authErrorType 2
     * for replay after autoLogin, and other failures show a toast.
     */
    private void bindWechatAccount() {
        showLoadingDefault(getString(R.string.loading_common_waiting));
        ThirdPartyBindUserDTO dto = new ThirdPartyBindUserDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        dto.setCode(SharedPrefsUtils.getString(this, "wechat_code"));
        dto.setType(2);
        dto.setInfo("third party bind user");
        RequestParams requestParams = dto.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseHttpBO baseHttpBO = new BaseHttpBO();
                baseHttpBO.setInfo("third party bind user");
                baseHttpBO.resolve(result);
                if (baseHttpBO.isSuccess()) {
                    GlobalState.isDeviceBound = true;
                    loadUserInfo();
                } else if (ErrorMessages.isUserNotLogin(baseHttpBO.getCode())) {
                    authErrorType = 2;
                    autoLogin();
                } else {
                    showToast(AccountSettingsActivity.this, ErrorMessages.getHttpErrorMessage(baseHttpBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "third party bind user" + " error " + throwable.getMessage());
                showToast(AccountSettingsActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after each outcome, so the indicator shown at the start of the bind is
                // removed whether it succeeded, failed or was cancelled.
                dismissLoading();
            }
        });
    }

    /**
     * Removes the type 2 binding. Success clears GlobalState.isDeviceBound and sets the unbound
     * label locally without reloading user info. A not-logged-in code sets authErrorType 3 for
     * replay, and other failures show a toast.
     */
    private void unbindWechatAccount() {
        showLoadingDefault(getString(R.string.loading_common_waiting));
        ThirdPartyUnbindUserDTO dto = new ThirdPartyUnbindUserDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        dto.setType(2);
        dto.setInfo("third party unbind user");
        RequestParams requestParams = dto.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseHttpBO baseHttpBO = new BaseHttpBO();
                baseHttpBO.setInfo("third party unbind user");
                baseHttpBO.resolve(result);
                if (baseHttpBO.isSuccess()) {
                    GlobalState.isDeviceBound = false;
                    wechatAccountView.setText(getString(R.string.thrid_party_account_unbound));
                } else if (ErrorMessages.isUserNotLogin(baseHttpBO.getCode())) {
                    authErrorType = 3;
                    autoLogin();
                } else {
                    showToast(AccountSettingsActivity.this, ErrorMessages.getHttpErrorMessage(baseHttpBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "third party unbind user" + " error " + throwable.getMessage());
                showToast(AccountSettingsActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    /**
     * authErrorType 1, 2 and 3 map to logOff, bindWechatAccount and unbindWechatAccount; any other
     * value replays nothing.
     */
    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // retry the request that failed because the session had expired
        if (1 == authErrorType) {
            logOff();
        } else if (2 == authErrorType) {
            bindWechatAccount();
        } else if (3 == authErrorType) {
            unbindWechatAccount();
        }
    }

    /**
     * Only RESULT_OK from the password screen acts: it shows the success toast, then logs out,
     * which ends in finishWithLogout(0).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (REQUEST_CODE_CHANGE_PASSWORD == requestCode) {
            showToastReplaced(this, getString(R.string.toast_success_password_changed));
            logout();
        }
    }

    /**
     * Dispatches the three rows. Password opens ResetPasswordActivity with reset type 3 and waits
     * for a result. Log-off starts the two-dialog confirmation. The WeChat row acts on cached
     * state.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_password == id) {
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            intent.putExtra("param_reset_type", 3);
            startActivityForResult(intent, REQUEST_CODE_CHANGE_PASSWORD);
        } else if (R.id.rl_logoff == id) {
            showFourTextDialog(getString(R.string.logoff), getString(R.string.dialog_content_logoff),
                    getString(R.string.continue_go), getString(R.string.cancel),
                    (dialog, which) -> onLogoffDialogAction(dialog, which));
        } else if (R.id.rl_wechat_account == id) {
            // The choice depends on the cached GlobalState.isDeviceBound. Bound asks to confirm an
            // unbind, and unbound starts WeChat auth.
            if (GlobalState.isDeviceBound) {
                showFourTextDialog(getString(R.string.dialog_title_wechat_unbound),
                        getString(R.string.dialog_content_wechat_unbound),
                        getString(R.string.sure), getString(R.string.cancel),
                        (dialog, which) -> onUnbindDialogAction(dialog, which));
            } else {
                startWechatAuth();
            }
        }
    }

    /**
     * The first WeChat row text comes only from cached GlobalState, with no request here, so it
     * can lag until a bind reloads user info. When AppBuildConfig.enableLogging is true, both
     * WeChat rows are hidden, matching startWechatAuth, which sends nothing in that case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        setupToolbar(getString(R.string.account_setting));
        findViewById(R.id.rl_password).setOnClickListener(this);
        findViewById(R.id.rl_logoff).setOnClickListener(this);
        wechatAccountView = (TextView) findViewById(R.id.tv_wechat_account);
        if (GlobalState.isDeviceBound) {
            wechatAccountView.setText(TextUtils.isEmpty(GlobalState.selectedLanguageCode) ? getString(R.string.thrid_party_account_bound) : GlobalState.selectedLanguageCode);
        } else {
            wechatAccountView.setText(getString(R.string.thrid_party_account_unbound));
        }
        findViewById(R.id.rl_wechat_account).setOnClickListener(this);
        if (AppBuildConfig.enableLogging) {
            findViewById(R.id.rl_wechat_account).setVisibility(View.GONE);
            findViewById(R.id.tv_third_party_account).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after startWechatAuth triggers the bind with the code stored under
        // wechat_code. Clearing the flag afterwards keeps later resumes from binding again.
        if (pendingWechatAuth) {
            bindWechatAccount();
            pendingWechatAuth = false;
        }
    }
}
