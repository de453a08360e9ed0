/*
 * Settings screen shown before a family share starts: the user names the share and toggles video
 * and location, with rows hidden for features the arguments mark unsupported. Tapping start checks
 * that at least one toggle is on, then posts an OpenShareDTO built from the session id,
 * GlobalState.homeId, the device code, the name and the toggles. On success the hosting
 * FamilyShareActivity switches to the video or location share screen. A not-logged-in code sets
 * loadState to 1 and calls autoLogin, and onAutoLoginSuccess then repeats the request.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.GlobalState;

import com.hikvision.automobile.activity.FamilyShareActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpdto.OpenShareDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 开启视频共享前的设置页面
 */
public class ShareOpenFragment extends BaseFragment {

    private static final String ARG_SUPPORT_VIDEO = "param_support_video";
    private static final String ARG_SUPPORT_LOCATION = "param_support_location";
    private static final String ARG_DEVICE_CODE = "param_device_code";

    private EditText shareNameInput;
    private ToggleButton videoToggle;
    private ToggleButton locationToggle;

    /**
     * Read from the arguments in onCreateView; stays null when no arguments were set.
     */
    private String deviceCode;

    /**
     * 创建实例对象的参数对象
     *
     * @param deviceCode       device code
     * @param supportedVideo   is supported live video share function or not
     * @param supportedLocation is supported live location share function or not
     * @return Bundle Object instance
     */
    public static Bundle createArguments(String deviceCode, boolean supportedVideo, boolean supportedLocation) {
        Bundle args = new Bundle();
        args.putString(ARG_DEVICE_CODE, deviceCode);
        args.putBoolean(ARG_SUPPORT_VIDEO, supportedVideo);
        args.putBoolean(ARG_SUPPORT_LOCATION, supportedLocation);
        return args;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_share_prepare, container, false);
        // 初始化View对象
        shareNameInput = (EditText) parent.findViewById(R.id.et_theme);
        LinearLayout videoShare = (LinearLayout) parent.findViewById(R.id.ll_video);
        videoToggle = (ToggleButton) parent.findViewById(R.id.tb_video);
        LinearLayout locationShare = (LinearLayout) parent.findViewById(R.id.ll_location);
        locationToggle = (ToggleButton) parent.findViewById(R.id.tb_location);
        // The start button is wired before the arguments are read, so it works even without
        // arguments.
        parent.findViewById(R.id.btn_live_start).setOnClickListener(this::onStartClick);

        // 控制界面
        if (null != getArguments()) {
            // Without arguments, deviceCode stays null and both rows keep the visibility given by
            // the layout.
            deviceCode = getArguments().getString(ARG_DEVICE_CODE);
            // A missing flag reads as false, which hides that row.
            if (getArguments().getBoolean(ARG_SUPPORT_VIDEO, false)) {
                videoShare.setVisibility(android.view.View.VISIBLE);
            } else {
                videoShare.setVisibility(android.view.View.GONE);
            }
            if (getArguments().getBoolean(ARG_SUPPORT_LOCATION, false)) {
                locationShare.setVisibility(android.view.View.VISIBLE);
            } else {
                locationShare.setVisibility(android.view.View.GONE);
            }
        }

        return parent;
    }

    private void onStartClick(View button) {
        validateAndStart();
    }

    /**
     * 向后台发送请求打开分享API
     */
    private void requestOpenShare() {
        // The indicator is closed in onFinished rather than in each outcome branch.
        startLoadingWithDefaultTimeout(getString(R.string.loading_common_waiting));

        OpenShareDTO requestDTO = new OpenShareDTO();
        requestDTO.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        requestDTO.setHomeID(GlobalState.homeId);
        requestDTO.setDeviceCode(deviceCode);
        requestDTO.setChanNo(1);
        // The share name is sent as typed and may be empty; only the toggles are validated.
        requestDTO.setShareName(shareNameInput.getText().toString());
        requestDTO.setShareVideo(videoToggle.isChecked());
        requestDTO.setSharePosition(locationToggle.isChecked());
        requestDTO.setInfo("open share");

        RequestParams params = requestDTO.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Returning early here still lets onFinished dismiss the loading indicator.
                if (!isFragmentActive()) {
                    return;
                }

                // 解析开启共享结果
                final BaseHttpBO bo = new BaseHttpBO();
                bo.setInfo("open share");
                bo.resolve(result);

                if (bo.isSuccess()) {
                    // 成功则打开视频共享
                    if (isActivityOfClass(mActivity, FamilyShareActivity.class)) {
                        // Video takes precedence: with both toggles on, the video screen opens and
                        // is told location is shared too; with location alone, the location screen
                        // opens.
                        if (videoToggle.isChecked()) {
                            ((FamilyShareActivity) mActivity).showVideoShareFragment(locationToggle.isChecked());
                        } else {
                            ((FamilyShareActivity) mActivity).showLocationShareFragment();
                        }
                    }
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    // 未登录时自动登录, 成功后重新请求
                    loadState = 1;
                    // loadState 1 records that an open-share request is pending, so
                    // onAutoLoginSuccess knows to resend it.
                    autoLogin();
                } else {
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }

                LogUtils.logError("httpUtils", "open share" + " error: " + ex.getMessage());
                // Network failures show the generic error text; there is no login retry on this
                // path.
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    /**
     * 校验是否选择了直播/位置并寻求开启共享
     */
    private void validateAndStart() {
        // With both toggles off, a toast is shown and no request is sent, even when both rows are
        // hidden.
        if (!videoToggle.isChecked() && !locationToggle.isChecked()) {
            showToast(mActivity, getString(R.string.toast_failure_share_start_empty));
        } else {
            requestOpenShare();
        }
    }

    @Override
    protected void onAutoLoginSuccess() {
        super.onAutoLoginSuccess();
        // Resends only when loadState is 1, the value set after a not-logged-in response; other
        // login completions send nothing.
        if (loadState == 1) {
            requestOpenShare();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
