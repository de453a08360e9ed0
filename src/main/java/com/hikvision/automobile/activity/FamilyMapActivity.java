/*
 * Shows the user's family screen. Each resume posts a request for the home list and takes the
 * first home's id, name and member count. It then shows either a FamilyShareHostFragment or an
 * empty-state fragment in fl_container. An invite code returned by JoinFamilyActivity through
 * onActivityResult is looked up by fetchFamilyInfoByCode, which opens FamilyInviteAgreeActivity
 * when the family has fewer than 10 users. When a reply says the user is not logged in,
 * authErrorType records which request failed (1 for the list, 2 for the code lookup), and
 * onLoginSuccess repeats that request after autoLogin.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.config.GlobalState;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.EmptyStateFragment;
import com.hikvision.automobile.fragment.FamilyShareHostFragment;
import com.hikvision.automobile.model.httpbo.GetFamilyBO;
import com.hikvision.automobile.model.httpbo.GetFamilyInfoByCodeBO;
import com.hikvision.automobile.model.httpbo.GetFamilyListBO;
import com.hikvision.automobile.model.httpdto.BaseHttpJsonDTO;
import com.hikvision.automobile.model.httpdto.GetInviteInfoDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.yzq.zxinglibrary.android.JoinFamilyActivity;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FamilyMapActivity extends BaseActivity {
    /**
     * Request codes for the screens this activity starts for a result.
     */
    private static final int REQUEST_INPUT_CODE = 1;
    private static final int REQUEST_JOIN_FAMILY = 2;
    private static final int REQUEST_FAMILY_SETTING = 3;

    /**
     * Total user number of the first family from the last successful list reply; it stays 0 before
     * any reply, so onAddFamilyClick lets the QR screen open until then.
     */
    private int memberCount;
    /**
     * Code read from the join screen's result; kept in a field so fetchFamilyInfoByCode can run
     * again from onLoginSuccess with the same value.
     */
    private String inviteCode;
    /**
     * Fragment last put into fl_container; showFamilyMapView checks it to choose between reloading
     * in place and replacing.
     */
    private Fragment currentFragment;
    private ImageButton addButton;
    private ImageButton settingButton;
    /**
     * False only until the first onResume, so the logged-out check in onResume is skipped when the
     * screen first appears.
     */
    private boolean hasResumed;

    /**
     * Posts inviteCode with the session id. No loading dialog is shown here, and onFinished
     * dismisses none.
     */
    private void fetchFamilyInfoByCode() {
        GetInviteInfoDTO dto = new GetInviteInfoDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        dto.setInviteCode(inviteCode);
        dto.setInfo("get family info by code");
        RequestParams requestParams = dto.toRequestParams();

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // A reply that arrives after the activity is gone is dropped, so no view
                        // or toast is touched.
                        if (!isActivityAlive()) {
                            return;
                        }
                        GetFamilyInfoByCodeBO bo = new GetFamilyInfoByCodeBO();
                        bo.setInfo("get family info by code");
                        bo.resolve(result);
                        if (bo.isSuccess()) {
                            // Example: a family with 9 users opens the agree screen with the code,
                            // creator nickname and home name; a family with 10 gets the
                            // full-family toast instead.
                            if (bo.getTotalUserNumber() < 10) {
                                startActivity(FamilyInviteAgreeActivity.createIntent(FamilyMapActivity.this,
                                        inviteCode, bo.getCreatorNickname(), bo.getHomeName()));
                            } else {
                                showToast(FamilyMapActivity.this, getString(R.string.toast_failure_family_member_full));
                            }
                        } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                            // 2 makes onLoginSuccess call this method again after the session is
                            // renewed.
                            authErrorType = 2;
                            autoLogin();
                        } else {
                            showToast(FamilyMapActivity.this, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        LogUtils.logError("httpUtils", "get family info by code" + " error: " + ex.getMessage());
                        // A network failure leaves the current view as it is and only shows the
                        // generic network message.
                        showToast(FamilyMapActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                }
        );
    }

    /**
     * Only the first family in the reply is used. Its home id goes into GlobalState.homeId,
     * which the member list and QR code screens send as their home ID.
     */
    private void loadFamilyList() {
        // Posts only the session id to getHomeList; the reply selects the family view or the empty
        // view, and onFinished closes the loading dialog that onResume opened.
        BaseHttpJsonDTO dto = new BaseHttpJsonDTO();
        dto.setUri(GlobalState.platformUrl + "/app/home/getHomeList");
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        dto.setInfo("get family list");
        RequestParams requestParams = dto.toRequestParams();

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        GetFamilyListBO bo = new GetFamilyListBO();
                        bo.setInfo("get family list");
                        bo.resolve(result);
                        if (bo.isSuccess()) {
                            List<GetFamilyBO> familyList = bo.getFamilyList();
                            // A null or empty list means the user belongs to no family, so the
                            // empty view is shown.
                            if (familyList != null && familyList.size() > 0) {
                                GlobalState.homeId = familyList.get(0).getHomeId();
                                setupToolbar(familyList.get(0).getHomeName());
                                // Kept for the limit of 10 that onAddFamilyClick checks.
                                memberCount = familyList.get(0).getTotalUserNumber();
                                showFamilyMapView();
                            } else {
                                showNoFamilyView();
                            }
                        } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                            // 1 makes onLoginSuccess rerun this list request.
                            authErrorType = 1;
                            autoLogin();
                        } else {
                            showToast(FamilyMapActivity.this, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                            // Any other error code also switches to the empty view, while a
                            // network error in onError keeps whatever view was showing.
                            showNoFamilyView();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        LogUtils.logError("httpUtils", "get family list" + " error: " + ex.getMessage());
                        showToast(FamilyMapActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        // Runs after success, error or cancel, so the loading dialog is closed on
                        // every path.
                        dismissLoading();
                    }
                }
        );
    }

    /**
     * Opens the QR code screen while memberCount is below 10; at 10 or more it shows a toast that
     * is not repeated if already showing.
     */
    private void onAddFamilyClick(View view) {
        if (memberCount < 10) {
            startActivity(new Intent(this, FamilyQRCodeActivity.class));
        } else {
            showToastNoDup(this, getString(R.string.toast_warning_member_max_to_10));
        }
    }

    /**
     * A RESULT_OK from the settings screen makes onActivityResult finish this activity.
     */
    private void onSettingClick(View view) {
        startActivityForResult(new Intent(this, FamilySettingActivity.class), REQUEST_FAMILY_SETTING);
    }

    /**
     * Resets the title, hides both toolbar buttons and replaces the container with an empty-state
     * fragment built from newArguments(13), tagged with its class simple name.
     */
    private void showNoFamilyView() {
        setupToolbar(getString(R.string.my_family));
        addButton.setVisibility(View.GONE);
        settingButton.setVisibility(View.GONE);

        currentFragment = new EmptyStateFragment();
        Bundle args = EmptyStateFragment.newArguments(13);
        currentFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, currentFragment,
                currentFragment.getClass().getSimpleName()).commit();
    }

    /**
     * Called after each successful list reply that holds at least one family; both toolbar buttons
     * become visible first.
     */
    private void showFamilyMapView() {
        addButton.setVisibility(View.VISIBLE);
        settingButton.setVisibility(View.VISIBLE);

        // When the shown fragment is already a FamilyShareHostFragment and isAdded() holds, its data is
        // reloaded in place. Otherwise a new one replaces it.
        if (currentFragment != null && currentFragment instanceof FamilyShareHostFragment && currentFragment.isAdded()) {
            ((FamilyShareHostFragment) currentFragment).reloadAll();
        } else {
            currentFragment = new FamilyShareHostFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, currentFragment,
                    currentFragment.getClass().getSimpleName()).commit();
        }
    }

    /**
     * Closes this screen after the base class has handled the dismissal.
     */
    @Override
    public void onFamilyDismissed() {
        super.onFamilyDismissed();
        finish();
    }

    /**
     * authErrorType was set by the callback that failed: 1 reruns loadFamilyList, 2 reruns
     * fetchFamilyInfoByCode, and any other value does nothing.
     */
    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // Retry the request that failed because the session had expired
        switch (authErrorType) {
            case 1:
                loadFamilyList();
                break;

            case 2:
                fetchFamilyInfoByCode();
                break;
            default:
                break;
        }
    }

    /**
     * A camera grant leads straight to the join screen.
     */
    @Override
    protected void onCameraGranted() {
        super.onCameraGranted();
        startJoinFamily();
    }

    @Override
    protected void onCameraDenied() {
        super.onCameraDenied();
    }

    /**
     * Opens the parameter input screen with type 23 and an empty starting value, for a result.
     */
    public void startInviteCodeInput() {
        Intent intent = ParamInputActivity.createIntent(this, 23, "");
        startActivityForResult(intent, REQUEST_INPUT_CODE);
    }

    /**
     * The join screen returns the code under the extra result_param_invite_code, which
     * onActivityResult reads.
     */
    public void startJoinFamily() {
        startActivityForResult(new Intent(this, JoinFamilyActivity.class), REQUEST_JOIN_FAMILY);
    }

    public void startSimCardPurchase() {
        startActivity(new Intent(this, SIMCardPurchaseActivity.class));
    }

    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();
        finish();
    }

    /**
     * Passes the rationale text and a permission tag to the base class check.
     */
    public void requestCameraPermissionForJoin() {
        requestCameraPermissionWithCheck(getString(R.string.dialog_content_permission_request_camera_family),
                "permission_camera_family");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result of any request is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_JOIN_FAMILY:
                // Without data there is no invite code to look up.
                if (data == null) {
                    return;
                }
                inviteCode = data.getStringExtra("result_param_invite_code");
                LogUtils.logInfo("httpUtils", "mInviteCode: " + inviteCode);
                fetchFamilyInfoByCode();
                break;

            case REQUEST_FAMILY_SETTING:
                // An OK result from settings finishes this screen as well.
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Sets up the toolbar buttons and asks for location permission; the family list is loaded in
     * onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_map);

        setupToolbar(getString(R.string.my_family));

        addButton = findViewById(R.id.ib_add);
        addButton.setOnClickListener(v -> onAddFamilyClick(v));

        settingButton = findViewById(R.id.ib_setting);
        settingButton.setOnClickListener(v -> onSettingClick(v));

        requestLocationPermissionWithCheck(getString(R.string.dialog_content_permission_request_location_family),
                "permission_location_family");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // From the second resume on, a logged-out user closes the screen; otherwise the loading
        // dialog opens and the list reloads, so coming back from another screen refreshes the
        // data.
        if (hasResumed && isNotLoggedIn()) {
            finish();
        } else {
            hasResumed = true;
            showLoadingDefault(getString(R.string.loading_common_waiting));
            loadFamilyList();
        }
    }
}
