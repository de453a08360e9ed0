/*
 * Builds the text of an agree/deny dialog and turns up to three parts of it into link-coloured
 * clickable spans that open privacy or agreement documents. Each span's range is found with
 * indexOf on the same resource text, and a span is skipped when its markers are missing or the
 * fragment is detached. Which document opens depends on the AppBuildConfig flags and on the device
 * country. The agree and deny buttons both get the one listener passed to setClickListener.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.activity.PDFViewActivity;
import com.hikvision.automobile.activity.WebViewActivity;
import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.dashcam.foreignlite.R;

/**
 * Dialog showing the privacy policy and service agreement with clickable links.
 */
public class PrivacyPolicyFragment extends BaseDialogFragment {

  /**
   * Shared by both agree and deny, so the listener itself must tell the two buttons apart, for
   * example by view id. It is only read in createView, so it must be set before the view is
   * created, or neither button gets a handler.
   */
  private View.OnClickListener clickListener;

  public void setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start, so the width setting is applied again each time the dialog becomes
    // visible.
    setWidthMargin(48);
  }

  @Nullable
  @Override
  public View createView(@Nullable View view
      , LayoutInflater inflater
      , @Nullable ViewGroup container
      , @Nullable Bundle savedInstanceState) {
    final View contentView = inflater.inflate(R.layout.fragment_dialog_privacy_and_service
        , container
        , false);

    applyDialogStyle();

    // The builder and content hold the same string, so indexes found in content are valid
    // positions in the spannable.
    SpannableStringBuilder spannable = new SpannableStringBuilder();
    spannable.append(getString(R.string.dialog_content_private_policy));

    String content = getString(R.string.dialog_content_private_policy);
    // The first link runs from the start of the private_1 text up to, but not including, the start
    // of the private_2 text. private_2 must come after private_1, because setSpan rejects an end
    // before its start.
    int startPrivacy = content.indexOf(getString(R.string.dialog_content_private_1));
    int endPrivacy = content.indexOf(getString(R.string.dialog_content_private_2));
    // When enableCrashReport is set, two literal phrases replace the resource markers. If either
    // is absent, indexOf returns -1 and the first span is not applied.
    if (AppBuildConfig.enableCrashReport) {
      startPrivacy = content.indexOf("Yazılım Lisans Sözleşmesini");
      endPrivacy = content.indexOf("dikkatlice");
    }

    String policy = getString(R.string.dialog_content_policy_1);
    int policyLeft = content.indexOf(policy);
    // If policy is not found, policyLeft is -1 and policyRight becomes policy.length() - 1. In
    // that case it is only the policyLeft check below that skips the span.
    int policyRight = policyLeft + policy.length();

    int startPrivacy2 = content.indexOf(getString(R.string.dialog_content_private_3));
    int endPrivacy2 = content.indexOf(getString(R.string.dialog_content_private_4));


    // The choice runs in a fixed order. With logging disabled it always opens privacy_policy.pdf.
    // Otherwise enableCrashReport selects the Turkish PDF, a device country of "ES" (compared
    // without regard to case) selects the Spanish PDF, and any other country opens WebViewActivity
    // with 3.
    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        if (!AppBuildConfig.enableLogging) {
          startActivity(PDFViewActivity.createIntent(getActivity()
              , getString(R.string.user_privacy)
              , "privacy_policy.pdf"));
          return;
        }

        if (AppBuildConfig.enableCrashReport) {
          startActivity(PDFViewActivity.createIntent(getActivity()
              , getString(R.string.user_privacy)
              , "privacy_policy_turkey.pdf"));
        } else {
          if ("ES".equalsIgnoreCase(getResources().getConfiguration().locale.getCountry())) {
            startActivity(PDFViewActivity.createIntent(getActivity()
                , getString(R.string.user_privacy)
                , "privacy_policy_es.pdf"));
          } else {
            startActivity(WebViewActivity.newIntent(getActivity()
                , 3));
          }
        }
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        // Keeps the theme's link colour but drops the default underline, matching the
        // ForegroundColorSpan applied over the same range.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
      }
    };
    // getActivity() must be non-null because it is needed to resolve the colour.
    // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted at either edge does not join the link.
    if (startPrivacy != -1
        && endPrivacy != -1
        && getActivity() != null) {
      spannable.setSpan(clickableSpan, startPrivacy, endPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_2ab0e5))
          , startPrivacy
          , endPrivacy
          , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // Follows the same order as the first link but has no enableCrashReport branch, so that flag
    // never selects the Turkish PDF here.
    ClickableSpan clickableSpan2 = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        if (!AppBuildConfig.enableLogging) {
          startActivity(PDFViewActivity.createIntent(getActivity()
              , getString(R.string.user_privacy)
              , "privacy_policy.pdf"));
        } else {
          if ("ES".equalsIgnoreCase(getResources().getConfiguration().locale.getCountry())) {
            startActivity(PDFViewActivity.createIntent(getActivity()
                , getString(R.string.user_privacy)
                , "privacy_policy_es.pdf"));
          } else {
            startActivity(WebViewActivity.newIntent(getActivity()
                , 3));
          }
        }
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
      }
    };
    if (startPrivacy2 != -1
        && endPrivacy2 != -1
        && getActivity() != null) {
      spannable.setSpan(clickableSpan2, startPrivacy2, endPrivacy2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_2ab0e5))
          , startPrivacy2
          , endPrivacy2
          , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // Opens the user agreement instead: the default PDF when logging is disabled, the Spanish PDF
    // for country "ES", and otherwise WebViewActivity with 2.
    ClickableSpan clickableSpan3 = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        if (!AppBuildConfig.enableLogging) {
          startActivity(PDFViewActivity.createIntent(getActivity()
              , getString(R.string.user_agreement)
              , "user_agreement.pdf"));
        } else {
          if ("ES".equalsIgnoreCase(getResources().getConfiguration().locale.getCountry())) {
            startActivity(PDFViewActivity.createIntent(getActivity()
                , getString(R.string.user_agreement)
                , "user_agreement_es.pdf"));
          } else {
            startActivity(WebViewActivity.newIntent(getActivity()
                , 2));
          }
        }
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
      }
    };
    if (policyLeft != -1
        && policyRight != -1
        && getActivity() != null) {
      spannable.setSpan(clickableSpan3, policyLeft, policyRight, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_2ab0e5))
          , policyLeft
          , policyRight
          , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    TextView dialogContent = contentView.findViewById(com.luck.picture.lib.R.id.tv_content);
    // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, so the
    // links would do nothing.
    dialogContent.setMovementMethod(LinkMovementMethod.getInstance());
    dialogContent.setText(spannable);

    // setMaxHeight takes pixels. If getScreenHeight returns 2340, the text is capped at 1340. On a
    // screen of 1000 or less the cap becomes zero or negative.
    final int maxHeight = ScreenUtils.getScreenHeight(activity) - 1000;
    dialogContent.setMaxHeight(maxHeight);

    // With no listener set, neither button gets a handler, and tapping them does nothing here.
    if (clickListener != null) {
      contentView.findViewById(R.id.btn_agree).setOnClickListener(clickListener);
      contentView.findViewById(R.id.btn_deny).setOnClickListener(clickListener);
    }

    return contentView;
  }
}
