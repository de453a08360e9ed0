/*
 * Shows and edits a daylight saving rule: an enabled flag, a bias in minutes, and start and end
 * points given as month, week, weekday, hour and minute. When DeviceClient reports hasAesKeySet,
 * the rule is read and written through TimeCommands callbacks. Otherwise the screen registers
 * codes 105 and 112 with CameraClient, sends 105 on resume and receives replies through
 * postMessage and the handler. Both read paths feed applyDstConfig, which fills the fields and
 * labels. Both save paths end in finishWithResult, which returns an on or off label to the caller.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.DstTimeConfig;
import com.calverel.library.model.dto.DstSettings;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.BiasPickerDialogFragment;
import com.hikvision.automobile.fragment.SchedulePickerDialogFragment;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;

import app.api.TimeCommands;

import net.ResultCallback;

import callback.MessageCallback;

import java.util.ArrayList;
import java.util.List;

public class SummerTimeActivity extends BaseActivity implements MessageCallback,
        WeakReferenceHandler.HandlerCallback {

    private static final String TAG = "SummerTimeActivity";

    public static final String KEY_TYPE = "param_type";
    public static final String KEY_PARAM = "param_param";

    /**
     * Replies from CameraClient arrive through postMessage and are passed to this handler, which
     * calls handleMessage with them.
     */
    private final WeakReferenceHandler<SummerTimeActivity> handler = new WeakReferenceHandler<SummerTimeActivity>(this);

    private ToggleButton enableToggle;
    private TextView startDateView;
    private TextView endDateView;
    private TextView biasView;

    private String[] monthNames;
    private String[] weekNames;
    private String[] sundayFirstWeekdays;
    private String[] mondayFirstWeekdays;
    private String[] biasLabels;

    /**
     * Parsed rule state. These stay 0 until a load succeeds, and the pickers and the save send
     * whatever they hold at that moment.
     */
    private int daylightEnabled;
    private int biasMinutes;
    private int startYear;
    private int startMonth;
    private int startDay;
    private int startHour;
    private int startMinute;
    private int endYear;
    private int endMonth;
    private int endDay;
    private int endHour;
    private int endMinute;
    /**
     * Strings in the form sent on save: dates are "m" plus three dotted fields, and times are
     * hour:minute without zero padding, for example "m3.2.0" and "2:0".
     */
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;

    // 105: query daylight saving settings, 112: set daylight saving settings
    private void registerMessageCodes() {
        List<Integer> codes = new ArrayList<>();
        codes.add(105);
        codes.add(112);
        // Registered under TAG, the same key that onPause uses to unregister.
        CameraClient.getInstance().registerListener(TAG, codes, this);
    }

    /**
     * A -1 in any index falls back to month 0, week 0 or weekday 6 instead of indexing out of
     * range. The weekday array depends on hasAesKeySet: mondayFirstWeekdays puts Sunday at 6,
     * while sundayFirstWeekdays puts it at 0. Hour 9 and minute 5 become "09:05".
     */
    private String formatDateTime(int month, int week, int weekday, int hour, int minute) {
        if (month == -1) {
            month = 0;
        }
        if (week == -1) {
            week = 0;
        }
        if (weekday == -1) {
            weekday = 6;
        }
        StringBuilder sb = new StringBuilder();
        if (DeviceClient.getInstance().hasAesKeySet()) {
            sb.append(monthNames[month]).append(" ");
            sb.append(weekNames[week]).append(" ");
            sb.append(mondayFirstWeekdays[weekday]).append(" ");
        } else {
            sb.append(monthNames[month]).append(" ");
            sb.append(weekNames[week]).append(" ");
            sb.append(sundayFirstWeekdays[weekday]).append(" ");
        }
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour).append(":");
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        return sb.toString();
    }

    private void loadDstFromServer() {
        TimeCommands.getDaylightTimeCode(new ResultCallback<DstTimeConfig>() {
            @Override
            public void onSuccess(DstTimeConfig result) {
                if (!isActivityAlive()) {
                    return;
                }
                // The server date strings carry an "m" prefix, which is stripped before parsing.
                // The time strings are passed as received.
                applyDstConfig(result.isDst(), result.getDstBias(), result.getStartDate().replace("m", ""),
                        result.getStartTime(), result.getEndDate().replace("m", ""), result.getEndTime());
            }

            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast(SummerTimeActivity.this, ErrorMessages.getDeviceError(result.getResult()));
            }
        });
    }

    /**
     * Any parse failure, such as a missing dotted field, is logged and stops the update partway.
     * Fields set before the failure keep their new values.
     */
    private void applyDstConfig(boolean dst, int bias, String startDateStr, String startTimeStr, String endDateStr, String endTimeStr) {
        try {
            daylightEnabled = dst ? 1 : 0;
            enableToggle.setChecked(daylightEnabled == 1);
            biasMinutes = bias;
            if (biasMinutes != 0) {
                // Bias labels cover 30 to 180 minutes in 30-minute steps, so 60 gives index 60 /
                // 30 - 1 = 1, the 60-minute label. A nonzero value below 30, or 210 and above,
                // indexes outside the array and is caught below.
                biasView.setText(biasLabels[biasMinutes / 30 - 1]);
            } else {
                biasView.setText(getString(R.string.minute_0));
            }
            // The first dotted field selects the month, the second the week and the third the
            // weekday, as the formatDateTime calls below show. The parsed numbers are rebuilt with
            // the "m" prefix for saving.
            startYear = Integer.parseInt(startDateStr.split("\\.")[0]);
            startMonth = Integer.parseInt(startDateStr.split("\\.")[1]);
            startDay = Integer.parseInt(startDateStr.split("\\.")[2]);
            startHour = Integer.parseInt(startTimeStr.split(":")[0]);
            startMinute = Integer.parseInt(startTimeStr.split(":")[1]);
            startDate = "m" + startYear + "." + startMonth + "." + startDay;
            startTime = startHour + ":" + startMinute;
            // The weekday field is shifted down by one only with the AES key. For "3.2.0" that
            // gives -1, which formatDateTime maps to 6, Sunday in the Monday-first list. Without
            // the key, 0 picks Sunday from the Sunday-first list. Month 3 and week 2 become
            // indexes 2 and 1 either way.
            if (DeviceClient.getInstance().hasAesKeySet()) {
                startDateView.setText(formatDateTime(startYear - 1, startMonth - 1, startDay - 1, startHour, startMinute));
            } else {
                startDateView.setText(formatDateTime(startYear - 1, startMonth - 1, startDay, startHour, startMinute));
            }

            endYear = Integer.parseInt(endDateStr.split("\\.")[0]);
            endMonth = Integer.parseInt(endDateStr.split("\\.")[1]);
            endDay = Integer.parseInt(endDateStr.split("\\.")[2]);
            endHour = Integer.parseInt(endTimeStr.split(":")[0]);
            endMinute = Integer.parseInt(endTimeStr.split(":")[1]);
            endDate = "m" + endYear + "." + endMonth + "." + endDay;
            endTime = endHour + ":" + endMinute;
            if (DeviceClient.getInstance().hasAesKeySet()) {
                endDateView.setText(formatDateTime(endYear - 1, endMonth - 1, endDay - 1, endHour, endMinute));
            } else {
                endDateView.setText(formatDateTime(endYear - 1, endMonth - 1, endDay, endHour, endMinute));
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }
    }

    /**
     * Picker callback. startDate and startTime keep the values to send, and one of the two display
     * strings goes into the label, depending on hasAesKeySet.
     */
    private void onStartDateSelected(String start_date, String start_time, String start_date_h2, String start_time_h2) {
        startDate = start_date;
        startTime = start_time;
        if (DeviceClient.getInstance().hasAesKeySet()) {
            startDateView.setText(start_date_h2);
        } else {
            startDateView.setText(start_time_h2);
        }
    }

    private void showStartDatePicker(View v) {
        SchedulePickerDialogFragment datePicker = new SchedulePickerDialogFragment();
        // Before any load the first two fields are 0, so 1 is passed to the picker in their place.
        datePicker.setArguments(SchedulePickerDialogFragment.newArguments(
                startYear == 0 ? 1 : startYear,
                startMonth == 0 ? 1 : startMonth,
                startDay,
                startHour,
                startMinute));
        datePicker.setListener(this::onStartDateSelected);
        datePicker.showDialog(getSupportFragmentManager());
    }

    private void onEndDateSelected(String end_date, String end_time, String end_date_h2, String end_time_h2) {
        endDate = end_date;
        endTime = end_time;
        if (DeviceClient.getInstance().hasAesKeySet()) {
            endDateView.setText(end_date_h2);
        } else {
            endDateView.setText(end_time_h2);
        }
    }

    private void showEndDatePicker(View v) {
        SchedulePickerDialogFragment datePicker = new SchedulePickerDialogFragment();
        // Same defaulting as the start picker, applied to the end fields.
        datePicker.setArguments(SchedulePickerDialogFragment.newArguments(
                endYear == 0 ? 1 : endYear,
                endMonth == 0 ? 1 : endMonth,
                endDay,
                endHour,
                endMinute));
        datePicker.setListener(this::onEndDateSelected);
        datePicker.showDialog(getSupportFragmentManager());
    }


    private void onBiasSelected(int minutes, String text) {
        biasMinutes = minutes;
        biasView.setText(text);
    }

    private void showBiasPicker(View v) {
        BiasPickerDialogFragment biasPicker = new BiasPickerDialogFragment();
        // The picker opens with the current bias. A choice replaces both biasMinutes and the label
        // text.
        biasPicker.setArguments(BiasPickerDialogFragment.newInstance(biasMinutes));
        biasPicker.setBiasListener(this::onBiasSelected);
        biasPicker.showDialog(getSupportFragmentManager());
    }

    private void onSaveClicked(View v) {
        // The toggle is read only here, so switching it has no effect until save.
        daylightEnabled = enableToggle.isChecked() ? 1 : 0;
        if (DeviceClient.getInstance().hasAesKeySet()) {
            saveDstToServer();
        } else {
            // This path gets no direct callback. Completion arrives as message 112, which
            // handleMessage turns into finishWithResult.
            CameraClient.getInstance().sendDaylightSaving(String.valueOf(daylightEnabled),
                    startDate, startTime, endDate, endTime, String.valueOf(biasMinutes));
        }
    }

    private void saveDstToServer() {
        DstSettings settings = new DstSettings();
        settings.setDst(daylightEnabled == 1);
        settings.setDstBias(biasMinutes);
        settings.setStartDate(startDate);
        settings.setStartTime(startTime);
        settings.setEndDate(endDate);
        settings.setEndTime(endTime);
        // The isActivityAlive guards keep the callbacks from touching views or finishing once the
        // screen has gone.
        TimeCommands.sendSetDaylight(settings, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO result) {
                if (!isActivityAlive()) {
                    return;
                }
                finishWithResult();
            }

            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast(SummerTimeActivity.this, ErrorMessages.getDeviceError(result.getResult()));
            }
        });
    }

    private void finishWithResult() {
        showToastReplaced(SummerTimeActivity.this, getString(R.string.toast_success_set_param));
        Intent intent = new Intent();
        // The caller receives the on or off label under KEY_PARAM and the fixed type
        // "daylight_DST" under KEY_TYPE.
        intent.putExtra(SummerTimeActivity.KEY_PARAM, getString(daylightEnabled == 1 ? R.string.on : R.string.off));
        intent.putExtra(SummerTimeActivity.KEY_TYPE, "daylight_DST");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    public void postMessage(int message, String parameter) {
        // Message.obtain takes a Message from the shared pool, and the reply string travels in
        // obj.
        Message msg = Message.obtain();
        msg.what = message;
        msg.obj = parameter;
        handler.sendMessage(msg);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int what = msg.what;
        // A null payload becomes an empty string before checkResponseSuccess. Any reply it rejects
        // is dropped with no message to the user.
        String param = msg.obj == null ? "" : msg.obj.toString();
        if (!checkResponseSuccess(param)) {
            return;
        }
        switch (what) {
            case 105: {
                // The reply's fields are strings. daylight_saving and DST_Bias are parsed as
                // integers, and all four date and time fields have "m" removed before
                // applyDstConfig.
                JSONObject object = JSON.parseObject(param);
                try {
                    applyDstConfig(Integer.parseInt(object.getString("daylight_saving")) == 1,
                            Integer.parseInt(object.getString("DST_Bias")),
                            object.getString("start_date").replace("m", ""),
                            object.getString("start_time").replace("m", ""),
                            object.getString("end_date").replace("m", ""),
                            object.getString("end_time").replace("m", ""));
                } catch (Exception e) {
                    LogUtils.logError(TAG, e.getMessage());
                }
            }
            break;
            case 112:
                finishWithResult();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summer_time);
        setupToolbar(getString(R.string.dst));

        // These arrays must be filled before any load reply reaches applyDstConfig, and their
        // sizes bound its indexes: 12 months, 6 weeks, 7 weekdays and 6 bias steps.
        monthNames = new String[]{getString(R.string.january), getString(R.string.february),
                getString(R.string.march), getString(R.string.april), getString(R.string.may),
                getString(R.string.june), getString(R.string.july), getString(R.string.august),
                getString(R.string.september), getString(R.string.october),
                getString(R.string.november), getString(R.string.december)};
        weekNames = new String[]{getString(R.string.first_week), getString(R.string.second_week),
                getString(R.string.third_week), getString(R.string.fourth_week),
                getString(R.string.fifth_week), getString(R.string.sixth_week),};
        sundayFirstWeekdays = new String[]{getString(R.string.sunday), getString(R.string.monday),
                getString(R.string.tuesday), getString(R.string.wednesday), getString(R.string.thursday),
                getString(R.string.friday), getString(R.string.saturday)};
        mondayFirstWeekdays = new String[]{getString(R.string.monday), getString(R.string.tuesday),
                getString(R.string.wednesday), getString(R.string.thursday), getString(R.string.friday),
                getString(R.string.saturday), getString(R.string.sunday)};
        biasLabels = new String[]{getString(R.string.minute_30), getString(R.string.minute_60),
                getString(R.string.minute_90), getString(R.string.minute_120), getString(R.string.minute_150),
                getString(R.string.minute_180)};

        enableToggle = (ToggleButton) findViewById(R.id.tb_summer_enable);
        startDateView = (TextView) findViewById(R.id.tv_start_date);
        endDateView = (TextView) findViewById(R.id.tv_end_date);
        biasView = (TextView) findViewById(R.id.tv_bias);

        findViewById(R.id.rl_start_date).setOnClickListener(this::showStartDatePicker);
        findViewById(R.id.rl_end_date).setOnClickListener(this::showEndDatePicker);
        findViewById(R.id.rl_bias).setOnClickListener(this::showBiasPicker);
        // The save button id comes from the com.luck.picture.lib R class rather than this app's R.
        findViewById(com.luck.picture.lib.R.id.btn_commit).setOnClickListener(this::onSaveClicked);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the CameraClient path registers a listener, so only that path unregisters here.
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            CameraClient.getInstance().unregisterListener(TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the rule, from CameraClient with code 105 or from TimeCommands when
        // hasAesKeySet holds. A successful load overwrites any unsaved edits.
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            registerMessageCodes();
            CameraClient.getInstance().sendCommand(105, null, null);
        } else {
            loadDstFromServer();
        }
    }
}
