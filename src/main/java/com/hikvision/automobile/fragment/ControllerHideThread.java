/*
 * Tells a single tap on the video from a double tap: it sleeps 300 ms and, only if no second tap
 * has reset the shared mControllerVisible flag, sets it back and toggles the controller bar on the
 * UI thread.
 */
package com.hikvision.automobile.fragment;

class ControllerHideThread extends Thread {

  final PlaybackFragment fragment;

  ControllerHideThread(PlaybackFragment fragment) {
    this.fragment = fragment;
  }

  private void toggleController() {
    fragment.toggleController();
  }

  @Override
  public void run() {
    try {
      Thread.sleep(300L);
      if (!fragment.mControllerVisible) {
        fragment.mControllerVisible = true;
        if (fragment.mActivity != null) {
          fragment.mActivity.runOnUiThread(this::toggleController);
        }
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
