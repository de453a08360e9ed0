package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hikvision.dashcam.foreignlite.R;

/**
 * The charging records ("chargingRecord"), headed by the charge statistics value the settings
 * page hands over as "params".
 */
public class ChargeRecordActivity extends ChargeListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String stats = getIntent().getStringExtra("params");
        TextView statsView = (TextView) findViewById(R.id.tv_charge_stats);
        statsView.setVisibility(TextUtils.isEmpty(stats) ? View.GONE : View.VISIBLE);
        statsView.setText(getString(R.string.charge_stats, stats));
    }

    @Override
    protected String getListType() {
        return "chargingRecord";
    }
}
