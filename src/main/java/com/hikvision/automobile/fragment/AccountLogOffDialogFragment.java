package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.dashcam.foreignlite.R;

/**
 * Confirmation dialog for closing the account. A single listener is attached to both buttons and
 * must tell them apart by view id.
 */
public class AccountLogOffDialogFragment extends BaseDialogFragment {
    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @c.n0_2
    @Override
    public View createView(@c.n0_2 View parent, LayoutInflater inflater, @c.n0_2 ViewGroup container, @c.n0_2 Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_account_log_off, container, false);
        applyDialogStyle();
        // This id comes from another library's R class, so the layout must use that id. The
        // content text scrolls inside its own view.
        TextView tv = view.findViewById(com.luck.picture.lib.R.id.tv_content);
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The listener must be set before the view is created; otherwise the buttons get no
        // handler.
        if (clickListener != null) {
            view.findViewById(R.id.dialog_confirm).setOnClickListener(clickListener);
            view.findViewById(R.id.dialog_cancel).setOnClickListener(clickListener);
        }
        return view;
    }

    @Override
    public void X0(@c.n0_2 Bundle savedInstanceState) {
        super.X0(savedInstanceState);
    }

    @Override
    public void t1() {
        super.t1();
        setWidthMargin(48);
    }
}
