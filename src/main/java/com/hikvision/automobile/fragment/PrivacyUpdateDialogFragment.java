/*
 * Builds the privacy policy update dialog. The policy text becomes a span string with two
 * clickable, colored ranges that open the privacy document, and the agree and deny buttons get the
 * listener given to setAgreeListener. Each range runs from where one marker string starts in the
 * text to where the next marker starts. The document opened depends on the build's enableLogging
 * flag and the country of the device locale.
 */
package com.hikvision.automobile.fragment;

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

import androidx.core.content.ContextCompat;

import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.activity.PDFViewActivity;
import com.hikvision.automobile.activity.WebViewActivity;
import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.dashcam.foreignlite.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PrivacyUpdateDialogFragment extends BaseDialogFragment {

    /**
     * Must be set before the view is built: only createView reads it, so a listener set later
     * never reaches the buttons. Both buttons share it, and onClick receives the clicked view, so
     * the two can be told apart.
     */
    private View.OnClickListener onClickListener;

    /**
     * Init ui
     *
     * @param rootView
     *         ui view
     * @param inflater
     *         inflater
     * @param container
     *         container
     * @param savedInstanceState
     *         State
     * @return View
     */
    @Nullable
    @Override
    public View createView(@Nullable View rootView, LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.fragment_dialog_privacy_and_service_update, container, false);
        applyDialogStyle();
        final SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(getString(R.string.dialog_content_private_policy_update));
        // Indexes are taken from the same string that was appended, so they line up with positions
        // in sp.
        String text = getString(R.string.dialog_content_private_policy_update);
        // A range starts at the first occurrence of marker 1 and ends where marker 2 begins,
        // leaving marker 2 itself out. For example, in "See A policy B here" with markers "A" and
        // "B", positions 4 to 13 ("A policy ") are linked.
        int firstStart = text.indexOf(getString(R.string.dialog_content_private_update_1));
        int firstEnd = text.indexOf(getString(R.string.dialog_content_private_update_2));
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                // Without enableLogging the bundled privacy_policy.pdf is opened; with it, a
                // locale whose country is ES gets privacy_policy_es.pdf, and any other locale
                // opens WebViewActivity with 3.
                if (!AppBuildConfig.enableLogging) {
                    startActivity(
                            PDFViewActivity.createIntent(getActivity(), getString(R.string.user_privacy), "privacy_policy.pdf"));
                } else {
                    if ("ES".equalsIgnoreCase(getResources().getConfiguration().locale.getCountry())) {
                        startActivity(PDFViewActivity
                                .createIntent(getActivity(), getString(R.string.user_privacy), "privacy_policy_es.pdf"));
                    } else {
                        startActivity(WebViewActivity.newIntent(getActivity(), 3));
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // If either marker is missing from the text (indexOf gives -1) or the fragment has no
        // activity, the range stays plain text.
        if (firstStart != -1 && firstEnd != -1 && getActivity() != null) {
            sp.setSpan(clickableSpan, firstStart, firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(ContextCompat
                            .getColor(getActivity(), R.color.color_2ab0e5)), firstStart, firstEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int secondStart = text.indexOf(getString(R.string.dialog_content_private_update_3));
        int secondEnd = text.indexOf(getString(R.string.dialog_content_private_update_4));
        // The second range, from marker 3 to marker 4, opens the same document as the first under
        // the same rules.
        ClickableSpan clickableSpan1 = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                if (!AppBuildConfig.enableLogging) {
                    startActivity(
                            PDFViewActivity.createIntent(getActivity(), getString(R.string.user_privacy), "privacy_policy.pdf"));
                } else {
                    if ("ES".equalsIgnoreCase(getResources().getConfiguration().locale.getCountry())) {
                        startActivity(PDFViewActivity
                                .createIntent(getActivity(), getString(R.string.user_privacy), "privacy_policy_es.pdf"));
                    } else {
                        startActivity(WebViewActivity.newIntent(getActivity(), 3));
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        if (secondStart != -1 && secondEnd != -1 && getActivity() != null) {
            sp.setSpan(clickableSpan1, secondStart, secondEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(ContextCompat
                            .getColor(getActivity(), R.color.color_2ab0e5)), secondStart, secondEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView contentView = (TextView) dialogView.findViewById(com.luck.picture.lib.R.id.tv_content);
        // LinkMovementMethod is what lets the ClickableSpan ranges receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) dialogView.findViewById(com.luck.picture.lib.R.id.tv_content)).setText(sp);
        if (onClickListener != null) {
            dialogView.findViewById(R.id.btn_agree).setOnClickListener(onClickListener);
            dialogView.findViewById(R.id.btn_deny).setOnClickListener(onClickListener);
        }
        return dialogView;
    }


    public void setAgreeListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies a 48 width margin each time onStart runs.
        setWidthMargin(48);
    }
}
