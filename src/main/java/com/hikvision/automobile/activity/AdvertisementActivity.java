/*
 * Shows a full-screen ad image for getTimingSec seconds, with a countdown ring and an optional
 * skip button, then opens MainActivity and finishes. The ad arrives as a parcelable extra, and a
 * missing or unreadable one goes straight to MainActivity. The skip button and a delayed handler
 * both call goToMain. goToMain ignores calls once the activity is finishing, and while paused it
 * sets pendingNavigation so that onResume completes the move. Extras from a notification launch
 * are forwarded to MainActivity.
 */
package com.hikvision.automobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hikvision.automobile.customview.CircleProgressView;
import com.hikvision.automobile.model.httpbo.GetAdvertisementBO;
import com.hikvision.automobile.utils.AppUtils;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.io.File;

public class AdvertisementActivity extends Activity {

    /**
     * Extra key shared by both factory methods and onCreate.
     */
    private static final String PARAM_ADVERTISEMENT = "param_advertisement";

    public static Intent createIntent(Context context, GetAdvertisementBO advertisement) {
        Intent intent = new Intent(context, AdvertisementActivity.class);
        intent.putExtra(PARAM_ADVERTISEMENT, advertisement);
        return intent;
    }

    /**
     * Adds the notification flag, message id and title, which goToMain copies onto the
     * MainActivity intent.
     */
    public static Intent createNotificationIntent(Context context, GetAdvertisementBO advertisement, long messageId, String messageTitle) {
        Intent intent = new Intent(context, AdvertisementActivity.class);
        intent.putExtra(PARAM_ADVERTISEMENT, advertisement);
        intent.putExtra("launchFromNotification", true);
        intent.putExtra("param_message_id_from_notification", messageId);
        intent.putExtra("param_message_title_from_notification", messageTitle);
        return intent;
    }

    private GetAdvertisementBO advertisement;

    /**
     * Set in onPause and cleared in onResume; goToMain defers navigation while it is true.
     */
    private boolean paused;

    /**
     * Set when goToMain ran while paused; onResume calls goToMain again when it is set.
     */
    private boolean pendingNavigation;

    private void onSkipClicked(View view) {
        goToMain();
    }

    /**
     * A null or empty link makes the tap do nothing.
     */
    private void onAdClicked(View view) {
        if (!TextUtils.isEmpty(advertisement.getLink())) {
            openInBrowser(advertisement.getLink());
        }
    }

    /**
     * resolveActivity first checks that some app can view the URI, because startActivity throws
     * ActivityNotFoundException when none can; a toast is shown instead.
     */
    private void openInBrowser(String link) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(link);
        intent.setData(uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "no browser", Toast.LENGTH_SHORT).show();
        }
    }

    private void openDouyin(String link) {
        String packageName = "com.ss.android.ugc.aweme";
        boolean installed = AppUtils.isAppInstalled(this, packageName);
        if (!installed) {
            return;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(link));
        startActivity(intent);
    }

    private void openJingdong(String link) {
        String packageName = "com.jingdong.app.mall";
        boolean installed = AppUtils.isAppInstalled(this, packageName);
        if (!installed) {
            openInBrowser(link);
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String pagePath = link.substring(0, link.indexOf(".html"));
        String skuId = pagePath.substring(pagePath.lastIndexOf("/") + 1);
        intent.setData(Uri.parse("openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:%22" + skuId + "%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openTaobao(String link) {
        String packageName = "com.taobao.taobao";
        boolean installed = AppUtils.isAppInstalled(this, packageName);
        if (!installed) {
            openInBrowser(link);
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(link);
        intent.setData(uri);
        intent.setClassName(packageName, "com.taobao.tao.detail.activity.DetailActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Same browser fallback. The item id is the id query parameter, e.g. a link ending ?id=42
     * gives the action item:id=42. Without that parameter getQueryParameter returns null and the
     * text null is inserted.
     */
    private void openTmall(String link) {
        String packageName = "com.tmall.wireless";
        boolean installed = AppUtils.isAppInstalled(this, packageName);
        if (!installed) {
            openInBrowser(link);
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String id = Uri.parse(link).getQueryParameter("id");
        String url = "tmall://tmallclient/?{\"action\":\"item:id=" + id + "\"}";
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Single exit to MainActivity, reached from skip, the timer, onResume or a missing ad. The
     * liveness check turns the timer's late call into a no-op after skip has already finished the
     * activity.
     */
    private void goToMain() {
        //make sure that the activity is still alive
        if (!isActive()) {
            return;
        }
        //defer until resumed
        if (paused) {
            pendingNavigation = true;
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // Notification extras are forwarded only when this launch carried the flag; a missing
        // message id becomes 0.
        if (getIntent().getBooleanExtra("launchFromNotification", false)) {
            intent.putExtra("launchFromNotification", true);
            intent.putExtra("param_message_id_from_notification", getIntent().getLongExtra("param_message_id_from_notification", 0));
            intent.putExtra("param_message_title_from_notification", getIntent().getStringExtra("param_message_title_from_notification"));
        }
        startActivity(intent);
        finish();
    }


    /**
     * False once finish() has been called or the activity is destroyed.
     */
    protected boolean isActive() {
        return !isDestroyed() && !isFinishing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        ImageView ivAdvertisement = (ImageView) findViewById(R.id.iv_advertisement);
        RelativeLayout rlSkip = (RelativeLayout) findViewById(R.id.rl_skip);
        rlSkip.setOnClickListener(view -> onSkipClicked(view));
        CircleProgressView progressView = (CircleProgressView) findViewById(R.id.v_circle_progress);
        try {
            // A failing read is logged and leaves advertisement null, which the next check
            // handles.
            advertisement = getIntent().getParcelableExtra(PARAM_ADVERTISEMENT);
        } catch (Exception e) {
            LogUtils.logError("test", e.getMessage());
        }
        // No ad: navigate at once. paused is still false in onCreate, so goToMain starts
        // MainActivity immediately.
        if (null == advertisement) {
            goToMain();
            return;
        }
        // Seconds to milliseconds, e.g. 5 gives 5000; the same value drives the ring and the
        // timer.
        long totalTime = advertisement.getTimingSec() * 1000;
        // The image is read from an app file named after the ad's timestamp plus .jpg, e.g.
        // timestamp 123 gives 123.jpg.
        Glide.with(this).load(new File(MediaFileUtils.getAppFilePath(this, advertisement.getTimestamp() + ".jpg"))).into(ivAdvertisement);
        if (advertisement.isSkip()) {
            rlSkip.setVisibility(View.VISIBLE);
        } else {
            rlSkip.setVisibility(View.GONE);
        }
        progressView.setProgress(100, totalTime);
        ivAdvertisement.setOnClickListener(view -> onAdClicked(view));
        // The callback is not removed on skip; goToMain's isActive check covers it.
        new Handler(Looper.getMainLooper()).postDelayed(() -> goToMain(), totalTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Completes a navigation requested while paused.
        if (pendingNavigation) {
            goToMain();
        }
    }
}
