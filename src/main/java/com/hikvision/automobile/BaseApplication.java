/*
 * Application base that installs MultiDex, tracks started activities, and sets up the xUtils and
 * WeChat SDKs, but only once both stored privacy-consent flags are true and only in the app's main
 * process. Push setup is separate and happens only through initPush, which initAllSdks calls after
 * initSdks. wxApi is a static handle that registerWxApp creates and that its broadcast receiver
 * reuses.
 */
package com.hikvision.automobile;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.hikvision.automobile.utils.ActivityLifecycleTracker;
import com.hikvision.automobile.utils.AppUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.igexin.sdk.PushManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

import uk.co.senab.photoview.utils.CustomCachingGlideModule;

/**
 * 平台基础的 Application 类
 */
public class BaseApplication extends MyApplication {

    private static final String wxAppId = "YOUR_WECHAT_APP_ID";
    public static IWXAPI wxApi;
    private ActivityLifecycleTracker activityTracker;

    /**
     * Creates the static WeChat API handle and registers the app id once. It then listens for the
     * refresh broadcast and registers the same id again whenever that broadcast arrives, so wxApi
     * must be assigned before the receiver can fire.
     */
    private void registerWxApp() {
        // 初始化微信sdk
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        wxApi.registerApp(wxAppId);

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                wxApi.registerApp(wxAppId);
            }
        };
        // Android 13 and later take an explicit export flag; the receiver is exported because the
        // refresh broadcast comes from outside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Replaces MyApplication.initLibraries without calling super, so AppConfig.initDirectories is
     * not run for this class. The static instance and the activity tracker are set before the
     * consent check, so getInstance and hasVisibleActivity work even when the SDKs stay
     * uninitialised.
     */
    @Override
    protected void initLibraries() {
        instance = this;
        activityTracker = new ActivityLifecycleTracker();
        registerActivityLifecycleCallbacks(activityTracker);
        boolean isBasicPrivacyPolicyAgreed = SharedPrefsUtils.getBooleanWithDefault(this
                , "privacy_policy_basic_agreed", false);
        boolean isPrivacyPolicyAgreed = SharedPrefsUtils.getBooleanWithDefault(this
                , "privacy_policy_agreed_v2116", false);

        // If either flag is missing or false, startup skips every SDK; the defaults of false mean
        // a fresh install initialises nothing here.
        if (!isBasicPrivacyPolicyAgreed || !isPrivacyPolicyAgreed) {
            return;
        }

        // Application.getProcessName exists only from Android 9. Older versions read the name
        // through AppUtils and compare it with the configured application id. An empty or unknown
        // name skips SDK setup, so secondary processes never run it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // 9.0+
            if (getPackageName().equals(Application.getProcessName())) {
                initSdks();
            }
        } else {
            String processName = AppUtils.getCurrentProcessName(this);
            if (!TextUtils.isEmpty(processName) && AppBuildConfig.applicationId.equals(processName)) {
                initSdks();
            }
        }

    }

    public String getCurrentActivityName() {
        return activityTracker.getCurrentActivityName();
    }


    public void initSdks() {
        // 初始化xutils
        x.Ext.init(this);
        x.Ext.setDebug(AppBuildConfig.debugEnabled);
        CustomCachingGlideModule.log(getExternalCacheDir().getAbsolutePath());
        registerWxApp();
    }

    public void initPush() {
        PushManager.getInstance().initialize(getApplicationContext());
    }

    /**
     * Logs the target SDK and version code, then runs initSdks followed by push setup.
     */
    public void initAllSdks() {
        Log.i(TAG, "initSDK targetSdkVersion = " + getApplicationInfo().targetSdkVersion);
        Log.i(TAG, "app version = " + AppUtils.getVersionCode(this));
        initSdks();
        initPush();
    }

    /**
     * True while at least one activity counts as started according to the tracker; a count of zero
     * or less returns false.
     */
    public boolean hasVisibleActivity() {
        int startCount = activityTracker.getActivityStartCount();
        if (startCount > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
