// Stand-in for the yzq QR scanner library (com.yzq.zxinglibrary.android.InactivityTimer, its inactivity timer), not served,
// under the name the app uses: the scan screen finishes after five minutes without a scan while it is shown.
// onActivity: a scan happened (restart), onPause: stop, onResume: restart, shutdown: stop.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(Activity activity) {
        finisher = activity::finish;
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void onPause() {
        handler.removeCallbacks(finisher);
    }

    public void onResume() {
        onActivity();
    }

    public void shutdown() {
        onPause();
    }
}
