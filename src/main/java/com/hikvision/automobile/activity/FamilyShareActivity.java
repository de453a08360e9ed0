/*
 * Hosts one of three sharing fragments for a single device, chosen from the flags in its intent:
 * ongoing video sharing (optionally with location), ongoing location sharing, or the share
 * settings page. createIntent writes the extras that onCreate reads back into the device code and
 * the two support flags. The three show methods are public, so code holding this activity can
 * switch the displayed page, and each sets its own toolbar title. finishWithResult closes with
 * RESULT_OK for the caller.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.OngoingShareLocationFragment;
import com.hikvision.automobile.fragment.ShareOngoingVideoFragment;
import com.hikvision.automobile.fragment.ShareOpenFragment;
import com.hikvision.dashcam.foreignlite.R;

public class FamilyShareActivity extends BaseActivity {

    /**
     * Extra keys shared by createIntent, which writes them, and onCreate, which reads them.
     */
    private static final String KEY_DEVICE_CODE = "param_device_code";
    private static final String KEY_SHARE_VIDEO = "param_is_share_video";
    private static final String KEY_SHARE_LOCATION = "param_is_share_location";
    private static final String KEY_SUPPORT_VIDEO = "param_is_support_video";
    private static final String KEY_SUPPORT_LOCATION = "param_is_support_location";

    private String deviceCode;

    private boolean supportVideo;
    private boolean supportLocation;

    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_share_device_list);

        // params
        deviceCode = getIntent().getStringExtra(KEY_DEVICE_CODE);
        supportVideo = getIntent().getBooleanExtra(KEY_SUPPORT_VIDEO, false);
        supportLocation = getIntent().getBooleanExtra(KEY_SUPPORT_LOCATION, false);

        // Video is checked first, so when both share flags are true the video fragment opens with
        // withLocation true; the location fragment opens only when the video flag is false.
        if (getIntent().getBooleanExtra(KEY_SHARE_VIDEO, false)) {
            // share video
            showVideoShareFragment(getIntent().getBooleanExtra(KEY_SHARE_LOCATION, false));
        } else if (getIntent().getBooleanExtra(KEY_SHARE_LOCATION, false)) {
            // share location
            showLocationShareFragment();
        } else {
            // share settings
            showShareSettingsFragment();
        }
    }

    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();
        finish();
    }

    @Override
    public void onFamilyDismissed() {
        super.onFamilyDismissed();
        finish();
    }

    /**
     * Lets hosted code close this screen while reporting RESULT_OK to whoever started it.
     */
    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    public void showLocationShareFragment() {
        setupToolbar(getString(R.string.share_ing));

        currentFragment = new OngoingShareLocationFragment();
        // The location fragment is told whether the device supports video, not location.
        currentFragment.setArguments(OngoingShareLocationFragment.createArguments(deviceCode, supportVideo));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    public void showVideoShareFragment(boolean withLocation) {
        setupToolbar(getString(R.string.share_ing));

        currentFragment = new ShareOngoingVideoFragment();
        currentFragment.setArguments(ShareOngoingVideoFragment.createArguments(deviceCode, withLocation));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    public void showShareSettingsFragment() {
        // The settings page uses a different toolbar title from the two ongoing-share pages.
        setupToolbar(getString(R.string.to_share));

        currentFragment = new ShareOpenFragment();
        currentFragment.setArguments(ShareOpenFragment.createArguments(deviceCode, supportVideo, supportLocation));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Shares the key constants with onCreate; a share flag that is false falls through to the next
     * choice there, and both false opens the settings page.
     */
    public static Intent createIntent(Context context, String deviceCode, boolean shareVideo, boolean shareLocation, boolean supportVideo, boolean supportLocation) {
        Intent intent = new Intent(context, FamilyShareActivity.class);
        intent.putExtra(KEY_DEVICE_CODE, deviceCode);
        intent.putExtra(KEY_SHARE_VIDEO, shareVideo);
        intent.putExtra(KEY_SHARE_LOCATION, shareLocation);
        intent.putExtra(KEY_SUPPORT_VIDEO, supportVideo);
        intent.putExtra(KEY_SUPPORT_LOCATION, supportLocation);
        return intent;
    }
}
