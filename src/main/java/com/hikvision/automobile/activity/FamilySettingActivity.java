/*
 * Shows the settings of the first family the server returns: its member count, its name, and
 * either a dismiss action for the creator or a quit action for a member. Each onResume posts a
 * list request through xUtils and stores that family's id in GlobalState.homeId, which the later
 * delete and quit requests send, so those rely on a load having succeeded first. Every request
 * shows a loading dialog that its onFinished hides, and its success and error handlers return
 * early once the activity is no longer alive. When the server answers that the user is not logged
 * in, the request stores a code in authErrorType and calls autoLogin, and onLoginSuccess uses that
 * code to run the same request again.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.GetFamilyBO;
import com.hikvision.automobile.model.httpbo.GetFamilyListBO;
import com.hikvision.automobile.model.httpdto.BaseFamilyDTO;
import com.hikvision.automobile.model.httpdto.BaseHttpJsonDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.config.GlobalState;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FamilySettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = FamilySettingActivity.class.getSimpleName();

    /**
     * Request code for the rename screen; onActivityResult matches it to read the new name from
     * the "param_param" extra.
     */
    private static final int REQUEST_CODE_NAME = 1;

    private TextView memberCountView;
    private TextView nameView;
    private RelativeLayout nameLayout;
    private TextView dismissView;
    private TextView quitView;

    /**
     * Copied from the last successful load and passed to the member list screen; stays false until
     * a load succeeds.
     */
    private boolean isHomeCreator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_setting);

        setupToolbar(getString(R.string.settings));

        // info
        memberCountView = (TextView) findViewById(R.id.tv_member);
        findViewById(R.id.rl_member).setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.tv_name);
        nameLayout = (RelativeLayout) findViewById(R.id.rl_name);
        // Kept as a field because loadFamilyList hides this row for members who did not create the
        // family, so only the creator can rename.
        nameLayout.setOnClickListener(this);
        findViewById(R.id.rl_qr_code).setOnClickListener(this);

        // action
        dismissView = (TextView) findViewById(R.id.tv_dismiss);
        dismissView.setOnClickListener(this);
        quitView = (TextView) findViewById(R.id.tv_quit);
        quitView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the count and name each time the user
        // comes back from a child screen such as the member list or rename screen.
        loadFamilyList();
    }

    /**
     * Fetches the family list and shows only the first entry. This also sets GlobalState.homeId,
     * which dismissFamily and quitFamily send. An empty list or a non-login error closes the
     * screen. A login error sets authErrorType to 3, so onLoginSuccess reloads.
     */
    private void loadFamilyList() {
        showLoadingDefault(getString(R.string.loading_common_waiting));

        BaseHttpJsonDTO dto = new BaseHttpJsonDTO();
        // The endpoint is built from the shared platform URL, and the stored session id identifies
        // the user to the server.
        dto.setUri(GlobalState.platformUrl + "/app/home/getHomeList");
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        dto.setInfo("get family list");
        RequestParams params = dto.toRequestParams();

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // check if destroyed
                if (!isActivityAlive()) {
                    return;
                }

                GetFamilyListBO bo = new GetFamilyListBO();
                bo.setInfo("get family list");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    List<GetFamilyBO> familyBOList = bo.getFamilyList();
                    if (familyBOList == null || familyBOList.size() <= 0) {
                        // no family
                        finish();
                        return;
                    }
                    // Only index 0 is used; with two families the second is never shown or acted
                    // on.
                    GetFamilyBO family = familyBOList.get(0);
                    GlobalState.homeId = family.getHomeId();
                    memberCountView.setText(String.valueOf(family.getTotalUserNumber()));
                    nameView.setText(family.getHomeName());
                    isHomeCreator = family.isHomeCreator();
                    // Exactly one of dismiss and quit is visible: the creator gets dismiss plus
                    // the rename row, a member gets quit with the rename row hidden.
                    if (family.isHomeCreator()) {
                        dismissView.setVisibility(View.VISIBLE);
                        quitView.setVisibility(View.GONE);
                        nameLayout.setVisibility(View.VISIBLE);
                    } else {
                        dismissView.setVisibility(View.GONE);
                        quitView.setVisibility(View.VISIBLE);
                        nameLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                        // 3: retry loading the family list after login
                        authErrorType = 3;
                        autoLogin();
                    } else {
                        // Any other server error shows its mapped message and closes the screen,
                        // since there is no family data to show.
                        showToast(FamilySettingActivity.this, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                        finish();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                // A network failure only logs and toasts; the screen stays open with the values it
                // already shows, and nothing retries.
                LogUtils.logError("httpUtils", "get family list" + " error: " + ex.getMessage());
                showToast(FamilySettingActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the loading dialog is
                // hidden on every path; unlike the other handlers it does not check whether the
                // activity is alive.
                dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled rename, or one with no data, leaves the shown name unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_NAME:
                    // Android calls onActivityResult just before onResume, so the reload that
                    // follows soon replaces this text with the name the server returns.
                    nameView.setText(data.getStringExtra("param_param"));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_member:
                startActivity(FamilyMemberListActivity.newIntent(this, isHomeCreator));
                break;
            case R.id.rl_name:
                // The current name is handed over as the starting value; 24 is passed through as
                // it stands, and the result comes back under REQUEST_CODE_NAME.
                startActivityForResult(ParamInputActivity.createIntent(this, 24, nameView.getText().toString()), REQUEST_CODE_NAME);
                break;
            case R.id.rl_qr_code:
                startActivity(new Intent(this, FamilyQRCodeActivity.class));
                break;
            case R.id.tv_dismiss:
                // Nothing is deleted until the dialog's confirm button reaches
                // onDismissDialogButton.
                showFourTextDialog(
                        getString(R.string.dialog_title_family_dismiss),
                        getString(R.string.dialog_content_family_dismiss),
                        getString(R.string.continue_go),
                        getString(R.string.cancel),
                        (dialog, which) -> onDismissDialogButton(dialog, which));
                break;
            case R.id.tv_quit:
                showFourTextDialog(
                        getString(R.string.dialog_title_family_quit),
                        getString(R.string.dialog_content_family_quit),
                        getString(R.string.sure),
                        getString(R.string.cancel),
                        (dialog, which) -> onQuitDialogButton(dialog, which));
                break;
        }
    }

    /**
     * which is the view id of the tapped dialog button; any id other than cancel or confirm does
     * nothing and leaves the dialog open.
     */
    private void onDismissDialogButton(ConfirmDialog target, int which) {
        switch (which) {
            case R.id.dialog_cancel:
                target.dismiss();
                break;
            case R.id.dialog_confirm:
                // The request is asynchronous, so the dialog closes at once while the loading
                // dialog tracks the delete.
                dismissFamily();
                target.dismiss();
                break;
        }
    }

    private void onQuitDialogButton(ConfirmDialog target, int which) {
        switch (which) {
            case R.id.dialog_cancel:
                target.dismiss();
                break;
            case R.id.dialog_confirm:
                quitFamily();
                target.dismiss();
                break;
        }
    }

    /**
     * Deletes the family in GlobalState.homeId. On success it only logs, and the screen stays
     * open. A login error sets authErrorType to 1, so onLoginSuccess retries the delete.
     */
    private void dismissFamily() {
        showLoadingDefault(getString(R.string.loading_common_waiting));

        BaseFamilyDTO dto = new BaseFamilyDTO();
        dto.setUri(GlobalState.platformUrl + "/app/home/delHome");
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        // Sends the id stored by the last successful loadFamilyList; without one it sends whatever
        // GlobalState.homeId already held.
        dto.setHomeID(GlobalState.homeId);
        dto.setInfo("dismiss family");
        RequestParams params = dto.toRequestParams();

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // check if destroyed
                if (!isActivityAlive()) {
                    return;
                }

                BaseHttpBO bo = new BaseHttpBO();
                bo.setInfo("dismiss family");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    LogUtils.logInfo(TAG, "family dismissed");
                } else {
                    if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                        // 1: retry dismissing the family after login
                        authErrorType = 1;
                        autoLogin();
                    } else {
                        // Non-login failures only show a message, and the user may confirm again.
                        showToast(FamilySettingActivity.this, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "dismiss family" + " error: " + ex.getMessage());
                showToast(FamilySettingActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    /**
     * Leaves the family in GlobalState.homeId. On success it reports RESULT_OK to the caller and
     * closes. A login error sets authErrorType to 2, so onLoginSuccess retries.
     */
    private void quitFamily() {
        showLoadingDefault(getString(R.string.loading_common_waiting));

        BaseFamilyDTO dto = new BaseFamilyDTO();
        dto.setUri(GlobalState.platformUrl + "/app/home/quitHome");
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        dto.setHomeID(GlobalState.homeId);
        dto.setInfo("quit family");
        RequestParams params = dto.toRequestParams();

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // check if destroyed
                if (!isActivityAlive()) {
                    return;
                }

                BaseHttpBO bo = new BaseHttpBO();
                bo.setInfo("quit family");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    // RESULT_OK tells the caller that the user has left the family before this
                    // screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                        // 2: retry quitting the family after login
                        authErrorType = 2;
                        autoLogin();
                    } else {
                        showToast(FamilySettingActivity.this, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "quit family" + " error: " + ex.getMessage());
                showToast(FamilySettingActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // authErrorType holds the code set by the last request that failed for lack of login: 1
        // reruns the delete, 2 the quit, 3 the list load; any other value does nothing here.
        switch (authErrorType) {
            case 1:
                dismissFamily();
                break;
            case 2:
                quitFamily();
                break;
            case 3:
                loadFamilyList();
                break;
        }
    }

    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();
        // Closes this screen once the base class has handled a logout reported from elsewhere.
        finish();
    }

    @Override
    public void onFamilyDismissed() {
        super.onFamilyDismissed();
        // The family shown here no longer exists, so the screen closes after the base class has
        // handled the dismissal.
        finish();
    }
}
