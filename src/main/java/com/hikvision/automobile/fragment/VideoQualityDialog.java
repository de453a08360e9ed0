/*
 * Shows a bottom sheet with two radio buttons for the "MAIN" and "SUB" streams. Its arguments give
 * the available streams and the current one. onViewCreated shows only the listed options and
 * checks the current one. Cancel and confirm are wired to the host activity only when it
 * implements View.OnClickListener, and the host then reads the choice through getSelectedQuality.
 * The window is fixed to a height of 210dp at the bottom, and touches outside it do not close it.
 */
package com.hikvision.automobile.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for choosing the main or sub video stream.
 */
public class VideoQualityDialog extends DialogFragment {

  public static final String TAG = VideoQualityDialog.class.getSimpleName();
  public static final String MAIN_STREAM = "MAIN";
  public static final String SUB_STREAM = "SUB";
  private static final String PARAM_TOTAL = "param_total";
  private static final String PARAM_VIDEO_QUALITY = "param_video_quality";
  /**
   * These stay null until onViewCreated runs with arguments, so getSelectedQuality fails if it is
   * called before then.
   */
  private RadioButton mainRadio;
  private RadioButton subRadio;

  /**
   * construct arguments for caller.
   */
  public static Bundle createArguments(ArrayList<String> total, String current) {
    Bundle bundle = new Bundle();
    bundle.putStringArrayList(PARAM_TOTAL, total);
    bundle.putString(PARAM_VIDEO_QUALITY, current);
    return bundle;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getDialog() != null
        && getDialog().getWindow() != null
        && getActivity() != null) {
      Window window = getDialog().getWindow();
      WindowManager.LayoutParams attr = window.getAttributes();
      attr.dimAmount = 0.6f;
      attr.gravity = Gravity.BOTTOM;
      attr.width = WindowManager.LayoutParams.MATCH_PARENT;
      // A fixed 210dp is converted to pixels, so the sheet does not size itself to its content.
      attr.height = ParamTextUtils.dpToPx(getActivity(), 210.0f);
      window.setAttributes(attr);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater
      , @Nullable ViewGroup container
      , @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_navigator_video_quality, container, false);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Taps outside the sheet no longer dismiss it.
    dialog.setCanceledOnTouchOutside(false);
    if (dialog.getWindow() != null) {
      dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }
    return dialog;
  }

  /**
   * Falls back to MAIN when neither button is checked, for example when the current value was
   * neither "MAIN" nor "SUB".
   */
  public String getSelectedQuality() {
    if (mainRadio.isChecked()) {
      return MAIN_STREAM;
    } else if (subRadio.isChecked()) {
      return SUB_STREAM;
    } else {
      return MAIN_STREAM;
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (getArguments() != null) {

      mainRadio = view.findViewById(R.id.rb_video_quality_1);
      subRadio = view.findViewById(R.id.rb_video_quality_2);

      List<String> totalList = getArguments().getStringArrayList(PARAM_TOTAL);

      // Both options start hidden and appear only if the list holds the exact constant, so a null
      // or empty list leaves both hidden. A hidden button can still be checked below.
      mainRadio.setVisibility(View.GONE);
      subRadio.setVisibility(View.GONE);
      if (totalList != null
          && !totalList.isEmpty()) {
        if (totalList.contains(MAIN_STREAM)) {
          mainRadio.setVisibility(View.VISIBLE);
        }
        if (totalList.contains(SUB_STREAM)) {
          subRadio.setVisibility(View.VISIBLE);
        }
      }

      String selected = getArguments().getString(PARAM_VIDEO_QUALITY);
      // The match is exact and case-sensitive, so any other value leaves neither button checked.
      if (MAIN_STREAM.equals(selected)) {
        mainRadio.setChecked(true);
      } else if (SUB_STREAM.equals(selected)) {
        subRadio.setChecked(true);
      }

      FragmentActivity activity = getActivity();

      // If the host does not implement OnClickListener, the cancel and confirm texts get no
      // handler and do nothing.
      if (activity instanceof View.OnClickListener) {
        View.OnClickListener listener = (View.OnClickListener) activity;
        view.findViewById(R.id.tv_video_quality_cancel).setOnClickListener(listener);
        view.findViewById(R.id.tv_video_quality_sure).setOnClickListener(listener);
      }
    }
  }
}
