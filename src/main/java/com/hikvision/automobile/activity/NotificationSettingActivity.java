/*
 * Keeps two notification switches and a link to the system notification screen, and stores each
 * switch in shared preferences under "notification_switch" and "wechat_push". The notification
 * switch is saved at once when turned off. Turning it on first asks for location permission, and
 * the granted or denied callback then either saves the new state or flips the switch back. The
 * push switch is never saved on click: it posts a request, only a successful reply stores the
 * state, and any failure flips the toggle back. A not-logged-in reply sets statusCode to 1 so that
 * onLoginSuccess resends after auto-login, and onResume shows either the push toggle or a login
 * link depending on login state.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.fragment.WechatPushDialogFragment;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpdto.WechatPushDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NotificationSettingActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = NotificationSettingActivity.class.getSimpleName();
    private ToggleButton notificationToggle;
    private TextView notificationSystemText;
    private ToggleButton wechatPushToggle;
    private TextView wechatPushText;

    /**
     * Both branches use the app-notification settings action. From O onward the package goes in
     * the platform extra; below O it goes in the "app_package" and "app_uid" extras. If starting
     * the first intent throws, for example because no screen handles the action, the general
     * settings screen is opened instead, and a second failure is only logged.
     */
    private void openNotificationSettings() {
        Intent localIntent = new Intent();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            } else {
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra("app_package", getPackageName());
                localIntent.putExtra("app_uid", getApplicationInfo().uid);
            }
            // Only the first intent carries NEW_TASK; the fallback intent is started without any
            // flags.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(localIntent);
        } catch (Exception e) {
            LogUtils.logError(TAG, "e1: " + e.getMessage());
            try {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (Exception e2) {
                LogUtils.logError(TAG, "e2: " + e2.getMessage());
            }
        }
    }

    private void initViews() {
        // 消息通知
        notificationToggle = findViewById(R.id.tb_notification);
        // Defaults to false, so the switch shows off until a value has been stored.
        boolean bOn = SharedPrefsUtils.getBooleanWithDefault(this, "notification_switch", false);
        notificationToggle.setChecked(bOn);
        // ToggleButton flips its checked state before the click listener runs, so in onClick
        // isChecked() already holds the state the user asked for, and the undo paths flip it back.
        notificationToggle.setOnClickListener(this);
        // 系统通知
        findViewById(R.id.rl_notification_system).setOnClickListener(this);
        notificationSystemText = findViewById(R.id.tv_notification_system);

        // 微信推送
        wechatPushToggle = findViewById(R.id.tb_wechat_push);
        boolean bPush = SharedPrefsUtils.getBooleanWithDefault(this, "wechat_push", false);
        wechatPushToggle.setChecked(bPush);
        // Push clicks bypass onClick and start a server request; the checked state at this moment
        // is the value sent.
        wechatPushToggle.setOnClickListener(view -> {
            onWechatPushToggleClick(view);
        });
        wechatPushText = findViewById(R.id.tv_wechat_push);
        // This link is shown instead of the toggle while logged out (see onResume); onClick opens
        // the login screen from it.
        wechatPushText.setOnClickListener(this);
        // When the enableLogging build flag is true, the push row and its hint are hidden.
        if (AppBuildConfig.enableLogging) {
            findViewById(R.id.rl_wechat_push).setVisibility(View.GONE);
            findViewById(R.id.tv_wechat_push_hint).setVisibility(View.GONE);
        }
    }

    private void onWechatPushToggleClick(View view) {
        requestWechatPush();
    }

    /**
     * Sends the toggle's current state as the wished value, along with the stored session id. The
     * loading indicator shown here is dismissed in onFinished, which xUtils calls after the other
     * callbacks.
     */
    private void requestWechatPush() {
        showLoadingDefault(getString(R.string.loading_common_waiting));
        WechatPushDTO wechatPushDTO = new WechatPushDTO();
        wechatPushDTO.setSessionId(SharedPrefsUtils.getSessionId(this));
        wechatPushDTO.setToOpen(wechatPushToggle.isChecked());
        wechatPushDTO.setInfo("open wechat push");
        RequestParams params = wechatPushDTO.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseHttpBO baseHttpBO = new BaseHttpBO();
                baseHttpBO.setInfo("open wechat push");
                baseHttpBO.resolve(response);
                // Preferences are written only on a success reply, so the stored value always
                // matches the last state the server accepted.
                if (baseHttpBO.isSuccess()) {
                    SharedPrefsUtils.putBoolean(NotificationSettingActivity.this, "wechat_push", wechatPushToggle.isChecked());
                    showToastReplaced(NotificationSettingActivity.this, getString(R.string.toast_success_set_param));
                } else {
                    // Every failed reply reverts the toggle, because the click had already flipped
                    // it; the branches below only choose how to report the failure.
                    wechatPushToggle.setChecked(!wechatPushToggle.isChecked());
                    if (ErrorMessages.isUserNotLogin(baseHttpBO.getCode())) {
                        // statusCode 1 marks that a push request was cut short by a login failure,
                        // and onLoginSuccess checks it to resend.
                        statusCode = 1;
                        autoLogin();
                    } else if ("wechat.unbind".equals(baseHttpBO.getCode())) {
                        showTwoButtonDialog(getString(R.string.dialog_title_hint),
                                getString(R.string.http_error_wechat_unbind),
                                new ConfirmDialog.ButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClick(ConfirmDialog dialog, int buttonId) {
                                        switch (buttonId) {
                                            case R.id.dialog_cancel:
                                                dialog.dismiss();
                                                break;
                                            case R.id.dialog_confirm:
                                                dialog.dismiss();
                                                Intent intent = new Intent(NotificationSettingActivity.this, AccountSettingsActivity.class);
                                                startActivity(intent);
                                                break;
                                        }
                                    }
                                });
                    } else if ("wechat.account.not.concern".equals(baseHttpBO.getCode())) {
                        WechatPushDialogFragment wechatPushDialogFragment = new WechatPushDialogFragment();
                        wechatPushDialogFragment.show(getSupportFragmentManager(), WechatPushDialogFragment.TAG);
                    } else {
                        showToast(NotificationSettingActivity.this, ErrorMessages.getHttpErrorMessage(baseHttpBO.getCode()));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "open wechat push" +
                        " error " + ex.getMessage());
                showToast(NotificationSettingActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                // A transport error reverts the toggle the same way a failed reply does.
                wechatPushToggle.setChecked(!wechatPushToggle.isChecked());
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

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // The failure branch reverted the toggle, so it is flipped again before resending. For
        // example: the user switches on, the reply says not logged in, the toggle goes back off;
        // here it goes on again and the request sends true.
        if (1 == statusCode) {
            wechatPushToggle.setChecked(!wechatPushToggle.isChecked());
            requestWechatPush();
        }
    }

    @Override
    protected void onLocationGranted() {
        super.onLocationGranted();
        // Permission granted: store the on state that the click set.
        SharedPrefsUtils.putBoolean(this, "notification_switch", notificationToggle.isChecked());
    }

    @Override
    protected void onLocationDenied() {
        super.onLocationDenied();
        // Permission denied: undo the switch-on, which was never written to preferences.
        notificationToggle.setChecked(!notificationToggle.isChecked());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_notification_system:
                openNotificationSettings();
                break;
            case R.id.tb_notification:
                // While basic privacy terms are not agreed, the click is undone and a toast is
                // shown, so nothing is stored or requested.
                if (isPrivacyBasicNotAgreed()) {
                    notificationToggle.setChecked(!notificationToggle.isChecked());
                    showToastNoDup(this, getString(R.string.toast_warning_browser_mode_now_2));
                    return;
                }
                // Switching on needs location permission first and is saved later in
                // onLocationGranted; switching off is saved here at once.
                if (notificationToggle.isChecked()) {
                    requestLocationPermissionWithCheck(getString(R.string.dialog_content_permission_request_location_notification),
                            "permission_location_notification");
                } else {
                    SharedPrefsUtils.putBoolean(this, "notification_switch", notificationToggle.isChecked());
                }
                break;
            case R.id.tv_wechat_push:
                Intent intent = new Intent(NotificationSettingActivity.this, LoginEntryActivity.class);
                startActivity(intent);
                break;
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        setupToolbar(getResources().getString(R.string.notification_setting));
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked on every resume, so after returning from the login screen the toggle
        // appears without recreating the activity.
        if(isNotLoggedIn()) {
            wechatPushText.setVisibility(View.VISIBLE);
            wechatPushToggle.setVisibility(View.GONE);
        } else {
            wechatPushText.setVisibility(View.GONE);
            wechatPushToggle.setVisibility(View.VISIBLE);
        }
    }
}
