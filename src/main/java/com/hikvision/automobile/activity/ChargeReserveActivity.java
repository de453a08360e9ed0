/*
 * Lets the user view and edit a scheduled charging window: a start time, an end time, the derived
 * duration and the weekdays it repeats on. onCreate binds the views and loads the saved schedule
 * through ChargingUtils, which fills the text views, the hour and minute fields and the day boxes.
 * Tapping the start or end row sets isStartTimeSelected and opens one shared bottom-sheet dialog.
 * Its two pickers write into the matching hour and minute fields, and confirming rebuilds the
 * "HH:mm" text and recomputes the duration. onSubmit reads the texts and boxes back and sends them
 * with the list of repeat days.
 */
package com.hikvision.automobile.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.calverel.library.model.ChargingModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.ChargingUtils;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;

import java.util.Locale;

public class ChargeReserveActivity extends BaseActivity {
    /**
     * Chooses which pair of hour and minute fields the shared dialog edits. It must be set before
     * showTimeDialog runs, so that the pickers load and write the right pair.
     */
    private boolean isStartTimeSelected = true;

    private TextView startTimeView;
    private TextView endTimeView;
    private TextView chargeTimeView;

    private CheckBox mondayBox;
    private CheckBox tuesdayBox;
    private CheckBox wednesdayBox;
    private CheckBox thursdayBox;
    private CheckBox fridayBox;
    private CheckBox saturdayBox;
    private CheckBox sundayBox;

    private NumberPicker startTimePicker;
    private NumberPicker endTimePicker;

    /**
     * Start and end hour and minute, 0 until the schedule loads. The pickers write them as they
     * move, and onConfirmClick formats them into text.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    private BottomSheetDialog bottomSheetDialog;

    /**
     * Set only in onConfirmClick and read by updateTimeViews, so both hold the latest confirmed
     * start and end texts.
     */
    private String startTimeText;

    private String endTimeText;

    /**
     * Checks each day box when that day's token appears anywhere in the string, so "Mon,Fri"
     * checks Monday and Friday and unchecks the rest. The tokens are the same ones onSubmit sends.
     */
    private void applyRepeatDays(String repeatDays) {
        mondayBox.setChecked(repeatDays.contains("Mon"));
        tuesdayBox.setChecked(repeatDays.contains("Tues"));
        wednesdayBox.setChecked(repeatDays.contains("Wed"));
        thursdayBox.setChecked(repeatDays.contains("Thur"));
        fridayBox.setChecked(repeatDays.contains("Fri"));
        saturdayBox.setChecked(repeatDays.contains("Sat"));
        sundayBox.setChecked(repeatDays.contains("Sun"));
    }

    private void loadChargingSettings() {
        showLoadingDefault(getString(R.string.loading_common_waiting));
        // The loading indicator shown just above is dismissed only at the end of this callback.
        ChargingUtils.loadScheduledCharging(new ChargingUtils.ScheduleListener() {
            @Override
            public void onScheduleLoaded(ChargingModel model) {
                // The start text comes from getChargeCapacity and the end text from getChargeRate,
                // the same fields onSubmit fills through the matching setters.
                startTimeView.setText(model.getChargeCapacity());
                endTimeView.setText(model.getChargeRate());
                chargeTimeView.setText(DateTimeUtils.formatDurationWithSeconds(getBaseContext(), model.getChargingIntensity()));

                // times arrive as "HH:mm"
                String[] startTimeValues = model.getChargeCapacity().split(":");
                String[] endTimeValues = model.getChargeRate().split(":");
                // A value that does not split into exactly two parts leaves the earlier hour and
                // minute in place, which are 0 on first load.
                if (startTimeValues.length == 2) {
                    startHour = Integer.parseInt(startTimeValues[0]);
                    startMinute = Integer.parseInt(startTimeValues[1]);
                }
                if (endTimeValues.length == 2) {
                    endHour = Integer.parseInt(endTimeValues[0]);
                    endMinute = Integer.parseInt(endTimeValues[1]);
                }
                applyRepeatDays(model.getChargingInfo());
                dismissLoading();
            }
        });
    }

    private void bindViews() {
        startTimeView = (TextView) findViewById(R.id.tv_charge_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_charge_end_time);
        chargeTimeView = (TextView) findViewById(R.id.tv_charge_time);
        mondayBox = (CheckBox) findViewById(R.id.cb_charge_monday);
        tuesdayBox = (CheckBox) findViewById(R.id.cb_charge_tuesday);
        wednesdayBox = (CheckBox) findViewById(R.id.cb_charge_wednesday);
        thursdayBox = (CheckBox) findViewById(R.id.cb_charge_thursday);
        fridayBox = (CheckBox) findViewById(R.id.cb_charge_friday);
        saturdayBox = (CheckBox) findViewById(R.id.cb_charge_saturday);
        sundayBox = (CheckBox) findViewById(R.id.cb_charge_sunday);
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    /**
     * Takes a View so it can serve as a click handler. It marks the end time as the one being
     * edited before showTimeDialog reads the flag.
     */
    public void onChargeEndTime(View view) {
        isStartTimeSelected = false;
        showTimeDialog();
    }

    public void onChargeStartTime(View view) {
        isStartTimeSelected = true;
        showTimeDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_reserve);
        setupToolbar(getString(R.string.scheduledCharging));
        // Views are bound before loading because the load callback writes straight into them.
        bindViews();
        loadChargingSettings();
    }

    public void onSubmit(View view) {
        ChargingModel model = new ChargingModel();
        model.setChargeCapacity(startTimeView.getText().toString());
        model.setChargeRate(endTimeView.getText().toString());
        // The duration is recomputed from the displayed texts rather than carried over from the
        // loaded value, so it matches what the user confirmed.
        model.setChargingIntensity(DateTimeUtils.secondsBetweenTimes(startTimeView.getText().toString(), endTimeView.getText().toString()));

        // Days are added in Monday-to-Sunday order, using the same tokens applyRepeatDays looks
        // for.
        JSONArray repeatDays = new JSONArray();
        if (mondayBox.isChecked()) {
            repeatDays.add("Mon");
        }
        if (tuesdayBox.isChecked()) {
            repeatDays.add("Tues");
        }
        if (wednesdayBox.isChecked()) {
            repeatDays.add("Wed");
        }
        if (thursdayBox.isChecked()) {
            repeatDays.add("Thur");
        }
        if (fridayBox.isChecked()) {
            repeatDays.add("Fri");
        }
        if (saturdayBox.isChecked()) {
            repeatDays.add("Sat");
        }
        if (sundayBox.isChecked()) {
            repeatDays.add("Sun");
        }

        showLoadingDefault(getString(R.string.loading_common_waiting));
        ChargingUtils.setScheduledCharging(model, repeatDays, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onFailure(BaseResponseBO errorResponse) {
                dismissLoading();
            }

            @Override
            public void onSuccess(ParamBaseBO model) {
                showToastReplaced(getBaseContext(), getString(R.string.toast_success_set_param));
                dismissLoading();
            }
        });
    }

    private void onCloseButtonClick(View view) {
        bottomSheetDialog.dismiss();
    }

    /**
     * newVal is the new value. It is stored at once, so closing without confirming still leaves it in
     * the fields, and the next open shows it.
     */
    private void onHourChanged(NumberPicker picker, int oldVal, int newVal) {
        if (isStartTimeSelected) {
            startHour = newVal;
        } else {
            endHour = newVal;
        }
    }

    /**
     * The picker held in endTimePicker carries minutes, 0 to 59, so this stores into the minute
     * field of whichever time is being edited.
     */
    private void onMinuteChanged(NumberPicker picker, int oldVal, int newVal) {
        if (isStartTimeSelected) {
            startMinute = newVal;
        } else {
            endMinute = newVal;
        }
    }

    /**
     * Pads to at least two digits in the default locale, so 5 becomes "05". It is used as the
     * minute picker's label formatter.
     */
    private static String formatTwoDigits(int number) {
        return String.format(Locale.getDefault(), "%02d", number);
    }

    /**
     * Only the text of the time being edited is rebuilt; the other is kept from its view. For
     * example, hour 7 and minute 5 give "07:05".
     */
    private void onConfirmClick(View view) {
        if (isStartTimeSelected) {
            startTimeText = String.format("%02d:%02d", new Object[]{startHour, startMinute});
            endTimeText = endTimeView.getText().toString();
        } else {
            startTimeText = startTimeView.getText().toString();
            endTimeText = String.format("%02d:%02d", new Object[]{Integer.valueOf(endHour), Integer.valueOf(endMinute)});
        }
        updateTimeViews();
        bottomSheetDialog.dismiss();
    }

    /**
     * Needs startTimeText and endTimeText to be set first, which onConfirmClick does. The duration
     * label is then rebuilt from the seconds between the two texts.
     */
    @SuppressLint("DefaultLocale")
    private void updateTimeViews() {
        startTimeView.setText(startTimeText);
        endTimeView.setText(endTimeText);
        chargeTimeView.setText(DateTimeUtils.formatDurationWithSeconds(getBaseContext(), DateTimeUtils.secondsBetweenTimes(startTimeText, endTimeText)));
    }

    private void showTimeDialog() {
        LogUtils.logInfo(BaseActivity.TAG, "showChargingOrderTimeDialog");
        // The dialog and its listeners are built once and then reused; later opens only reload the
        // picker values.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_charging_order_time, null);
            bottomSheetDialog.setContentView(dialogView);
            startTimePicker = (NumberPicker) dialogView.findViewById(R.id.start_time_np);
            endTimePicker = (NumberPicker) dialogView.findViewById(R.id.end_time_np);
            dialogView.findViewById(R.id.close_btn).setOnClickListener(view -> onCloseButtonClick(view));
            // startTimePicker carries hours 0 to 23 and endTimePicker carries minutes 0 to 59,
            // whatever their names suggest.
            startTimePicker.setMaxValue(23);
            startTimePicker.setMinValue(0);
            startTimePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onHourChanged(picker, oldVal, newVal));
            endTimePicker.setMaxValue(59);
            endTimePicker.setMinValue(0);
            endTimePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onMinuteChanged(picker, oldVal, newVal));
            endTimePicker.setFormatter(i -> formatTwoDigits(i));
            dialogView.findViewById(com.luck.picture.lib.R.id.confirm_button).setOnClickListener(this::onConfirmClick);
        }
        // the pickers are shared by the start and end time
        if (isStartTimeSelected) {
            startTimePicker.setValue(startHour);
            endTimePicker.setValue(startMinute);
        } else {
            startTimePicker.setValue(endHour);
            endTimePicker.setValue(endMinute);
        }
        bottomSheetDialog.show();
    }
}
