/*
 * Lists earlier privacy policy versions as rows, one per bundled PDF. Tapping a row opens
 * PDFViewActivity with the user privacy title and that row's file name. Each row id is bound to
 * one handler, and the handlers differ only in the file name they pass.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.view.View;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.dashcam.foreignlite.R;

public class PrivacyPolicyHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_history);
        setupToolbar("历史版本隐私政策");

        // Each row id, handler and file name must stay matched, or a row would open another
        // version's document.
        findViewById(R.id.rl_privacy_20210726).setOnClickListener(this::openPrivacyPolicy20210726);
        findViewById(R.id.rl_privacy_20220218).setOnClickListener(this::openPrivacyPolicy20220218);
        findViewById(R.id.rl_privacy_20220722).setOnClickListener(this::openPrivacyPolicy20220722);
        findViewById(R.id.rl_privacy_20221024).setOnClickListener(this::openPrivacyPolicy20221024);
    }

    private void openPrivacyPolicy20210726(View view) {
        // The file name is passed unchanged to PDFViewActivity.createIntent, which decides how to
        // load it.
        startActivity(PDFViewActivity.createIntent(this,
                getString(R.string.user_privacy), "privacy_policy_20210726.pdf"));
    }

    private void openPrivacyPolicy20220218(View view) {
        startActivity(PDFViewActivity.createIntent(this,
                getString(R.string.user_privacy), "privacy_policy_20220218.pdf"));
    }

    private void openPrivacyPolicy20220722(View view) {
        startActivity(PDFViewActivity.createIntent(this,
                getString(R.string.user_privacy), "privacy_policy_20220722.pdf"));
    }

    private void openPrivacyPolicy20221024(View view) {
        startActivity(PDFViewActivity.createIntent(this,
                getString(R.string.user_privacy), "privacy_policy_20221024.pdf"));
    }
}
