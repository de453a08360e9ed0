/*
 * Shows the signed-in user and opens the page's other screens. onResume refreshes the header every
 * time the page comes back to the front. A signed-in user sees the masked account from the stored
 * session at once, and then the nickname and avatar fetched over HTTP. Without a sign-in,
 * placeholders are shown. The login and remote-logout callbacks re-run the same steps. Only the
 * app settings are opened for a result, and a RESULT_OK from there is passed on unchanged and
 * closes this page.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.httpbo.user.GetUserInfoBO;
import com.hikvision.automobile.model.httpdto.user.GetUserInfoDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * The "Me" page opened from the home page: the signed-in user (or a way to sign in), the user's
 * devices, messages and family, help and feedback, and the app settings. A logout made in the
 * settings is handed back to the home page as the result.
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_LOGOUT_TYPE = "return_param_logout_type";
    /**
     * Marks the result coming back from AppSettingsActivity. No other screen here is started for a
     * result.
     */
    private static final int REQUEST_APP_SETTINGS = 1;

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView accountView;

    /**
     * Builds a result intent with the logout type under EXTRA_LOGOUT_TYPE. onActivityResult passes
     * on whatever intent it receives, so this extra survives the forwarding.
     */
    public static Intent createLogoutResult(int logoutType) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_LOGOUT_TYPE, logoutType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        setupToolbar(getString(R.string.personal_center));
        avatarView = findViewById(R.id.iv_head);
        nicknameView = findViewById(R.id.tv_nickname);
        accountView = findViewById(R.id.tv_account);
        findViewById(R.id.rl_user).setOnClickListener(this);
        findViewById(R.id.rl_my_device).setOnClickListener(this);
        findViewById(R.id.rl_message).setOnClickListener(this);
        findViewById(R.id.rl_family).setOnClickListener(this);
        findViewById(R.id.rl_help).setOnClickListener(this);
        findViewById(R.id.rl_settings).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate means a login, or a nickname or avatar change
        // made on another screen, shows up on return.
        showUser();
    }

    private void showUser() {
        if (isNotLoggedIn()) {
            nicknameView.setText(getString(R.string.personal_center_login));
            // The account and avatar are reset when signed out, so no data from the previous user
            // stays on screen.
            accountView.setText("");
            avatarView.setImageResource(R.drawable.my_image_head);
        } else {
            // The account comes from the stored session and is shown masked before the HTTP reply
            // arrives.
            accountView.setText(StringUtils.maskPhone(SharedPrefsUtils.getUserSession(this).getAccount()));
            loadUserInfo();
        }
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // Fetches only the nickname and avatar. The account line is refreshed on the next
        // onResume.
        loadUserInfo();
    }

    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();
        // Re-runs showUser so the header matches the session state after the remote logout.
        showUser();
    }

    private void loadUserInfo() {
        GetUserInfoDTO dto = new GetUserInfoDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        dto.setInfo("get user info");
        x.http().post(dto.toRequestParams(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }
                GetUserInfoBO bo = new GetUserInfoBO();
                bo.setInfo("get user info");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    // PersonalInfoActivity shows the nickname from this preference.
                    SharedPrefsUtils.putString(PersonalCenterActivity.this, "nickname", bo.getNickname());
                    // An empty nickname falls back to a generic label. The value is still stored
                    // above.
                    nicknameView.setText(TextUtils.isEmpty(bo.getNickname()) ? getString(R.string.user_info) : bo.getNickname());
                    // The avatar is cropped to a circle. The default head image is used while
                    // loading, for a null URL and on a load error.
                    Glide.with(PersonalCenterActivity.this).load(bo.getHeadImageUrl())
                            .apply(new RequestOptions().circleCrop().placeholder(R.drawable.my_image_head)
                                    .fallback(R.drawable.my_image_head).error(R.drawable.my_image_head))
                            .into(avatarView);
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    // When the server reports the session as not logged in, this tries to log in
                    // again automatically instead of showing an error. Any other error code shows
                    // a toast.
                    autoLogin();
                } else {
                    showToast(PersonalCenterActivity.this, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged, and the header keeps whatever showUser set.
                LogUtils.logError("httpUtils", "get user info error " + ex.getMessage());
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
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_user == id) {
            // The user row opens the login entry screen or the user info screen, depending on the
            // current session.
            startActivity(new Intent(this, isNotLoggedIn() ? LoginEntryActivity.class : UserInfoActivity.class));
        } else if (R.id.rl_my_device == id) {
            startActivity(new Intent(this, DeviceListActivity.class));
        } else if (R.id.rl_message == id) {
            startActivity(new Intent(this, DeviceListMessageActivity.class));
        } else if (R.id.rl_family == id) {
            startActivity(new Intent(this, FamilyMapActivity.class));
        } else if (R.id.rl_help == id) {
            startActivity(WebViewActivity.newIntent(this, WebViewActivity.PageType.TYPE_HELP));
        } else if (R.id.rl_settings == id) {
            startActivityForResult(new Intent(this, AppSettingsActivity.class), REQUEST_APP_SETTINGS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AppSettingsActivity closes with RESULT_OK after a logout or a log-off made in the
        // account settings; the home page gets the same result.
        if (REQUEST_APP_SETTINGS == requestCode && RESULT_OK == resultCode) {
            // The settings result intent is passed on unchanged. Any other result code leaves this
            // page open.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
