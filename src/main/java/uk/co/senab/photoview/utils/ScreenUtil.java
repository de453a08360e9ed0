/*
 * Static helpers that convert between dp and px and read screen, navigation bar and status bar
 * heights from the default display. The two reflective lookups print the exception and return a
 * fallback on failure: 0 for the real height and -1 for the status bar.
 */
package uk.co.senab.photoview.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtil {
    public static final String TAG = "ScreenUtil";

    /**
     * Divides by density, then adds 0.5 so the int cast rounds to nearest: 301px at density 2.0
     * gives 150.5 + 0.5, so 151. This rounding only holds for non-negative values.
     */
    public static int pxToDp(Context context,float pxValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue/scale + 0.5f);
    }

    /**
     * Multiplies by density, with the same +0.5 rounding: 10dp at 2.625 gives 26.25 + 0.5, so 26.
     */
    public static int dpToPx(Context context,float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue*scale+0.5f);
    }

    /**
     * Full height minus app-usable height, e.g. 2340 - 2210 = 130. If the reflective lookup fails,
     * 0 is used for the full height and the result is negative.
     */
    public static int getNavigationBarHeight(Context context) {
        return getRealScreenHeight(context) - getScreenHeight(context);
    }

    /**
     * Calls Display.getRealMetrics through reflection to get the full physical height including
     * system bars. It returns 0 if the lookup throws.
     */
    public static int getRealScreenHeight(Context context) {
        int screenHeight = 0;
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class<?> displayClass;
        try {
            displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(defaultDisplay, dm);
            screenHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
    }

    /**
     * Height from getMetrics, which can be less than the real height when system bars take space.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * The dp values are truncated, not rounded as in pxToDp.
     */
    public static void logScreenSize(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density =dm.density;
        int widthDp = (int) (width / density);
        int heightDp = (int) (height/density);
        Log.e("123",widthDp+"======"+heightDp);
    }

    /**
     * Reads the status_bar_height dimension id from a platform class by reflection and resolves it
     * to pixels. It returns -1 if any step throws, so callers can tell failure from a real height.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int resourceId = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
