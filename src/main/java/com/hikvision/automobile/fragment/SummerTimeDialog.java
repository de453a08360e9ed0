/*
 * Lets the user pick a summer-time rule on four wheels (month, week-of-month ordinal, weekday and
 * hour) and hands it to a SummerTimeNewActivity host. The static lists filled by initItems back
 * both the wheels and formatSelection, so initItems must run first; on empty lists every get()
 * throws. Values use one encoding throughout: month 1–12, ordinal 1, 2 or 3 or 99 for last,
 * weekday 0–6 starting at Sunday, and hour 0–23. The wheels hold 0-based positions, and the code
 * converts between the two in both directions. The start flag in the arguments picks the title and
 * which host setter receives the result.
 */
package com.hikvision.automobile.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.hikvision.automobile.activity.SummerTimeNewActivity;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for picking the start or end rule of summer time.
 */
public class SummerTimeDialog extends DialogFragment {

  public static final String TAG = SummerTimeDialog.class.getSimpleName();
  private static final String ARG_IS_START = "param_is_start";
  private static final String ARG_CURRENT_MONTH = "param_current_month";
  private static final String ARG_CURRENT_INDEX = "param_current_index";
  private static final String ARG_CURRENT_DAY = "param_current_day";
  private static final String ARG_CURRENT_HOUR = "param_current_hour";
  /**
   * These lists are static, so they are shared by every dialog and by formatSelection. They hold
   * whatever locale strings the Context gave at the last initItems call.
   */
  private static final List<String> monthItems = new ArrayList<>();
  private static final List<String> partItems = new ArrayList<>();
  private static final List<String> weekItems = new ArrayList<>();
  private static final List<String> hourItems = new ArrayList<>();

  /**
   * create arguments for factory method.
   */
  public static Bundle createArguments(boolean isStart, int month, int index, int day, int hour) {
    Bundle bundle = new Bundle();
    bundle.putBoolean(ARG_IS_START, isStart);
    bundle.putInt(ARG_CURRENT_MONTH, month);
    bundle.putInt(ARG_CURRENT_INDEX, index);
    bundle.putInt(ARG_CURRENT_DAY, day);
    bundle.putInt(ARG_CURRENT_HOUR, hour);
    return bundle;
  }

  /**
   * Convert selected values into a readable string.
   *
   * @param month The month.
   * @param index First|second|third|last, equivalent to 1|2|3|99.
   * @param day Sunday|Monday|Tuesday|Wednesday|Thursday|Friday|Saturday,
   * equivalent to 0|1|2|3|4|5|6.
   * @param hour The hour.
   */
  public static String formatSelection(int month, int index, int day, int hour) {
    StringBuilder builder = new StringBuilder();

    // Example: month 3, index 99, day 0 and hour 2 pick entries 2, 3, 0 and 2, giving the March,
    // last and Sunday strings followed by "02:00", with no separator. Index 4 also maps to entry
    // 3. Any index outside 1–4 or 99, or a month, day or hour out of range, throws
    // IndexOutOfBoundsException.
    builder.append(monthItems.get(month - 1));
    builder.append(partItems.get(index == 99 ? 3 : index - 1));
    builder.append(weekItems.get(day));
    builder.append(hourItems.get(hour));

    return builder.toString();
  }

  /**
   * Initialize month, index, week, hour values.
   */
  public static void initItems(Context context) {
    // Each list is cleared before it is refilled, so repeated calls replace the entries rather
    // than append. The order of the add calls defines the encoding used everywhere else.
    monthItems.clear();
    monthItems.add(context.getString(R.string.january));
    monthItems.add(context.getString(R.string.february));
    monthItems.add(context.getString(R.string.march));
    monthItems.add(context.getString(R.string.april));
    monthItems.add(context.getString(R.string.may));
    monthItems.add(context.getString(R.string.june));
    monthItems.add(context.getString(R.string.july));
    monthItems.add(context.getString(R.string.august));
    monthItems.add(context.getString(R.string.september));
    monthItems.add(context.getString(R.string.october));
    monthItems.add(context.getString(R.string.november));
    monthItems.add(context.getString(R.string.december));

    partItems.clear();
    partItems.add(context.getString(R.string.first_number));
    partItems.add(context.getString(R.string.second_number));
    partItems.add(context.getString(R.string.third_number));
    partItems.add(context.getString(R.string.last_number));

    weekItems.clear();
    // Sunday is added first, so weekday value 0 means Sunday, as the formatSelection doc states.
    weekItems.add(context.getString(R.string.sunday_2));
    weekItems.add(context.getString(R.string.monday_2));
    weekItems.add(context.getString(R.string.tuesday_2));
    weekItems.add(context.getString(R.string.wednesday_2));
    weekItems.add(context.getString(R.string.thursday_2));
    weekItems.add(context.getString(R.string.friday_2));
    weekItems.add(context.getString(R.string.saturday_2));

    hourItems.clear();
    // Each label's position equals its hour, so the hour value doubles as the list index and the
    // wheel position.
    hourItems.add("00:00");
    hourItems.add("01:00");
    hourItems.add("02:00");
    hourItems.add("03:00");
    hourItems.add("04:00");
    hourItems.add("05:00");
    hourItems.add("06:00");
    hourItems.add("07:00");
    hourItems.add("08:00");
    hourItems.add("09:00");
    hourItems.add("10:00");
    hourItems.add("11:00");
    hourItems.add("12:00");
    hourItems.add("13:00");
    hourItems.add("14:00");
    hourItems.add("15:00");
    hourItems.add("16:00");
    hourItems.add("17:00");
    hourItems.add("18:00");
    hourItems.add("19:00");
    hourItems.add("20:00");
    hourItems.add("21:00");
    hourItems.add("22:00");
    hourItems.add("23:00");
  }

  private void onCancelClick(View view) {
    // Only closes the dialog, and nothing is sent to the host.
    dismiss();
  }

  private void onSureClick(WheelView wheelMonth
      , WheelView wheelIndex
      , WheelView wheelDay
      , WheelView wheelHour, View view) {
    // The wheel values are still read after dismiss() through the views captured by the click
    // lambda. Nothing is delivered if the host is not a SummerTimeNewActivity.
    dismiss();
    final FragmentActivity activity = getActivity();
    if (activity instanceof SummerTimeNewActivity) {
      // Positions are converted back to the encoding before they are sent. For example, positions
      // 9, 3, 0 and 2 become month 10, index 99, day 0 and hour 2. A false or missing start flag
      // sends the values to setEndDateValues.
      if (getArguments() != null && getArguments().getBoolean(ARG_IS_START)) {
        ((SummerTimeNewActivity) activity).setStartDateValues(wheelMonth.getCurrentItem() + 1
            , wheelIndex.getCurrentItem() == 3 ? 99 : wheelIndex.getCurrentItem() + 1
            , wheelDay.getCurrentItem()
            , wheelHour.getCurrentItem());
      } else {
        ((SummerTimeNewActivity) activity).setEndDateValues(wheelMonth.getCurrentItem() + 1
            , wheelIndex.getCurrentItem() == 3 ? 99 : wheelIndex.getCurrentItem() + 1
            , wheelDay.getCurrentItem()
            , wheelHour.getCurrentItem());
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getDialog() != null) {
      final Window window = getDialog().getWindow();
      if (window != null) {
        WindowManager.LayoutParams params = window.getAttributes();
        // The window only exists once the dialog is created, so it is styled here: full width,
        // pinned to the bottom, height wrapping the content, and the area behind it dimmed by 0.6.
        params.dimAmount = 0.6f;
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater
      , @Nullable ViewGroup container
      , @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_navigator_dst, container, false);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Dialog dialog = super.onCreateDialog(savedInstanceState);
    // The title must be removed before content is set, and the transparent window background lets
    // the layout draw its own background.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    if (dialog.getWindow() != null) {
      dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }
    return dialog;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Without arguments the wheels are left empty and neither button gets a listener.
    if (getArguments() != null) {

      final WheelView wheelMonth = (WheelView) view.findViewById(R.id.v_wheel_month);
      wheelMonth.setCyclic(false);
      wheelMonth.setAdapter(new ArrayWheelAdapter<>(monthItems));
      // A month of 1 gives position 0. A stored month of 0 from default arguments would give -1.
      wheelMonth.setCurrentItem(getArguments().getInt(ARG_CURRENT_MONTH) - 1);

      final WheelView wheelIndex = (WheelView) view.findViewById(R.id.v_wheel_index);
      wheelIndex.setCyclic(false);
      wheelIndex.setAdapter(new ArrayWheelAdapter<>(partItems));
      // This is the reverse of the ordinal mapping: 99 selects position 3 (last), and 1–3 select
      // positions 0–2.
      wheelIndex.setCurrentItem(getArguments().getInt(ARG_CURRENT_INDEX) == 99 ? 3
          : getArguments().getInt(ARG_CURRENT_INDEX) - 1);

      final WheelView wheelDay = (WheelView) view.findViewById(R.id.v_wheel_day);
      wheelDay.setCyclic(false);
      wheelDay.setAdapter(new ArrayWheelAdapter<>(weekItems));
      wheelDay.setCurrentItem(getArguments().getInt(ARG_CURRENT_DAY));

      final WheelView wheelHour = (WheelView) view.findViewById(R.id.v_wheel_hour);
      wheelHour.setCyclic(false);
      wheelHour.setAdapter(new ArrayWheelAdapter<>(hourItems));
      wheelHour.setCurrentItem(getArguments().getInt(ARG_CURRENT_HOUR));

      ((TextView) view.findViewById(com.luck.picture.lib.R.id.tv_title))
          .setText(getArguments().getBoolean(ARG_IS_START) ? getString(R.string.summer_start_time)
              : getString(R.string.summer_end_time));

      view.findViewById(com.luck.picture.lib.R.id.btn_cancel).setOnClickListener(this::onCancelClick);

      // The lambda captures the four wheels, so their positions are read at the moment of the tap,
      // not when the view is created.
      view.findViewById(R.id.btn_sure).setOnClickListener(sure -> onSureClick(wheelMonth
          , wheelIndex
          , wheelDay
          , wheelHour, sure));
    }
  }
}
