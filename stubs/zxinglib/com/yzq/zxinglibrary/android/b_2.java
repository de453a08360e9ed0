// Stand-in for the yzq QR scanner library (com.yzq.zxinglibrary.android.b_2, its finish listener), not served,
// under the name the app uses: closing the dialog it is given to, by a button or by cancel, finishes the activity.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.DialogInterface;

public final class b_2 implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final Activity activity;

    public b_2(Activity activity) {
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
