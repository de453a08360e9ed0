/*
 * Builds the privacy dialog. The policy text gets two clickable, colored regions that open bundled
 * PDF files in PDFViewActivity, and the agree and deny buttons share one listener supplied from
 * outside. setAgreeListener must be called before the view is created, because createView reads
 * agreeListener only once.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.hikvision.automobile.activity.PDFViewActivity;
import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.dashcam.foreignlite.R;

public class PrivacyDialogFragment2 extends BaseDialogFragment {
    private View.OnClickListener agreeListener;

    @Nullable
    @Override
    public View createView(@Nullable View contentView, LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View dialogView = inflater.inflate(R.layout.fragment_dialog_privacy_and_service_extra, container, false);
        applyDialogStyle();
        // The same string is appended to the builder and kept as privacyText, so indexes found in
        // the plain string are valid span positions in the builder.
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.dialog_content_privacy_policy_extra));
        String privacyText = getString(R.string.dialog_content_privacy_policy_extra);
        // 设置其中内容特殊文字的颜色高亮显示
        final int extraPrivacyStartIndex = privacyText.indexOf(getString(R.string.dialog_content_privacy_extra_start));
        // Each indexOf gives the first occurrence of its marker string, or -1 when the marker does
        // not appear.
        final int extraPrivacyEndIndex = privacyText.indexOf(getString(R.string.dialog_content_privacy_extra_end));
        final int privacyStartIndex = privacyText.indexOf(getString(R.string.dialog_content_privacy_start));
        // 内容点击事件
        final ClickableSpan extraPrivacyPolicyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(PDFViewActivity.
                        createIntent(getActivity(), getString(R.string.user_privacy), "privacy_policy_extra.pdf"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor); // 设置链接颜色
                ds.setUnderlineText(false); // 移除下划线
            }
        };
        // Both markers must be found and the end marker must come after the start, or setSpan
        // throws. The links are skipped when getActivity() is null.
        if (extraPrivacyStartIndex != -1 && extraPrivacyEndIndex != -1 && null != getActivity()) {
            // The extra span runs from the start of the start marker to the start of the end
            // marker, so the end marker's own text is not clickable. For example, markers at 10
            // and 25 cover characters 10 to 24.
            ssb.setSpan(extraPrivacyPolicyClickSpan, extraPrivacyStartIndex, extraPrivacyEndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_2ab0e5)), extraPrivacyStartIndex,
                    extraPrivacyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        final ClickableSpan privacyPolicyManagePermissionsSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                startActivity(PDFViewActivity
                        .createIntent(getActivity(), getString(R.string.user_privacy), "privacy_policy.pdf"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor); // 设置链接颜色
                ds.setUnderlineText(false); // 移除下划线
            }
        };
        if (privacyStartIndex != -1 && null != getActivity()) {
            // The main policy link covers everything from its marker to the end of the text.
            ssb.setSpan(privacyPolicyManagePermissionsSpan, privacyStartIndex, privacyText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_2ab0e5)), privacyStartIndex,
                    privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        TextView contentTextView = dialogView.findViewById(R.id.tv_content);
        // 设置内容点击事件
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod, set just above, is what delivers taps to the ClickableSpans; without
        // it the spans would only be colored.
        contentTextView.setText(ssb);
        // Caps the text height at the screen height minus 1000. For example, a screen 2400 pixels
        // tall gives 1400 pixels.
        contentTextView.setMaxHeight(ScreenUtils.getScreenHeight(activity) - 1000);

        // Agree and deny get the same listener, which receives the clicked view and can tell the
        // two apart by its id. If no listener was set, neither button gets one.
        if (null != agreeListener) {
            dialogView.findViewById(R.id.btn_agree)
                    .setOnClickListener(agreeListener);
            dialogView.findViewById(R.id.btn_deny)
                    .setOnClickListener(agreeListener);
        }
        return dialogView;
    }

    public void setAgreeListener(View.OnClickListener agreeListener) {
        this.agreeListener = agreeListener;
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
