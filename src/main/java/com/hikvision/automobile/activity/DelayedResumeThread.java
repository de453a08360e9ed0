/*
 * Waits 300 ms after a tap on the video preview. If no second tap has set the activity's shared
 * previewActive flag back to true in that time, it sets the flag itself and posts
 * onPauseDelayElapsed to the UI thread.
 */
package com.hikvision.automobile.activity;

class DelayedResumeThread extends Thread {
    final HikPlayClipActivity activity;

    DelayedResumeThread(HikPlayClipActivity activity) {
        this.activity = activity;
    }

    private void notifyDelayElapsed() {
        activity.onPauseDelayElapsed();
    }

    @Override
    public void run() {
        try {
            Thread.sleep(300L);
            if (!activity.previewActive) {
                activity.previewActive = true;
                activity.runOnUiThread(this::notifyDelayElapsed);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
