// Stand-in for the yzq QR scanner library (com.yzq.zxinglibrary.android.FinishListener, its finish listener), not served,
// under the name the app uses: closing the dialog it is given to, by a button or by cancel, finishes the activity.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final Activity activity;

    public FinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
