/*
 * Shows the signed-in user's profile (avatar, nickname, and a masked phone number or else the
 * email) and lets the avatar and nickname be edited in other screens. onCreate wires the views,
 * shows a loading indicator and calls loadUserInfo, which posts a request through xUtils. The
 * success callback fills userInfo and the views, then hands the avatar URL to loadAvatar. userInfo
 * stays null until that first successful reply, so both edit rows ignore taps until then. Edits
 * come back through onActivityResult, which updates both the views and the cached userInfo, so a
 * later edit screen receives current values.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.UserInfoModel;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.model.httpbo.user.GetUserInfoBO;
import com.hikvision.automobile.model.httpdto.user.GetUserInfoDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.config.GlobalState;

/**
 *  个人信息 --> 详情
 *
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult in onClick and matched again in
     * onActivityResult, so the two values must stay distinct.
     */
    private final static int REQUEST_AVATAR = 1;
    private final static int REQUEST_NICKNAME = 2;

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView mobileView;

    /**
     * Null until the profile request succeeds; onClick checks it before opening either edit
     * screen, and onActivityResult writes edits back into it.
     */
    private UserInfoModel userInfo;
    private String headImageUrl;

    /**
     * Without a stored session it only shows a toast and returns, sending no request. Otherwise it
     * builds the request from the stored session id and posts it, and the reply is parsed into a
     * GetUserInfoBO inside the callback.
     */
    private void loadUserInfo() {
        UserSession session = SharedPrefsUtils.getUserSession(this);
        if (session == null) {
            showToast(this, getString(R.string.http_error_cms_user_user_not_login));
            return;
        }
        PageLauncher.openLink(this, "user_info",
                session.getAccount());

        GetUserInfoDTO dto = new GetUserInfoDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        dto.setInfo("get user info");
        final RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils",
                        "get user info" + " error " + ex.getMessage());
                dismissLoading();
                showToast(UserInfoActivity.this,
                        ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onFinished() {}

            @Override
            public void onSuccess(String result) {
                // The reply can arrive after the screen has closed, so in that case the views are
                // left untouched and the loading indicator is not dismissed.
                if (!isActivityAlive())
                    return;
                dismissLoading();
                GetUserInfoBO bo = new GetUserInfoBO();
                bo.setInfo("get user info");
                bo.resolve(result);

                if (bo.isSuccess()) {
                    userInfo = new UserInfoModel();
                    userInfo.setNickname(bo.getNickname());
                    userInfo.setPhoneNo(bo.getPhoneNo());
                    userInfo.setEmail(bo.getEmail());
                    userInfo.setHeadImageUrl(bo.getHeadImageUrl());
                    nicknameView.setText(userInfo.getNickname());
                    // Phone takes priority: a non-empty phone number is shown masked, and the
                    // email is shown only when the phone is null or empty.
                    if (!TextUtils.isEmpty(userInfo.getPhoneNo()))
                        mobileView.setText(StringUtils.maskPhone(userInfo.getPhoneNo()));
                    else
                        mobileView.setText(userInfo.getEmail());
                    headImageUrl = userInfo.getHeadImageUrl();
                    loadAvatar(headImageUrl);
                } else {
                    showToast(UserInfoActivity.this,
                            ErrorMessages.getHttpErrorMessage(bo.getCode()));
                    // A failed reply, as opposed to a network error, also resets the global
                    // GlobalState.isLiveStarted flag.
                    GlobalState.isLiveStarted = false;
                }
            }
        });
    }

    /**
     * Loads the bundled head drawable as a bitmap so it gets the same circular crop as a
     * downloaded avatar, rather than being set square.
     */
    private void loadDefaultAvatar() {
        // 加载默认头像
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.my_image_head)
                .fallback(R.drawable.my_image_head);
        Glide.with(UserInfoActivity.this)
                .asBitmap()
                .load(R.drawable.my_image_head)
                .apply(options)
                .into(new BitmapImageViewTarget(avatarView) {

                    // Overriding setResource replaces the default square bitmap with a circular
                    // drawable built from the decoded bitmap.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable drawable =
                                RoundedBitmapDrawableFactory.create(
                                        UserInfoActivity.this.getResources(), resource);
                        drawable.setCircular(true);
                        avatarView.setImageDrawable(drawable);
                    }
                });
    }

    /**
     * A null or empty URL goes to loadDefaultAvatar. Otherwise Glide downloads the URL, shows the
     * head drawable while loading or when the model is null, and crops the result to a circle on
     * arrival.
     */
    private void loadAvatar(String headUrl) {
        if (TextUtils.isEmpty(headUrl)) {
            loadDefaultAvatar();
            return;
        }
        // 加载头像
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.my_image_head)
                .fallback(R.drawable.my_image_head);
        Glide.with(UserInfoActivity.this)
                .asBitmap()
                .load(headUrl)
                .apply(options)
                .into(new BitmapImageViewTarget(avatarView) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable drawable =
                                RoundedBitmapDrawableFactory.create(
                                        UserInfoActivity.this.getResources(), resource);
                        drawable.setCircular(true);
                        avatarView.setImageDrawable(drawable);
                    }
                });
    }

    /**
     * Closes this screen after the base class has handled a remote logout.
     */
    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 头像和昵称修改
        if (resultCode != RESULT_OK || data == null)
            return;
        // The new URL is kept in both headImageUrl and userInfo, so the next avatar edit screen
        // starts from it.
        if (requestCode == REQUEST_AVATAR) {
            String newAvatarUrl = data.getStringExtra("result_avatar_url");
            headImageUrl = newAvatarUrl;
            userInfo.setHeadImageUrl(headImageUrl);
            loadAvatar(headImageUrl);
        } else if (requestCode == REQUEST_NICKNAME) {
            int type = data.getIntExtra("param_type", 0);
            String param = data.getStringExtra("param_param");
            // 2 is the same type value onClick passes to createUserInfoIntent for the nickname;
            // results with any other type are ignored.
            if (type == 2) {
                nicknameView.setText(param);
                userInfo.setNickname(param);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_head == id) {
            if (userInfo == null)
                return;
            // The edit screen receives the current userInfo, and its result returns through
            // onActivityResult under REQUEST_AVATAR.
            startActivityForResult(
                    ModifyUserAvatarActivity.createIntent(this, userInfo),
                    REQUEST_AVATAR);
        } else if (R.id.rl_nickname == id) {
            if (userInfo == null)
                return;
            // Passes type 2 and the nickname currently on screen as the starting text.
            startActivityForResult(
                    ParamInputActivity
                            .createUserInfoIntent(this,
                                    2,
                            nicknameView.getText().toString(), userInfo),
                    REQUEST_NICKNAME);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setupToolbar(getString(R.string.user_info));

        avatarView = findViewById(R.id.iv_head);
        nicknameView = findViewById(R.id.tv_nickname);
        mobileView = findViewById(R.id.tv_mobile);

        findViewById(R.id.rl_head).setOnClickListener(this);
        findViewById(R.id.rl_nickname).setOnClickListener(this);

        // The indicator is dismissed only from the onSuccess and onError callbacks in
        // loadUserInfo.
        showLoadingDefault(getString(R.string.loading_common_waiting));
        loadUserInfo();
    }
}
