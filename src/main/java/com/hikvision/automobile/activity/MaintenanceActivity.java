/*
 * Maintenance screen with two rows that each open WebViewActivity: the submit row with page 6 and
 * the check row with page 7.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.dashcam.foreignlite.R;

public class MaintenanceActivity extends BaseActivity implements View.OnClickListener{

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Both rows use the same WebViewActivity.newIntent factory; only the page number passed
        // differs.
        if(R.id.rl_maintenance_submit == viewId){
            Intent intentFaceSwitchStart = WebViewActivity.newIntent(MaintenanceActivity.this, 6);
            startActivity(intentFaceSwitchStart);
        } else if(R.id.rl_maintenance_check == viewId){
            Intent intentFaceSwitchEnd = WebViewActivity.newIntent(MaintenanceActivity.this, 7);
            startActivity(intentFaceSwitchEnd);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        setupToolbar(getString(R.string.maintenance));
        findViewById(R.id.rl_maintenance_submit).setOnClickListener(MaintenanceActivity.this);
        findViewById(R.id.rl_maintenance_check).setOnClickListener(MaintenanceActivity.this);
    }
}
