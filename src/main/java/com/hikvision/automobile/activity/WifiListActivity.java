package com.hikvision.automobile.activity;

import android.net.wifi.ScanResult;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.adapter.WifiListAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.WifiConnectionManager;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

/**
 * The cameras' Wi-Fi networks in range, opened from a device card that has no stored SSID: picking
 * one goes on to the password page for that network.
 */
public class WifiListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);
        setupToolbar(getString(R.string.wifi_list_title));
        WifiConnectionManager.getInstance().startWifiScan();
        final List<ScanResult> results = WifiConnectionManager.getInstance().getDeviceScanResults();
        WifiListAdapter adapter = new WifiListAdapter(this, results);
        adapter.setOnItemClickListener((v, position) -> {
            if (position >= 0) {
                startActivity(WifiConnectActivity.newIntent(this, results.get(position).SSID));
                finish();
            }
        });
        RecyclerView list = findViewById(R.id.rv_wifi);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }
}
