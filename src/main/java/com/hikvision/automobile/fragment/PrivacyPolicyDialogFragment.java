/*
 * Dialog showing the privacy policy update text, with two ranges of that text turned into coloured
 * links. createView finds each range by locating two marker strings inside the content string,
 * attaches a ClickableSpan and a colour span to it, and lets the text view route taps to those
 * spans. Both links open the same policy: a bundled PDF or a web page, chosen by
 * AppBuildConfig.enableLogging and the locale's country. The agree and deny buttons share one
 * listener, set through setAgreeClickListener() before the view is created.
 */
package com.hikvision.automobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.hikvision.dashcam.foreignlite.R;

public class PrivacyPolicyDialogFragment extends BaseDialogFragment {

    /**
     * Shared by agree and deny, so it has to tell them apart by the clicked view; if it is unset,
     * neither button gets a listener here.
     */
    private View.OnClickListener agreeClickListener;

    @Nullable
    @Override
    public View createView(@Nullable View mRootView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_privacy_and_service_update_v2116, container, false);
        applyDialogStyle();

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.dialog_content_private_policy_update_v2116));

        // Same string as the builder's content, so the indexes found here line up with the spans
        // set on ssb.
        String text = getString(R.string.dialog_content_private_policy_update_v2116);
        //控制点击区域
        int start = text.indexOf(getString(R.string.dialog_content_private_update_1));
        // The link runs from the start of the _1 text up to, but not including, the start of the
        // _2 text; for example, markers at 10 and 24 give a link over characters 10 to 23. _2 must
        // come after _1, because setSpan rejects an end before its start.
        int end = text.indexOf(getString(R.string.dialog_content_private_update_2));
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // With enableLogging false, the default PDF always opens; when it is true, an ES
                // country opens the Spanish PDF and any other country opens WebViewActivity with
                // argument 3.
                if (!AppBuildConfig.enableLogging) {
                    startActivity(PDFViewActivity.createIntent(getActivity(), getString(R.string.user_privacy), "privacy_policy.pdf"));
                }else {
                    if ("ES".equalsIgnoreCase(getResources().getConfiguration().locale.getCountry())) {
                        startActivity(PDFViewActivity.createIntent(getActivity(), getString(R.string.user_privacy), "privacy_policy_es.pdf"));
                    }else {
                        Intent intent = WebViewActivity.newIntent(getActivity(), 3);
                        startActivity(intent);
                    }
                }

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // Spans are set only when both markers are found and the fragment is attached, since
        // getActivity() supplies the colour; otherwise that part stays plain text.
        if (start != -1 && end != -1 && getActivity() != null) {
            ssb.setSpan(clickableSpan1, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_2ab0e5));
            ssb.setSpan(colorSpan1, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int startServe = text.indexOf(getString(R.string.dialog_content_private_update_3));
        int endServe = text.indexOf(getString(R.string.dialog_content_private_update_4));
        // Same click action as the first link, applied to the range between the _3 and _4 texts.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
               if (!AppBuildConfig.enableLogging) {
                   startActivity(PDFViewActivity.createIntent(getActivity(), getString(R.string.user_privacy), "privacy_policy.pdf"));
               }else {
                   if ("ES".equalsIgnoreCase(getResources().getConfiguration().locale.getCountry())) {
                       startActivity(PDFViewActivity.createIntent(getActivity(), getString(R.string.user_privacy), "privacy_policy_es.pdf"));
                   }else {
                       Intent intent = WebViewActivity.newIntent(getActivity(), 3);
                       startActivity(intent);
                   }
               }

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        if (startServe!= -1 && endServe != -1 && getActivity() != null) {
            ssb.setSpan(clickableSpan2, startServe, endServe, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_2ab0e5));
            ssb.setSpan(colorSpan2, startServe, endServe, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView tvContent = view.findViewById(com.luck.picture.lib.R.id.tv_content);
        // LinkMovementMethod is what lets taps reach the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(ssb);

        if (agreeClickListener != null){
            view.findViewById(R.id.btn_agree).setOnClickListener(agreeClickListener);
            view.findViewById(R.id.btn_deny).setOnClickListener(agreeClickListener);
        }

        return view;
    }

    public void setAgreeClickListener(View.OnClickListener clickListener) {
        this.agreeClickListener = clickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        setWidthMargin(48);

    }
}
