/*
 * Reads the running app's own package data (label, version name, version code, build number), the
 * current process name, and whether another package is present. Each package lookup returns an
 * empty string or zero when the package is not found, instead of throwing. The version name is
 * read as parts split on underscores: getVersionName takes the first part and adds a "V" prefix,
 * and getBuildNumber takes the second part with "build" removed. getCurrentProcessName answers
 * only after both stored privacy consent flags are true.
 */
package com.hikvision.automobile.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.hikvision.automobile.MyApplication;

import java.io.File;
import java.util.List;

/**
 * App信息相关
 */
public class AppUtils {

    /**
     * Preference keys for two separate consent flags, and getCurrentProcessName needs both of them
     * to be true.
     */
    private static final String KEY_PRIVACY_POLICY_AGREED = "privacy_policy_basic_agreed";
    private static final String KEY_PRIVACY_POLICY_AGREED_V2116 = "privacy_policy_agreed_v2116";

    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            // Flags of 0 ask for no extra data, because only the label is needed.
            applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return (String) pm.getApplicationLabel(applicationInfo);
    }

    /**
     * 获取应用版本名称
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0x00004000);
        } catch (PackageManager.NameNotFoundException e) {
            return versionName;
        }
        if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
            try {
                // Example: "1.2.3_build45" splits into ["1.2.3", "build45"], which gives "V1.2.3".
                // A name with no "_" is used whole, and a name that already starts with "V" gets
                // no second prefix.
                String[] version = packageInfo.versionName.split("_");
                versionName = version[0];
                if (!versionName.startsWith("V")) {
                    versionName = "V" + versionName;
                }
            } catch (Exception e) {
                return "";
            }
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0x00004000);
            // Zero is returned both when the info is null and when the package is not found, so
            // callers must read 0 as unknown.
            if (packageInfo == null) {
                return 0;
            }
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getBuildNumber(Context context) {
        String buildNumber = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0x00004000);
        } catch (PackageManager.NameNotFoundException e) {
            return buildNumber;
        }
        if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
            try {
                String[] version = packageInfo.versionName.split("_");
                // Example: "1.2.3_build45" gives "45". A name with no "_" makes version[1] throw,
                // and the catch turns that into an empty string.
                buildNumber = version[1].replace("build", "");
            } catch (Exception e) {
                return "";
            }
        }
        return buildNumber;
    }

    /**
     * Returns the version name exactly as stored, such as "1.2.3_build45", or an empty string when
     * it is missing.
     */
    public static String getRawVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0x00004000);
            if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
                return packageInfo.versionName;
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Uses the application-wide context, so MyApplication must already hold a context when this is
     * called.
     */
    public static String getPackageName() {
        return MyApplication.getAppContext().getPackageName();
    }

    public static String getCurrentProcessName(Context context) {
        boolean privacyPolicyAgreed = SharedPrefsUtils.getBooleanWithDefault(
                context, KEY_PRIVACY_POLICY_AGREED, false);

        boolean privacyPolicyAgreedV2116 = SharedPrefsUtils.getBooleanWithDefault(
                context, KEY_PRIVACY_POLICY_AGREED_V2116, false);

        // Both flags default to false, so until both are stored as true the method returns an
        // empty string and never queries the running processes.
        if (!privacyPolicyAgreed || !privacyPolicyAgreedV2116) {
            return "";
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return "";
        }

        // Picks the entry whose pid matches this process. An entry with a null name is passed
        // over, and no match gives an empty string.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == android.os.Process.myPid() && process.processName != null) {
                return process.processName;
            }
        }

        return "";
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // From API level R it asks the package manager by name. On older releases it only checks
        // whether a directory named after the package exists under /data/data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                return info != null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            File file = new File("/data/data/" + packageName);
            return file.exists();
        }
    }

}
