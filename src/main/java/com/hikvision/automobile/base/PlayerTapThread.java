package com.hikvision.automobile.base;

/**
 * Tells a single tap from a double tap on the player: after 300 ms a flag still unset means one
 * tap, and the controls are toggled.
 */
class PlayerTapThread extends Thread {

    final BaseBaseTimeAxisPlaybackActivity activity;

    PlayerTapThread(BaseBaseTimeAxisPlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(300L);
            // A second tap sets the flag back within the window, so this skips.
            if (!activity.firstTapReady) {
                activity.firstTapReady = true;
                activity.runOnUiThread(activity::toggleControls);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
