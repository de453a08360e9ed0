/*
 * Queries the server for the SIM orders of the current device and shows the outcome as one
 * fragment in fl_container: an empty state, an error layout or the order list. onCreate starts
 * loadOrders, which shows a loading indicator, posts a request built from GlobalState and the
 * stored session id, and picks the fragment in the callback. When the server reports the user as
 * not logged in, the inherited authErrorType is set to 1 and autoLogin is called. onLoginSuccess
 * then sees that value and calls loadOrders again. A remote logout closes the screen.
 */
package com.hikvision.automobile.activity;

import app.config.GlobalState;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.EmptyStateFragment;
import com.hikvision.automobile.fragment.ErrorLayoutFragment;
import com.hikvision.automobile.fragment.SimCardOrderListFragment;
import com.hikvision.automobile.model.httpbo.QuerySimOrderBO;
import com.hikvision.automobile.model.httpbo.QuerySimOrderListBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Lists SIM orders for the device stored in GlobalState. currentFragment always holds the empty,
 * error or list fragment placed last in fl_container.
 */
public class SIMCardOrderListActivity extends BaseActivity {
    private Fragment currentFragment;

    /**
     * Uses argument 9 for the EmptyStateFragment; the class simple name is the tag, and replace
     * swaps out whatever was in fl_container.
     */
    private void showEmptyOrders() {
        currentFragment = new EmptyStateFragment();
        Bundle args = EmptyStateFragment
                .newArguments(9);
        currentFragment.setArguments(args);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container,
                        currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Same flow as showEmptyOrders but with ErrorLayoutFragment, also with argument 9. It is
     * reached both on a server error code and on a network failure.
     */
    private void showOrderError() {
        currentFragment = new ErrorLayoutFragment();
        Bundle args = ErrorLayoutFragment
                .newArguments(9);
        currentFragment.setArguments(args);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container,
                        currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    private void showOrderList(final QuerySimOrderListBO orderListBO) {
        currentFragment = new SimCardOrderListFragment();
        // newInstance turns the resolved response object into the arguments bundle, so the
        // fragment reads the orders from there rather than from this activity.
        Bundle args = SimCardOrderListFragment.newInstance(orderListBO);
        currentFragment.setArguments(args);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container,
                        currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        if (authErrorType == 1) {
            loadOrders();
        }
    }

    public void loadOrders() {
        // Dismissed in onSuccess before parsing and in onError, so a retry after autoLogin shows
        // it again through this same call.
        showLoadingDefault(getString(R.string.pull_up_loading));
        BaseDeviceDTO dto = new BaseDeviceDTO();
        dto.setUri(GlobalState.platformUrl
                + "/app/device/querySimOrder");
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        dto.setDeviceCode(GlobalState.deviceCode);
        RequestParams params = dto.toRequestParams();
        // Building the log text can throw; catching here keeps a logging failure from stopping the
        // request that follows.
        try {
            LogUtils.logInfo("httpUtils", "query sim order uri: " + params.getUri());
            LogUtils.logInfo("httpUtils", "query sim order request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // Skips all UI work when the reply arrives after the activity is gone.
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logInfo("httpUtils", "query sim order result: " + result);
                dismissLoading();
                QuerySimOrderListBO orderListBO = new QuerySimOrderListBO();
                orderListBO.resolve(result);
                if (orderListBO.isSuccess()) {
                    List<QuerySimOrderBO> orderBOList = orderListBO.getOrderList();
                    // A null list and a zero-size list are both treated as no orders and get the
                    // empty state instead of an empty list fragment.
                    if (orderBOList == null || orderBOList.size() <= 0) {
                        showEmptyOrders();
                    } else {
                        showOrderList(orderListBO);
                    }
                } else {
                    // A not-logged-in code starts the login-and-retry path; every other failure
                    // code shows a toast and the error fragment.
                    if (ErrorMessages.isUserNotLogin(orderListBO.getCode())) {
                        // retry the order query once the automatic login succeeds
                        authErrorType = 1;
                        autoLogin();
                    } else {
                        dismissLoading();
                        showToast(SIMCardOrderListActivity.this,
                                ErrorMessages.getHttpErrorMessage(orderListBO.getCode()));
                        showOrderError();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "query sim order error "
                        + ex.getMessage());
                dismissLoading();
                showToast(SIMCardOrderListActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                // Network failures end on the same error fragment as server error codes, so the
                // user sees one error screen for both.
                showOrderError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onRemoteLoggedOut() {
        // Closes the loading indicator before finishing so it is not left on screen, for example
        // when logout arrives mid-query.
        super.onRemoteLoggedOut();
        dismissLoading();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_card_order_list);
        setupToolbar(getString(R.string.sim_order_list));
        loadOrders();
    }
}
