/*
 * Shows the share that is currently running for one device and lets the user stop it, watch it, or
 * switch position sharing. After the view exists, loadShareInfo fetches the user's share list for
 * the device code. It fills shareName, playMode and shareStartTime from the first entry and starts
 * a one-second Timer that refreshes the elapsed duration. editShare and playVideo read those
 * fields, so before the load succeeds they send or test null values. Every request posts through
 * xUtils with the stored session id. A not-logged-in reply records the failed request in loadState
 * and calls autoLogin, and onAutoLoginSuccess replays that request.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hikvision.automobile.activity.FamilyShareActivity;
import com.hikvision.automobile.activity.ShareOngoingVideoWatchActivity;
import com.hikvision.automobile.activity.WebViewActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.GetFamilyShareBO;
import com.hikvision.automobile.model.httpbo.GetFamilyShareListBO;
import com.hikvision.automobile.model.httpbo.GetShareVideoUrlBO;
import com.hikvision.automobile.model.httpdto.CloseShareDTO;
import com.hikvision.automobile.model.httpdto.EditShareDTO;
import com.hikvision.automobile.model.httpdto.GetMyShareListDTO;
import com.hikvision.automobile.model.httpdto.GetShareVideoUrlDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.config.GlobalState;

/**
 * 正在分享的视频界面
 */
public class ShareOngoingVideoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keys for the Bundle built by createArguments and read in onCreateView.
     */
    private static final String PARAM_DEVICE_CODE = "param_device_code";
    private static final String PARAM_SHARE_LOCATION = "param_share_location";

    /**
     * Read from the arguments and sent with every request to identify the shared device.
     */
    private String deviceCode;

    private TextView themeView;
    private TextView durationView;
    private ToggleButton locationToggle;

    /**
     * Taken from the first share entry. It is shown as the theme, sent back in editShare, and used
     * as the title or extra when opening the video.
     */
    private String shareName;
    /**
     * The value "native" makes playVideo open the watch screen directly; any other value fetches a
     * video URL first.
     */
    private String playMode;
    /**
     * Milliseconds on the System.currentTimeMillis clock, since the elapsed seconds are computed
     * as (now - shareStartTime) / 1000.
     */
    private long shareStartTime;
    private String videoUrl;

    /**
     * Created once by startDurationTimer and dropped by stopDurationTimer when the view is
     * destroyed.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * The boolean sets the location toggle's initial state; onCreateView defaults it to false when
     * absent.
     */
    public static Bundle createArguments(String deviceCode, boolean locationOn) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_DEVICE_CODE, deviceCode);
        bundle.putBoolean(PARAM_SHARE_LOCATION, locationOn);
        return bundle;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_ongoing_video, container, false);
        view.findViewById(R.id.btn_stop).setOnClickListener(this);
        view.findViewById(R.id.btn_check).setOnClickListener(this);

        themeView = (TextView) view.findViewById(R.id.tv_theme);
        durationView = (TextView) view.findViewById(R.id.tv_duration);
        locationToggle = (ToggleButton) view.findViewById(R.id.tb_location);
        // A click listener rather than a checked-change listener is used, so setChecked calls from
        // code do not send editShare. These are the initial state from the arguments and the
        // reverts after a failed edit.
        locationToggle.setOnClickListener(this);

        if (getArguments() != null) {
            deviceCode = getArguments().getString(PARAM_DEVICE_CODE);
            locationToggle.setChecked(getArguments().getBoolean(PARAM_SHARE_LOCATION, false));
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded here because the success callback writes into the views bound in onCreateView.
        loadShareInfo();
    }

    /**
     * Retries the request that failed because the user was not logged in.
     */
    @Override
    protected void onAutoLoginSuccess() {
        super.onAutoLoginSuccess();
        // Codes are set in the not-logged-in branches: 1 edit, 2 close, 3 play, 4 load. Any other
        // value replays nothing.
        switch (loadState) {
            case 2:
                closeShare();
                break;
            case 3:
                playVideo();
                break;
            case 1:
                editShare();
                break;
            case 4:
                loadShareInfo();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the one-second updates so they no longer write to durationView once the view is
        // gone.
        stopDurationTimer();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (R.id.btn_stop == i) {
            closeShare();
        } else if (R.id.btn_check == i) {
            playVideo();
        } else if (R.id.tb_location == i) {
            editShare();
        }
    }

    /**
     * 调用api
     */
    private void closeShare() {
        // The loading indicator stays up until onFinished, which runs after success, error or
        // cancel alike.
        startLoadingTimer(getString(R.string.loading_common_waiting));

        CloseShareDTO dto = new CloseShareDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        dto.setHomeID(GlobalState.homeId);
        dto.setDeviceCode(deviceCode);
        // The info string labels the request; the success callback sets the same label on its
        // result object.
        dto.setInfo("close share");
        RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (!isFragmentActive()) {
                    return;
                }
                BaseHttpBO bo = new BaseHttpBO();
                bo.setInfo("close share");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    // 关闭分享成功
                    if (isActivityOfClass(mActivity, FamilyShareActivity.class)) {
                        ((FamilyShareActivity) mActivity).finishWithResult();
                    }

                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    // Marks close share as the request to replay after automatic login.
                    loadState = 2;
                    autoLogin();
                } else {
                    // 显示错误信息
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "close share" + " error: " + ex.getMessage());
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs even when the fragment is no longer active, so the loading dialog is always
                // dismissed.
                dismissLoading();
            }
        });
    }

    /**
     * 调用api
     */
    private void editShare() {
        // Resends the whole share configuration: channel 1, the loaded name, video always on, and
        // position from the toggle's current state, which the click has already flipped.
        EditShareDTO dto = new EditShareDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        dto.setHomeID(GlobalState.homeId);
        dto.setDeviceCode(deviceCode);
        dto.setChanNo(1);
        dto.setShareName(shareName);
        dto.setShareVideo(true);
        dto.setSharePosition(locationToggle.isChecked());
        dto.setInfo("edit share");
        RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (!isFragmentActive()) {
                    return;
                }
                BaseHttpBO bo = new BaseHttpBO();
                bo.setInfo("edit share");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    // 编辑成功
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    // Marks edit share for replay; the toggle keeps its new state so the replay
                    // sends the same choice.
                    loadState = 1;
                    autoLogin();
                } else {
                    // 显示错误信息
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                    // 位置分享失败则将位置分享按钮切换回去
                    locationToggle.setChecked(!locationToggle.isChecked());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "edit share" + " error: " + ex.getMessage());
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
                // 位置分享失败则将位置分享按钮切换回去
                locationToggle.setChecked(!locationToggle.isChecked());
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
     * 调用api
     */
    private void loadShareInfo() {
        // Asks for the user's shares on this device; the result decides what the screen shows and
        // which play path is used.
        GetMyShareListDTO dto = new GetMyShareListDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        dto.setHomeID(GlobalState.homeId);
        dto.setDeviceCode(deviceCode);
        dto.setInfo("get my share list");
        RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (!isFragmentActive()) {
                    return;
                }
                GetFamilyShareListBO bo = new GetFamilyShareListBO();
                bo.setInfo("get my share list");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    List<GetFamilyShareBO> list = bo.getFamilyShareList();
                    // With an empty or missing list nothing is filled in and no timer starts, so
                    // the duration text is never set here.
                    if (list != null && list.size() > 0) {
                        // Only the first entry is used, even if the server returns several shares.
                        GetFamilyShareBO share = list.get(0);
                        shareName = share.getShareName();
                        playMode = share.getPlayMode();
                        // An empty name hides the theme line instead of showing an empty label.
                        if (TextUtils.isEmpty(shareName)) {
                            themeView.setVisibility(View.GONE);
                        } else {
                            themeView.setVisibility(View.VISIBLE);
                            themeView.setText(getString(R.string.share_theme_with_content, shareName));
                        }

                        shareStartTime = share.getShareStartTime();
                        // Sets the duration at once instead of waiting for the timer. A share
                        // started 90,000 ms ago passes 90 seconds to formatDuration.
                        durationView.setText(
                                getString(
                                        R.string.share_duration,
                                        StringUtils.formatDuration((System
                                                .currentTimeMillis() - shareStartTime) /
                                                1000)));

                        // The timer runs only after a successful load with at least one entry.
                        startDurationTimer();
                    }
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    // Marks the share list load for replay after automatic login.
                    loadState = 4;
                    autoLogin();
                } else {
                    // 显示错误信息
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }
                LogUtils.logError("httpUtils",
                        "get my share list" + " error: " + ex.getMessage());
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
     * 调用api
     */
    private void playVideo() {
        // Native mode sets GlobalState.deviceSerial and opens the watch screen without any
        // request.
        if ("native".equals(playMode)) {
            GlobalState.deviceSerial = deviceCode;
            startActivity(ShareOngoingVideoWatchActivity.newIntent(mActivity, shareName, deviceCode));
            return;
        }

        // Other modes request a playable URL for channel 1. Unlike the other requests, this one
        // carries no home id.
        GetShareVideoUrlDTO dto = new GetShareVideoUrlDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        dto.setDeviceCode(deviceCode);
        dto.setChanNo(1);
        dto.setInfo("get share video url");
        RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (!isFragmentActive()) {
                    return;
                }
                GetShareVideoUrlBO bo = new GetShareVideoUrlBO();
                bo.setInfo("get share video url");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    // The URL is kept in a field and read by openWebView, which does nothing when
                    // it is empty.
                    videoUrl = bo.getUrl();
                    openWebView();
                } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                    // Marks play video for replay after automatic login.
                    loadState = 3;
                    autoLogin();
                } else {
                    // 显示错误信息
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils",
                        "get share video url" + " error: " + ex.getMessage());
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
     * A missing or empty URL opens nothing and shows no message.
     */
    private void openWebView() {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        startActivity(WebViewActivity.newIntentWithExtraAndTitle(mActivity,
                5, videoUrl, shareName));
    }

    /**
     * Repeated calls, such as a reload after automatic login, reuse the existing timer and task,
     * so only one one-second update ever runs.
     */
    private void startDurationTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so it checks the fragment and
                    // hands the text update to the UI thread.
                    if (!isFragmentActive()) {
                        return;
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDuration();
                        }
                    });
                }

                private void updateDuration() {
                    durationView.setText(
                            getString(
                                    R.string.share_duration,
                                    StringUtils.formatDuration((System
                                            .currentTimeMillis() - shareStartTime) / 1000)));
                }
            };

            // Delay 0 and period 1000 ms: the first update runs at once, then once every second.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Both are cancelled and nulled because a cancelled Timer cannot be scheduled again. A later
     * startDurationTimer then builds fresh ones.
     */
    private void stopDurationTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
