/*
 * Checks the incoming intent and closes itself when the app is only being brought back to the
 * front or relaunched from the home screen. Otherwise it records a platform URL passed in by
 * another launch source, then starts EntryActivity and finishes. Notification extras are copied
 * onto the forwarded intent so that EntryActivity receives them unchanged.
 */
package com.hikvision.automobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.config.GlobalState;

import com.hikvision.automobile.utils.SharedPrefsUtils;

/**
 * 程序启动页面
 *
 */
public class SplashActivity extends Activity {

    /**
     * Extras are copied only when launchFromNotification is true. Missing numeric extras become 0
     * and missing strings become null on the new intent.
     */
    private void launchEntryActivity() {
        Intent intent = new Intent(this, EntryActivity.class);
        if (getIntent().getBooleanExtra("launchFromNotification", false)) {
            intent.putExtra("launchFromNotification", true);
            intent.putExtra("param_message_id_from_notification", getIntent().getLongExtra("param_message_id_from_notification", 0));
            intent.putExtra("param_message_title_from_notification", getIntent().getStringExtra("param_message_title_from_notification"));
            intent.putExtra("param_message_type_from_notification", getIntent().getIntExtra("param_message_type_from_notification", 0));
            intent.putExtra("param_message_device_from_notification", getIntent().getStringExtra("param_message_device_from_notification"));
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that only brings the existing task forward needs no new EntryActivity, so the
        // screen finishes without starting anything.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // 应用已在运行时，从桌面再次启动则直接关闭本页面
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        // GlobalState.platformUrl is replaced only for a non-empty url extra. The remember flag
        // then either stores that URL as default_platform or overwrites the stored value with an
        // empty string.
        if (getIntent().getBooleanExtra("launchFromAnother", false)) {
            String platformUuid = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(platformUuid)) {
                GlobalState.platformUrl = platformUuid;
                boolean isDefault = getIntent().getBooleanExtra("remember", false);
                if (isDefault) {
                    SharedPrefsUtils.putString(this, "default_platform", GlobalState.platformUrl);
                } else {
                    SharedPrefsUtils.putString(this, "default_platform", "");
                }
            }
        }
        // The finish call inside launchEntryActivity takes this screen off the back stack, so Back
        // from EntryActivity does not return here.
        launchEntryActivity();
    }
}
