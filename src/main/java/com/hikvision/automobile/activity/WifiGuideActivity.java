package com.hikvision.automobile.activity;

import android.os.Bundle;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.dashcam.foreignlite.R;

import app.config.GlobalState;

/**
 * Guide to joining the camera's Wi-Fi, opened once the phone has left the camera's network: the
 * user is sent to the system Wi-Fi settings to pick the camera's hotspot.
 */
public class WifiGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_guide);
        setupToolbar(getString(R.string.wifi_guide_title));
        findViewById(R.id.btn_open_wifi_settings).setOnClickListener(v -> {
            GlobalState.connectWifiFromApp = false;
            openWifiSettings();
            finish();
        });
    }
}
