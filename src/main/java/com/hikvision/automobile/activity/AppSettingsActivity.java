/*
 * Settings screen with rows that open other screens, a logout action, a privacy-consent withdrawal
 * and a region picker. onCreate binds every row to onClick, shows the account and logout rows only
 * when logged in, and starts a firmware check when the basic privacy consent is held. Logout goes
 * through a confirm dialog, and logout() posts the session to the server with xUtils.
 * clearLoginState then resets local login state on success, on server failure and on network error
 * alike. finishAfterLogout is the shared switch that decides whether clearLoginState also closes
 * the screen.
 */
package com.hikvision.automobile.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.annotation.Nullable;

import com.hbb20.CountryCodePicker;
import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.GetNewFirmwareBO;
import com.hikvision.automobile.model.httpdto.user.LogoutDTO;
import com.hikvision.automobile.utils.FirmwareUpdater;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.config.GlobalState;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AppSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes compared in onActivityResult.
     */
    private static final int REQUEST_PASSWORD_CHANGE = 1;
    private static final int REQUEST_ACCOUNT_SETTINGS = 2;
    /**
     * Extra key for the logout type, written by createLogoutResultIntent and read back in
     * onActivityResult.
     */
    private static final String EXTRA_LOGOUT_TYPE = "return_param_logout_type";
    private CountryCodePicker countryPicker;
    /**
     * Read by clearLoginState, where true closes the screen after logout. It is set true after a
     * password change and false from the logout dialog; the privacy withdrawal leaves it
     * unchanged.
     */
    private boolean finishAfterLogout;
    private TextView newVersionText;
    private ImageView newVersionIcon;
    private TextView logoutText;
    private RelativeLayout accountLayout;

    /**
     * Builds a result intent with no target, carrying the logout type under EXTRA_LOGOUT_TYPE.
     */
    public static Intent createLogoutResultIntent(int logoutType) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_LOGOUT_TYPE, logoutType);
        return intent;
    }

    private void checkFirmwareUpdate() {
        // Only onUpdateAvailable touches the UI, showing the version and the new-version icon;
        // forced updates, server errors and network errors are ignored on this screen.
        FirmwareUpdater.getInstance().checkUpdate(this, new FirmwareUpdater.UpdateCallback() {
            @Override
            public void onUpdateAvailable(boolean isNew, GetNewFirmwareBO getNewFirmwareBO) {
                newVersionText.setText(getNewFirmwareBO.getVersion());
                newVersionIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onForceUpdate(String version, String url) {

            }

            @Override
            public void onServerError(String errorCode, String errorInfo) {

            }

            @Override
            public void onNetworkError(Throwable ex) {

            }
        });
    }

    /**
     * Dialog click handler passed as a method reference; any view id other than cancel or confirm
     * is ignored.
     */
    private void onLogoutDialogClick(ConfirmDialog dialog, int viewId) {
        switch (viewId) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                dialog.dismiss();
                // Plain logout keeps the screen open, so clearLoginState then only hides the
                // account rows.
                finishAfterLogout = false;
                logout();
                break;
            default:
                break;
        }
    }

    private void onPrivacyWithdrawDialogClick(ConfirmDialog dialog, int viewId) {
        switch (viewId) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_confirm:
                dialog.dismiss();
                // Logout starts first, then both consent flags are cleared; when a session exists
                // the request is asynchronous, so the flags are written before the server replies.
                logout();
                SharedPrefsUtils.putBoolean(this, "privacy_policy_basic_agreed", false);
                SharedPrefsUtils.putBoolean(this, "privacy_policy_extra_agreed", false);
                break;
            default:
                break;
        }
    }

    private void logout() {
        // With no stored session there is nothing to send, so only the local state is cleared and
        // no request is made.
        UserSession session = SharedPrefsUtils.getUserSession(this);
        if (session == null) {
            clearLoginState();
            return;
        }

        PageLauncher.openLink(this, "user_logout", session.getAccount());

        LogoutDTO dto = new LogoutDTO();
        dto.setSessionId(session.getSessionId());

        dto.setInfo("user logout");
        RequestParams httpParams = dto.toRequestParams();

        // Success and failure responses both end in clearLoginState, as does a transport error, so
        // the local session is dropped whatever the server says; a cancelled request leaves it in
        // place.
        x.http().post(httpParams, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String result) {
                dismissLoading();
                BaseHttpBO bo = new BaseHttpBO();
                bo.setInfo("user logout");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    clearLoginState();
                } else {
                    clearLoginState();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "user logout" + " error " + ex.getMessage());
                clearLoginState();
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
     * The "remote_logged_out" broadcast goes through LocalBroadcastManager, so only in-process
     * receivers get it; the screen finishes only when finishAfterLogout is true.
     */
    private void clearLoginState() {
        accountLayout.setVisibility(View.GONE);
        logoutText.setVisibility(View.GONE);
        SharedPrefsUtils.putBoolean(this, "auto_login", false);
        boolean wasLoggedIn = GlobalState.isLoggedIn;
        GlobalState.isLoggedIn = false;

        Intent intent = new Intent();
        intent.setAction("remote_logged_out");
        LocalBroadcastManager.getInstance(AppSettingsActivity.this).sendBroadcast(intent);

        if (finishAfterLogout) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (RESULT_OK != resultCode) {
            return;
        }

        // After a password change the user is logged out, and because finishAfterLogout is set
        // first, the screen closes once clearLoginState runs.
        if (REQUEST_PASSWORD_CHANGE == requestCode) {
            showToastReplaced(this, getString(R.string.toast_success_password_changed));
            finishAfterLogout = true;
            logout();
        } else if (REQUEST_ACCOUNT_SETTINGS == requestCode) {
            // The logout type from data, defaulting to 0 when missing, is passed on through
            // PersonalCenterActivity.createLogoutResult; with no data the result is a bare
            // RESULT_OK. Either way this screen then closes.
            if (data != null) {
                setResult(RESULT_OK, PersonalCenterActivity.createLogoutResult(data.getIntExtra(EXTRA_LOGOUT_TYPE, 0)));
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_general == id) {
            Intent intent = new Intent(this, GeneralActivity.class);
            startActivity(intent);
        } else if (R.id.rl_account == id) {
            Intent intent = new Intent(this, AccountSettingsActivity.class);
            startActivityForResult(intent, REQUEST_ACCOUNT_SETTINGS);
        } else if (R.id.rl_notification == id) {
            Intent intent = new Intent(this, NotificationSettingActivity.class);
            startActivity(intent);
        } else if (R.id.rl_about == id) {
            PageLauncher.closePage(this, "M_version");
            Intent intent = new Intent(this, VersionActivity.class);
            startActivity(intent);
        } else if (R.id.tv_logout == id) {
            showFourTextDialog(getString(R.string.dialog_title_sure),
                    getString(R.string.dialog_content_logout),
                    getString(R.string.sure),
                    getString(R.string.cancel),
                    this::onLogoutDialogClick);
        } else if (R.id.rl_personal_info == id) {
            Intent intent = new Intent(this, PersonalInfoActivity.class);
            startActivity(intent);
        } else if (R.id.rl_thirdparty_info == id) {
            Intent intent = PDFViewActivity.createIntent(this, getString(R.string.thirdparty_info), "thirdparty_info.pdf");
            startActivity(intent);
        } else if (R.id.rl_privacy_withdraw == id) {
            // Once the basic consent is already withdrawn, a toast replaces the dialog, so the
            // withdrawal cannot be confirmed twice.
            if (isPrivacyBasicNotAgreed()) {
                showToastNoDup(this, getString(R.string.you_have_revoked_the_privacy_policy));
                return;
            }

            showFourTextDialog(getString(R.string.dialog_title_sure),
                    getString(R.string.are_you_sure_you_want_to),
                    getString(R.string.sure),
                    getString(R.string.cancel),
                    this::onPrivacyWithdrawDialogClick);
        } else if (R.id.rl_region == id) {
            countryPicker.launchCountrySelectionDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);

        setupToolbar(getString(R.string.settings));

        newVersionText = findViewById(R.id.tv_new_version);
        newVersionIcon = findViewById(R.id.iv_new_version);

        findViewById(R.id.rl_general).setOnClickListener(this);

        accountLayout = findViewById(R.id.rl_account);
        accountLayout.setOnClickListener(this);

        findViewById(R.id.rl_notification).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        logoutText = findViewById(R.id.tv_logout);
        logoutText.setOnClickListener(this);
        findViewById(R.id.rl_personal_info).setOnClickListener(this);
        findViewById(R.id.rl_thirdparty_info).setOnClickListener(this);
        findViewById(R.id.rl_privacy_withdraw).setOnClickListener(this);

        // The region row is made visible, and the three privacy rows hidden, only when
        // AppBuildConfig.enableLogging is true; the click listener is attached either way, so the
        // row responds whenever the layout shows it.
        boolean isNeedShowRegion = AppBuildConfig.enableLogging;
        if (isNeedShowRegion) {
            findViewById(R.id.rl_region).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.rl_region).setOnClickListener(this);
        countryPicker = findViewById(R.id.ccp);
        countryPicker.setCcpClickable(true);

        // The picker starts on the stored country code, and each selection writes the new code
        // back through SharedPrefsUtils.setCountryCode.
        String ccpCode = SharedPrefsUtils.getCountryCode();
        countryPicker.setCountryForNameCode(ccpCode);

        countryPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                String ccpCode = countryPicker.getSelectedCountryNameCode();
                String selectedCountry = countryPicker.getSelectedCountryName();
                LogUtils.logInfo(TAG, "country: " + selectedCountry + ", " + ccpCode);

                SharedPrefsUtils.setCountryCode(AppSettingsActivity.this, ccpCode);
            }
        });

        countryPicker.setDialogEventsListener(new CountryCodePicker.DialogEventsListener() {
            @Override
            public void onCcpDialogOpen(Dialog dialog) {
            }

            @Override
            public void onCcpDialogDismiss(DialogInterface dialog) {
                LogUtils.logInfo(TAG, "onCcpDialogDismiss");
            }

            @Override
            public void onCcpDialogCancel(DialogInterface dialog) {
                LogUtils.logInfo(TAG, "onCcpDialogCancel");
            }
        });

        if (isNeedShowRegion) {
            findViewById(R.id.rl_personal_info).setVisibility(View.GONE);
            findViewById(R.id.rl_thirdparty_info).setVisibility(View.GONE);
            findViewById(R.id.rl_privacy_withdraw).setVisibility(View.GONE);
        }

        // The account and logout rows follow the login state at creation; clearLoginState hides
        // them later without recreating the screen.
        boolean isLogout = isNotLoggedIn();
        if (isLogout) {
            accountLayout.setVisibility(View.GONE);
            logoutText.setVisibility(View.GONE);
        } else {
            accountLayout.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.VISIBLE);
        }

        // The firmware query runs only while the basic privacy consent is held.
        if (!isPrivacyBasicNotAgreed()) {
            checkFirmwareUpdate();
        }
    }
}
