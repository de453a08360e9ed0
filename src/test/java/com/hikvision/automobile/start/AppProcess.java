package com.hikvision.automobile.start;

import com.hikvision.automobile.BaseApplication;

import app.config.GlobalState;

/**
 * What the app keeps in static fields outlives a test in Robolectric's shared sandbox: each test
 * starts from a fresh process's values of those the start reads.
 */
final class AppProcess {
    private AppProcess() {
    }

    static void reset() {
        GlobalState.platformUrl = null;
        GlobalState.isFirstLaunch = false;
        GlobalState.isShowTips = true;
        GlobalState.connectWifiFromApp = false;
        GlobalState.launchedOnDeviceWifi = false;
        BaseApplication.wxApi = null;
    }
}
