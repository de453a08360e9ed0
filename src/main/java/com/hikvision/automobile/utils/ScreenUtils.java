/*
 * Reads screen facts from platform APIs and keeps no state of its own. It covers pixel size and
 * physical diagonal of the default display, display power state, navigation bar presence and
 * height, notch detection through display cutouts, and orientation checks.
 */
package com.hikvision.automobile.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 屏幕工具
 */
public class ScreenUtils {
    private final static String TAG = "f1";

    /**
     * Reads the hidden system property qemu.hw.mainkeys by reflection. Any failure is logged and
     * yields null, which hasNavigationBar treats as "no override".
     */
    private static String readSystemProperty() {
        String navBarOverride = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getDeclaredMethod("get", String.class);
            m.setAccessible(true);
            navBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable e) {
            LogUtils.logError(TAG,e.getMessage());
        }
        return navBarOverride;
    }

    //判断手机虚拟按键的高度
    public static int getNavigationBarHeight(Context context) {
        int height = 0;
        Resources resources = context.getResources();

        // The height is looked up only when a bar is present, so a device without one reports 0
        // even though the dimension resource exists.
        if (hasNavigationBar(context)) {
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //获取NavigationBar的高度
                height = resources.getDimensionPixelSize(resourceId);
            }
        }

        return height;
    }

    // 获取屏幕的高度
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        // When no window manager is available, the metrics stay at their default of 0, and so does
        // this result.
        return dm.heightPixels;
    }

    /**
     * @param context
     * @return 1: being off, 2: being on, 3: being dozed, 4: being dozed suspended
     */
    public static int getDisplayState(Context context) {
        // 0 is returned when no window manager is available, which is outside the documented 1 to
        // 4 range.
        int state = 0;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕信息
        if (windowManager != null) {
            state = windowManager.getDefaultDisplay().getState();
        }
        return state;
    }

    // 获取屏幕的宽度
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    public static double getScreenInches(Context context) {
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Converts pixels to inches per axis with float division. For example, 1080x1920 at 480
        // dpi gives 2.25 and 4.0, a diagonal of about 4.59 inches.
        double x = width / dm.xdpi;
        double y = height / dm.ydpi;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * 判断是否具有底部导航栏
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static boolean hasNavigationBar(Context context){
        Resources resources = context.getResources();
        // The framework resource gives the default answer. An emulator property of "1" forces no
        // bar and "0" forces a bar. Without the resource, a bar is assumed only when there is no
        // permanent menu key.
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = resources.getBoolean(resourceId);
            String systemPropertiesMainKeys = readSystemProperty();
            if ("1".equals(systemPropertiesMainKeys)) {
                hasNav = false;
            } else if ("0".equals(systemPropertiesMainKeys)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * 判断是横屏还是竖屏
     */
    public static boolean isLandscape(Activity activity){
        // Compares the requested orientation, not the current configuration, so sensor or reverse
        // landscape requests return false.
        return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    }
    public static boolean hasNotch(View view) {
        // Android P 才有刘海屏
        boolean isNotchScreen = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Root insets are null while the view is not attached to a window, and in that case
            // the result is false.
            WindowInsets windowInsets = view.getRootWindowInsets();
            if (windowInsets != null) {
                LogUtils.logInfo(TAG, "windowInsets != null");
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    LogUtils.logInfo(TAG, "displayCutout != null");
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects != null && rects.size() > 0) {
                        LogUtils.logInfo(TAG, "isNotchScreen == true");
                        isNotchScreen = true;
                    }
                } else {
                    LogUtils.logInfo(TAG, "displayCutout == null");
                }
            } else {
                LogUtils.logInfo(TAG, "windowInsets == null");
            }
        }
        return isNotchScreen;
    }

    public static boolean isPortrait(Activity activity){
        return Configuration.ORIENTATION_PORTRAIT == activity.getRequestedOrientation();

    }
}
