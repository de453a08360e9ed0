/*
 * Collects device and locale facts: build fields, locale checks, airplane mode, a per-install
 * identifier kept in shared preferences, and a click debounce. Locale checks come in two kinds.
 * Those that take a Context read the country from the resources configuration, while
 * getCountryCode, getLanguageCode and isArabicLocale read the default Locale. getRegionCode
 * combines the configuration checks into one region string. isFastClick keeps its last accepted
 * time in a static field that all callers share.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {

    private static final String TAG = "z0";
    private static final String UUID_KEY = "device_uuid";

    private static final long MIN_CLICK_INTERVAL = 1000; // 最小点击间隔时间，单位为毫秒

    /**
     * Starts at 0, so the first call is always treated as a normal click.
     */
    private static long lastClickTime; // 上次点击时间

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Checks run in this order: CN, then HK/TW/MO, then VN. Any other country, including an empty
     * one, maps to "EN".
     */
    public static String getRegionCode(Context registerActivity) {
        if (isChinaLocale(registerActivity)) {
            return "CN";
        } else if (isHongKongMacauTaiwan(registerActivity)) {
            return "CNT";
        } else if (isVietnamLocale(registerActivity)) {
            return "VIE";
        } else {
            return "EN";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceDescriptor(Context context) {
        // Example: brand "abc", model "X 10", language "en", release "12" and id "id1" give
        // "abc_X10_en_12_id1". Only the spaces in the model are removed.
        return getBrand() + "_" + getModel().replaceAll(" ", "") + "_" + getLanguageCode() + "_" + getOsVersion() + "_" + getAndroidId(context);
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static Locale[] getAvailableLocales() {
        return Locale.getAvailableLocales();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The first call stores a random UUID. Later calls return the stored value, so it stays the
     * same until that preference is cleared.
     */
    public static String getDeviceUuid(Context context) {
        String uuid = SharedPrefsUtils.getStringWithDefault(context, UUID_KEY, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPrefsUtils.putString(context, UUID_KEY, uuid);
        }
        return uuid;
    }

    public static boolean isAirplaneModeOn(Context context) {
        // When the setting is missing it reads as 0, so the result is false.
        return Settings.Global.getInt(
                context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0
        ) != 0;
    }

    public static boolean isArabicLocale() {
        return Locale.getDefault().getLanguage().equalsIgnoreCase("ar");
    }

    public static boolean isChinaLocale(Context context) {
        return context.getResources().getConfiguration().locale.getCountry().equals("CN");
    }

    public static boolean isHongKongMacauTaiwan(Context context) {
        return context.getResources().getConfiguration().locale.getCountry().equals("HK") ||
                context.getResources().getConfiguration().locale.getCountry().equals("TW") ||
                context.getResources().getConfiguration().locale.getCountry().equals("MO");
    }

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // Because of Math.abs, a clock that moved back by less than the interval also counts as a
        // fast click.
        long elapsedTime = Math.abs(currentTime - lastClickTime);
        // Example: a click is accepted at t=5000. A call at 5600 gives 600 < 1000 and returns true
        // without updating lastClickTime, so clicks keep being rejected until t=6000.
        if (elapsedTime < MIN_CLICK_INTERVAL) {
            LogUtils.logInfo(TAG, "fast click");
            return true; // 快速点击事件
        }
        lastClickTime = currentTime;
        return false; // 非快速点击事件
    }

    public static boolean isHongKongLocale(Context context) {
        return context.getResources().getConfiguration().locale.getCountry().equals("HK");
    }

    public static boolean isMacauLocale(Context context) {
        return context.getResources().getConfiguration().locale.getCountry().equals("MO");
    }

    public static boolean isXiaomi() {
        // Exact, case-sensitive comparison against the manufacturer string.
        return TextUtils.equals("Xiaomi", Build.MANUFACTURER);
    }

    public static boolean isHuaweiBlacklisted() {
        String[] blacklist = {"HUAWEI NXT-AL10", "HUAWEI VTR-AL00"};
        for (String element : blacklist) {
            // Case is ignored, but the whole model string must match one list entry.
            if (element.equalsIgnoreCase(getModel())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTaiwanLocale(Context context) {
        return context.getResources().getConfiguration().locale.getCountry().equals("TW");
    }

    public static boolean isVietnamLocale(Context context) {
        return context.getResources().getConfiguration().locale.getCountry().equals("VN");
    }

}
