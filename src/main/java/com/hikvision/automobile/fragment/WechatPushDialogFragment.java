package com.hikvision.automobile.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.hikvision.automobile.MyApplication;
import com.hikvision.dashcam.foreignlite.R;

/**
 * Bottom sheet style dialog with a guide text. Part of step 1 is a link that copies a fixed text.
 */
public class WechatPushDialogFragment extends DialogFragment {
    public static final String TAG = WechatPushDialogFragment.class.getSimpleName();

    private void onCloseClicked(View v) {
        dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when getDialog() or its window is null.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.dimAmount = 0.6f;
            // The dialog spans the width and fits its content.
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigator_wechat_push, container, false);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // FEATURE_NO_TITLE has to be requested before content is set, which is why it is done
        // while the dialog is created. The transparent background lets the layout draw its own
        // shape.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onCloseClicked(v);
            }
        });
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.wechat_push_account_bind_step_1));
        String spanStep1 = getString(R.string.wechat_push_account_bind_step_1);
        // The link runs from the start marker up to, but not including, the end marker. If either
        // marker is missing (-1) or getActivity() is null, the text shows without a link.
        int startIndex = spanStep1.indexOf(getString(R.string.wechat_push_account_bind_step_1_start));
        int endIndex = spanStep1.indexOf(getString(R.string.wechat_push_account_bind_step_1_end));
        // Tapping the marked part copies the account name to the clipboard
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                ClipboardManager cm = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Example Service", "Example Service");
                cm.setPrimaryClip(clipData);
                Toast.makeText(getActivity(), getString(R.string.copied), Toast.LENGTH_LONG).show();
            }
        };
        if (!(startIndex == -1 || endIndex == -1 || getActivity() == null)) {
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge is not styled.
            ssb.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_2ab0e5)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView tv_guide = (TextView) view.findViewById(com.luck.picture.lib.R.id.tv_content);
        // Without LinkMovementMethod the ClickableSpan gets no taps. The transparent highlight
        // hides the flash when it is pressed.
        tv_guide.setMovementMethod(LinkMovementMethod.getInstance());
        if (getContext() != null) {
            tv_guide.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
        }
        tv_guide.setText(ssb);
    }
}
