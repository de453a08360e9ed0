/*
 * Background thread that waits and then toggles the playback activity's controls, but only if
 * firstTapReady was still false.
 */
package com.hikvision.automobile.base;

/**
 * 延时300毫秒后，在UI线程上执行一次回调
 */
class DelayedHideTask extends Thread {

    final BaseBaseTimeAxisPlaybackActivity activity;

    DelayedHideTask(BaseBaseTimeAxisPlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(300L);
            // The flag is set before the UI toggle is posted, so a later task sees it already set
            // and skips the toggle; an interrupt during the sleep skips it too.
            if (!activity.firstTapReady) {
                activity.firstTapReady = true;
                activity.runOnUiThread(this::hideControls);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void hideControls() {
        activity.toggleControls();
    }
}
