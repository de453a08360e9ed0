/*
 * Shows a pending family invitation, with the creator and family name from the launching intent,
 * and joins that family when the user agrees. The agree button posts the stored session id with
 * the invite code while a loading dialog is shown. Success returns RESULT_OK and closes the
 * screen; a not-logged-in reply triggers autoLogin and a retry through onLoginSuccess; any other
 * failure shows a toast. The screen also closes when the family is dismissed or the account is
 * logged out remotely.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpdto.JoinFamilyDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FamilyInviteAgreeActivity extends BaseActivity {

    /**
     * Extra keys shared by createIntent and onCreate. Both must use the same names, or the fields
     * arrive null.
     */
    private static final String INVITE_CODE_KEY = "param_invite_code";
    private static final String CREATOR_KEY = "param_creator";
    private static final String FAMILY_NAME_KEY = "param_family_name";

    /**
     * Read once in onCreate and reused by every join attempt, including the retry after login.
     */
    private String inviteCode;

    public static Intent createIntent(Context context, String code, String creator, String familyName) {
        Intent intent = new Intent(context, FamilyInviteAgreeActivity.class);
        intent.putExtra(INVITE_CODE_KEY, code);
        intent.putExtra(CREATOR_KEY, creator);
        intent.putExtra(FAMILY_NAME_KEY, familyName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_invite_agree);

        setupToolbar(getString(R.string.family_invite));

        TextView txtCreator = findViewById(R.id.tv_creator);
        txtCreator.setText(getIntent().getStringExtra(CREATOR_KEY));

        TextView txtFamilyName = findViewById(R.id.tv_family_name);
        txtFamilyName.setText(getIntent().getStringExtra(FAMILY_NAME_KEY));

        inviteCode = getIntent().getStringExtra(INVITE_CODE_KEY);

        findViewById(R.id.btn_agree).setOnClickListener(this::onAgreeClick);
    }

    private void joinFamily() {
        showLoadingDefault(getString(R.string.loading_common_waiting));

        JoinFamilyDTO param = new JoinFamilyDTO();
        param.setSessionId(SharedPrefsUtils.getSessionId(this));
        param.setInviteCode(inviteCode);
        param.setInfo("join family");
        RequestParams httpParam = param.toRequestParams();

        x.http().post(httpParam, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Callbacks can arrive after the activity has gone. These checks skip toasts and
                // finishing in that case, while onFinished still dismisses the loading dialog.
                if (!isActivityAlive()) {
                    return;
                }

                LogUtils.logError("httpUtils", "join family" + " error: " + ex.getMessage());
                showToast(FamilyInviteAgreeActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }

                BaseHttpBO bo = new BaseHttpBO();
                bo.setInfo("join family");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    // Tells the caller the join succeeded before the screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                        // Type 1 marks this login as a retry of the join. onLoginSuccess checks it
                        // before calling joinFamily again.
                        authErrorType = 1;
                        autoLogin();
                    } else {
                        FamilyInviteAgreeActivity.this.showToast(FamilyInviteAgreeActivity.this, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                    }
                }
            }
        });
    }

    private void onAgreeClick(View view) {
        joinFamily();
    }

    @Override
    public void onFamilyDismissed() {
        super.onFamilyDismissed();
        finish();
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // Only a login started by the join failure repeats the join. Other logins run just the
        // base handling.
        if (authErrorType == 1) {
            joinFamily();
        }
    }

    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();
        finish();
    }
}
