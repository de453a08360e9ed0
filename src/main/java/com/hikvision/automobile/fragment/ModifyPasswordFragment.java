/*
 * Collects the old password, the new password and its repeat inside ResetPasswordActivity, and
 * submits a password change. Three TextWatchers keep one filled flag per field and enable the
 * activity's commit control only when all three are non-empty. onCommit, from
 * ResetPasswordActivity.OnCommitListener, checks that both new entries match, hashes old and new
 * passwords with SHA-256 and posts them with the session id. Success is passed back to the
 * activity, and a not-logged-in reply sets loadState to 1 so onAutoLoginSuccess submits again. The
 * forgot-password link opens ResetPasswordActivity for a result and closes the host when that
 * reset returns RESULT_OK.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hikvision.automobile.activity.ResetPasswordActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpdto.user.ModifyPasswordDTO;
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

/**
 * Description:修改密码Fragment<br>
 */
public class ModifyPasswordFragment extends BaseFragment implements ResetPasswordActivity.OnCommitListener {

    /**
     * The host must be a ResetPasswordActivity, because updateSubmitState and the success path
     * cast mActivity to it.
     */
    private void initViews(View view) {
        this.oldPasswordEdit = ((EditText) view.findViewById(R.id.et_old_password));
        this.newPasswordEdit = ((EditText) view.findViewById(R.id.et_new_password));
        this.confirmPasswordEdit = ((EditText) view.findViewById(R.id.et_new_password_again));
        view.findViewById(R.id.tv_forget_password).setOnClickListener(this::onForgetPasswordClick);
        addPasswordWatchers();
    }

    /**
     * Reset type 2 is passed as an extra; the outcome comes back in onActivityResult under
     * REQUEST_CODE_RESET.
     */
    private void onForgetPasswordClick(View v) {
        Intent intent = new Intent(mActivity, ResetPasswordActivity.class);
        intent.putExtra("param_reset_type", 2);
        startActivityForResult(intent, REQUEST_CODE_RESET);
    }

    /**
     * Requires a stored UserSession; without one it shows the not-logged-in message and sends
     * nothing.
     */
    private void submitModifyPassword() {
        UserSession user = SharedPrefsUtils.getUserSession(mActivity);
        if (user == null) {
            showToast(mActivity, getString(R.string.http_error_cms_user_user_not_login));
            return;
        }
        // Runs before the passwords are compared, so it is called even when the submission stops
        // at the mismatch check.
        PageLauncher.openLink(mActivity, "user_password", user.getAccount() + "_1");
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();

        // Only equality is checked here. Empty fields are kept out by the commit control, which
        // updateSubmitState enables only when all three fields hold text.
        if (!newPassword.equals(confirmPassword)) {
            showErrorToast(mActivity, getString(R.string.toast_warning_psd_different));
            return;
        }

        ModifyPasswordDTO dto = new ModifyPasswordDTO();
        dto.setSessionId(user.getSessionId());
        dto.setPhoneNo(user.getAccount());
        // Both passwords are sent as SHA-256 hashes. The strength level is computed from the
        // account and the plain new password before hashing.
        dto.setOldPassword(StringUtils.sha256(oldPassword));
        dto.setNewPassword(StringUtils.sha256(newPassword));
        dto.setPasswordLevel(PasswordLevelUtil.getPasswordLevelInt(user.getAccount(), newPassword));
        dto.setInfo("user modify password");
        RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The reply may arrive after the screen is gone; nothing is shown then.
                if (!isFragmentActive()) {
                    return;
                }
                BaseHttpBO baseHttpBo = new BaseHttpBO();
                baseHttpBo.setInfo("user modify password");
                baseHttpBo.resolve(json);

                // Delegates a completed change to the activity; this cast also requires a
                // ResetPasswordActivity host.
                if (baseHttpBo.isSuccess()) {
                    ((ResetPasswordActivity) mActivity).onResetSucceeded();
                } else {
                    if (ErrorMessages.isUserNotLogin(baseHttpBo.getCode())) {
                        // Marks the failure as a not-logged-in reply, so onAutoLoginSuccess
                        // submits again with the current field contents after login.
                        loadState = 1;
                        autoLogin();
                    } else {
                        showToast(mActivity, ErrorMessages.getHttpErrorMessage(baseHttpBo.getCode()));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "user modify password"
                        + " error " + ex.getMessage());
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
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
     * Called after each edit of any field. The commit control is enabled only when all three flags
     * are true, so typing into the confirm field and then clearing it disables the control again.
     */
    private void updateSubmitState() {
        ((ResetPasswordActivity) mActivity).setCommitEnabled(
                oldPasswordFilled
                        && newPasswordFilled
                        && confirmPasswordFilled);
    }

    private void addPasswordWatchers() {
        oldPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                oldPasswordFilled = s.length() > 0;
                updateSubmitState();
            }
        });
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                newPasswordFilled = s.length() > 0;
                updateSubmitState();
            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmPasswordFilled = s.length() > 0;
                updateSubmitState();
            }
        });
    }

    /**
     * Request code 1 for the forgot-password flow, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_RESET = 0x01;

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    /**
     * One flag per field, false until that field's first edit and then tracking whether it is
     * non-empty.
     */
    private boolean oldPasswordFilled;
    private boolean newPasswordFilled;
    private boolean confirmPasswordFilled;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed resets are ignored and leave this form open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // A successful reset ends the whole flow: the host is given RESULT_OK and finished.
            case REQUEST_CODE_RESET:
                // 重置成功直接退出
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommit() {
        submitModifyPassword();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password_with_password, container, false);
        initViews(view);

        return view;
    }

    @Override
    protected void onAutoLoginSuccess() {
        super.onAutoLoginSuccess();
        // In this class loadState becomes 1 only in the not-logged-in branch, so only a login
        // started from that branch submits the form again.
        if (1 == loadState) {
            submitModifyPassword();
        }
    }
}
