/*
 * Runs the app's launch screen: once the network callback arrives, it settles privacy consent,
 * sets up app-wide state and hands off to the main screen. Consent is kept in four
 * SharedPreferences flags. Depending on those flags and the build flags, the flow shows the basic
 * or the updated privacy dialog, or goes straight to initApp with all SDKs, with push only, or
 * with no third-party SDKs. initApp fills GlobalState and static library settings. After 100 ms,
 * navigateNext runs the country picker in logging builds without a stored country, requests the
 * platform URL when none is known, and opens MainActivity with any notification extras. Helper
 * requests fetch advertisement metadata and its image into app storage, and rotate log files.
 */
package com.hikvision.automobile.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.calverel.library.util.AppLog;
import com.hbb20.CountryCodePicker;
import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.BaseApplication;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.base.BaseDownloadDialog;
import com.hikvision.automobile.fragment.PrivacyPolicyDialogFragment;
import com.hikvision.automobile.fragment.PrivacyPolicyFragment;
import com.hikvision.automobile.model.httpbo.GetAdvertisementBO;
import com.hikvision.automobile.model.httpbo.GetPlatformUrlBO;
import com.hikvision.automobile.model.httpbo.GetPolicyFileInfoBO;
import com.hikvision.automobile.model.httpdto.BaseHttpJsonDTO;
import com.hikvision.automobile.model.httpdto.GetPlatformUrlDTO;
import com.hikvision.automobile.utils.AppUtils;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.privateinfo.AppLogger;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.config.AppConfig;
import app.config.GlobalState;

import callback.PermissionCallback;

/**
 * 欢迎页面
 */
public class EntryActivity extends FragmentActivity implements PermissionCallback {

    private static final String TAG = "EntryActivity";

    /**
     * Set by requestAdvertisement's success callback to an app file named after the ad timestamp.
     * downloadAdvertisement saves the image to this path, so it must be set before that call.
     */
    private String advertisementFilePath;
    /**
     * Null until requestAdvertisement gets a reply. It is created before the reply is resolved, so
     * any reply, even one whose isSuccess is false, leaves it non-null.
     */
    private GetAdvertisementBO advertisement;
    /**
     * Bound in onCreate and used only by showCountryPicker, which runs later through navigateNext.
     */
    private CountryCodePicker countryCodePicker;

    /**
     * Decides which consent path runs. Every path reaches initApp, either at once or after agree
     * or deny is tapped. Example: a first launch in a build without push, logging or crash report
     * finds all flags false and the dialog not yet shown, so showPrivacyBasicDialog runs.
     */
    private void checkPrivacyPolicy() {
        // Push builds mark every consent flag as given and start all SDKs without asking. The
        // return keeps the checks below from running; since the flags are now true, they would
        // call initPush and initApp a second time.
        if (AppBuildConfig.enablePush) {
            SharedPrefsUtils.putBoolean(this, "privacy_policy_dialog_showed", true);
            SharedPrefsUtils.putBoolean(this, "privacy_policy_basic_agreed", true);
            SharedPrefsUtils.putBoolean(this, "privacy_policy_extra_agreed", true);
            SharedPrefsUtils.putBoolean(this, "privacy_policy_agreed_v2116", true);
            ((BaseApplication)MyApplication.getInstance()).initAllSdks();
            initApp();
            return;
        }
        // Only the extra and updated flags are set here. A logging or crash-report build therefore
        // still shows the basic dialog on first launch, but once basic consent is stored, the
        // updated-policy dialog is skipped.
        if (AppBuildConfig.enableLogging || AppBuildConfig.enableCrashReport) {
            // 不显示隐私协议弹窗 2.1.16
            SharedPrefsUtils.putBoolean(this, "privacy_policy_extra_agreed", true);
            SharedPrefsUtils.putBoolean(this, "privacy_policy_agreed_v2116", true);
        }

        // 是否已经显示过协议
        boolean isPrivacyBasicDialogShowed = SharedPrefsUtils.getBooleanWithDefault
                (this, "privacy_policy_dialog_showed", false);
        // 是否已经同意基础版协议
        boolean isPrivacyBasicChecked = SharedPrefsUtils.getBooleanWithDefault
                (this, "privacy_policy_basic_agreed", false);
        // 是否已经同意2.1.16版本协议
        boolean isPrivacyCheckedV2116 = SharedPrefsUtils.getBooleanWithDefault
                (this, "privacy_policy_agreed_v2116", false);
        System.out.println("---------> privacyDialogShowed: " +
                isPrivacyBasicDialogShowed + ", privacyBasicAgreed: " + isPrivacyBasicChecked
                + ", privacyAgreedUpdate: " + isPrivacyCheckedV2116);
        // Traces: basic and updated both agreed runs initPush, then initApp. Basic agreed but
        // updated missing shows the update dialog. Basic not agreed after the dialog was already
        // shown (the user denied, or left without tapping) runs initApp with no push or SDK setup.
        if (isPrivacyBasicChecked) {
            // 已经同意基本隐私协议，如果最新的协议未更新，则直接执行app初始化
            if (isPrivacyCheckedV2116) {
                // 初始化推送
                ((BaseApplication)MyApplication.getInstance()).initPush();
                initApp();
            } else {
                // 弹出更新协议告知对话框
                showPrivacyExtraDialog();
            }
        } else {
            // 尚未显示过隐私协议，需要显示隐私协议对话框
            if (!isPrivacyBasicDialogShowed) {
                showPrivacyBasicDialog();
            }
            // 已经提示过协议，但是未同意，执行app初始化，不初始化推送
            else {
                // 不初始化第三方SDK
                initApp();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        countryCodePicker = findViewById(R.id.ccp);

        // Startup continues only in onResult, because this activity is passed as the callback here.
        NetworkUtils.bringUpCellularNetwork(this, this);
    }

    @Override
    public void onResult(int id) {

        // The id argument is not used, so every onResult call restarts the privacy check.
        checkPrivacyPolicy();
    }

    @Override
    public void onSuccess() {

    }

    private boolean isPrivacyUpdateRequired() {
        return false;
    }

    /**
     * Runs once consent is settled. It resets launch state, switches every log sink off, sets
     * static library texts, schedules notch detection and navigateNext, makes the status bar
     * transparent and clears firmware files after an app update.
     */
    private void initApp() {
        // Both flags record the same reading: whether the phone was already on the device Wi-Fi at
        // launch.
        GlobalState.launchedOnDeviceWifi = NetworkUtils.isDeviceWifiConnected(this);
        GlobalState.connectWifiFromApp = NetworkUtils.isDeviceWifiConnected(this);
        GlobalState.isAutoRecording = false;
        GlobalState.isFirstLaunch = false;

        // 根据构建类型初始化调试信息
        if (AppBuildConfig.enableDebugTools) {
            // All three build branches give the same result: the flag is true only on API 30 (R)
            // and above.
            AppConfig.useScopedStorage = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
        } else if (!AppBuildConfig.enableLogging && !AppBuildConfig.enableCrashReport) {
            AppConfig.useScopedStorage = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
        } else {
            AppConfig.useScopedStorage = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
        }

        // These switches are set to false for every build type, regardless of the AppBuildConfig
        // flags checked above.
        AppLog.setLogcatEnabled(false);
        com.hikvision.playerlibrary.PlayerLog.setDebugEnabled(false);
        LogUtils.setDebugEnabled(false);
        BaseDownloadDialog.setSaveLogEnabled(false);
        AppLogger.setLogEnabled(false);


        View decorView = getWindow().getDecorView();

        // initDisplayView is static and receives the view as its argument, so the delayed task
        // holds the decor view rather than the activity itself.
        decorView.postDelayed(() -> initDisplayView(decorView), 100);
        // These are static fields of the refresh library classes, so the localized texts set here
        // apply process-wide rather than to one view.
        ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.pull_to_refresh);
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.release_to_refresh);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.pull_down_refreshing);
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.pull_down_refresh_succeed);
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.pull_down_refresh_fail);
        ClassicsFooter.REFRESH_FOOTER_PULLING = getString(R.string.pull_up_to_load);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.release_to_load);
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.pull_up_loading);
        ClassicsFooter.REFRESH_FOOTER_FINISH = getString(R.string.pull_up_load_succeed);
        ClassicsFooter.REFRESH_FOOTER_FAILED = getString(R.string.pull_up_load_fail);
        ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.load_no_more_data);

        // The rest of initApp, including the status bar and firmware steps, finishes before
        // navigateNext runs, because this posted task waits for the current main-thread work to
        // return.
        new Handler(Looper.getMainLooper()).postDelayed(this::navigateNext, 100);

        // 设置状态栏为透明
        setStatusBarTransparent();

        // 应用版本号改变时清除本地固件文件，并记录新的版本号
        if (SharedPrefsUtils.getIntWithDefault(this, "capabilities_app_version", 0)
                != AppUtils.getVersionCode(this)) {
            FirmwareUtil.clearDeviceFirmwareFiles(this);
            SharedPrefsUtils.putInt(this, "capabilities_app_version", AppUtils.getVersionCode(this));
        }
    }

    /**
     * Posts the advertisement query. On a successful reply it derives a local image path from the
     * ad timestamp. It downloads the image only when the ad is marked to show and that file is not
     * already present, so one ad image is fetched once.
     */
    private void requestAdvertisement() {
        // GlobalState.platformUrl is used as the URL prefix here. requestPlatformUrl fills it
        // from the platform reply.
        RequestParams param = new RequestParams(GlobalState.platformUrl + "/app/advertising/v1/get");
        // Any exception from reading the URI for the log line is caught and logged, and the
        // request is still posted.
        try {
            LogUtils.logInfo("httpUtils", "get advertisement uri: " + param.getUri());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }
        x.http().post(param, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error nothing is stored, so advertisement and its path keep their previous
                // values (null on first use).
                LogUtils.logError("httpUtils", "get advertisement error: " + ex.getMessage());
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "get advertisement result: " + result);
                advertisement = new GetAdvertisementBO();
                advertisement.resolve(result);
                if (advertisement.isSuccess()) {
                    // Example: an ad timestamp of 12345 gives the app file 12345.jpg, via
                    // MediaFileUtils.getAppFilePath.
                    advertisementFilePath = MediaFileUtils.getAppFilePath(EntryActivity.this,
                            advertisement.getTimestamp() + ".jpg");
                    if (advertisement.isShow() && !MediaFileUtils.fileExists(advertisementFilePath)) {
                        downloadAdvertisement();
                    }
                }
            }
        });
    }

    /**
     * Posts a policy-file query built from BaseHttpJsonDTO with the platform URL prefix. The reply
     * is resolved into GetPolicyFileInfoBO, and errors are only logged.
     */
    private void requestPolicyFileInfo() {
        BaseHttpJsonDTO json = new BaseHttpJsonDTO();
        json.setUri(GlobalState.platformUrl + "/app/others/getPolicyFileInfo");
        json.setInfo("get policy file info");
        RequestParams param = json.toRequestParams();
        x.http().post(param, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get policy file info" + " ex: " + ex.getMessage());
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                GetPolicyFileInfoBO bo = new GetPolicyFileInfoBO();
                bo.setInfo("get policy file info");
                bo.resolve(result);
                bo.isSuccess();
            }
        });
    }

    /**
     * 打开广告，然后退出当前页面
     */
    private void openAdvertisement() {
        // A repeating ad stores -1 under advertisement_id, and any other ad stores its timestamp.
        // Nothing is stored while advertisement is null, and the advertisement screen is opened
        // either way.
        if (advertisement != null) {
            if (advertisement.isRepeat()) {
                SharedPrefsUtils.putLong(this, "advertisement_id", -1L);
            } else {
                SharedPrefsUtils.putLong(this, "advertisement_id", advertisement.getTimestamp());
            }
        }

        // A launch from a notification forwards its message id (default 0) and title to the
        // advertisement screen. finish then removes this screen from the back stack.
        if (this.getIntent().getBooleanExtra("launchFromNotification", false)) {
            startActivity(AdvertisementActivity.createNotificationIntent(
                this, advertisement,
                this.getIntent().getLongExtra("param_message_id_from_notification", 0),
                this.getIntent().getStringExtra("param_message_title_from_notification")));
        } else {
            startActivity(AdvertisementActivity.createIntent(this, advertisement));
        }
        finish();
    }

    /**
     * 打开主页面，然后退出当前页面
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);

        // Only a notification launch copies the five notification extras to MainActivity. The id
        // and type default to 0, and the string extras may be null.
        if (this.getIntent().getBooleanExtra("launchFromNotification", false)) {
            intent.putExtra("launchFromNotification", true);
            intent.putExtra("param_message_id_from_notification",
                this.getIntent().getLongExtra("param_message_id_from_notification", 0));
            intent.putExtra("param_message_title_from_notification",
                this.getIntent().getStringExtra("param_message_title_from_notification"));
            intent.putExtra("param_message_type_from_notification",
                this.getIntent().getIntExtra("param_message_type_from_notification", 0));
            intent.putExtra("param_message_device_from_notification",
                this.getIntent().getStringExtra("param_message_device_from_notification"));
        }

        startActivity(intent);
        finish();
    }

    /**
     * From API 24, the window draws its own status bar background in transparent, with dark status
     * icons and content laid out beneath it. Below API 24, the translucent-status flag is used
     * instead.
     */
    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            try {
                // The hidden DecorView field is reached by reflection. If the class or field is
                // missing or inaccessible, the exception is printed and the public settings above
                // stay in effect.
                Class clazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = clazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Needs advertisement and advertisementFilePath from a successful requestAdvertisement. The
     * image at the ad content URL is saved to that path, and with auto-resume off, a partial file
     * is not continued. Every callback only logs, so success is noticed later by the file-exists
     * check.
     */
    protected void downloadAdvertisement() {
        RequestParams params = new RequestParams(advertisement.getContent());
        params.setSaveFilePath(advertisementFilePath);
        params.setAutoResume(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.logInfo("httpUtils", "advertisement onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("httpUtils", "advertisement onError " + ex.getMessage());
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("httpUtils", "advertisement onFinished");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtils.logInfo("httpUtils", "advertisement onLoading");
            }

            @Override
            public void onStarted() {
                LogUtils.logInfo("httpUtils", "advertisement onStarted");
            }

            @Override
            public void onWaiting() {
                LogUtils.logInfo("httpUtils", "advertisement onWaiting");
            }

            @Override
            public void onSuccess(File result) {
                LogUtils.logInfo("httpUtils", "advertisement onSuccess");
            }
        });
    }

    // 初始化全面屏相关的全局变量
    private static void initDisplayView(View decorView) {
        // The notch result is stored in GlobalState.hasNotch.
        GlobalState.hasNotch = ScreenUtils.hasNotch(decorView);
    }

    /**
     * isPrivacyUpdateRequired selects the advertisement screen. Otherwise the chain continues
     * through the country picker, the platform URL request and MainActivity.
     */
    private void navigateNext() {
        if (isPrivacyUpdateRequired()) {
            openAdvertisement();
        } else {
            showCountryPicker();
        }
    }

    /**
     * Names compare as strings, which matches time order for millisecond timestamps of equal
     * length: 1000.txt sorts before 2000.txt, but 999.txt would sort after 1000.txt.
     */
    private static int compareFileNames(File file1, File file2) {
        // 文件名为时间戳，所以这里要把每个文件名比较，文件名最小的排在前面
        String name1 = file1.getName();
        String name2 = file2.getName();
        return name1.compareTo(name2);
    }

    /**
     * Agree stores basic and updated consent, then starts all SDKs before initApp. Deny stores
     * basic consent as not given and runs initApp without SDKs. Clicks on other views are ignored
     * and leave the dialog open. Because the shown flag was set before display, a deny sends later
     * launches straight to initApp.
     */
    private void handlePrivacyBasicClick(PrivacyPolicyFragment F, View clicked) {
        int id = clicked.getId();
        if (R.id.btn_agree == id) {
            SharedPrefsUtils.putBoolean(EntryActivity.this, "privacy_policy_basic_agreed", true);
            SharedPrefsUtils.putBoolean(this, "privacy_policy_agreed_v2116", true);
            F.dismiss();
            // 初始化第三方SDK
            BaseApplication app = (BaseApplication)MyApplication.getInstance();
            app.initAllSdks();
            initApp();
        } else if (R.id.btn_deny == id) {
            SharedPrefsUtils.putBoolean(EntryActivity.this, "privacy_policy_basic_agreed", false);
            F.dismiss();
            // 不初始化第三方SDK
            initApp();
        }
    }

    /**
     * Reached only with basic consent already stored. Agree adds the updated consent and starts
     * all SDKs. Deny clears basic consent, so on the next launch checkPrivacyPolicy runs initApp
     * without SDKs if the basic dialog was shown before, or shows the basic dialog again if it was
     * not.
     */
    private void handlePrivacyExtraClick(PrivacyPolicyDialogFragment F, View clicked) {
        int id = clicked.getId();
        if (R.id.btn_agree == id) {
            SharedPrefsUtils.putBoolean(EntryActivity.this, "privacy_policy_agreed_v2116", true);
            F.dismiss();
            // 初始化第三方SDK
            BaseApplication app = (BaseApplication)MyApplication.getInstance();
            app.initAllSdks();
            initApp();
        } else if (R.id.btn_deny == id) {
            SharedPrefsUtils.putBoolean(EntryActivity.this, "privacy_policy_basic_agreed", false);
            F.dismiss();
            // 不初始化第三方SDK
            initApp();
        }
    }

    /**
     * 请求平台地址
     */
    private void requestPlatformUrl() {
        LogUtils.logInfo(TAG, "requestPlatformInfo: " + GlobalState.platformUrl);
        // The platform URL is requested only while platformUrl is empty; otherwise
        // MainActivity opens at once. In the request path, onFinished opens MainActivity after
        // success, error or cancel, and the catch covers a synchronous failure. Either way
        // MainActivity is opened.
        if (TextUtils.isEmpty(GlobalState.platformUrl)) {
            // 请求平台地址，请求成功或失败之后都打开主界面
            try {
                GetPlatformUrlDTO data = new GetPlatformUrlDTO();
                RequestParams param = data.toRequestParams();
                x.http().post(param, new Callback.CommonCallback<String>() {
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        LogUtils.logInfo(TAG, "onError: " + cex.getMessage());
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ex.printStackTrace();
                        LogUtils.logInfo(TAG, "onError: " + ex.getMessage());
                    }

                    @Override
                    public void onFinished() {
                        openMainActivity();
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.logInfo(TAG, "onSuccess: " + result);
                        GetPlatformUrlBO bo = new GetPlatformUrlBO();
                        bo.resolve(result);
                        if (bo.isSuccess()) {
                            // Only a successful reply sets the URL; after a failure it stays
                            // empty, so the next requestPlatformUrl call asks again. It is stored
                            // before onFinished opens MainActivity.
                            GlobalState.platformUrl = bo.getUrl();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                openMainActivity();
            }
        } else {
            openMainActivity();
        }
    }

    /**
     * Rotates log files in the app's external Documents/log folder. It then opens a new file named
     * by the current time in milliseconds and hands one stream to four loggers; the stream is not
     * closed here. Example: with 6 files present, only the oldest is deleted, leaving 5 before the
     * new one is added.
     */
    private void saveLog() {
        File logFileDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "log");
        System.out.println("---------> saveLog, " + logFileDir.getAbsolutePath());
        // When the folder is absent, pruning is skipped.
        if (logFileDir.isDirectory()) {
            // 检查日志文件夹内是否有过多日志文件
            File[] logs = logFileDir.listFiles();
            if (logs != null) {
                Arrays.sort(logs, EntryActivity::compareFileNames);
                LogUtils.logInfo(TAG, "log dir files number = " + logs.length);
                for (File f : logs) {
                    LogUtils.logInfo(TAG, "log dir file name = " + f.getAbsolutePath());
                }
                // 如果文件超过四个，删除最早的一个
                if (logs.length > 4) {
                    MediaFileUtils.deleteFile(logs[0]);
                }
            }
        }

        File logFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                "log" + File.separator + System.currentTimeMillis() + ".txt");
        MediaFileUtils.prepareFile(logFile.getAbsolutePath());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(logFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the file cannot be opened, the loggers keep their current output.
        if (out != null) {
            LogUtils.setFileOutput(true, out);
            AppLog.setFileOutput(true, out);
            com.hikvision.playerlibrary.PlayerLog.setFileLog(true, out);
            AppLogger.setFileLogging(true, out);
        }
    }

    /**
     * 显示选择国家对话框
     */
    private void showCountryPicker() {
        // The picker is shown only in logging builds that have no stored country code. Selecting a
        // country only stores the code; moving on to requestPlatformUrl happens in listener method
        // onCcpDialogDismiss.
        if (AppBuildConfig.enableLogging && !SharedPrefsUtils.hasCountryCode()) {
            countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
                @Override
                public void onCountrySelected() {
                    final String countryCode = countryCodePicker.getSelectedCountryNameCode();
                    final String countryName = countryCodePicker.getSelectedCountryName();
                    LogUtils.logInfo(TAG, "country: " + countryName + ", " + countryCode);
                    SharedPrefsUtils.setCountryCode(EntryActivity.this, countryCode);
                }
            });
            countryCodePicker.setDialogEventsListener(new CountryCodePicker.DialogEventsListener() {
                @Override
                public void onCcpDialogDismiss(DialogInterface dialog) {
                    requestPlatformUrl();
                }

                @Override
                public void onCcpDialogOpen(Dialog dialog) {

                }

                @Override
                public void onCcpDialogCancel(DialogInterface dialog) {

                }
            });
            countryCodePicker.launchCountrySelectionDialog();
        } else {
            requestPlatformUrl();
        }
    }

    private void showPrivacyBasicDialog() {
        // The shown flag is written before display. If the app closes with no button tapped, the
        // next launch treats it as a refusal and runs initApp without SDKs.
        SharedPrefsUtils.putBoolean(EntryActivity.this, "privacy_policy_dialog_showed", true);
        PrivacyPolicyFragment privacyFragment = new PrivacyPolicyFragment();
        privacyFragment.setClickListener(clicked -> {
            handlePrivacyBasicClick(privacyFragment, clicked);
        });
        privacyFragment.showDialog(EntryActivity.this.getSupportFragmentManager());
    }

    private void showPrivacyExtraDialog() {
        // No flag is written here. Leaving without a tap shows this dialog again on the next
        // launch, since basic consent stays stored and updated consent stays missing.
        PrivacyPolicyDialogFragment privacyFragment = new PrivacyPolicyDialogFragment();
        privacyFragment.setAgreeClickListener(clicked -> {
            handlePrivacyExtraClick(privacyFragment, clicked);
        });
        privacyFragment.showDialog(EntryActivity.this.getSupportFragmentManager());
    }
}
