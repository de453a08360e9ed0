/*
 * Guides the user through unlocking a device in three stages: confirm it is offline, confirm it is
 * online, then reboot it remotely. A single integer, step, drives the whole flow. onClick, the
 * countdown ticks and the HTTP callbacks all read it, and the clicks and callbacks advance it.
 * Each stage runs a CountDownTimer whose ticks poll a platform endpoint on every even elapsed
 * second. A qualifying response cancels the timer, shows a success image and moves to the next
 * stage one second later. Running out of time shows a failure screen offering a retry or a manual
 * reboot. Requests are xUtils POSTs that carry the stored session id and the serial taken from the
 * launching intent, and every callback returns early once the activity is no longer alive.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.config.GlobalState;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.customview.CircleProgressView;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.DeviceAuthBO;
import com.hikvision.automobile.model.httpbo.GetDeviceInfoBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;
import com.hikvision.automobile.model.httpdto.BaseDeviceJsonDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Opened through createIntent, which puts the display name and serial into the extras that
 * onCreate reads back.
 */
public class DeviceAuthorizationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys shared by createIntent and onCreate; the title and serial only arrive if both
     * sides use the same keys.
     */
    private static final String PARAM_NAME = "param_name";
    private static final String PARAM_SERIAL_NUM = "param_serial_num";

    /**
     * Sent as the device code in every request; onCreate stores whatever the extra holds,
     * including null.
     */
    private String deviceSerial;

    // 0: locked, 1: offline check, 2: online check, 3: ready to unlock, 4: rebooting, 5: waiting for device to come back
    private int step;

    private LinearLayout stepLayout;
    private LinearLayout resultLayout;
    private ImageView resultImage;
    private TextView resultText;
    private Button confirmButton;

    private LinearLayout progressLayout;
    private CircleProgressView progressView;
    private TextView progressText;
    private TextView progressHint;
    /**
     * Holds the most recently started timer; cancelCountdown stops it and clears the field, so
     * calling it again is harmless.
     */
    private CountDownTimer countDownTimer;
    /**
     * Gates confirmButton: its click only enables the button while it is checked, so every stage
     * that shows it unchecked also disables the button.
     */
    private CheckBox confirmCheckBox;

    private TextView stepOneText;
    private TextView stepTwoText;
    private TextView stepThreeText;
    private TextView stepOneDesc;
    private TextView stepTwoDesc;
    private TextView stepThreeDesc;
    private LinearLayout stepOneLayout;
    private LinearLayout stepTwoLayout;

    private Timer pollTimer;
    private TimerTask pollTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_authorization);

        Intent intent = getIntent();
        // Without an intent there is no serial to send, so the screen closes before any views are
        // wired.
        if (null == intent) {
            finish();
            return;
        }

        // The toolbar shows the name passed by the caller until the first click retitles it.
        setupToolbar(getIntent().getStringExtra(PARAM_NAME));
        // 获取设备序列号
        this.deviceSerial = getIntent().getStringExtra(PARAM_SERIAL_NUM);

        // Step 0 is the locked start screen; the first press of confirmButton moves it to the
        // offline stage.
        this.step = 0;

        // 提示步骤界面
        stepLayout = (LinearLayout) findViewById(R.id.ll_step);
        // The three-stage indicator stays hidden on the start screen and appears only after the
        // user chooses to unlock.
        stepLayout.setVisibility(View.GONE);

        // 提示结果界面
        resultLayout = (LinearLayout) findViewById(R.id.ll_Result);
        resultImage = (ImageView) findViewById(R.id.iv_result);
        resultImage.setImageResource(R.drawable.device_auth_locked);
        resultText = (TextView) findViewById(R.id.tv_result);
        resultText.setText(getString(R.string.device_auth_locked));
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        // On the start screen the button is enabled without the checkbox, because no confirmation
        // is asked for yet.
        confirmButton.setText(R.string.device_auth_unlock);
        confirmButton.setEnabled(true);
        confirmButton.setOnClickListener(this);

        // 进度界面
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        progressView = (CircleProgressView) findViewById(R.id.v_circle_progress);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressHint = (TextView) findViewById(R.id.tv_progress_hint);
        confirmCheckBox = (CheckBox) findViewById(R.id.cb_confirm);
        // The checkbox shares this activity's click listener with the button; onClick tells them
        // apart by view id.
        confirmCheckBox.setOnClickListener(this);

        stepOneText = (TextView) findViewById(R.id.tv_step_1);
        stepTwoText = (TextView) findViewById(R.id.tv_step_2);
        stepThreeText = (TextView) findViewById(R.id.tv_step_3);
        stepOneDesc = (TextView) findViewById(R.id.tv_step_text_1);
        stepTwoDesc = (TextView) findViewById(R.id.tv_step_text_2);
        stepThreeDesc = (TextView) findViewById(R.id.tv_step_text_3);
        stepOneLayout = (LinearLayout) findViewById(R.id.ll_step_1);
        stepTwoLayout = (LinearLayout) findViewById(R.id.ll_step_2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so ticks stop sending requests and touching views after the activity
        // is destroyed.
        cancelCountdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_confirm:
                // Mirrors the checkbox state onto the button, so the user must tick the
                // confirmation before going on.
                confirmButton.setEnabled(confirmCheckBox.isChecked());
                break;

            case R.id.btn_confirm:
                // The same button means different things per stage, so the action is chosen from
                // the current step value.
                switch (step) {
                    case 0:
                        // 线下
                        setupToolbar(getString(R.string.device_auth_unlock));
                        stepLayout.setVisibility(View.VISIBLE);

                        resultImage.setImageResource(R.drawable.device_auth_offline);
                        resultText.setText(R.string.device_auth_offline_hint);

                        confirmCheckBox.setVisibility(View.VISIBLE);
                        confirmCheckBox.setText(R.string.device_auth_offline_finished);
                        confirmCheckBox.setChecked(false);

                        confirmButton.setText(R.string.next);
                        confirmButton.setEnabled(false);

                        // Step 1 is set here, but polling does not start until the user ticks the
                        // checkbox and presses the button again.
                        step = 1;
                        break;

                    // Steps 1 and 2 share this branch because startCountdown reads step to pick
                    // the duration (120 or 180 seconds) and which check to poll. A retry after a
                    // timeout also lands here with the same step and restarts the countdown.
                    case 1:
                    case 2:
                        resultLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);

                        confirmCheckBox.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);

                        startCountdown();
                        break;

                    case 3:
                        resultLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);

                        confirmCheckBox.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);

                        // Step must become 4 before both calls below. startCountdown then takes
                        // its 5-second fallback total, and fetchDeviceInfo only treats an offline
                        // device as rebooting while step is 4.
                        step = 4;

                        requestReboot();

                        startCountdown();
                        break;

                    // The button is only visible again in steps 4 and 5 on the unlock failure
                    // screen, where it reads complete and closes the screen.
                    case 4:
                    case 5:
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * Asks the platform to reset the device. On success it polls device info at once instead of
     * waiting for the next even tick. On failure it only shows a toast, and the running countdown
     * goes on polling.
     */
    private void requestReboot() {
        BaseDeviceJsonDTO baseDeviceJsonDTO = new BaseDeviceJsonDTO();
        baseDeviceJsonDTO.setUri(GlobalState.platformUrl + "/app/device/deviceReset");
        baseDeviceJsonDTO.setSessionId(SharedPrefsUtils.getSessionId(this));
        baseDeviceJsonDTO.setDeviceCode(deviceSerial);
        baseDeviceJsonDTO.setInfo("reboot device");

        RequestParams params = baseDeviceJsonDTO.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }

                // Only the success code matters here, so the generic response object is enough.
                BaseHttpBO deviceAuthBO = new BaseHttpBO();
                deviceAuthBO.setInfo("reboot device");
                deviceAuthBO.resolve(result);

                if (deviceAuthBO.isSuccess()) {
                    fetchDeviceInfo();
                } else {
                    showToast(DeviceAuthorizationActivity.this,
                            ErrorMessages.getHttpErrorMessage(deviceAuthBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }

                LogUtils.logError("httpUtils", "reboot device" + " ex: " + ex.getMessage());
                showToast(DeviceAuthorizationActivity.this,
                        ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Chooses the countdown length from step: 1 gives 120 seconds, 2 gives 180, and any other
     * value (3, 4 or 5) gives 5. Callers must therefore set step before calling.
     */
    private void startCountdown() {
        final int total;
        if (step == 1) {
            total = 120;
        } else if (step == 2) {
            total = 180;
        } else {
            total = 5;
        }

        progressView.setTotal(total);
        // Counts down total seconds with one tick per second; the progress view was given the same
        // total just above, so progress and text stay in units of seconds.
        countDownTimer = new CountDownTimer(total * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Turns remaining milliseconds into whole elapsed seconds, rounding away tick
                // jitter. With total 120, a tick at 117998 ms remaining gives round(2.002) = 2,
                // which is even and so sends a poll. Elapsed 0 also counts as even.
                int time = (int) Math.round((total * 1000 - millisUntilFinished) / 1000.0d);

                progressView.setProgress(time);
                progressText.setText(getString(R.string.number_with_second, time));

                // step is read again on every tick, so when fetchDeviceInfo moves it from 4 to 5
                // the polling continues without restarting the timer.
                switch (step) {
                    case 1:
                        progressHint.setText(getString(R.string.device_auth_offline_checking));
                        if (time % 2 == 0) {
                            confirmOffline();
                        }
                        break;

                    case 2:
                        progressHint.setText(getString(R.string.device_auth_online_checking));
                        if (time % 2 == 0) {
                            confirmOnline();
                        }
                        break;

                    case 3:
                    case 4:
                    case 5:
                        progressHint.setText(getString(R.string.device_auth_unlocking));
                        if (time % 2 == 0) {
                            // During the reboot stage every even tick asks for device info, to see
                            // the device drop offline and then come back.
                            fetchDeviceInfo();
                        }
                        break;
                }
            }

            @Override
            public void onFinish() {
                // The timer has already ended; this only clears the field so later cancelCountdown
                // calls do nothing.
                cancelCountdown();

                progressLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);

                // The failure screen depends on how far the flow got; step is unchanged, so a
                // retry repeats the same stage.
                switch (step) {
                    case 1:
                        resultImage.setImageResource(R.drawable.device_auth_failure);
                        resultText.setText(R.string.device_auth_offline_failure);
                        confirmButton.setVisibility(View.VISIBLE);
                        confirmButton.setText(getString(R.string.retry));
                        confirmButton.setEnabled(true);
                        break;

                    case 2:
                        resultImage.setImageResource(R.drawable.device_auth_failure);
                        resultText.setText(R.string.device_auth_online_failure);
                        confirmButton.setVisibility(View.VISIBLE);
                        confirmButton.setText(getString(R.string.retry));
                        confirmButton.setEnabled(true);
                        break;

                    case 3:
                    case 4:
                    case 5:
                        resultImage.setImageResource(R.drawable.device_auth_failure);
                        resultText.setText(R.string.device_auth_unlock_failure);
                        // When the unlock times out the user is asked to reboot the device by
                        // hand. The button stays disabled until that box is ticked, and pressing
                        // it then finishes through the step 4/5 branch of onClick.
                        confirmCheckBox.setVisibility(View.VISIBLE);
                        confirmCheckBox.setText(getString(R.string.device_auth_reboot_manually));
                        confirmCheckBox.setChecked(false);
                        confirmButton.setVisibility(View.VISIBLE);
                        confirmButton.setText(getString(R.string.complete));
                        confirmButton.setEnabled(false);
                        break;
                }
            }
        }.start();
    }

    /**
     * Null-checked so that onDestroy, onFinish and the success handlers can each call it
     * regardless of order.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void showOfflineSuccess() {
        // Cancelling first stops further confirmOffline polls while the success image is on
        // screen.
        cancelCountdown();

        progressLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        resultImage.setImageResource(R.drawable.device_auth_success);
        resultText.setText(getString(R.string.device_auth_checked));

        // Waits one second so the success image stays visible before the online stage replaces it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // step is still 1 during this delay; showOnlineStep sets it to 2 only once it
                // runs.
                postOnlineStep();
            }
        }, 1000);
    }

    private void showOnlineSuccess() {
        // Stops the online polling before the unlock stage is shown a second later.
        cancelCountdown();

        progressLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        resultImage.setImageResource(R.drawable.device_auth_success);
        resultText.setText(getString(R.string.device_auth_checked));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                postUnlockStep();
            }
        }, 1000);
    }

    private void postOnlineStep() {
        // runOnUiThread runs the work at once when already on the UI thread and posts it
        // otherwise, so the view updates always happen on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOnlineStep();
            }
        });
    }

    private void postUnlockStep() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUnlockStep();
            }
        });
    }

    private void showUnlockSuccess() {
        // Reached only from fetchDeviceInfo once the device has come back online at step 5; it
        // stops polling and closes the screen one second later.
        cancelCountdown();

        progressLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        resultImage.setImageResource(R.drawable.device_auth_success);
        resultText.setText(getString(R.string.device_auth_unlocked));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAsync();
            }
        }, 1000);
    }

    private void finishAsync() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private void showOnlineStep() {
        // Marks stage one as done: the number is replaced by a tick and the connector is coloured.
        stepOneText.setBackgroundResource(R.drawable.device_auth_tick);
        stepOneText.setText("");
        stepOneLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_59c8fa));

        // Highlights stage two as the current stage.
        stepTwoText.setBackgroundResource(R.drawable.bg_circle_0eb4ff);
        stepTwoText.setTextColor(ContextCompat.getColor(this, com.luck.picture.lib.R.color.white));
        stepTwoDesc.setTextColor(ContextCompat.getColor(this, R.color.color_59c8fa));


        resultImage.setImageResource(R.drawable.device_auth_online);
        resultText.setText(getString(R.string.device_auth_online_hint));

        confirmCheckBox.setVisibility(View.VISIBLE);
        // The checkbox is reset to unchecked and the button is disabled, so the user has to
        // confirm the online action before polling starts.
        confirmCheckBox.setChecked(false);
        confirmCheckBox.setText(getString(R.string.device_auth_online_finished));

        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(getString(R.string.next));
        confirmButton.setEnabled(false);
        // Set last, once the views are ready, so the next button press starts the 180-second
        // online check.
        step = 2;
    }

    private void showUnlockStep() {
        // Marks stage two done and highlights stage three, in the same way showOnlineStep does for
        // stage one.
        stepTwoText.setBackgroundResource(R.drawable.device_auth_tick);
        stepTwoText.setText("");
        stepTwoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_59c8fa));

        stepThreeText.setBackgroundResource(R.drawable.bg_circle_0eb4ff);
        stepThreeText.setTextColor(ContextCompat.getColor(this, com.luck.picture.lib.R.color.white));
        stepThreeDesc.setTextColor(ContextCompat.getColor(this, R.color.color_59c8fa));

        resultImage.setImageResource(R.drawable.device_auth_unlock);
        resultText.setText(getString(R.string.device_auth_unlock_hint));

        // No checkbox is involved here: the checkbox was hidden when the online check started and
        // stays hidden, so the button is enabled at once.
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(true);
        confirmButton.setText(getString(R.string.device_auth_unlock_now));
        // Step 3 makes the next press send the reboot request through onClick.
        step = 3;
    }

    /**
     * Builds the only launch intent this screen understands; name becomes the initial toolbar
     * title and deviceSerial the device code for every request.
     */
    public static Intent createIntent(Context context, String name, String deviceSerial) {
        Intent intent = new Intent(context, DeviceAuthorizationActivity.class);
        intent.putExtra(PARAM_NAME, name);
        intent.putExtra(PARAM_SERIAL_NUM, deviceSerial);
        return intent;
    }

    /**
     * Checks whether the platform sees the device as offline. A successful reply that is not
     * offline does nothing, so the next even tick simply asks again. Error codes and network
     * failures show a toast on each failed poll.
     */
    private void confirmOffline() {
        BaseDeviceJsonDTO baseDeviceJsonDTO = new BaseDeviceJsonDTO();
        baseDeviceJsonDTO.setUri(GlobalState.platformUrl + "/app/device/offlineConfirmation");
        baseDeviceJsonDTO.setSessionId(SharedPrefsUtils.getSessionId(this));
        baseDeviceJsonDTO.setDeviceCode(deviceSerial);
        baseDeviceJsonDTO.setInfo("confirm device offline");

        RequestParams params = baseDeviceJsonDTO.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }

                DeviceAuthBO deviceAuthBO = new DeviceAuthBO();
                deviceAuthBO.setInfo("confirm device offline");
                deviceAuthBO.resolve(result);

                if (deviceAuthBO.isSuccess()) {
                    // Only an offline result finishes stage one; cancelling the countdown in
                    // showOfflineSuccess then stops the polling.
                    if (deviceAuthBO.isOffline()) {
                        showOfflineSuccess();
                    }
                } else {
                    showToast(DeviceAuthorizationActivity.this,
                            ErrorMessages.getHttpErrorMessage(deviceAuthBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }

                LogUtils.logError("httpUtils", "confirm device offline" + " ex: " + ex.getMessage());
                showToast(DeviceAuthorizationActivity.this,
                        ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Same polling contract as confirmOffline, but it completes stage two only when the reply
     * reports the device as online.
     */
    private void confirmOnline() {
        BaseDeviceDTO baseDeviceDTO = new BaseDeviceDTO();
        baseDeviceDTO.setUri(GlobalState.platformUrl + "/app/device/onlinePermission");
        baseDeviceDTO.setSessionId(SharedPrefsUtils.getSessionId(this));
        baseDeviceDTO.setDeviceCode(deviceSerial);
        baseDeviceDTO.setInfo("confirm device online");

        RequestParams params = baseDeviceDTO.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }

                DeviceAuthBO deviceAuthBO = new DeviceAuthBO();
                deviceAuthBO.setInfo("confirm device online");
                deviceAuthBO.resolve(result);

                if (deviceAuthBO.isSuccess()) {
                    if (deviceAuthBO.isOnline()) {
                        showOnlineSuccess();
                    }
                } else {
                    showToast(DeviceAuthorizationActivity.this,
                            ErrorMessages.getHttpErrorMessage(deviceAuthBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }

                LogUtils.logError("httpUtils", "confirm device online" + " ex: " + ex.getMessage());
                showToast(DeviceAuthorizationActivity.this,
                        ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Polls device info during the reboot stage and runs a two-phase check on step. For example, a
     * poll at step 4 that finds the device online changes nothing, a later one that finds it
     * offline sets step 5, and the next online result at step 5 calls showUnlockSuccess.
     */
    private void fetchDeviceInfo() {
        BaseDeviceDTO baseDeviceDTO = new BaseDeviceDTO();
        baseDeviceDTO.setSessionId(SharedPrefsUtils.getSessionId(this));
        baseDeviceDTO.setUri(GlobalState.platformUrl + "/app/device/getDeviceInfo");
        baseDeviceDTO.setDeviceCode(deviceSerial);
        baseDeviceDTO.setInfo("get device info");

        RequestParams params = baseDeviceDTO.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }

                // The parsed object is only used for its success code and online flag.
                GetDeviceInfoBO getDeviceDetailsBO = new GetDeviceInfoBO();
                getDeviceDetailsBO.setInfo("get device info");
                getDeviceDetailsBO.resolve(result);

                if (getDeviceDetailsBO.isSuccess()) {
                    // Wait for the device to go offline (rebooting), then for it to come back online
                    if (step == 4 && !getDeviceDetailsBO.isOnline()) {
                        step = 5;
                    } else if (step == 5 && getDeviceDetailsBO.isOnline()) {
                        showUnlockSuccess();
                    }
                } else {
                    showToast(DeviceAuthorizationActivity.this,
                            ErrorMessages.getHttpErrorMessage(getDeviceDetailsBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }

                LogUtils.logError("httpUtils", "get device info error = " + ex.getMessage());
                showToast(DeviceAuthorizationActivity.this,
                        ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after every outcome of this request, unlike the other requests, whose
                // finish callbacks are empty.
                dismissLoading();
            }
        });
    }
}
