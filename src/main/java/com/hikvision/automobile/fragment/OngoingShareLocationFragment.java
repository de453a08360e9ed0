/*
 * Shows an ongoing location share for one device and lets the user stop it or change video
 * sharing. onViewCreated fetches the user's share list and fills the theme and elapsed duration
 * from the first entry. It then starts a one-second timer that redraws the duration until
 * onDestroyView cancels it. Each of the three HTTP requests (list, edit, close) stores a loadState
 * code before calling autoLogin when the session has expired, and onAutoLoginSuccess reads that
 * code to repeat the same request. On success, results go to the host activity when it is a
 * FamilyShareActivity.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.config.GlobalState;
import com.hikvision.automobile.activity.FamilyShareActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.GetFamilyShareBO;
import com.hikvision.automobile.model.httpbo.GetFamilyShareListBO;
import com.hikvision.automobile.model.httpdto.CloseShareDTO;
import com.hikvision.automobile.model.httpdto.EditShareDTO;
import com.hikvision.automobile.model.httpdto.GetMyShareListDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OngoingShareLocationFragment extends BaseFragment implements OnClickListener {
    /**
     * createArguments writes these keys and onCreateView reads them, so the two must stay in step.
     */
    private static final String DEVICE_CODE_KEY = "param_device_code";
    private static final String SUPPORT_VIDEO_KEY = "param_support_video";
    private TextView themeText;
    private TextView durationText;
    private ToggleButton videoToggle;
    /**
     * timer and timerTask are created together in startDurationTimer and cleared together in
     * stopDurationTimer; a null timerTask is what allows a new schedule to start.
     */
    private Timer timer;
    private TimerTask timerTask;
    private String deviceCode;
    /**
     * Set from the first share-list entry and sent back unchanged by editShare; it stays null if
     * the list has not loaded yet.
     */
    private String shareName;
    /**
     * Treated as epoch milliseconds, since elapsed seconds are computed as (now - shareStartTime)
     * / 1000.
     */
    private long shareStartTime;

    /**
     * isVideoSupported decides whether the row holding the video toggle is shown or removed from
     * the layout.
     */
    public static Bundle createArguments(String deviceCode, boolean isVideoSupported) {
        Bundle arguments = new Bundle();
        arguments.putString(DEVICE_CODE_KEY, deviceCode);
        arguments.putBoolean(SUPPORT_VIDEO_KEY, isVideoSupported);
        return arguments;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_share_ongoing_location, container, false);
        View stopButton = rootView.findViewById(R.id.btn_stop);
        stopButton.setOnClickListener(OngoingShareLocationFragment.this);
        themeText = rootView.findViewById(R.id.tv_theme);
        durationText = rootView.findViewById(R.id.tv_duration);
        videoToggle = rootView.findViewById(R.id.tb_video);
        videoToggle.setOnClickListener(this);
        // Without arguments, deviceCode stays null and the toggle row keeps the visibility set in
        // the layout.
        if (getArguments() != null) {
            deviceCode = getArguments().getString(DEVICE_CODE_KEY);
            boolean isVideoSupported = getArguments().getBoolean(SUPPORT_VIDEO_KEY, false);
            if (isVideoSupported) {
                ((View) videoToggle.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((View) videoToggle.getParent()).setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    /**
     * Starts a loading indicator that onFinished dismisses on success, error or cancellation
     * alike.
     */
    private void closeShare() {
        startLoadingTimer(getString(R.string.loading_common_waiting));
        CloseShareDTO requestDTO = new CloseShareDTO();
        requestDTO.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        requestDTO.setHomeID(GlobalState.homeId);
        requestDTO.setDeviceCode(deviceCode);
        requestDTO.setInfo("close share");
        RequestParams requestParams = requestDTO.toRequestParams();
        x.http().post(requestParams, new CommonCallback<String>() {
            @Override
            public void onSuccess(String responseString) {
                // A reply that arrives when isFragmentActive reports false is dropped, so no view
                // or toast is touched.
                if (!isFragmentActive()) {
                    return;
                }
                BaseHttpBO baseResponseBO = new BaseHttpBO();
                baseResponseBO.setInfo("close share");
                baseResponseBO.resolve(responseString);
                if (!baseResponseBO.isSuccess()) {
                    // A not-logged-in code shows no toast; code 2 tells onAutoLoginSuccess to call
                    // closeShare again.
                    if (ErrorMessages.isUserNotLogin(baseResponseBO.getCode())) {
                        // retried in onAutoLoginSuccess
                        loadState = 2;
                        autoLogin();
                    } else {
                        showToast(mActivity, ErrorMessages.getHttpErrorMessage(baseResponseBO.getCode()));
                    }
                    return;
                }
                // On success the host finishes with a result; a host of any other class gets no
                // notice.
                if (isActivityOfClass(mActivity, FamilyShareActivity.class)) {
                    ((FamilyShareActivity) mActivity).finishWithResult();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "close share" + " error: " + throwable.getMessage());
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    /**
     * Runs when the video toggle is clicked. It sends channel 1 with video and position sharing
     * both set to true, whatever the toggle shows. No loading indicator is used, so onFinished has
     * nothing to dismiss.
     */
    private void editShare() {
        EditShareDTO requestDTO = new EditShareDTO();
        requestDTO.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        requestDTO.setHomeID(GlobalState.homeId);
        requestDTO.setDeviceCode(deviceCode);
        requestDTO.setChanNo(1);
        requestDTO.setShareName(shareName);
        requestDTO.setShareVideo(true);
        requestDTO.setSharePosition(true);
        requestDTO.setInfo("edit share");
        RequestParams requestParams = requestDTO.toRequestParams();
        x.http().post(requestParams, new CommonCallback<String>() {
            @Override
            public void onSuccess(String responseString) {
                if (!isFragmentActive()) {
                    return;
                }
                BaseHttpBO baseResponseBO = new BaseHttpBO();
                baseResponseBO.setInfo("edit share");
                baseResponseBO.resolve(responseString);
                if (!baseResponseBO.isSuccess()) {
                    if (ErrorMessages.isUserNotLogin(baseResponseBO.getCode())) {
                        // Code 1 makes onAutoLoginSuccess call editShare again; the toggle keeps
                        // the state the user just set.
                        loadState = 1;
                        autoLogin();
                    } else {
                        showToast(mActivity, ErrorMessages.getHttpErrorMessage(baseResponseBO.getCode()));
                        // revert the toggle the user just switched
                        videoToggle.setChecked(!videoToggle.isChecked());
                    }
                    return;
                }
                // On success the host switches to its video share fragment, passing true.
                if (isActivityOfClass(mActivity, FamilyShareActivity.class)) {
                    ((FamilyShareActivity) mActivity).showVideoShareFragment(true);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "edit share" + " error: " + throwable.getMessage());
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
                // A network failure also flips the toggle back to its state before the click.
                videoToggle.setChecked(!videoToggle.isChecked());
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Fetches the shares for deviceCode. Only the first list entry is used, to fill the theme and
     * duration and to start the timer.
     */
    private void loadMyShareList() {
        GetMyShareListDTO requestDTO = new GetMyShareListDTO();
        requestDTO.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        requestDTO.setHomeID(GlobalState.homeId);
        requestDTO.setDeviceCode(deviceCode);
        requestDTO.setInfo("get my share list");
        RequestParams requestParams = requestDTO.toRequestParams();
        x.http().post(requestParams, new CommonCallback<String>() {
            @Override
            public void onSuccess(String responseString) {
                if (!isFragmentActive()) {
                    return;
                }
                GetFamilyShareListBO baseResponseBO = new GetFamilyShareListBO();
                baseResponseBO.setInfo("get my share list");
                baseResponseBO.resolve(responseString);
                if (!baseResponseBO.isSuccess()) {
                    if (ErrorMessages.isUserNotLogin(baseResponseBO.getCode())) {
                        // Code 3 makes onAutoLoginSuccess call loadMyShareList again.
                        loadState = 3;
                        autoLogin();
                    } else {
                        showToast(mActivity, ErrorMessages.getHttpErrorMessage(baseResponseBO.getCode()));
                    }
                    return;
                }
                List<GetFamilyShareBO> familyShareList = baseResponseBO.getFamilyShareList();
                // A null or empty list leaves the theme and duration views as laid out and starts
                // no timer.
                if (familyShareList != null && familyShareList.size() > 0) {
                    GetFamilyShareBO familyShareBO = familyShareList.get(0);
                    shareName = familyShareBO.getShareName();
                    if (TextUtils.isEmpty(shareName)) {
                        themeText.setVisibility(View.GONE);
                    } else {
                        themeText.setVisibility(View.VISIBLE);
                        themeText.setText(getString(R.string.share_theme_with_content, shareName));
                    }
                    // Example: a start 3725000 ms before now gives 3725000 / 1000 = 3725 seconds
                    // passed to formatDuration.
                    shareStartTime = familyShareBO.getShareStartTime();
                    durationText.setText(getString(R.string.share_duration,
                            StringUtils.formatDuration((System.currentTimeMillis() - shareStartTime)
                                    / 1000L)));
                    // The duration is drawn here at once and again by the task's first run, which
                    // is scheduled with zero delay.
                    startDurationTimer();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "get my share list"
                        + " error: " + throwable.getMessage());
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Reuses an existing Timer and schedules a task only when none is held, so repeated list loads
     * do not stack several per-second tasks.
     */
    private void startDurationTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                private void updateDuration() {
                    durationText.setText(getString(R.string.share_duration,
                            StringUtils.formatDuration((System.currentTimeMillis() - shareStartTime)
                                    / 1000L)));
                }

                @Override
                public void run() {
                    if (!isFragmentActive()) {
                        return;
                    }
                    mActivity.runOnUiThread(() -> updateDuration());
                }
            };
            // refresh the shown duration every second
            timer.schedule(timerTask, 0L, 1000L);
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again. Nulling both fields lets the next
     * startDurationTimer build a fresh Timer and task.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the task would keep firing every second against views that no longer exist.
        stopDurationTimer();
    }

    @Override
    protected void onAutoLoginSuccess() {
        super.onAutoLoginSuccess();
        // Any loadState other than 1, 2 or 3 triggers no retry.
        switch (loadState) {
            case 3:
                loadMyShareList();
                break;
            case 1:
                editShare();
                break;
            case 2:
                closeShare();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The stop button and the video toggle share this listener from onCreateView; the view id
        // picks the request.
        if (R.id.btn_stop == viewId) {
            closeShare();
        } else if (R.id.tb_video == viewId) {
            editShare();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The share list is fetched again each time onViewCreated runs.
        loadMyShareList();
    }
}
