/*
 * Builds the launch intent for a screen that hosts a DeviceLocationFragment. In onCreate it places
 * that fragment in the fl_container view, with share arguments made from the name extra. The
 * screen closes itself when BaseActivity reports onFamilyDismissed.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.DeviceLocationFragment;
import com.hikvision.dashcam.foreignlite.R;

public class ShareOngoingVideoWatchActivity extends BaseActivity {

    private static final String KEY_DEVICE_CODE = "param_device_code";
    private static final String KEY_SHARE_NAME = "param_share_name";

    /**
     * Callers should start this screen through this intent, so that the extras are stored under
     * the same keys that loadShareFragment reads back.
     */
    public static Intent newIntent(Context context, String name, String deviceCode) {
        Intent intent = new Intent(context, ShareOngoingVideoWatchActivity.class);
        intent.putExtra(KEY_SHARE_NAME, name);
        intent.putExtra(KEY_DEVICE_CODE, deviceCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_ongoing_video_watch);
        loadShareFragment();
    }

    private void loadShareFragment() {
        String name = getIntent().getStringExtra(KEY_SHARE_NAME);
        Fragment fragment = new DeviceLocationFragment();
        fragment.setArguments(DeviceLocationFragment.createShareArguments(true, name));
        // replace removes any fragment already in fl_container, so only one location fragment is
        // shown at a time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commit();
    }

    @Override
    public void onFamilyDismissed() {
        super.onFamilyDismissed();
        finish();
    }
}
