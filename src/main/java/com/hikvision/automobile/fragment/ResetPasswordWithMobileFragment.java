/*
 * Resets the account password using an SMS code. Tapping the code button requests a code, and once
 * the server accepts, a 45 second countdown runs on the button. The host ResetPasswordActivity
 * calls onCommit, which checks that the two passwords match and then posts the SHA-256 hash, the
 * code and a password level. Text watchers keep the host's commit control enabled only while all
 * three fields are non-empty. A not-logged-in reply sets loadState to 1 and starts auto-login, and
 * onAutoLoginSuccess then resubmits. mActivity must be a ResetPasswordActivity because it is cast
 * to one.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.automobile.activity.ResetPasswordActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpdto.user.GetSMSCodeDTO;
import com.hikvision.automobile.model.httpdto.user.ResetPasswordDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.PasswordLevelUtil;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 通过手机短信重置用户密码
 */
public class ResetPasswordWithMobileFragment extends BaseFragment implements ResetPasswordActivity.OnCommitListener {
    private EditText passwordEditText, confirmPasswordEditText, codeEditText;
    private TextView getCodeButton;
    /**
     * Each flag mirrors whether its field is non-empty; they are set only by the text watchers and
     * combined in updateSubmitEnabled.
     */
    private boolean passwordFilled, confirmPasswordFilled, codeFilled;
    /**
     * Kept so onDestroyView can cancel the countdown.
     */
    private CountDownTimer countDownTimer;

    private void requestSmsCode() {
        // Disabled at once so extra taps cannot post again while the request is pending. It is
        // re-enabled on a failed reply, on a network error, or when the countdown's onFinish runs.
        getCodeButton.setEnabled(false);
        // The phone number comes from the shared preference "mobile_num", while the reset request
        // itself uses the session account.
        String phoneNum = SharedPrefsUtils.getString(mActivity, "mobile_num");
        PageLauncher.openLink(mActivity, "user_password", phoneNum + "_2");
        GetSMSCodeDTO params = new GetSMSCodeDTO();
        params.setPhoneNo(phoneNum);
        params.setType(3);
        params.setInfo("get sms code");
        RequestParams requestParams = params.toRequestParams();

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                dismissLoading();
                if (!isFragmentActive()) {
                    return;
                }
                // Parses the raw reply string into the status object; isSuccess and getCode below
                // read the parsed result.
                BaseHttpBO info = new BaseHttpBO();
                info.setInfo("get sms code");
                info.resolve(result);
                if (info.isSuccess()) {
                    startCountDown();
                } else {
                    // On a rejected request, the button is re-enabled and its label restored so
                    // the user can ask again.
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(getString(R.string.send_sms_code));
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(info
                            .getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "get sms code" + " error " + ex
                        .getMessage());
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getString(R.string.send_sms_code));
                // A fixed error key is used here, because a transport error has no server code to
                // look up.
                showToast(mActivity, ErrorMessages.getHttpErrorMessage(
                        "network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void initViews(View parent) {
        passwordEditText = (EditText) parent.findViewById(R.id.et_password);
        confirmPasswordEditText = (EditText) parent.findViewById(R.id.et_password_again);
        codeEditText = (EditText) parent.findViewById(R.id.et_code);
        getCodeButton = (TextView) parent.findViewById(R.id.tv_get_code);
        getCodeButton.setOnClickListener(v -> onGetCodeClick(v));

        addTextWatchers();
    }

    @Override
    public void onCommit() {
        submitResetPassword();
    }

    private void onGetCodeClick(View view) {
        requestSmsCode();
    }

    private void submitResetPassword() {
        UserSession userSession = SharedPrefsUtils.getUserSession(mActivity);
        // The passwords are compared before any network call; a mismatch shows a toast and sends
        // nothing.
        final String password = passwordEditText.getText().toString();
        String confirmPassword = confirmPasswordEditText.getText().toString();
        if (!password.equals(confirmPassword)) {
            showErrorToast(mActivity, getString(R.string.toast_warning_psd_different));
            return;
        }
        String smsCode = codeEditText.getText().toString();
        ResetPasswordDTO params = new ResetPasswordDTO();
        params.setPhoneNo(userSession.getAccount());
        // Only the SHA-256 hash of the password is sent. The plain text is still used locally to
        // compute the level on the next line.
        params.setPassword(StringUtils.sha256(password));
        params.setSmsCode(smsCode);
        params.setPasswordLevel(PasswordLevelUtil.getPasswordLevelInt(userSession.getAccount(), password));
        params.setInfo("user reset password");
        RequestParams requestParams = params.toRequestParams();

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                if (!isFragmentActive()) {
                    return;
                }
                BaseHttpBO info = new BaseHttpBO();
                info.setInfo("user reset password");
                info.resolve(result);
                if (info.isSuccess()) {
                    ((ResetPasswordActivity)mActivity).onResetSucceeded();
                } else if (ErrorMessages.isUserNotLogin(info.getCode())) {
                    // loadState comes from the base class; the value 1 marks this request so
                    // onAutoLoginSuccess knows to resubmit it after logging in again.
                    loadState = 1;
                    autoLogin();
                } else {
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(info.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "user reset password" + " error " + ex
                        .getMessage());
                showToast(mActivity, ErrorMessages.getHttpErrorMessage(
                        "network.error"));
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
     * The commit control is enabled only when all three flags are true. For example, with both
     * passwords typed but the code empty, it is disabled.
     */
    private void updateSubmitEnabled() {
        ((ResetPasswordActivity)mActivity).setCommitEnabled(passwordFilled && confirmPasswordFilled
        && codeFilled);
    }

    private void addTextWatchers() {
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, so clearing the field disables commit again straight
                // away.
                passwordFilled = s.length() > 0;
                updateSubmitEnabled();
            }
        });

        confirmPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmPasswordFilled = s.length() > 0;
                updateSubmitEnabled();
            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                codeFilled = s.length() > 0;
                updateSubmitEnabled();
            }
        });
    }

    private void startCountDown() {
        // Counts down from 45000 ms, ticking every 1000 ms. With 44600 ms left, the division gives
        // 44.6, which Math.round turns into 45 for the label; with 1400 ms left it shows 1.
        countDownTimer = new CountDownTimer(45000, 1000) {
            @Override
            public void onFinish() {
                // Restores the button when the countdown ends; on a successful request this is the
                // only place it is re-enabled.
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getString(R.string.send_sms_code));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(getString(R.string.send_sms_code_again, Math.round
                        (((double) millisUntilFinished / 1000))));
            }
        }.start();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_reset_password_with_mobile, container, false);
        initViews(parent);
        return parent;
    }

    /**
     * Resubmits only when loadState is 1, which means the auto-login was started by a
     * not-logged-in reset reply.
     */
    @Override
    protected void onAutoLoginSuccess() {
        super.onAutoLoginSuccess();
        if (1 == loadState) {
            submitResetPassword();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled here so onTick and onFinish stop touching getCodeButton after the view is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
