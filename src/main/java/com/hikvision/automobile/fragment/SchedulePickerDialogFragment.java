/*
 * Shows a dialog with five NumberPickers for month, week of month, day of week, hour and minute,
 * then reports the choice to a listener. createView fills the name arrays, configures the pickers
 * and loads initial values from the arguments. Confirm builds the raw date and time strings plus
 * one readable schedule string through formatSchedule, calls the listener and dismisses. The day
 * picker depends on DeviceClient.hasAesKeySet(): when true it runs 1–7 and shows Monday through
 * Sunday, otherwise it runs 0–6 and shows Sunday through Saturday. That flag also decides which of
 * the two schedule strings is filled in.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.Nullable;

import com.calverel.library.DeviceClient;
import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.dashcam.foreignlite.R;

public class SchedulePickerDialogFragment extends BaseDialogFragment {
    private static final String PARAM_MONTH = "param_month";
    private static final String PARAM_WEEK = "param_week";
    private static final String PARAM_DAY = "param_day";
    private static final String PARAM_HOUR = "param_hour";
    private static final String PARAM_MINUTE = "param_minute";

    private OnSchedulePickedListener listener;

    /**
     * Name tables filled in createView and indexed from 0 by formatSchedule: 12 months and 6
     * weeks. weekdayNames starts on Sunday and weekdayNamesAlt starts on Monday.
     */
    private String[] monthNames;
    private String[] weekNames;
    private String[] weekdayNames;
    private String[] weekdayNamesAlt;

    /**
     * Month and week are expected 1-based, and a 0 is turned into 1 when loaded. Day must lie in
     * the day picker's range for the current mode: 1–7 with the key set, 0–6 without it.
     */
    public static Bundle newArguments(int month, int week, int day, int hour, int minute) {
        Bundle args = new Bundle();
        args.putInt(PARAM_MONTH, month);
        args.putInt(PARAM_WEEK, week);
        args.putInt(PARAM_DAY, day);
        args.putInt(PARAM_HOUR, hour);
        args.putInt(PARAM_MINUTE, minute);
        return args;
    }

    /**
     * Builds "month week weekday HH:mm" from 0-based indices. A -1 is replaced by a default: month
     * 0, week 0, and day 6, which is Saturday in weekdayNames but Sunday in weekdayNamesAlt.
     */
    private String formatSchedule(int month, int week, int day, int hour, int minute) {
        if (month == -1) {
            month = 0;
        }
        if (week == -1) {
            week = 0;
        }
        if (day == -1) {
            day = 6;
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (DeviceClient.getInstance().hasAesKeySet()) {
            stringBuilder.append(monthNames[month]).append(" ").append(weekNames[week]).append(" ").append(weekdayNamesAlt[day]).append(" ");
        } else {
            stringBuilder.append(monthNames[month]).append(" ").append(weekNames[week]).append(" ").append(weekdayNames[day]).append(" ");
        }

        // Hour and minute are zero-padded to two digits, so 9 and 5 become "09:05".
        if (hour < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(hour).append(":");

        if (minute < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(minute);
        return stringBuilder.toString();
    }

    private void onConfirmClicked(NumberPicker monthPicker,
                                  NumberPicker weekPicker,
                                  NumberPicker dayPicker,
                                  NumberPicker hourPicker,
                                  NumberPicker minutePicker,
                                  View v) {
        // Uses the raw picker values without padding or shifting. For example, month 3, week 2,
        // day 1 at 9:05 gives "m3.2.1" and "9:5".
        String dateString = "m" + monthPicker.getValue()
                + "." + weekPicker.getValue()
                + "." + dayPicker.getValue();
        String timeString = hourPicker.getValue()
                + ":" + minutePicker.getValue();
        int month = monthPicker.getValue();
        int week = weekPicker.getValue();
        int day = dayPicker.getValue();
        int hour = hourPicker.getValue();
        int minute = minutePicker.getValue();
        String isoScheduleString = "";
        String scheduleString = "";
        // With the key set, all three values are shifted to 0-based and only scheduleString is
        // filled. Without it, the day is already 0-based, so only month and week are shifted and
        // only isoScheduleString is filled. The other string stays empty. For example, picker
        // values 3/2/1 without the key give indices 2/1/1, which read as March, second week,
        // Monday.
        if (DeviceClient.getInstance().hasAesKeySet()) {
            month--;
            week--;
            day--;
            scheduleString = formatSchedule(month, week, day, hour, minute);
        } else {
            month--;
            week--;
            isoScheduleString = formatSchedule(month, week, day, hour, minute);
        }
        if (null != listener) {
            listener.onSchedulePicked(dateString, timeString, scheduleString, isoScheduleString);
        }
        // Dismisses even when no listener is set, so the choice is then lost.
        dismiss();
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    @Nullable
    @Override
    public View createView(@Nullable View contentView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_ok_cancel_with_number_picker_multi, container);
        applyDialogStyle();
        final NumberPicker monthPicker = view.findViewById(R.id.number_picker_1);
        final NumberPicker weekPicker = view.findViewById(R.id.number_picker_2);
        final NumberPicker dayPicker = view.findViewById(R.id.number_picker_3);
        final NumberPicker hourPicker = view.findViewById(R.id.number_picker_4);
        final NumberPicker minutePicker = view.findViewById(R.id.number_picker_5);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(v -> onConfirmClicked(monthPicker, weekPicker, dayPicker, hourPicker, minutePicker, v));
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this::onCancelClicked);

        monthNames = new String[]{
                getString(R.string.january),
                getString(R.string.february),
                getString(R.string.march),
                getString(R.string.april),
                getString(R.string.may),
                getString(R.string.june),
                getString(R.string.july),
                getString(R.string.august),
                getString(R.string.september),
                getString(R.string.october),
                getString(R.string.november),
                getString(R.string.december)
        };
        weekNames = new String[]{
                getString(R.string.first_week),
                getString(R.string.second_week),
                getString(R.string.third_week),
                getString(R.string.fourth_week),
                getString(R.string.fifth_week),
                getString(R.string.sixth_week),
        };
        weekdayNames = new String[]{
                getString(R.string.sunday),
                getString(R.string.monday),
                getString(R.string.tuesday),
                getString(R.string.wednesday),
                getString(R.string.thursday),
                getString(R.string.friday),
                getString(R.string.saturday)
        };
        weekdayNamesAlt = new String[]{
                getString(R.string.monday),
                getString(R.string.tuesday),
                getString(R.string.wednesday),
                getString(R.string.thursday),
                getString(R.string.friday),
                getString(R.string.saturday),
                getString(R.string.sunday)
        };

        // Displayed values are set before the range, and each picker shows names[value - min].
        // With min 1, value 1 shows monthNames[0]. Each name array is exactly as long as its
        // picker's range.
        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(monthNames.length);
        weekPicker.setDisplayedValues(weekNames);
        weekPicker.setMinValue(1);
        weekPicker.setMaxValue(6);
        if (DeviceClient.getInstance().hasAesKeySet()) {
            dayPicker.setDisplayedValues(weekdayNamesAlt);
            dayPicker.setMinValue(1);
            dayPicker.setMaxValue(7);
        } else {
            dayPicker.setDisplayedValues(weekdayNames);
            dayPicker.setMinValue(0);
            dayPicker.setMaxValue(6);
        }
        // Hour and minute keep NumberPicker's default minimum of 0, giving 0–23 and 0–59.
        hourPicker.setMaxValue(23);
        minutePicker.setMaxValue(59);

        if (null != getArguments()) {
            // Month and week pickers start at 1, so a 0 argument is shown as the first entry. Day,
            // hour and minute are passed through unchanged.
            monthPicker.setValue(getArguments().getInt(PARAM_MONTH) == 0 ? 1 : getArguments().getInt(PARAM_MONTH));
            weekPicker.setValue(getArguments().getInt(PARAM_WEEK) == 0 ? 1 : getArguments().getInt(PARAM_WEEK));
            dayPicker.setValue(getArguments().getInt(PARAM_DAY));
            hourPicker.setValue(getArguments().getInt(PARAM_HOUR));
            minutePicker.setValue(getArguments().getInt(PARAM_MINUTE));
        }
        return view;
    }

    /**
     * The listener is held only in this field and is not saved in the arguments.
     */
    public void setListener(OnSchedulePickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        setWidthRatio(0.90f);
    }

    /**
     * Called once on confirm with the raw date, the raw time, and the two schedule strings,
     * exactly one of which is non-empty.
     */
    public interface OnSchedulePickedListener {
        void onSchedulePicked(String date, String time, String scheduleString, String isoScheduleString);
    }
}
