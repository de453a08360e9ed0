/*
 * A Dialog whose window width can be set to a fixed share of the screen width on request.
 */
package com.hikvision.automobile.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class WidthLimitedDialog extends Dialog {
    private Context context;

    public WidthLimitedDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Call this when getWindow returns a window. Example: a 1080 px wide screen gives a width of
     * 864 px, with the fraction truncated.
     */
    public void applyWidthRatio() {
        Window w            = getWindow();
        WindowManager.LayoutParams params = w.getAttributes();
        int screenWidth     = context.getResources().getDisplayMetrics().widthPixels;

        params.width = (int) (screenWidth * 0.8);
        w.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
