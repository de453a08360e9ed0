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
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpdto.user.GetSMSCodeDTO;
import com.hikvision.automobile.model.httpdto.user.ResetPasswordDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.PasswordLevelUtil;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ResetPasswordFragment extends BaseFragment implements ResetPasswordActivity.OnCommitListener {

    private EditText etMobile;
    private EditText etPassword;
    private EditText etPasswordAgain;
    private EditText etCode;
    private TextView tv_get_code;

    private boolean mobileFilled;
    private boolean passwordFilled;
    private boolean passwordAgainFilled;
    private boolean codeFilled;
    private CountDownTimer countDownTimer;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void requestSmsCode() {
        tv_get_code.setEnabled(false);

        final String mobileString = etMobile.getText().toString();

        GetSMSCodeDTO getSMSCodeDTO = new GetSMSCodeDTO();
        getSMSCodeDTO.setPhoneNo(mobileString);
        getSMSCodeDTO.setType(3);
        getSMSCodeDTO.setInfo("get sms code");

        RequestParams params = getSMSCodeDTO.toRequestParams();
        final Callback.CommonCallback<String> httpCallback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                if (!isFragmentActive()) {
                    return;
                }

                BaseHttpBO bo = new BaseHttpBO();
                bo.setInfo("get sms code");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    startCountDown();
                } else {
                    tv_get_code.setEnabled(true);
                    tv_get_code.setText(getString(R.string.send_sms_code));
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get sms code" + " error " + ex.getMessage());
                if (!isFragmentActive()) {
                    return;
                }
                tv_get_code.setEnabled(true);
                tv_get_code.setText(getString(R.string.send_sms_code));
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        };

        org.xutils.x.http().post(params, httpCallback);
    }

    private void bindViews(View rootView) {
        etMobile = rootView.findViewById(R.id.et_mobile);
        etPassword = rootView.findViewById(R.id.et_password);
        etPasswordAgain = rootView.findViewById(R.id.et_password_again);
        etCode = rootView.findViewById(R.id.et_code);

        tv_get_code = rootView.findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(view -> onGetCodeClick(view));

        addTextWatchers();
    }

    private void onGetCodeClick(View view) {
        requestSmsCode();
    }

    private void updateSubmitState() {
        ((ResetPasswordActivity) mActivity)
                .setCommitEnabled(mobileFilled && passwordFilled && passwordAgainFilled && codeFilled);
    }

    private void addTextWatchers() {
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    mobileFilled = true;
                    tv_get_code.setEnabled(true);
                } else {
                    mobileFilled = false;
                    tv_get_code.setEnabled(false);
                }
                updateSubmitState();
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                passwordFilled = editable.length() > 0;
                updateSubmitState();
            }
        });

        etPasswordAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                passwordAgainFilled = editable.length() > 0;
                updateSubmitState();
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                codeFilled = editable.length() > 0;
                updateSubmitState();
            }
        });
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(45000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_get_code.setText(getString(R.string.send_sms_code_again, Math.round((double)millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                tv_get_code.setEnabled(mobileFilled);
                tv_get_code.setText(getString(R.string.send_sms_code));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onCommit() {
        final String mobileString = etMobile.getText().toString();
        PageLauncher.openLink(mActivity, "user_password", mobileString+"_3");
        final String passwordString = etPassword.getText().toString();
        String passwordAgainString = etPasswordAgain.getText().toString();
        if (!passwordString.equals(passwordAgainString)) {
            showErrorToast(mActivity, getString(R.string.toast_warning_psd_different));
            return;
        }

        String codeString = etCode.getText().toString();

        ResetPasswordDTO resetPasswordDTO = new ResetPasswordDTO();
        resetPasswordDTO.setPhoneNo(mobileString);
        resetPasswordDTO.setPassword(StringUtils.sha256(passwordString));
        resetPasswordDTO.setSmsCode(codeString);
        resetPasswordDTO.setPasswordLevel(PasswordLevelUtil.getPasswordLevelInt(mobileString, passwordString));
        resetPasswordDTO.setInfo("user reset password");

        RequestParams params = resetPasswordDTO.toRequestParams();
        final Callback.CommonCallback<String> httpCallback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isFragmentActive()) {
                    return;
                }
                BaseHttpBO bo = new BaseHttpBO();
                bo.setInfo("user reset password");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    ((ResetPasswordActivity) mActivity).onResetSucceeded();
                } else {
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "user reset password" + " error " + ex.getMessage());
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        };

        org.xutils.x.http().post(params, httpCallback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reset_password_without_mobile, container, false);
        bindViews(rootView);
        return rootView;
    }
}
